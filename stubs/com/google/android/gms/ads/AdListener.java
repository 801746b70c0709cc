// Stand-in for the AdMob SDK (an ad service that can't be had here): a listener that is never called.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdClosed() {
    }
}
