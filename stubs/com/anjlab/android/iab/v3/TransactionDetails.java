// Stand-in for the in-app billing library (the Play store can't be had here): a purchase record.
package com.anjlab.android.iab.v3;

import java.util.Date;

public class TransactionDetails {
    public final Date purchaseTime;

    public TransactionDetails(Date purchaseTime) {
        this.purchaseTime = purchaseTime;
    }
}
