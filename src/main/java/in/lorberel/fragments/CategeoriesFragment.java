package in.lorberel.fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.lorberel.R;
import in.lorberel.adapters.CategorysPageAdapter;

/**
 * Home screen: one tab per category of the stored papers. The pager adapter is static so that
 * AddLinksFragment can refresh it after a save.
 */
public class CategeoriesFragment extends Fragment {

    public static CategorysPageAdapter mSectionsPagerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_categories, container, false);
        mSectionsPagerAdapter = new CategorysPageAdapter(getChildFragmentManager());
        ViewPager pager = (ViewPager) view.findViewById(R.id.pager);
        pager.setAdapter(mSectionsPagerAdapter);
        ((TabLayout) view.findViewById(R.id.tabs)).setupWithViewPager(pager);
        return view;
    }
}
