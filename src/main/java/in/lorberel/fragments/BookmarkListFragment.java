/*
 * Lists saved bookmarks and opens the tapped one in ShowNewsActivity when the device is online.
 * onCreateView reads at most 200 BookmarkDetails rows ordered by mUUID descending, keeps those
 * whose last-viewed time has more than five characters, and shows them through a
 * BookmarksListAdapter or an empty-state message. The adapter, list view, empty view and context
 * are static so that other classes can reach them: CustomTabsBroadcastReceiver notifies catAdapter
 * after adding a bookmark, and removeRow updates the list after a row goes. These statics are only
 * set once onCreateView has run.
 */
package in.lorberel.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activeandroid.query.Select;

import in.lorberel.News.ShowNewsActivity;
import in.lorberel.R;
import in.lorberel.adapters.BookmarksListAdapter;
import in.lorberel.model.AppConfiguration;
import in.lorberel.model.BookmarkDetails;
import in.lorberel.model.NewsDetails;
import in.lorberel.util.Helper;
import in.lorberel.util.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class BookmarkListFragment extends Fragment {
    /**
     * Null until onCreateView builds it; outside callers check for null before notifying it.
     */
    public static BookmarksListAdapter catAdapter;

    public static Context mCtx;

    static ListView listView;
    static TextView emptyView;

    private OnFragmentInteractionListener listener;

    private List<BookmarkDetails> bookmarks;
    BookmarkDetails selectedBookmark;
    AppConfiguration appConfig;

    @SuppressLint("ValidFragment")
    public BookmarkListFragment() {
        selectedBookmark = null;
        appConfig = new AppConfiguration();
    }

    /**
     * Changes only the adapter; the stored row is not touched here. It needs catAdapter and both
     * views to exist, so it requires that onCreateView has run, and it switches to the empty
     * message when the last row is removed.
     */
    public static void removeRow(int i) {
        BookmarkDetails bookmarkDetails = catAdapter.getItem(i);
        catAdapter.remove(bookmarkDetails);
        catAdapter.notifyDataSetChanged();
        if (catAdapter.getCount() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            emptyView.setText("You don't have any bookmarks to show..!");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View rootView = layoutInflater.inflate(R.layout.fragment_news_paper_list, viewGroup, false);
        try {
            mCtx = getActivity();
            appConfig = MyApplication.retriveConfig();
            bookmarks = new Select().from(NewsDetails.class)
                    .execute();
            listView = (ListView) rootView.findViewById(R.id.lvNews);
            emptyView = (TextView) rootView.findViewById(R.id.tv_nothing);
            try {
                // Capped at 200 rows, which matches the limit markAsBookmark keeps on the table.
                List storedBookmarks = new Select().from(BookmarkDetails.class)
                        .orderBy("mUUID DESC")
                        .limit(200)
                        .execute();
                List viewedBookmarks = new ArrayList();
                for (int i = 0; i < storedBookmarks.size(); i++) {
                    // Rows whose last-viewed time has five characters or fewer are left out of the
                    // list.
                    if (((BookmarkDetails) storedBookmarks.get(i)).getmLastViewedTime()
                            .length() > 5) {
                        viewedBookmarks.add(storedBookmarks.get(i));
                    }
                }
                catAdapter = new BookmarksListAdapter(mCtx, R.layout.kr_news_list_item, viewedBookmarks);
                if (viewedBookmarks.size() > 0) {
                    listView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    listView.setAdapter(catAdapter);
                } else {
                    listView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setText("You don't have any bookmarks to show..!");
                    listView.setAdapter(null);
                }
            } catch (Exception e) {
                listView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setText("Uh-oh! Something went wrong.");
                e.printStackTrace();
            }
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                    // Offline taps show a snackbar for 8000 ms with an "Enable" action that leads
                    // to wireless settings, and nothing opens.
                    if (Helper.isConnectedToInternet(mCtx)) {
                        // The bookmark is read from the tag on the row's title view, not from the
                        // adapter position.
                        selectedBookmark = (BookmarkDetails) ((TextView) ((RelativeLayout) view.findViewById(R.id.rl_news_item))
                                .findViewById(R.id.tv_title)).getTag();
                        Intent intent = new Intent(getActivity(), ShowNewsActivity.class);
                        // FROM tells ShowNewsActivity which screen opened it, and the bookmark
                        // itself travels under the BookmarkDetails class name.
                        intent.putExtra("FROM", BookmarkListFragment.class.getName());
                        intent.putExtra(BookmarkDetails.class.getName(), selectedBookmark);
                        startActivity(intent);
                        return;
                    }
                    Helper.showSnackBar((Activity) mCtx, Helper.getString(R.string.info_no_internet, mCtx), Helper.switchToWirelessSettings(mCtx), "Enable", 8000L);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    public void onButtonPressed(Uri uri) {
        if (listener != null) {
            listener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (OnFragmentInteractionListener) context;
        } catch (ClassCastException unused) {
            throw new ClassCastException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Below API 23 the listener cast also runs here; on newer versions only onAttach(Context)
        // sets it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            try {
                listener = (OnFragmentInteractionListener) activity;
            } catch (ClassCastException unused) {
                throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
