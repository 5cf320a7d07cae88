package com.norbevik.trackwiz.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GetTokenResult;
import com.norbevik.trackwiz.AppHarness;
import com.norbevik.trackwiz.Managers.FireBaseUserManager;
import com.norbevik.trackwiz.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SubscriptionRestoreTest extends AppHarness {

    @Test
    public void restoreBringsBackAPlanBoughtEarlier() {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        Task<?> signUp = auth.createUserWithEmailAndPassword("restore@example.com", "secret1");
        waitFor(signUp::isComplete, 5000);
        Task<GetTokenResult> token = auth.getCurrentUser().getIdToken(true);
        waitFor(token::isComplete, 5000);
        FireBaseUserManager.setIdToken(token.getResult().getToken());
        // Bought earlier, on another device: the store account owns it, the server doesn't know it.
        BillingClient.recordTestPurchase("premium_sub_new", BillingClient.ProductType.SUBS);
        Activity lobby = start(LobbyActivity.class);
        lobby.findViewById(R.id.llPremium).performClick();
        Activity premium = follow(lobby);

        premium.findViewById(R.id.tvRestore).performClick();
        assertTrue(waitFor(() -> "Purchase has completed successfully!".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(ShadowToast.showedToast("Restore has completed successfully"));
        assertEquals("Active", ((TextView) follow(premium).findViewById(R.id.tvSubscriptionStatus)).getText().toString());
    }
}
