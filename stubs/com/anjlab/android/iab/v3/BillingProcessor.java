// Stand-in for the in-app billing library (the Play store can't be had here): no store, no purchases; tests may set a listing or complete a purchase.
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BillingProcessor {
    public interface IBillingHandler {
        void onProductPurchased(String productId, TransactionDetails details);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();
    }

    private static volatile List<SkuDetails> listing;
    private final IBillingHandler handler;

    public BillingProcessor(Context context, String licenseKey, String merchantId, IBillingHandler handler) {
        this.handler = handler;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                BillingProcessor.this.handler.onBillingInitialized();
            }
        });
    }

    public static boolean isIabServiceAvailable(Context context) {
        return true;
    }

    public List<SkuDetails> getSubscriptionListingDetails(ArrayList<String> productIds) {
        List<SkuDetails> all = listing;
        if (all == null) {
            return null;
        }
        List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails d : all) {
            if (d != null && productIds != null && productIds.contains(d.productId)) {
                found.add(d);
            }
        }
        return found;
    }

    public boolean subscribe(Activity activity, String productId) {
        return false;
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void release() {
    }

    /** Test hook only: the listing the store would offer; null clears it. */
    public static void setListingForTest(List<SkuDetails> newListing) {
        listing = newListing == null ? null : new ArrayList<>(newListing);
    }

    /** Test hook only: reports a completed purchase to the handler, synchronously. */
    public void completePurchaseForTest(String productId, Date purchaseTime) {
        handler.onProductPurchased(productId, new TransactionDetails(purchaseTime));
    }
}
