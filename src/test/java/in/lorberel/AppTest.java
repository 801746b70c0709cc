package in.lorberel;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Looper;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;

/**
 * The host's part for the app's tests: Robolectric starts the app (MyApplication.onCreate) but runs
 * no manifest provider, so WorkManager is installed here, and the Firebase app (and RootActivity's hold on
 * it) is dropped after each test. Remote config defaults load asynchronously: each test starts once they are in.
 */
public abstract class AppTest {

    @Before
    public void waitForRemoteDefaults() {
        TestWorkManager.installSynchronous();
        waitUntil(() -> !FirebaseRemoteConfig.getInstance().getString("ALERT_BETWEEN").isEmpty());
    }

    @After
    public void dropHostState() {
        FirebaseApp.clearInstancesForTest();
        in.lorberel.News.RootActivity.mFirebaseRemoteConfig = null;
        BillingProcessor.setListingForTest(null);
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static String resource(String name) throws IOException {
        try (InputStream in = AppTest.class.getResourceAsStream("/" + name)) {
            return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
    }

    /** Installs a browser for http links, one that offers Custom Tabs when customTabs is true. */
    public static void installBrowser(PackageManager pm, String pkg, boolean customTabs) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = "Browser";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = pkg;
        shadowOf(pm).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com")), info);
        if (customTabs) {
            ResolveInfo service = new ResolveInfo();
            service.serviceInfo = new ServiceInfo();
            shadowOf(pm).addResolveInfoForIntent(new Intent("android.support.customtabs.action.CustomTabsService").setPackage(pkg), service);
        }
    }
}
