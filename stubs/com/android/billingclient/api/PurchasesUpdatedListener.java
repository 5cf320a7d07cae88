// Stand-in for the Play Billing library's PurchasesUpdatedListener, which can't be had here.
// The stand-in BillingClient calls it on the main thread.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
