/*
 * Shows stored notifications as rows with a title, a raw date, a formatted time, a logo and an
 * "open" control. getView reuses rows through a ViewHolder, greys out rows already marked opened,
 * and loads the logo through Universal Image Loader. Tapping open sets the opened flag, saves it
 * through ActiveAndroid and refreshes the static NotificationsActivity.mAdapter so the row redraws
 * grey. The whole binding sits in one try block, so any exception leaves the row partly bound and
 * still returns it. NotificationImageListener fades each logo URL in only on its first completed
 * load.
 */
package in.lorberel.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import in.lorberel.News.NotificationsActivity;
import in.lorberel.R;
import in.lorberel.model.NotificationDetails;
import in.lorberel.util.Helper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class NotificationsListAdapter
        extends ArrayAdapter<NotificationDetails> {
    ImageLoader imageLoader = ImageLoader.getInstance();
    Context context;
    private ArrayList<NotificationDetails> notifications;
    private NotificationImageListener imageListener;
    private DisplayImageOptions displayOptions;

    public NotificationsListAdapter(Context context, int textViewResourceId,
                                    List<NotificationDetails> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;

        // This is a cast of the caller's list, not a copy, so it requires an ArrayList and shares
        // the same list object.
        this.notifications = (ArrayList<NotificationDetails>) objects;
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            final NotificationDetails story = this.getItem(position);
            // Options are rebuilt on each bind: one placeholder for loading, an empty URI and
            // failure, with memory and disk caching.
            displayOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.mipmap.ic_kr)
                    .showImageForEmptyUri(R.mipmap.ic_kr)
                    .showImageOnFail(R.mipmap.ic_kr)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
            imageListener = new NotificationImageListener();


            final ViewHolder viewHolder;


            if (convertView == null) {
                LayoutInflater vi =
                        (LayoutInflater) this.context
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.row_notification, null);
                viewHolder = new ViewHolder();
                viewHolder.parentLayout = (LinearLayout) convertView
                        .findViewById(R.id.ll_parent);
                viewHolder.titleView = (TextView) convertView
                        .findViewById(R.id.tv_title);
                viewHolder.descriptionView = (TextView) convertView
                        .findViewById(R.id.tv_description);
                viewHolder.timeView = (TextView) convertView
                        .findViewById(R.id.tvTime);
                viewHolder.openView = (TextView) convertView
                        .findViewById(R.id.tv_open);
                viewHolder.logoView = (ImageView) convertView
                        .findViewById(R.id.iv_logo);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();

            }
            viewHolder.titleView.setText(story.getTitle());
            // Selecting the title lets it scroll when its layout uses marquee ellipsizing.
            viewHolder.titleView.setSelected(true);

            // The description shows the raw date string, the same value that is later parsed as
            // milliseconds for the time text.
            viewHolder.descriptionView.setText(story.getDate());
            // Both branches set all three colours because a recycled row keeps the colours of its
            // previous item.
            if (story.isOpened()) {
                viewHolder.titleView.setTextColor(Color.LTGRAY);
                viewHolder.openView.setTextColor(Color.LTGRAY);
                viewHolder.descriptionView.setTextColor(Color.LTGRAY);
            } else {
                viewHolder.titleView.setTextColor(Helper.getColor(R.color.primary_dark, context));
                viewHolder.openView.setTextColor(Helper.getColor(R.color.accent, context));
                viewHolder.descriptionView.setTextColor(Color.DKGRAY);
            }
            viewHolder.openView.setTag(story);
            viewHolder.openView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The story is read from the tag, so the handler acts on the item currently
                    // bound to this row.
                    NotificationDetails story = (NotificationDetails) viewHolder.openView.getTag();
                    story.setOpened(true);
                    story.save();
                    // NotificationsActivity.mAdapter must already be set, or this call throws when
                    // open is tapped.
                    NotificationsActivity.mAdapter.notifyDataSetChanged();
                }
            });


            viewHolder.logoView.setVisibility(View.VISIBLE);
            imageLoader.displayImage(story.getImageURL(), viewHolder.logoView, displayOptions, imageListener);


            // getDate must be a decimal millisecond count. Otherwise NumberFormatException is
            // caught below, and the time text stays empty.
            viewHolder.timeView.setText("");
            Date date = new Date(Long.parseLong(story.getDate()));

            // The pattern gives day, abbreviated month and year, then a 12-hour time with an AM/PM
            // marker, using the default locale.
            String dateTime = new SimpleDateFormat("dd-MMM-yyyy hh:mm a").format(date);

            viewHolder.timeView.setText(dateTime);
        } catch (NumberFormatException n) {
            n.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;

    }

    protected class ViewHolder {
        LinearLayout parentLayout;
        TextView titleView, descriptionView, openView, timeView;
        ImageView logoView;

    }

    private static class NotificationImageListener extends SimpleImageLoadingListener {

        /**
         * The list is static, so the record of already-faded URLs is shared by every listener and
         * lasts for the life of the process.
         */
        static final List<String> shownUrls = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
            if (loadedImage != null) {
                // The try also covers the cast, so a view that is not an ImageView only prints a
                // stack trace.
                try {
                    ImageView imageView = (ImageView) view;
                    boolean firstDisplay = !shownUrls.contains(imageUri);
                    if (firstDisplay) {
                        FadeInBitmapDisplayer.animate(imageView, 500);
                        shownUrls.add(imageUri);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }
}
