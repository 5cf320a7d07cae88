/*
 * Drives the Premium screen through a day-pass purchase. A store sheet is first closed without
 * payment, then an in-app purchase is recorded, and the test waits for its success toast and for a
 * Daily subscription length. The screen that follows must show the subscribed block as Day Pass,
 * keep the monthly plan on offer and hide Cancel. A later restore must raise exactly one toast and
 * leave that screen open.
 */
package com.norbevik.trackwiz.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.norbevik.trackwiz.AppHarness;
import com.norbevik.trackwiz.Helpers.Enums.SubscriptionLength;
import com.norbevik.trackwiz.Helpers.HorseProvider;
import com.norbevik.trackwiz.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SubscriptionDayPassTest extends AppHarness {

    @Test
    public void aBoughtDayPassIsConsumedAndShownWithTheMonthlyPlanStillOffered() {
        signUp("daypass@example.com");
        Activity premium = openFromDrawer(R.id.llPremium);

        // The store sheet opens and is closed unpaid: the screen is usable again.
        premium.findViewById(R.id.tvDayPass).performClick();
        assertTrue(waitFor(() -> touchable(premium), 10000));

        // Recorded with the in-app product type, unlike the monthly plan's SUBS type; the test
        // waits up to 10 s for the toast, then up to 5 s more for the profile's length to become
        // Daily.
        BillingClient.recordTestPurchase("day_pass_purchase_new", BillingClient.ProductType.INAPP);
        assertTrue(waitFor(() -> "Purchase has completed successfully!".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(waitFor(() -> HorseProvider.getUserProfile().getSubLength() == SubscriptionLength.Daily, 5000));
        Activity pass = follow(premium);
        assertEquals(View.VISIBLE, pass.findViewById(R.id.SubscribedView).getVisibility());
        assertEquals("Day Pass", textOf(pass, R.id.tvSubscriptionStatus));
        assertEquals(View.VISIBLE, pass.findViewById(R.id.PremiumPlusView).getVisibility());
        assertEquals(View.GONE, pass.findViewById(R.id.tvCancel).getVisibility());

        // Consumed: a restore finds nothing left to send.
        int toasts = ShadowToast.shownToastCount();
        pass.findViewById(R.id.tvRestore).performClick();
        assertTrue(waitFor(() -> ShadowToast.shownToastCount() > toasts, 5000));
        assertEquals("Restore has completed successfully", ShadowToast.getTextOfLatestToast());
        // The condition never holds, so this wait only lets 1000 ms pass, and a second, late toast
        // from the restore would change the count checked next.
        waitFor(() -> false, 1000);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertFalse(pass.isFinishing());
    }
}
