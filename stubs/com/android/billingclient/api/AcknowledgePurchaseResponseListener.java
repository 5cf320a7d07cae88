// Stand-in for the Play Billing library's AcknowledgePurchaseResponseListener, which can't be had here.
// The stand-in BillingClient calls it on the main thread.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
