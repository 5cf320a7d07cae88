// Stand-in for the Play Billing library's BillingClientStateListener, which can't be had here.
// The stand-in BillingClient calls it on the main thread.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
