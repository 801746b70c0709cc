// Stand-in for the StartApp SDK (an ad service that can't be had here): back press never shows an ad.
package com.startapp.android.publish;

import android.content.Context;

public final class StartAppAd {
    private StartAppAd() {
    }

    public static void onBackPressed(Context context) {
    }
}
