package com.norbevik.trackwiz.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GetTokenResult;
import com.norbevik.trackwiz.AppHarness;
import com.norbevik.trackwiz.Helpers.HorseProvider;
import com.norbevik.trackwiz.Helpers.Enums.SubscriptionStatus;
import com.norbevik.trackwiz.Managers.FireBaseUserManager;
import com.norbevik.trackwiz.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class UnsubscribeTest extends AppHarness {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aSubscriberCancelsWithTheSurveyAndSeesTheEndDate() {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        Task<?> signUp = auth.createUserWithEmailAndPassword("leaving@example.com", "secret1");
        waitFor(signUp::isComplete, 5000);
        Task<GetTokenResult> token = auth.getCurrentUser().getIdToken(true);
        waitFor(token::isComplete, 5000);
        FireBaseUserManager.setIdToken(token.getResult().getToken());
        Activity lobby = start(LobbyActivity.class);
        lobby.findViewById(R.id.llPremium).performClick();
        Activity premium = follow(lobby);
        BillingClient.recordTestPurchase("premium_sub_new", BillingClient.ProductType.SUBS);
        assertTrue(waitFor(() -> "Purchase has completed successfully!".equals(ShadowToast.getTextOfLatestToast()), 10000));
        Activity subscribed = follow(premium);
        String endDate = HorseProvider.getUserProfile().getExpirationDate();

        subscribed.findViewById(R.id.tvCancel).performClick();
        Activity survey = follow(subscribed);
        assertTrue(text(survey, R.id.expirationDetails).endsWith(" on " + endDate + " PST"));
        survey.findViewById(R.id.continuetoUnsubscribe).performClick();
        assertEquals("Please select a reason for unsubscribing", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(survey).getNextStartedActivity());

        survey.findViewById(R.id.other).performClick();
        ((EditText) survey.findViewById(R.id.feedback)).setText("No track near me");
        survey.findViewById(R.id.continuetoUnsubscribe).performClick();
        Activity confirm = follow(survey);
        assertTrue(text(confirm, R.id.expirationDetails).endsWith(" on " + endDate + " PST"));

        confirm.findViewById(R.id.confirmUnsubscribing).performClick();
        assertTrue(waitFor(confirm::isFinishing, 10000));
        assertTrue(ShadowToast.showedToast("Your subscription has been cancelled."));
        Activity cancelled = follow(confirm);
        assertEquals("Cancelled", text(cancelled, R.id.tvSubscriptionStatus));
        assertEquals("Subscription Expires At", text(cancelled, R.id.tvExpirationStr));
        assertEquals(View.GONE, cancelled.findViewById(R.id.tvCancel).getVisibility());
        HorseProvider.reloadUserProfile();
        assertEquals(SubscriptionStatus.Cancelled, HorseProvider.getUserProfile().getSubStatus());
    }
}
