// Stand-in for the CleverTap SDK (an analytics and push service that can't be had here): registers nothing.
package com.clevertap.android.sdk;

import android.app.Application;

public final class ActivityLifecycleCallback {
    private ActivityLifecycleCallback() {
    }

    public static void register(Application application) {
    }
}
