/*
 * Exercises the background news-alert pipeline: AutoStart on boot, the periodic NewsSyncJob under
 * WorkManager, and NewsUpdatesService. The service fetches an RSS feed, and optionally a location
 * lookup, from a MockWebServer, stores NotificationDetails rows and posts notifications. The test
 * plays the host's part by hand: runSyncJob builds and runs the worker directly, and
 * runQueuedService takes the JobScheduler job left by enqueueWork and calls onHandleWork itself.
 * setUp pins the local clock near noon and points both base URLs at the server through system
 * properties, and tearDown restores them. remote() changes Firebase Remote Config values by
 * rewriting its defaults.
 */
package in.lorberel.Notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.JobIntentService;

import androidx.work.Data;
import androidx.work.ListenableWorker.Result;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;

import com.activeandroid.query.Select;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import in.lorberel.AppTest;
import in.lorberel.News.NotificationsActivity;
import in.lorberel.model.AppConfiguration;
import in.lorberel.model.LocationConfigFree;
import in.lorberel.model.NotificationDetails;
import in.lorberel.util.MyApplication;

import java.lang.reflect.Field;
import java.time.ZoneOffset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Background news alerts and the location lookup, the feed and ip-api served from here. */
@RunWith(RobolectricTestRunner.class)
public class NewsAlertsTest extends AppTest {
    /**
     * Captured when the test object is built, before setUp changes the default zone, so tearDown
     * can restore the zone the JVM had.
     */
    private final TimeZone zone = TimeZone.getDefault();
    /**
     * A fresh server for each test, which answers requests with the enqueued bodies in order, one
     * body per request.
     */
    private final MockWebServer server = new MockWebServer();
    private Application app;
    private JobScheduler jobs;
    private NotificationManager notices;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        jobs = app.getSystemService(JobScheduler.class);
        notices = app.getSystemService(NotificationManager.class);
        // JobIntentService keeps an earlier test's JobScheduler in a static map
        Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        // Clearing the map forces JobIntentService to create a new enqueuer bound to this test's
        // JobScheduler, so getPendingJob sees the jobs enqueued in this test.
        enqueuers.setAccessible(true);
        ((Map<?, ?>) enqueuers.get(null)).clear();
        // The alert window is read in local time: here the clock shows about 12:00
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds((int) (720 - System.currentTimeMillis() / 60_000 % 1440) * 60)));
        server.start();
        // server.url("/") ends with a slash, and the requests asserted later arrive at paths such
        // as '/_/rss?...' and '/json' under this base.
        System.setProperty("news.base.url", server.url("/").toString());
        System.setProperty("location.base.url", server.url("/").toString());
        AppConfiguration config = MyApplication.retriveConfig();
        // The feed path asserted later carries hl=en-US, which goes with this language code.
        config.setLanguageCode("en");
        MyApplication.saveConfig(config);
    }

    @After
    public void tearDown() throws Exception {
        TimeZone.setDefault(zone);
        System.clearProperty("news.base.url");
        System.clearProperty("location.base.url");
        server.shutdown();
    }

    @Test
    public void bootPostsAlertsForNewItems() throws Exception {
        serve(resource("news.rss"));
        // The boot broadcast must enqueue both the unique periodic sync work and the service job
        // that runQueuedService then looks for.
        new AutoStart().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        runQueuedService();
        // The job's work is done when it returns; only the posting waits for the main thread
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(notices).size() > 0);
        // takeRequest returns the earliest recorded request, which here is the feed fetch.
        assertEquals("/_/rss?hl=en-US&gl=US&ceid=US%3Aen&output=rss", server.takeRequest().getPath());
        // Neither the deprecated item nor the repeated title is stored
        List<NotificationDetails> rows = new Select().from(NotificationDetails.class).orderBy("title").execute();
        // Rows are ordered by title so the comparison does not depend on insert order, and 'Beta
        // falls' comes first as rows.get(0).
        assertEquals(List.of("Beta falls", "Delta ends", "Epsilon", "Gamma waits"), titles(rows));
        NotificationDetails beta = rows.get(0);
        // Joining the fields with '|' lets one assertion cover link, date and an imageURL that is
        // empty for an item without a picture.
        assertEquals("http://news.test/b|Mon, 01 Jan 2024 09:00:00 GMT|", beta.link + "|" + beta.date + "|" + beta.imageURL);
        // var1 marks posted rows with '1'. Three of the four rows are posted now, and the fourth,
        // marked '0', is left for the next run.
        List<NotificationDetails> shown = rows("var1 = ?", "1");
        assertEquals(3, shown.size());
        assertEquals(shown.size(), shadowOf(notices).size());
        for (Notification n : shadowOf(notices).getAllNotifications()) {
            String title = n.extras.getString(Notification.EXTRA_TITLE);
            assertTrue(titles(shown).contains(title));
            assertEquals(Notification.BigTextStyle.class.getName(), n.extras.getString(Notification.EXTRA_TEMPLATE));
            // The tap opens NotificationsActivity directly, with the row attached as a
            // Serializable extra keyed by the NotificationDetails class name.
            Intent tap = shadowOf(n.contentIntent).getSavedIntent();
            assertEquals(NotificationsActivity.class.getName(), tap.getComponent().getClassName());
            assertEquals(title, ((NotificationDetails) tap.getSerializableExtra(NotificationDetails.class.getName())).title);
        }

        // The periodic job comes due: a new item with a picture, and the item left over. The
        // parser keeps image URLs containing gstatic.com: this one is served here
        String image = "//" + server.getHostName() + ":" + server.getPort() + "/gstatic.com/a.png";
        serve("<rss><channel><item><title>Alpha</title><link>http://news.test/a</link><pubDate>now</pubDate><description>&lt;img src=\""
                + image + "\"&gt;</description></item></channel></rss>", "png");
        // Success here means the sync scheduled another service job, whose existence
        // runQueuedService then asserts.
        assertEquals(Result.success(), runSyncJob());
        runQueuedService();
        // Posting happens off this thread, so the test polls until the Alpha notification shows
        // up.
        waitUntil(() -> posted("Alpha") != null);
        assertEquals(Notification.BigPictureStyle.class.getName(), posted("Alpha").extras.getString(Notification.EXTRA_TEMPLATE));
        // Discards the feed request so that the next takeRequest returns the image fetch.
        server.takeRequest();
        assertEquals("/gstatic.com/a.png", server.takeRequest().getPath());
        assertEquals("http:" + image, rows("title = ?", "Alpha").get(0).imageURL);
        // No row is left with var1 '0', so the item held back from the boot run was posted
        // alongside Alpha.
        assertTrue(rows("var1 = ?", "0").isEmpty());
    }

    @Test
    public void tappedAlertIsNotPostedAgain() throws Exception {
        // The first body is the feed for the first run and the second an empty channel. The second
        // run can therefore only post rows that are already stored.
        serve(resource("news.rss"), "<rss><channel></channel></rss>");
        runService(false);
        waitUntil(() -> shadowOf(notices).size() > 0);
        Notification tapped = shadowOf(notices).getAllNotifications().get(0);
        // Opening NotificationsActivity with the tap's intent is what marks that alert as seen.
        Robolectric.buildActivity(NotificationsActivity.class, shadowOf(tapped.contentIntent).getSavedIntent()).setup();
        // Clearing the posted notifications means the next size() > 0 reflects only the second
        // run.
        notices.cancelAll();
        // The next run posts the one item left over, not the tapped one
        runService(false);
        waitUntil(() -> shadowOf(notices).size() > 0);
        // The alert opened before must not come back, and the second run posts the leftover row
        // instead.
        assertNull(posted(tapped.extras.getString(Notification.EXTRA_TITLE)));
    }

    @Test
    public void nothingStartsOutsideTheWindowOrWhenSwitchedOff() throws Exception {
        new AutoStart().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Cancels the service job scheduled on boot, so any pending job found later can only come
        // from the sync job.
        jobs.cancel(NewsUpdatesService.JOB_ID);
        // A 13:00–14:00 window excludes the pinned local time near 12:00, so the job succeeds
        // without scheduling the service.
        remote("ALERT_BETWEEN", "13:00,14:00");
        assertEquals(Result.success(), runSyncJob());
        assertNull(jobs.getPendingJob(NewsUpdatesService.JOB_ID));
        // A window covering almost the whole day leaves the two switches below as the only reason
        // nothing starts.
        remote("ALERT_BETWEEN", "00:00,23:59");
        remote("ENABLE_AUTO_NEWS_ALERTS", false);
        assertNothingStarts();
        remote("ENABLE_AUTO_NEWS_ALERTS", true);
        AppConfiguration config = MyApplication.retriveConfig();
        config.setNotifications_enabled(false);
        MyApplication.saveConfig(config);
        assertNothingStarts();
    }

    @Test
    public void storageKeepsOneRowPastItsSize() throws Exception {
        // With a storage size of 1, two rows are expected to survive the run, one more than the
        // setting.
        remote("BG_NOTIFICATION_STORAGE_SIZE", 1);
        serve(resource("news.rss"));
        runService(false);
        waitUntil(() -> shadowOf(notices).size() > 0);
        assertEquals(2, new Select().from(NotificationDetails.class).execute().size());
    }

    @Test
    public void locationAnswerIsStoredThenNewsFetched() throws Exception {
        // The first body is the location JSON for '/json', and the empty second body answers the
        // feed request that follows it.
        serve("{\"status\":\"success\",\"countryCode\":\"IN\",\"city\":\"Pune\",\"lat\":18.5}", "");
        runService(true);
        waitUntil(() -> "Pune".equals(MyApplication.retriveLocationConfig().getCity()));
        LocationConfigFree location = MyApplication.retriveLocationConfig();
        assertEquals("IN success 18.5", location.getCountryCode() + " " + location.getStatus() + " " + location.getLat());
        // The location lookup comes first, and the feed request may arrive later, hence the
        // 5-second wait.
        assertEquals("/json", server.takeRequest().getPath());
        assertTrue(server.takeRequest(5, TimeUnit.SECONDS).getPath().startsWith("/_/rss?hl=en-US"));
    }

    private void assertNothingStarts() throws Exception {
        new AutoStart().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Even after several boot broadcasts in one test, exactly one work item carries this tag.
        assertEquals(1, WorkManager.getInstance().getWorkInfosByTag(NewsSyncJobStart.TAG).get().size());
        // The result is ignored here; only the absence of a pending service job matters.
        runSyncJob();
        assertNull(jobs.getPendingJob(NewsUpdatesService.JOB_ID));
        runService(false);
        // A null after one second means no request reached the server, so the service fetched
        // nothing.
        assertNull(server.takeRequest(1, TimeUnit.SECONDS));
    }

    /** The host's part: WorkManager runs the periodic NewsSyncJob when it comes due. */
    private Result runSyncJob() throws Exception {
        // AutoStart must already have enqueued the unique periodic work, otherwise get(0) throws.
        WorkInfo info = WorkManager.getInstance().getWorkInfosForUniqueWork(NewsSyncJob.TAG).get().get(0);
        assertEquals(WorkInfo.State.ENQUEUED, info.getState());
        // Runnable::run as the executor keeps any background execution inline on this thread.
        WorkerParameters parameters = new WorkerParameters(info.getId(), Data.EMPTY, info.getTags(),
                new WorkerParameters.RuntimeExtras(), 0, Runnable::run, null, null);
        return ((Worker) WorkerFactory.getDefaultWorkerFactory().createWorkerWithDefaultFallback(
                app, NewsSyncJob.class.getName(), parameters)).doWork();
    }

    /** The host's part: JobScheduler runs the job that enqueueWork left for the service. */
    private void runQueuedService() {
        // getPendingJob returns null when nothing was enqueued, which makes this line fail with a
        // NullPointerException.
        assertEquals(NewsUpdatesService.class.getName(), jobs.getPendingJob(NewsUpdatesService.JOB_ID).getService().getClassName());
        // Cancelling the job stops it from lingering into later getPendingJob checks.
        jobs.cancel(NewsUpdatesService.JOB_ID);
        runService(false);
    }

    private void runService(boolean requestLocation) {
        // onHandleWork runs synchronously on this thread, with the REQUEST_LOCATION extra choosing
        // whether the location lookup runs.
        Robolectric.buildService(NewsUpdatesService.class).create().get()
                .onHandleWork(new Intent(app, NewsUpdatesService.class).putExtra("REQUEST_LOCATION", requestLocation));
    }

    private void serve(String... bodies) {
        for (String body : bodies) {
            server.enqueue(new MockResponse().setBody(body));
        }
    }

    private static void remote(String key, Object value) {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        Map<String, Object> defaults = new HashMap<>();
        // The current values are copied in as strings so that earlier overrides are kept alongside
        // the new key.
        config.getAll().forEach((k, v) -> defaults.put(k, v.asString()));
        defaults.put(key, value);
        Task<Void> task = config.setDefaultsAsync(defaults);
        // Blocks until the defaults are written, so the next read of the config sees the new
        // value.
        waitUntil(task::isComplete);
    }

    private static List<NotificationDetails> rows(String where, String value) {
        return new Select().from(NotificationDetails.class).where(where, value).execute();
    }

    private static List<String> titles(List<NotificationDetails> rows) {
        return rows.stream().map(d -> d.title).collect(Collectors.toList());
    }

    private Notification posted(String title) {
        for (Notification n : shadowOf(notices).getAllNotifications()) {
            // Matches on EXTRA_TITLE and returns null when nothing matches, which the tests use
            // with assertNull.
            if (title.equals(n.extras.getString(Notification.EXTRA_TITLE))) {
                return n;
            }
        }
        return null;
    }
}
