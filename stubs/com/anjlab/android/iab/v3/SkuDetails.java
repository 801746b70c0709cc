// Stand-in for the in-app billing library (the Play store can't be had here): a product listing entry.
package com.anjlab.android.iab.v3;

public class SkuDetails {
    public final String productId;
    public final Double priceValue;
    public final String priceText;

    public SkuDetails(String productId, double priceValue, String priceText) {
        this.productId = productId;
        this.priceValue = priceValue;
        this.priceText = priceText;
    }
}
