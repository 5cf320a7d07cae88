/*
 * Buys the monthly plan from the Premium screen and checks the result in the app's profile, on the
 * screen and in the store account itself. The store sheet is first closed unpaid, then an older
 * product is recorded whose receipt the server rejects, and only then does subscribe() run.
 * storePurchases builds its own billing client to read what the store owns, so the final check is
 * made apart from the app's own client.
 */
package com.norbevik.trackwiz.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryPurchasesParams;
import com.norbevik.trackwiz.AppHarness;
import com.norbevik.trackwiz.Helpers.HorseProvider;
import com.norbevik.trackwiz.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class SubscriptionMonthlyTest extends AppHarness {

    /** What the store account owns now, as any billing client sees it. */
    private static List<Purchase> storePurchases(Context context, String productType) {
        // The lambda can only capture an effectively final variable, so this reference holds the
        // callback's list; it stays null until the query answers, which is what the wait below
        // polls for.
        AtomicReference<List<Purchase>> owned = new AtomicReference<>();
        // The purchases listener is empty because this client only queries and never starts a
        // purchase flow.
        BillingClient store = BillingClient.newBuilder(context).setListener((result, purchases) -> { }).build();
        store.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                // The query is issued only from the setup callback, so it never runs before the
                // connection is ready.
                store.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(productType).build(), (r, list) -> owned.set(list));
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
        // The wait's result is ignored: if no answer comes within 5000 ms, the method returns
        // null.
        waitFor(() -> owned.get() != null, 5000);
        return owned.get();
    }

    @Test
    public void buyingTheMonthlyPlanMakesASubscriberAndAcknowledgesThePurchase() {
        signUp("monthly@example.com");
        Activity premium = openFromDrawer(R.id.llPremium);

        // The store sheet opens and is closed unpaid: the screen is usable again and nothing is bought.
        premium.findViewById(R.id.tvSubPlus).performClick();
        assertTrue(waitFor(() -> touchable(premium), 10000));
        assertFalse(premium.isFinishing());

        // A receipt the server can't verify shows its message and leaves the user as they were.
        BillingClient.recordTestPurchase("premium_sub_old", BillingClient.ProductType.SUBS);
        // Any toast ends this wait, so the exact rejection text is checked on the next line.
        assertTrue(waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 10000));
        assertEquals("The purchase could not be verified.", ShadowToast.getTextOfLatestToast());
        assertFalse(premium.isFinishing());

        // No wait surrounds the profile check that follows, so it expects isSubscribed to hold as
        // soon as subscribe() returns.
        subscribe();
        assertTrue(HorseProvider.getUserProfile().isSubscribed());
        Activity subscribed = follow(premium);
        assertEquals(View.VISIBLE, subscribed.findViewById(R.id.SubscribedView).getVisibility());
        assertEquals(View.GONE, subscribed.findViewById(R.id.PremiumPlusView).getVisibility());
        assertEquals(View.GONE, subscribed.findViewById(R.id.DayPassView).getVisibility());
        assertEquals("TrackWiz Premium", textOf(subscribed, R.id.tvSubscribedTitle));
        assertEquals("Active", textOf(subscribed, R.id.tvSubscriptionStatus));
        assertEquals("Subscription Renews At", textOf(subscribed, R.id.tvExpirationStr));
        // The text must be two-digit groups joined by dashes, a comma, a two-digit hour and
        // minute, AM or PM, then (UTC); the text itself is the failure message.
        assertTrue(textOf(subscribed, R.id.expirationDate), textOf(subscribed, R.id.expirationDate).matches("Renews \\d\\d-\\d\\d-\\d\\d, \\d\\d:\\d\\d [AP]M \\(UTC\\)"));

        // The newer product must be both owned by the store account and acknowledged; a profile
        // that reads subscribed is not enough.
        assertTrue(storePurchases(subscribed, BillingClient.ProductType.SUBS).stream()
                .anyMatch(p -> p.getProducts().contains("premium_sub_new") && p.isAcknowledged()));
    }
}
