package in.lorberel.chrome;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.content.pm.*;
import android.net.Uri;
import in.lorberel.AppTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class CustomTabsHelperTest extends AppTest {

    @Test
    public void picksTheDefaultCustomTabsBrowserElseTheFirstElseNone() {
        Context app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        assertNull(CustomTabsHelper.getPackageNameToUse(app));
        browser(pm, "plain", false);
        browser(pm, "tabs.one", true);
        assertEquals("tabs.one", CustomTabsHelper.getPackageNameToUse(app));

        browser(pm, "tabs.two", true);
        IntentFilter http = new IntentFilter(Intent.ACTION_VIEW);
        http.addDataScheme("http");
        pm.addPreferredActivity(http, IntentFilter.MATCH_CATEGORY_SCHEME, null, new ComponentName("tabs.two", "Browser"));
        assertEquals("tabs.two", CustomTabsHelper.getPackageNameToUse(app));
    }

    private static void browser(PackageManager pm, String pkg, boolean customTabs) {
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
