/*
 * Loads papers from the database in onCreateView: for favourites by the mIsFav column, otherwise
 * by building an "id~name" key for every row, removing duplicate keys and keeping the rows whose
 * key sits at position. Each fragment owns its adapter and views; showing() copies them into the
 * statics when the page becomes the one the user sees, either at view creation or later through
 * setUserVisibleHint. Taps go to Helper.openBrowser with this fragment's own row.
 */
package in.lorberel.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.query.Select;

import in.lorberel.R;
import in.lorberel.adapters.NewsListAdapter;
import in.lorberel.model.NewsDetails;
import in.lorberel.util.Helper;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the papers of the position-th category, in the "id~name" order CategorysPageAdapter
 * builds, or the favourites when listType is 1. The statics point at the list the user sees, so
 * removeRow and the search action act on it.
 */
@SuppressLint("ValidFragment")
public class NewsPaperListFragment extends Fragment {
    /**
     * These three are null until some list has been shown, and removeRow expects them set; they
     * follow the last list shown, not necessarily the last one created.
     */
    public static NewsListAdapter catAdapter;
    static ListView listView;
    static TextView emptyView;

    /**
     * Set only by the constructors; the no-arg constructor, which the framework uses when it
     * recreates a fragment, gives listType 0 and position 0.
     */
    private final int listType;
    private final int position;
    private NewsListAdapter adapter;
    private ListView list;
    private TextView empty;

    public NewsPaperListFragment() {
        this(0, 0);
    }

    public NewsPaperListFragment(int listType, int position) {
        this.listType = listType;
        this.position = position;
    }

    /**
     * Removes position i from the shown list. When the last row goes, the empty text replaces the
     * list.
     */
    public static void removeRow(int i) {
        // i indexes the adapter's current rows, which after a search filter may differ from the
        // full list.
        NewsDetails newsDetails = catAdapter.getItem(i);
        catAdapter.remove(newsDetails);
        catAdapter.notifyDataSetChanged();
        // When the last row is removed the empty text takes the list's place, so the screen never
        // shows a blank list.
        if (catAdapter.getCount() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news_paper_list, container, false);
        list = (ListView) view.findViewById(R.id.lvNews);
        empty = (TextView) view.findViewById(R.id.tv_nothing);
        List<NewsDetails> papers = new ArrayList<>();
        if (listType == 1) {
            papers = new Select().from(NewsDetails.class).where("mIsFav = ?", true).execute();
        } else {
            // Every stored row is loaded once and scanned twice: first for keys, then for matches.
            List<NewsDetails> all = new Select().from(NewsDetails.class).execute();
            List<String> categories = new ArrayList<>();
            for (NewsDetails details : all) {
                categories.add(details.getmCategeoryId() + "~" + details.getmCategeoryName());
            }
            Helper.removeDuplicates(categories);
            for (NewsDetails details : all) {
                // position must be below the number of distinct keys, since get throws otherwise,
                // and an empty table has none; rows with category 3 "Sports" all match key
                // "3~Sports".
                if (categories.get(position).equals(details.getmCategeoryId() + "~" + details.getmCategeoryName())) {
                    papers.add(details);
                }
            }
        }
        adapter = new NewsListAdapter(getActivity(), R.layout.kr_news_list_item, papers, listType);
        list.setAdapter(adapter);
        // Exactly one of the list and the empty text is visible, chosen by whether any paper
        // matched.
        list.setVisibility(papers.isEmpty() ? View.GONE : View.VISIBLE);
        empty.setVisibility(papers.isEmpty() ? View.VISIBLE : View.GONE);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int i, long id) {
                // Uses this fragment's adapter, not the static, so a tap opens the row of the page
                // that was tapped.
                Helper.openBrowser(getActivity(), adapter.getItem(i));
            }
        });
        // A pager may set the hint before the view exists, while adapter is still null; this
        // catches that case, and a list outside a pager keeps the default true hint.
        if (getUserVisibleHint()) {
            showing();
        }
        return view;
    }

    /**
     * The pager marks the page the user sees; a list outside a pager is always seen.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The adapter check skips hints that arrive before onCreateView.
        if (isVisibleToUser && adapter != null) {
            showing();
        }
    }

    private void showing() {
        // All three are replaced together so removeRow's adapter and views belong to the same
        // list.
        catAdapter = adapter;
        listView = list;
        emptyView = empty;
    }
}
