/*
 * Handles broadcasts sent from a Custom Tab that is showing a news page, and dispatches on the
 * intent action to bookmark the page, mark its paper as a favourite, or open a share chooser.
 * onReceive copies the intent, context, "bundle" extra, deserialized NewsDetails, page subject and
 * remote config into fields. markAsBookmark, addToFav and shareArticle then read those fields
 * instead of parameters, so they only work after onReceive has filled them. The NewsDetails
 * supplies the paper's category, state, language, link and logo, while the page URL comes from the
 * intent's data string.
 */
package in.lorberel.chrome;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import in.lorberel.R;
import in.lorberel.fragments.BookmarkListFragment;
import in.lorberel.model.BookmarkDetails;
import in.lorberel.model.NewsDetails;
import in.lorberel.util.Helper;

public class CustomTabsBroadcastReceiver extends BroadcastReceiver {
    Bundle bundle;
    NewsDetails newsDetails;
    private Context context;
    Intent intent;
    String subject;
    /**
     * Fetched on each broadcast in onReceive; shareArticle reads the SETTINGS_APP_TINY_URL and
     * SHARE keys from it.
     */
    private FirebaseRemoteConfig remoteConfig;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.intent = intent;
        this.context = context;
        this.bundle = intent.getBundleExtra("bundle");
        this.newsDetails = this.bundle == null ? null : (NewsDetails) this.bundle.getSerializable("NewsDetails");
        // A missing bundle or NewsDetails means the broadcast is not the expected one, so no action
        // runs and only a toast is shown.
        if (newsDetails != null) {
            // Any exception from a missing extra or an unexpected action is caught below and only
            // logged.
            try {
                subject = (String) intent.getExtras().get(Intent.EXTRA_SUBJECT);
                remoteConfig = FirebaseRemoteConfig.getInstance();
                // Actions are matched exactly; an action other than these three does nothing.
                if (this.intent.getAction()
                        .equals("IS_BOOK_MARK")) {
                    markAsBookmark();
                } else if (this.intent.getAction()
                        .equals("IS_FAV")) {
                    addToFav();
                } else if (this.intent.getAction()
                        .equals("IS_SHARE")) {
                    shareArticle(subject, this.intent.getDataString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Helper.showToast(context, context.getResources()
                    .getString(R.string.info_wrong_browser), Toast.LENGTH_LONG);
        }
    }


    /**
     * Keeps the bookmark table bounded: when it holds more than 200 rows, the row that sorts first
     * by mLastViewedTime is deleted before the new one is built. Starting from 201 rows, one is
     * deleted and one is added, so the count stays at 201 once the cap has been reached.
     */
    public void markAsBookmark() {
        try {
            if (new Select().from(BookmarkDetails.class)
                    .execute()
                    .size() > 200) {
                BookmarkDetails oldestBookmark = new Select().from(BookmarkDetails.class)
                        .orderBy("mLastViewedTime ASC")
                        .executeSingle();
                new Delete().from(BookmarkDetails.class)
                        .where("mUUID = ?", oldestBookmark.getmUUID())
                        .execute();
            }
            // Combines the paper's category id and name, state, language, link and logo with the
            // page subject and URL, a formatted date, and the current time in milliseconds as
            // text.
            BookmarkDetails bookmark = new BookmarkDetails(this.newsDetails.getmCategeoryId(), this.newsDetails
                    .getmCategeoryName(), this.newsDetails.getmState(), this.newsDetails.getmLanguage(), this.subject, this.intent
                    .getDataString(), this.newsDetails.getmLink1(), this.newsDetails.getmLogo(), 0, Helper.getDateTime("dd-MM-yyyy hh:mm aa"), "" + System
                    .currentTimeMillis(), false);
            // A value of five characters or fewer is treated as a page that has not finished
            // loading, so nothing is saved.
            if (bookmark.getmPaper()
                    .length() > 5) {
                bookmark.save();
                Helper.showToast(this.context, "Added to bookmarks.", Toast.LENGTH_LONG);
            } else {
                Helper.showToast(this.context, "Wait until page is loaded.", Toast.LENGTH_LONG);
            }
            // The list fragment's static adapter is notified so that an open bookmark list
            // refreshes; it is null until that fragment has built its view.
            if (BookmarkListFragment.catAdapter != null) {
                BookmarkListFragment.catAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addToFav() {
        String paperName = "";
        try {
            // Takes the text after the first '|' once "%2C" is removed. For example, "Times%2C |
            // Daily" becomes "Times | Daily", which splits to "Daily". A name with no '|' makes
            // index 1 throw, so the catch falls back to the whole cleaned name.
            paperName = this.newsDetails.getmPaper()
                    .replace("%2C", "")
                    .split("\\|")[1].trim();
        } catch (Exception e) {
            e.printStackTrace();
            paperName = this.newsDetails.getmPaper()
                    .replace("%2C", "")
                    .trim();
        }
        this.newsDetails.setmIsFav(true);
        // Persists the favourite flag on the NewsDetails deserialized from the broadcast.
        this.newsDetails.save();
        Helper.showToast(this.context, paperName + " added to favourites.", Toast.LENGTH_LONG);
    }

    /**
     * The share text is the SHARE remote value when it is non-empty. Otherwise it is the app's
     * share string plus a download link, which is the tiny URL from remote config, or, when that
     * is empty, a Play Store URL built from the package name. The subject falls back to the paper
     * name when the page subject is empty.
     */
    private void shareArticle(String subject, String link) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        try {
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + this.context.getApplicationContext()
                    .getPackageName());
            String downloadText = "\nDownload: " + (this.remoteConfig.getString("SETTINGS_APP_TINY_URL")
                    .equals("") ? uri.toString() : this.remoteConfig.getString("SETTINGS_APP_TINY_URL"));
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, this.subject.equals("") ? this.newsDetails.getmPaper() : this.subject);
            if (this.remoteConfig.getString("SHARE")
                    .equals("")) {
                intent.putExtra(Intent.EXTRA_TEXT, "Read: " + link + "\n\n" + Helper.getString(R.string.str_share_content, this.context) + " " + Helper.getString(R.string.app_name, this.context) + " Official app\n" + downloadText);
            } else {
                intent.putExtra(Intent.EXTRA_TEXT, "Read: " + link + "\n\n" + this.remoteConfig.getString("SHARE"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Fall back to a plain share text
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, "Read: " + link + "\n\n-Shared via " + Helper.getString(R.string.app_name, this.context) + " android app \n\nDownload " + Helper.getString(R.string.app_name, this.context) + " -\n" + this.remoteConfig.getString("SETTINGS_APP_TINY_URL"));
        }
        try {
            Intent chooser = Intent.createChooser(intent, "Share via");
            // Started from a receiver context, so a new task is required
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.context.startActivity(chooser);
        } catch (Exception e) {
            e.printStackTrace();
            // Reached when no activity can handle the chooser or starting it fails.
            Helper.showToast(this.context, Helper.getString(R.string.info_wrong_msg, this.context), Toast.LENGTH_LONG);
        }
    }
}
