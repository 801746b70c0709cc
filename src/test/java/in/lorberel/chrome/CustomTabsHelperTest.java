/*
 * Checks which package CustomTabsHelper.getPackageNameToUse picks from browsers registered through
 * AppTest.installBrowser. It returns null when there is none and the only Custom Tabs browser when
 * a plain browser is also installed. Once a browser is set as the preferred http handler, it
 * returns that one.
 */
package in.lorberel.chrome;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.content.pm.*;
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
        installBrowser(pm, "plain", false);
        installBrowser(pm, "tabs.one", true);
        assertEquals("tabs.one", CustomTabsHelper.getPackageNameToUse(app));

        installBrowser(pm, "tabs.two", true);
        IntentFilter http = new IntentFilter(Intent.ACTION_VIEW);
        http.addDataScheme("http");
        // Setting tabs.two as the preferred http handler makes it win over tabs.one, the Custom
        // Tabs browser that was installed first.
        pm.addPreferredActivity(http, IntentFilter.MATCH_CATEGORY_SCHEME, null, new ComponentName("tabs.two", "Browser"));
        assertEquals("tabs.two", CustomTabsHelper.getPackageNameToUse(app));
    }
}
