// Stand-in for the AdMob SDK (an ad service that can't be had here): banner size tokens only.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
