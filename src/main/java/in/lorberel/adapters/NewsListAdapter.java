/*
 * Shows stored newspaper entries as list rows with a logo, a title, a favourite checkbox and, for
 * "my links" entries, a delete icon. Text search is also supported. getView reuses rows through a
 * ViewHolder and loads logos with Universal Image Loader. Its click listeners save the favourite
 * flag or delete the entry through ActiveAndroid, then call NewsPaperListFragment.removeRow with
 * the bound position. SearchFilter always matches against allItems, a snapshot taken in the
 * constructor, and refills the adapter's own list with the result. NewsImageListener fades a logo
 * in only the first time its URL finishes loading.
 */
package in.lorberel.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activeandroid.query.Delete;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import in.lorberel.R;
import in.lorberel.fragments.NewsPaperListFragment;
import in.lorberel.model.NewsDetails;
import in.lorberel.util.Analytics;
import in.lorberel.util.Helper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class NewsListAdapter
        extends ArrayAdapter<NewsDetails> {
    /**
     * ImageLoader is a process-wide singleton, so every adapter instance shares its caches.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * When this is 1, unchecking a favourite also removes the row from the fragment's list.
     */
    int listType = 0;
    Context context;
    /**
     * items holds the latest filter result; allItems is the fixed snapshot that every filter pass
     * searches.
     */
    private ArrayList<NewsDetails> items, allItems;
    private SearchFilter searchFilter;
    private NewsImageListener imageListener;
    private DisplayImageOptions displayOptions;

    public NewsListAdapter(Context context, int textViewResourceId,
                           List<NewsDetails> objects, int listType) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.listType = listType;
        this.items = new ArrayList<>();
        this.items.addAll(objects);
        this.allItems = new ArrayList<>();
        this.allItems.addAll(this.items);
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
    }

    @Override
    public Filter getFilter() {
        // One filter is created lazily and returned on every later call.
        if (searchFilter == null) {
            searchFilter = new SearchFilter();
        }
        return searchFilter;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        final NewsDetails newsDetails = this.getItem(position);
        // The same ic_kr placeholder is used while loading, for an empty URI and on failure.
        // Loaded logos are cached both in memory and on disk.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ic_kr)
                .showImageForEmptyUri(R.mipmap.ic_kr)
                .showImageOnFail(R.mipmap.ic_kr)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        imageListener = new NewsImageListener();


        final ViewHolder viewHolder;


        if (convertView == null) {
            LayoutInflater vi =
                    (LayoutInflater) this.context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = vi.inflate(R.layout.kr_news_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.parentLayout = (LinearLayout) convertView
                    .findViewById(R.id.ll_parent);
            viewHolder.titleView = (TextView) convertView
                    .findViewById(R.id.tv_title);
            viewHolder.logoView = (ImageView) convertView
                    .findViewById(R.id.iv_logo);

            viewHolder.deleteView = (ImageView) convertView
                    .findViewById(R.id.iv_del);
            viewHolder.favoriteCheckBox = (CheckBox) convertView
                    .findViewById(R.id.cb_fav);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();

        }
        viewHolder.favoriteCheckBox.setTag(newsDetails);
        viewHolder.deleteView.setTag(newsDetails);
        try {
            // The title is the part after the first "|": "12|Daily Mail%2C " becomes "Daily Mail".
            // If there is no "|", index 1 throws and the catch shows the whole cleaned string
            // instead.
            viewHolder.titleView.setText(newsDetails.getmPaper().replace("%2C", "").split("\\|")[1].trim());
        } catch (Exception e) {
            e.printStackTrace();
            viewHolder.titleView.setText(newsDetails.getmPaper().replace("%2C", "").trim());
        }
        viewHolder.titleView.setTag(newsDetails);
        // Both states are set explicitly because a recycled checkbox keeps the checked state of
        // the row it showed before.
        if (newsDetails.ismIsFav()) {
            viewHolder.favoriteCheckBox.setChecked(true);
        } else {
            viewHolder.favoriteCheckBox.setChecked(false);
        }

        // Only items whose category name contains "my links", ignoring case, get a visible delete
        // button; a recycled row hides it for any other item.
        if (newsDetails.getmCategeoryName().toLowerCase().contains("my links")) {
            viewHolder.deleteView.setVisibility(View.VISIBLE);
            viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    try {
                        // The entry is read from the checkbox tag, which getView sets to the same
                        // item as the delete icon tag.
                        NewsDetails paper = (NewsDetails) viewHolder.favoriteCheckBox.getTag();
                        String paperName = "";
                        try {
                            paperName = paper.getmPaper().replace("%2C", "").split("\\|")[1].trim();
                        } catch (Exception e) {
                            e.printStackTrace();
                            paperName = paper.getmPaper().replace("%2C", "").trim();
                        }
                        // This delete matches on mUUID, so only this one stored entry is removed.
                        new Delete().from(NewsDetails.class).where("mUUID = ?", paper.getmUUID()).execute();

                        Helper.showSnackBar((Activity) context, paperName + " deleted successfully.", null, "", 3000L);
                        // removeRow receives the position captured when this row was last bound.
                        NewsPaperListFragment.removeRow(position);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        } else {
            viewHolder.deleteView.setVisibility(View.GONE);
        }


        // The listener runs after the click has toggled the box, so isChecked reports the new
        // state.
        viewHolder.favoriteCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsDetails paper = (NewsDetails) viewHolder.favoriteCheckBox.getTag();
                String paperName = "";
                try {
                    paperName = paper.getmPaper().replace("%2C", "").split("\\|")[1].trim();
                } catch (Exception e) {
                    e.printStackTrace();
                    paperName = paper.getmPaper().replace("%2C", "").trim();
                }
                // Each branch saves the flag through ActiveAndroid before it shows a snackbar and
                // logs an analytics event.
                if (viewHolder.favoriteCheckBox.isChecked()) {
                    paper.setmIsFav(true);
                    paper.save();
                    Helper.showSnackBar((Activity) context, paperName + " added to favourites.", null, "", 3000L);
                    Analytics.addFavouriteEvent(paper, paper.mCategeoryName);
                } else {
                    paper.setmIsFav(false);
                    paper.save();
                    Helper.showSnackBar((Activity) context, paperName + " removed from favourites.", null, "", 3000L);
                    Analytics.removeFavouriteEvent(paper, paper.mCategeoryName);
                    // In a type 1 list, an entry that is no longer a favourite is also dropped
                    // from the view.
                    if (listType == 1) {
                        try {
                            NewsPaperListFragment.removeRow(position);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }


                }

            }
        });


        // A null or empty logo URL shows the placeholder; imageListener may then animate the
        // loaded bitmap.
        imageLoader.displayImage(newsDetails.getmLogo(), viewHolder.logoView, displayOptions, imageListener);

        return convertView;

    }

    private class SearchFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // The constraint is lowercased so that it matches each item's lowercased toString
            // regardless of case.
            constraint = constraint.toString().toLowerCase();
            FilterResults result = new FilterResults();
            if (constraint != null && constraint.toString().length() > 0) {
                ArrayList<NewsDetails> filteredItems = new ArrayList<>();

                // Filtering starts from allItems each time, so a shorter query after a longer one
                // widens the results again.
                for (int i = 0, l = allItems.size(); i < l; i++) {
                    NewsDetails n = allItems.get(i);
                    if (n.toString().toLowerCase().contains(constraint))
                        filteredItems.add(n);
                }
                result.count = filteredItems.size();
                result.values = filteredItems;
            } else {
                // An empty query hands back the allItems list object itself, so publishResults
                // then points items at the snapshot.
                synchronized (this) {
                    result.values = allItems;
                    result.count = allItems.size();
                }
            }
            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            // publishResults runs on the UI thread, and clear and add change the list passed to
            // the super constructor, which getItem reads. items and allItems are separate lists,
            // so clearing does not empty them.
            items = (ArrayList<NewsDetails>) results.values;
            notifyDataSetChanged();
            clear();
            for (int i = 0, l = items.size(); i < l; i++)
                add(items.get(i));
            // notifyDataSetInvalidated runs after the refill so the list view rebuilds from the
            // new contents.
            notifyDataSetInvalidated();
        }
    }

    protected class ViewHolder {
        LinearLayout parentLayout;
        TextView titleView;

        ImageView logoView, deleteView;
        CheckBox favoriteCheckBox;
    }

    private static class NewsImageListener extends SimpleImageLoadingListener {

        /**
         * The list is static, so it is shared by every listener and adapter and keeps each URL for
         * the life of the process.
         */
        static final List<String> shownUrls = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // The first completed load of a URL fades in over 500 ms. Later loads of the same
                // URL, such as from cache on a recycled row, appear without animation.
                boolean firstDisplay = !shownUrls.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    shownUrls.add(imageUri);
                }
            }
        }
    }
}
