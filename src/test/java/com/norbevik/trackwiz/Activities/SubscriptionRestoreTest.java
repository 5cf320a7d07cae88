/*
 * Checks that Restore on the Premium screen brings back a subscription the store account already
 * owns. The purchase is recorded after sign-up but before the screen opens, so only the Restore
 * tap can carry it over. The test waits for the purchase toast, confirms the restore toast was
 * also shown and reads Active on the following screen.
 */
package com.norbevik.trackwiz.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.norbevik.trackwiz.AppHarness;
import com.norbevik.trackwiz.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SubscriptionRestoreTest extends AppHarness {

    @Test
    public void restoreBringsBackAPlanBoughtEarlier() {
        signUp("restore@example.com");
        // Bought earlier, on another device: the store account owns it, the server doesn't know it.
        BillingClient.recordTestPurchase("premium_sub_new", BillingClient.ProductType.SUBS);
        Activity premium = openFromDrawer(R.id.llPremium);

        premium.findViewById(R.id.tvRestore).performClick();
        assertTrue(waitFor(() -> "Purchase has completed successfully!".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(ShadowToast.showedToast("Restore has completed successfully"));
        assertEquals("Active", textOf(follow(premium), R.id.tvSubscriptionStatus));
    }
}
