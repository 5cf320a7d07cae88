// Stand-in for the Play Billing library's PurchasesResponseListener, which can't be had here.
// The stand-in BillingClient calls it on the main thread.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
