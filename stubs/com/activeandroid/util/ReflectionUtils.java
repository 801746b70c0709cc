// Stand-in for ActiveAndroid (not served by any registry here): a small ORM on Android's own SQLite.
package com.activeandroid.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class ReflectionUtils {
    private ReflectionUtils() {
    }

    /** Reads one entry of the application's manifest meta-data; null when missing or unreadable. */
    @SuppressWarnings({"unchecked", "deprecation"})
    public static <T> T getMetaData(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : (T) info.metaData.get(name);
        } catch (Exception e) {
            return null;
        }
    }
}
