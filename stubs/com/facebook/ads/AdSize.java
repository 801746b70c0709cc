// Stand-in for the Facebook Audience Network SDK (an ad service that can't be had here): a banner size token.
package com.facebook.ads;

public final class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();

    private AdSize() {
    }
}
