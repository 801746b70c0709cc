/*
 * Tests NotificationsActivity against NotificationDetails rows saved by store. store uses one
 * number, passed as a string, for two constructor fields and builds the link from the title;
 * stored reads the rows back newest inserted_time first. list runs populateItems, so child views
 * exist before a test reads them. The tests cover list order and the empty state, opening a
 * notification, deleting one by long press, the notifications switch, and the banner that is
 * chosen from the stored ad type.
 */
package in.lorberel.News;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.work.WorkManager;

import com.activeandroid.query.Select;
import com.startapp.android.publish.banner.Banner;

import in.lorberel.AppTest;
import in.lorberel.Notifications.NewsSyncJob;
import in.lorberel.R;
import in.lorberel.model.AppConfiguration;
import in.lorberel.model.NotificationDetails;
import in.lorberel.util.MyApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The notifications screen. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest extends AppTest {
    /**
     * A fixed base in epoch milliseconds; the tests add small offsets to order rows.
     */
    private static final long T = 1_700_000_000_000L;

    private static void store(String title, long inserted) {
        // inserted goes into the second and sixth arguments as a decimal string. The title also
        // ends the link, which the reader test checks.
        new NotificationDetails(title, "" + inserted, "https://news.example/" + title, "", "", "" + inserted, "", "", "", false, false).save();
    }

    private static List<NotificationDetails> stored() {
        // Newest first, the order in which the screen is expected to list the rows.
        return new Select().from(NotificationDetails.class).orderBy("inserted_time DESC").execute();
    }

    private static NotificationsActivity open(Intent intent) {
        return Robolectric.buildActivity(NotificationsActivity.class, intent).setup().get();
    }

    private static ListView list(Activity activity) {
        ListView listView = activity.findViewById(R.id.lv_notifications);
        // populateItems creates child views, so getChildAt works; it is called again after the
        // adapter changes.
        shadowOf(listView).populateItems();
        return listView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void listsNewestFirstOrTellsThereAreNone() {
        // With no rows, the empty text shows and the list is gone.
        NotificationsActivity empty = open(null);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.tv_nothing).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.lv_notifications).getVisibility());

        store("Older", T);
        store("Newest", T + 200_000);
        store("Middle", T + 100_000);
        // Index 2 of the newest-first order is Older, the row with the smallest time.
        NotificationDetails undated = stored().get(2);
        undated.setDate("Monday");
        undated.save();
        NotificationsActivity activity = open(null);
        ListView listView = list(activity);
        assertEquals(View.GONE, activity.findViewById(R.id.tv_nothing).getVisibility());
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < listView.getChildCount(); i++) {
            titles.add(text(listView.getChildAt(i), R.id.tv_title));
        }
        // Save order differs from display order, so this proves the list sorts by time.
        assertEquals(List.of("Newest", "Middle", "Older"), titles);
        String day = new SimpleDateFormat("dd-MMM-yyyy").format(new Date(T + 200_000));
        // The date is formatted in the JVM's default zone and matched as a prefix only, so the
        // time of day is not checked.
        assertTrue(text(listView.getChildAt(0), R.id.tvTime).startsWith(day + " "));
        assertEquals("Monday", text(listView.getChildAt(2), R.id.tv_description));
        // Once its date is set to Monday, the row shows Monday in its description and an empty
        // time.
        assertEquals("", text(listView.getChildAt(2), R.id.tvTime));
    }

    @Test
    public void tappedOrGivenNotificationOpensInTheReaderAndIsMarkedOpened() {
        store("First", T);
        store("Second", T + 1);
        NotificationsActivity activity = open(null);
        // Row 0 is Second, the newest. Opening it loads its link in the reader and marks only that
        // row opened.
        assertTrue(shadowOf(list(activity)).performItemClick(0));
        Intent show = shadowOf(activity).getNextStartedActivity();
        ShowNewsActivity reader = Robolectric.buildActivity(ShowNewsActivity.class, show).setup().get();
        assertEquals("https://news.example/Second", shadowOf((WebView) reader.findViewById(R.id.webView)).getLastLoadedUrl());
        List<NotificationDetails> rows = stored();
        assertEquals(2, rows.size());
        assertTrue(rows.get(0).isOpened());
        assertFalse(rows.get(1).isOpened());

        // Started with a stored notification
        NotificationsActivity given = open(new Intent().putExtra(NotificationDetails.class.getName(), (java.io.Serializable) rows.get(1)));
        show = shadowOf(given).getNextStartedActivity();
        assertEquals(NotificationsActivity.class.getName(), show.getStringExtra("FROM"));
        assertEquals("First", ((NotificationDetails) show.getSerializableExtra(NotificationDetails.class.getName())).getTitle());
        rows = stored();
        // The reader gets FROM and the notification, the given row is marked opened, and the count
        // stays at 2, so nothing is added.
        assertEquals(2, rows.size());
        assertTrue(rows.get(1).isOpened());
    }

    @Test
    public void longPressDeletesTheRow() {
        store("First", T);
        store("Second", T + 1);
        NotificationsActivity activity = open(null);
        ListView listView = list(activity);
        // The listener returns true, so the press is consumed. It removes Second, the newest row.
        assertTrue(listView.getOnItemLongClickListener().onItemLongClick(listView, listView.getChildAt(0), 0, 0));
        // The snackbar appears asynchronously, so the looper is run until its text view exists.
        waitUntil(() -> activity.findViewById(R.id.snackbar_text) != null);
        assertEquals("Removed", text(activity.getWindow().getDecorView(), R.id.snackbar_text));
        assertEquals(1, listView.getAdapter().getCount());
        assertEquals("First", stored().get(0).getTitle());
        assertEquals(1, stored().size());

        listView = list(activity);
        listView.getOnItemLongClickListener().onItemLongClick(listView, listView.getChildAt(0), 0, 0);
        // Deleting the last row leaves the table empty, shows the empty text and hides the list.
        assertEquals(0, stored().size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_nothing).getVisibility());
        assertEquals(View.GONE, listView.getVisibility());
    }

    @Test
    public void switchStoresTheFlagAndSchedulesUpdates() throws Exception {
        AppConfiguration config = MyApplication.retriveConfig();
        config.setNotifications_enabled(false);
        MyApplication.saveConfig(config);
        SwitchCompat toggle = open(null).findViewById(R.id.sw_notifications);
        // The switch starts in the stored state, off.
        assertFalse(toggle.isChecked());

        toggle.performClick();
        assertTrue(MyApplication.retriveConfig().isNotifications_enabled());
        // Turning it on stores the flag and leaves exactly one unique sync work queued.
        assertEquals(1, WorkManager.getInstance().getWorkInfosForUniqueWork(NewsSyncJob.TAG).get().size());
        toggle.performClick();
        // Turning it off clears the stored flag again.
        assertFalse(MyApplication.retriveConfig().isNotifications_enabled());
    }

    @Test
    public void bannerOfTheConfiguredAdTypeAndBackPress() {
        String[] types = {"g", "F", "s"};
        Class<?>[] banners = {com.google.android.gms.ads.AdView.class, com.facebook.ads.AdView.class, Banner.class};
        for (int i = 0; i < types.length; i++) {
            AppConfiguration config = MyApplication.retriveConfig();
            config.setAddType(types[i]);
            config.setEnableInterstitial("T");
            MyApplication.saveConfig(config);
            // A fresh activity for each ad type reads the stored config while it is set up.
            ActivityController<NotificationsActivity> controller = Robolectric.buildActivity(NotificationsActivity.class).setup();
            ViewGroup ads = controller.get().findViewById(R.id.ad_container);
            assertEquals(1, ads.getChildCount());
            // The container holds exactly one view, and it is of the banner class paired with that
            // type code.
            assertEquals(banners[i], ads.getChildAt(0).getClass());
            controller.get().onBackPressed();
            // With interstitials enabled, a back press still finishes the activity.
            assertTrue(controller.get().isFinishing());
            // Each activity is destroyed before the next one is built.
            controller.pause().stop().destroy();
        }
    }
}
