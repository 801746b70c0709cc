/*
 * Builds one pager page per distinct category found in the stored NewsDetails rows. The
 * constructor loads every row once, turns each into an "id~name" key and removes duplicates.
 * getCount and getPageTitle read that key list, while getItem creates a NewsPaperListFragment for
 * the page position.
 */
package in.lorberel.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.activeandroid.query.Select;

import in.lorberel.fragments.NewsPaperListFragment;
import in.lorberel.model.NewsDetails;
import in.lorberel.util.Helper;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides the relevant fragment for a page position.
 */
public class CategorysPageAdapter extends FragmentPagerAdapter {


    ArrayList<String> categories = new ArrayList<>();
    private final List<NewsDetails> newsDetails;

    public CategorysPageAdapter(FragmentManager fm) {
        super(fm);
        newsDetails = new Select().from(NewsDetails.class).execute();
        // Each entry is "categoryId~categoryName"
        for (NewsDetails details : newsDetails) {
            categories.add(details.getmCategeoryId() + "~" + details.getmCategeoryName());
        }
        // The cast requires Helper.removeDuplicates to return an ArrayList.
        categories = (ArrayList<String>) Helper.removeDuplicates(categories);

    }

    @Override
    public Fragment getItem(int position) {
        return new NewsPaperListFragment(0, position);

    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title is the text after the first "~", so "3~Sports" gives "Sports".
        return categories.get(position).split("~")[1];
    }
}
