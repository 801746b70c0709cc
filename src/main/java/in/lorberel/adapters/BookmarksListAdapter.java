/*
 * Shows saved bookmarks as list rows, each with a paper name, a last-viewed time and a delete
 * icon. getView reuses row views through a ViewHolder kept in the row's tag, binds the item at the
 * given position, and attaches a delete listener. Tapping delete removes matching rows from the
 * ActiveAndroid table, then asks BookmarkListFragment.removeRow to drop the row at that position
 * and shows a snackbar.
 */
package in.lorberel.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activeandroid.query.Delete;

import in.lorberel.R;
import in.lorberel.fragments.BookmarkListFragment;
import in.lorberel.model.BookmarkDetails;
import in.lorberel.util.Helper;

import java.util.ArrayList;
import java.util.List;

public class BookmarksListAdapter
        extends ArrayAdapter<BookmarkDetails> {
    private ArrayList<BookmarkDetails> bookmarks, bookmarksCopy;
    Context context;

    public BookmarksListAdapter(Context context, int textViewResourceId,
                                List<BookmarkDetails> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.bookmarks = new ArrayList<>();
        this.bookmarks.addAll(objects);
        this.bookmarksCopy = new ArrayList<>();
        this.bookmarksCopy.addAll(bookmarks);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // getItem reads from the list handed to the ArrayAdapter constructor, not from the
        // bookmarks or bookmarksCopy lists.
        final BookmarkDetails bookmarkDetails = this.getItem(position);

        final ViewHolder viewHolder;
        // A null convertView means there is no recycled row, so the layout is inflated and its
        // child lookups are cached once in a new ViewHolder.
        if (convertView == null) {
            LayoutInflater vi =
                    (LayoutInflater) this.context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.bookmark_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.parentLayout = (LinearLayout) convertView
                    .findViewById(R.id.ll_parent);
            viewHolder.titleView = (TextView) convertView
                    .findViewById(R.id.tv_title);
            viewHolder.dateView = (TextView) convertView
                    .findViewById(R.id.tv_date);
            viewHolder.deleteView = (ImageView) convertView
                    .findViewById(R.id.iv_del);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();

        }
        // The bookmark is stored on the delete icon so the click handler reads whichever item the
        // recycled row currently shows.
        viewHolder.deleteView.setTag(bookmarkDetails);
        // The literal text "%2C" is stripped from the name, so "Times%2C Daily " is shown as
        // "Times Daily".
        viewHolder.titleView.setText(bookmarkDetails.getmPaper().replace("%2C", "").trim());
        viewHolder.dateView.setText(bookmarkDetails.getmLastViewedTime());
        viewHolder.titleView.setTag(bookmarkDetails);

        viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookmarkDetails bookmarkDetails = (BookmarkDetails) viewHolder.deleteView.getTag();

                // The delete matches on the paper name, so every bookmark row with that same
                // mPaper is removed, not just this one.
                new Delete().from(BookmarkDetails.class).where("mPaper = ?", bookmarkDetails.getmPaper()).execute();
                BookmarkListFragment.removeRow(position);
                // The context is cast to Activity, so the adapter must be built with an Activity
                // context or this throws ClassCastException.
                Helper.showSnackBar((Activity) context, "Removed from bookmarks.", null, "", 4000L);
            }
        });

        return convertView;

    }

    protected class ViewHolder {
        LinearLayout parentLayout;
        TextView titleView, dateView;
        ImageView deleteView;
    }

}
