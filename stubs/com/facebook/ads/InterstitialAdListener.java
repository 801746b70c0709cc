// Stand-in for the Facebook Audience Network SDK (an ad service that can't be had here): callbacks that are never called.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
