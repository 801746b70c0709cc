// Stand-in for the Crashlytics SDK (a crash-reporting service that can't be had here): logs locally.
package com.crashlytics.android;

import android.util.Log;

public final class Crashlytics {
    private Crashlytics() {
    }

    public static void log(String msg) {
        Log.d("Crashlytics", msg);
    }
}
