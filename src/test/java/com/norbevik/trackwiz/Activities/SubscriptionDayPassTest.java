package com.norbevik.trackwiz.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GetTokenResult;
import com.norbevik.trackwiz.AppHarness;
import com.norbevik.trackwiz.Helpers.Enums.SubscriptionLength;
import com.norbevik.trackwiz.Helpers.HorseProvider;
import com.norbevik.trackwiz.Managers.FireBaseUserManager;
import com.norbevik.trackwiz.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SubscriptionDayPassTest extends AppHarness {

    @Test
    public void aBoughtDayPassIsConsumedAndShownWithTheMonthlyPlanStillOffered() {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        Task<?> signUp = auth.createUserWithEmailAndPassword("daypass@example.com", "secret1");
        waitFor(signUp::isComplete, 5000);
        Task<GetTokenResult> token = auth.getCurrentUser().getIdToken(true);
        waitFor(token::isComplete, 5000);
        FireBaseUserManager.setIdToken(token.getResult().getToken());
        Activity lobby = start(LobbyActivity.class);
        lobby.findViewById(R.id.llPremium).performClick();
        Activity premium = follow(lobby);

        // The store sheet opens and is closed unpaid: the screen is usable again.
        premium.findViewById(R.id.tvDayPass).performClick();
        assertTrue(waitFor(() -> (premium.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0, 2000));

        BillingClient.recordTestPurchase("day_pass_purchase_new", BillingClient.ProductType.INAPP);
        assertTrue(waitFor(() -> "Purchase has completed successfully!".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(waitFor(() -> HorseProvider.getUserProfile().getSubLength() == SubscriptionLength.Daily, 5000));
        Activity pass = follow(premium);
        assertEquals(View.VISIBLE, pass.findViewById(R.id.SubscribedView).getVisibility());
        assertEquals("Day Pass", ((TextView) pass.findViewById(R.id.tvSubscriptionStatus)).getText().toString());
        assertEquals(View.VISIBLE, pass.findViewById(R.id.PremiumPlusView).getVisibility());
        assertEquals(View.GONE, pass.findViewById(R.id.tvCancel).getVisibility());

        // Consumed: a restore finds nothing left to send.
        int toasts = ShadowToast.shownToastCount();
        pass.findViewById(R.id.tvRestore).performClick();
        assertTrue(waitFor(() -> ShadowToast.shownToastCount() > toasts, 5000));
        assertEquals("Restore has completed successfully", ShadowToast.getTextOfLatestToast());
        waitFor(() -> false, 1000);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertFalse(pass.isFinishing());
    }
}
