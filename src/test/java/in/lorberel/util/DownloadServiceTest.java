/*
 * Drives the download service against a local mock HTTP server and checks what it leaves behind:
 * the broadcast response text, the stored configuration and the NewsDetails rows. The run helper
 * sets the app's data URL list, listens for the progress broadcast, starts the service and returns
 * the first response text it receives. The mock server answers in queue order whatever the path,
 * so the three queued responses are used up across both runs of the test.
 */
package in.lorberel.util;

import static org.junit.Assert.*;

import android.content.*;
import android.support.v4.content.LocalBroadcastManager;
import com.activeandroid.query.Select;
import in.lorberel.AppTest;
import in.lorberel.model.NewsDetails;
import okhttp3.mockwebserver.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest extends AppTest {

    @Test
    public void downloadStoresConfigAndPapersAndNamesTheFailingSource() throws Exception {
        MockWebServer server = new MockWebServer();
        // The first request gets HTTP 500 and the next two get the same sheet, the second of them
        // being for the later single-URL run.
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setBody(resource("sheet.csv")));
        server.enqueue(new MockResponse().setBody(resource("sheet.csv")));
        String bad = server.url("/bad").toString(), good = server.url("/good").toString();

        String response = run(bad, good);
        // The response must open with a line naming the failing URL and must not mention the good
        // one.
        assertTrue(response, response.startsWith("Source URL: " + bad + "\n") && !response.contains(good));
        String config = MyApplication.retriveConfig().toString();
        // Each expected value is checked as a key='value' substring of the configuration's
        // toString.
        for (String field : new String[]{"addType='g'", "enableInterstitial='t'", "gBannerId='ca-banner-1'", "gInterstitialId='ca-inter-1'",
                "sAppID='startapp-7'", "fBannerId='fb-banner-1'", "fInterstitialId='fb-inter-1'",
                "notificationActionURL='http://127.0.0.1/notice'", "migrationMessage='Moved, please update'", "assetsLoaded=true"}) {
            assertTrue(field, config.contains(field));
        }
        // 3 good sheet rows + 53 asset rows; bad number, blank id and short rows skipped
        assertEquals(56, new Select().from(NewsDetails.class).execute().size());
        // The comma in the stored paper name is kept as %2C, so the lookup must use that exact
        // text.
        NewsDetails paper = new Select().from(NewsDetails.class).where("mPaper = ?", "2|Morning Sample%2C Edition").executeSingle();
        // Joining the three getters checks category id, first link and rating in one assertion.
        assertEquals("1 https://morning.example.org/ 4", paper.getmCategeoryId() + " " + paper.getmLink1() + " " + paper.getmRating());

        // A subscription still running overrides the sheet's ad type
        MyApplication.sConfigPrefsEditor.putLong(MyApplication.KEY_SUBSCRIPTION_EXPIRY, System.currentTimeMillis() + 60_000).commit();
        // An empty response means no source failed this time.
        assertEquals("", run(good));
        assertEquals("n", MyApplication.retriveConfig().getAddType());
        server.shutdown();
    }

    /**
     * DATA_URLS is shared static state, so each call replaces the URLs of the one before it.
     */
    private static String run(String... urls) {
        MyApplication.DATA_URLS = urls;
        // A one-element array lets the anonymous receiver write a result that the method can read
        // afterwards.
        String[] got = {null};
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got[0] = intent.getStringExtra("RESPONSE");
            }
        }, new IntentFilter("message_progress"));
        Robolectric.buildService(DownloadService.class, new Intent()).create().startCommand(0, 1);
        // The response arrives asynchronously, so got[0] is read only after it has been set.
        waitUntil(() -> got[0] != null);
        return got[0];
    }
}
