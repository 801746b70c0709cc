// Stand-in for the Facebook Audience Network SDK (an ad service that can't be had here): a plain blue placeholder view, no ad server.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class AdView extends View {
    private final int heightPx;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        heightPx = Math.round(50 * context.getResources().getDisplayMetrics().density);
        setMinimumHeight(heightPx);
        setBackgroundColor(Color.rgb(0x3B, 0x59, 0x98));
    }

    public void loadAd() {
    }

    public void setAdListener(AdListener listener) {
    }

    public void destroy() {
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec), resolveSize(heightPx, heightSpec));
    }
}
