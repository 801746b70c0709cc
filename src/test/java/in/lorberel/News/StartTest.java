/*
 * Drives a cold launch end to end, from the launcher intent to the main screen. A MockWebServer
 * serves the sheet CSV, SplashActivity is built from the launcher intent, and the test itself runs
 * the DownloadService the splash asked for. It then follows the splash's next intent into
 * RootActivity. The tab titles are read from the TabLayout and the first tab's paper names from
 * the static adapter of NewsPaperListFragment, then printed and checked. Finally the decor view is
 * drawn into a bitmap and saved as a PNG, which relies on the native graphics mode set on the
 * class.
 */
package in.lorberel.News;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import in.lorberel.AppTest;
import in.lorberel.R;
import in.lorberel.fragments.NewsPaperListFragment;
import in.lorberel.util.DownloadService;
import in.lorberel.util.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app started from its launcher, with the sheet served from this machine. It is also the
 * README's start command: it prints what the main screen shows and writes target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTest {

    @Test
    public void launcherDownloadsTheSheetAndOpensTheMainScreen() throws Exception {
        MockWebServer sheetServer = new MockWebServer();
        // One response is queued for the single download request that takeRequest reads back
        // further down.
        sheetServer.enqueue(new MockResponse().setBody(resource("sheet.csv")));
        sheetServer.start();
        // The setting that points the app at this machine instead of the spreadsheet host
        MyApplication.DATA_URLS = new String[]{sheetServer.url("/spreadsheets/d/replace/export?format=csv").toString()};
        Application app = RuntimeEnvironment.getApplication();

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() drives the activity through create, start and resume, and the next lines expect
        // a service start to have been recorded by then.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // The host's part: Android runs the service the splash screen started
        Intent service = shadowOf(app).getNextStartedService();
        // Flags 0 and start id 1 mimic a first start of the service, run on this thread.
        Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
        // waitUntil from AppTest polls until the splash calls finish, which it only does after the
        // sheet has arrived.
        waitUntil(splash::isFinishing);
        // The recorded path shows that the 'replace' segment in DATA_URLS was swapped for the
        // app_id string resource before the request went out.
        assertEquals("/spreadsheets/d/" + app.getString(R.string.app_id) + "/export?format=csv", sheetServer.takeRequest().getPath());
        sheetServer.shutdown();

        // The splash must have started RootActivity before finishing, and that intent is replayed
        // here so the main screen gets the same extras.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(RootActivity.class.getName(), next.getComponent().getClassName());
        RootActivity root = Robolectric.buildActivity(RootActivity.class, next).setup().get();

        TabLayout tabs = root.findViewById(R.id.tabs);
        List<String> tabTitles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            tabTitles.add(tabs.getTabAt(i).getText().toString());
        }
        List<String> papers = new ArrayList<>();
        // catAdapter is static, so it holds whatever the first tab's fragment bound during setup.
        // Calling getView with a null convertView and a null parent inflates a fresh row for each
        // index.
        for (int i = 0; i < NewsPaperListFragment.catAdapter.getCount(); i++) {
            View row = NewsPaperListFragment.catAdapter.getView(i, null, null);
            papers.add(((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        }
        System.out.println("Main screen tabs: " + tabTitles);
        System.out.println("Papers of the first tab: " + papers);
        assertEquals("National", tabTitles.get(0));
        assertTrue(tabTitles.contains("Sports") && tabTitles.contains("English News"));
        // The expected list fixes both the paper names and their order in the first tab.
        assertEquals(List.of("Sample Daily", "Morning Sample Edition"), papers);

        View screen = root.getWindow().getDecorView();
        // The decor view was laid out by setup(), so its size is non-zero; a zero width or height
        // would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, and the target directory must
        // already exist or FileOutputStream throws.
        File png = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
