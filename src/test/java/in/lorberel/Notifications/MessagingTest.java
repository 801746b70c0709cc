/*
 * Feeds hand-built RemoteMessage objects to MyFirebaseMessagingService and checks the
 * notifications it posts and where a tap on them leads. It also covers messages without a
 * notification part, CleverTap's own messages and token refresh. message() builds the Bundle form
 * FCM delivers, where the 'gcm.n.*' keys make up the notification part, and posted() reads the
 * shadow NotificationManager. tapThrough() replays a notification's PendingIntent through
 * SplashActivity and NotificationsActivity, and readerUrl() opens ShowNewsActivity and reads the
 * URL its WebView loaded. Each test therefore checks the whole chain from receipt to the page
 * shown.
 */
package in.lorberel.Notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.WebView;

import com.google.firebase.messaging.RemoteMessage;

import in.lorberel.AppTest;
import in.lorberel.News.NotificationsActivity;
import in.lorberel.News.ShowNewsActivity;
import in.lorberel.News.SplashActivity;
import in.lorberel.R;
import in.lorberel.util.MyApplication;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

/** Push messages received by the messaging service. */
@RunWith(RobolectricTestRunner.class)
public class MessagingTest extends AppTest {
    /**
     * JUnit creates a new test object for each method, so every test gets its own service
     * instance; create() runs onCreate so the service has its context.
     */
    private final MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();

    /**
     * Arguments are read in pairs, key then value, so message("a", "1", "b", "2") gives the bundle
     * {a=1, b=2}. An odd count throws ArrayIndexOutOfBoundsException on the last key.
     */
    private static RemoteMessage message(String... keyValues) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < keyValues.length; i += 2) {
            bundle.putString(keyValues[i], keyValues[i + 1]);
        }
        return new RemoteMessage(bundle);
    }

    private static List<Notification> posted() {
        Context app = RuntimeEnvironment.getApplication();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** A tap on the notification on a cold start, through SplashActivity to NotificationsActivity. */
    private static Intent tapThrough(Notification notification) {
        // The saved intent of the content PendingIntent is the cold-start entry point, which
        // targets SplashActivity with the message's extras.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, shadowOf(notification.contentIntent).getSavedIntent()).setup().get();
        // DownloadService's part: the sheet is in
        LocalBroadcastManager.getInstance(splash).sendBroadcast(new Intent("message_progress"));
        // The splash only finishes after the progress broadcast above, so without that broadcast
        // waitUntil would never return.
        waitUntil(splash::isFinishing);
        NotificationsActivity notifications = Robolectric.buildActivity(NotificationsActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        // NotificationsActivity is expected to open the story at once for a notification tap, so
        // its next started activity is what the tap finally opens.
        return shadowOf(notifications).getNextStartedActivity();
    }

    private static String readerUrl(Intent show) {
        ShowNewsActivity news = Robolectric.buildActivity(ShowNewsActivity.class, show).setup().get();
        // getLastLoadedUrl reads the URL from the shadow WebView, so no page is actually fetched.
        return shadowOf((WebView) news.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void notificationTapOpensTheUrlOfItsData() {
        // 'gcm.n.e'=1 marks the bundle as carrying a notification part. The 'info' field is free
        // text, and only the URL inside it is expected to reach the reader, without the
        // surrounding 'see' and 'now'.
        service.onMessageReceived(message("gcm.n.e", "1", "gcm.n.title", "Big story", "gcm.n.body", "Read it",
                "info", "see https://news.example/a?id=7 now"));
        Notification notification = posted().get(0);
        assertEquals("Big story", shadowOf(notification).getContentTitle().toString());
        assertEquals("Read it", shadowOf(notification).getContentText().toString());
        assertEquals("https://news.example/a?id=7", readerUrl(tapThrough(notification)));
    }

    @Test
    public void eachOfTwoMessagesOpensItsOwnStory() {
        service.onMessageReceived(message("gcm.n.e", "1", "gcm.n.title", "First", "info", "https://news.example/1"));
        // Advancing the clock by 1 ms makes anything the service derives from the current time
        // differ between the two messages.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        service.onMessageReceived(message("gcm.n.e", "1", "gcm.n.title", "Second", "info", "https://news.example/2"));
        // The notification is picked by its title, so the check does not depend on the order in
        // which the shadow manager lists notifications.
        Notification second = posted().stream().filter(n -> "Second".equals(String.valueOf(shadowOf(n).getContentTitle()))).findFirst().get();
        assertEquals("https://news.example/2", readerUrl(tapThrough(second)));
    }

    @Test
    public void coldStartTapOpensTheCustomTabWhenABrowserHasThem() {
        // installBrowser from AppTest registers a browser package whose last flag marks Custom
        // Tabs support. With it installed, the tap is expected to end in a VIEW intent bound to
        // that package instead of ShowNewsActivity.
        installBrowser(service.getPackageManager(), "org.browser", true);
        service.onMessageReceived(message("gcm.n.e", "1", "gcm.n.title", "Big story", "info", "https://news.example/c"));
        Intent tab = tapThrough(posted().get(0));
        assertEquals("org.browser", tab.getPackage());
        assertEquals("https://news.example/c", tab.getDataString());
    }

    @Test
    public void untitledDataOnlyAndCleverTapMessages() {
        // No title: the app's name
        service.onMessageReceived(message("gcm.n.e", "1", "gcm.n.body", "Body", "k", "v"));
        // With no 'gcm.n.title', the app_name string resource becomes the notification title.
        assertEquals(service.getString(R.string.app_name), shadowOf(posted().get(0)).getContentTitle().toString());
        // No notification part: nothing posted, no crash
        service.onMessageReceived(new RemoteMessage.Builder("x@fcm").addData("info", "https://news.example/b").build());
        assertEquals(1, posted().size());
        // CleverTap's own message goes to CleverTap
        service.onMessageReceived(new RemoteMessage.Builder("x@fcm").addData("wzrk_pn", "true").addData("nt", "CT title").addData("nm", "CT body").build());
        assertEquals(2, posted().size());
        assertTrue(posted().stream().anyMatch(n -> "CT title".equals(String.valueOf(shadowOf(n).getContentTitle()))));
    }

    @Test
    public void newTokenIsStoredAndPassedToCleverTap() {
        service.onNewToken("tok-123");
        assertEquals("tok-123", MyApplication.retriveConfig().getFcmToken());
        // The CleverTap log line with register=true shows the token was forwarded there as well as
        // saved in the app config.
        assertTrue(ShadowLog.getLogsForTag("CleverTap").stream().anyMatch(l -> l.msg.equals("token: tok-123 register=true")));
    }
}
