package in.lorberel.chrome;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds an installed browser that supports Custom Tabs.
 */
public class CustomTabsHelper {

    private static final String ACTION_CUSTOM_TABS_CONNECTION = "android.support.customtabs.action.CustomTabsService";

    /**
     * The default browser wins when it supports Custom Tabs; otherwise the first browser that
     * does, in the order the PackageManager lists them. Returns null when none does. Nothing is
     * cached, so browsers installed or removed later are seen on the next call.
     */
    public static String getPackageNameToUse(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com"));

        List<String> candidates = new ArrayList<>();
        ResolveInfo defaultInfo = pm.resolveActivity(viewIntent, 0);
        if (defaultInfo != null && defaultInfo.activityInfo != null) {
            candidates.add(defaultInfo.activityInfo.packageName);
        }
        List<ResolveInfo> browsers = pm.queryIntentActivities(viewIntent, 0);
        if (browsers != null) {
            for (ResolveInfo info : browsers) {
                if (info.activityInfo != null) {
                    candidates.add(info.activityInfo.packageName);
                }
            }
        }

        for (String packageName : candidates) {
            Intent serviceIntent = new Intent(ACTION_CUSTOM_TABS_CONNECTION);
            serviceIntent.setPackage(packageName);
            if (pm.resolveService(serviceIntent, 0) != null) {
                return packageName;
            }
        }
        return null;
    }
}
