// Stand-in for the StartApp SDK (an ad service that can't be had here): a plain orange placeholder view, no ad server.
package com.startapp.android.publish.banner;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class Banner extends View {
    private final int heightPx;

    public Banner(Context context) {
        super(context);
        heightPx = Math.round(50 * context.getResources().getDisplayMetrics().density);
        setMinimumHeight(heightPx);
        setBackgroundColor(Color.rgb(0xFF, 0x98, 0x00));
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec), resolveSize(heightPx, heightSpec));
    }
}
