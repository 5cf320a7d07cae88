package com.norbevik.trackwiz.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GetTokenResult;
import com.norbevik.trackwiz.AppHarness;
import com.norbevik.trackwiz.Helpers.HorseProvider;
import com.norbevik.trackwiz.Managers.FireBaseUserManager;
import com.norbevik.trackwiz.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class SubscriptionMonthlyTest extends AppHarness {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** What the store account owns now, as any billing client sees it. */
    private static List<Purchase> storePurchases(Context context, String productType) {
        AtomicReference<List<Purchase>> owned = new AtomicReference<>();
        BillingClient store = BillingClient.newBuilder(context).setListener((result, purchases) -> { }).build();
        store.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                store.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(productType).build(), (r, list) -> owned.set(list));
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
        waitFor(() -> owned.get() != null, 5000);
        return owned.get();
    }

    @Test
    public void buyingTheMonthlyPlanMakesASubscriberAndAcknowledgesThePurchase() {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        Task<?> signUp = auth.createUserWithEmailAndPassword("monthly@example.com", "secret1");
        waitFor(signUp::isComplete, 5000);
        Task<GetTokenResult> token = auth.getCurrentUser().getIdToken(true);
        waitFor(token::isComplete, 5000);
        FireBaseUserManager.setIdToken(token.getResult().getToken());
        Activity lobby = start(LobbyActivity.class);
        lobby.findViewById(R.id.llPremium).performClick();
        Activity premium = follow(lobby);

        // The store sheet opens and is closed unpaid: the screen is usable again and nothing is bought.
        premium.findViewById(R.id.tvSubPlus).performClick();
        assertTrue(waitFor(() -> (premium.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0, 2000));
        assertFalse(premium.isFinishing());

        // A receipt the server can't verify shows its message and leaves the user as they were.
        BillingClient.recordTestPurchase("premium_sub_old", BillingClient.ProductType.SUBS);
        assertTrue(waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 10000));
        assertEquals("The purchase could not be verified.", ShadowToast.getTextOfLatestToast());
        assertFalse(premium.isFinishing());

        BillingClient.recordTestPurchase("premium_sub_new", BillingClient.ProductType.SUBS);
        assertTrue(waitFor(() -> "Purchase has completed successfully!".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(HorseProvider.getUserProfile().isSubscribed());
        Activity subscribed = follow(premium);
        assertEquals(View.VISIBLE, subscribed.findViewById(R.id.SubscribedView).getVisibility());
        assertEquals(View.GONE, subscribed.findViewById(R.id.PremiumPlusView).getVisibility());
        assertEquals(View.GONE, subscribed.findViewById(R.id.DayPassView).getVisibility());
        assertEquals("TrackWiz Premium", text(subscribed, R.id.tvSubscribedTitle));
        assertEquals("Active", text(subscribed, R.id.tvSubscriptionStatus));
        assertEquals("Subscription Renews At", text(subscribed, R.id.tvExpirationStr));
        assertTrue(text(subscribed, R.id.expirationDate), text(subscribed, R.id.expirationDate).matches("Renews \\d\\d-\\d\\d-\\d\\d, \\d\\d:\\d\\d [AP]M \\(UTC\\)"));

        assertTrue(storePurchases(subscribed, BillingClient.ProductType.SUBS).stream()
                .anyMatch(p -> p.getProducts().contains("premium_sub_new") && p.isAcknowledged()));
    }
}
