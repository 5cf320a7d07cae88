package com.norbevik.trackwiz.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.norbevik.trackwiz.AppHarness;
import com.norbevik.trackwiz.Helpers.HorseProvider;
import com.norbevik.trackwiz.Managers.FireBaseUserManager;
import com.norbevik.trackwiz.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Objects;

import trackwizserver.TrackWizServer;

public class SettingsSubscriberTest extends AppHarness {

    @Test
    public void subscriberSeesExpiryAndTurnsFavouriteAlertsOffAndOn() {
        Task<?> signUp = FirebaseAuth.getInstance().createUserWithEmailAndPassword("member@example.com", "secret1");
        waitFor(signUp::isComplete, 5000);
        Task<GetTokenResult> idToken = FirebaseAuth.getInstance().getCurrentUser().getIdToken(true);
        waitFor(idToken::isComplete, 5000);
        FireBaseUserManager.setIdToken(idToken.getResult().getToken());
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        Task<InstanceIdResult> device = FirebaseInstanceId.getInstance().getInstanceId();
        waitFor(device::isComplete, 5000);
        String deviceToken = device.getResult().getToken();

        LobbyActivity lobby = start(LobbyActivity.class);
        lobby.findViewById(R.id.llPremium).performClick();
        assertTrue(follow(lobby) instanceof SubscriptionActivity);
        BillingClient.recordTestPurchase("premium_sub_new", BillingClient.ProductType.SUBS);
        assertTrue(waitFor(() -> "Purchase has completed successfully!".equals(ShadowToast.getTextOfLatestToast()), 15000));

        lobby = start(LobbyActivity.class);
        lobby.findViewById(R.id.llSettings).performClick();
        Activity settings = follow(lobby);
        assertEquals("Subscription", ((TextView) settings.findViewById(R.id.tvSubTitle)).getText().toString());
        assertEquals("Active", ((TextView) settings.findViewById(R.id.tvSubStatus)).getText().toString());
        assertTrue(((TextView) settings.findViewById(R.id.tvSubExpr)).getText().toString()
                .matches("Expires \\d\\d-\\d\\d-\\d\\d, \\d\\d:\\d\\d [AP]M"));

        SwitchCompat inSettings = settings.findViewById(R.id.switchAlertFavHorse);
        SwitchCompat inDrawer = lobby.findViewById(R.id.switchAlertDrawer);
        for (SwitchCompat alerts : new SwitchCompat[]{inSettings, inDrawer}) {
            assertTrue(alerts.isChecked());
            alerts.performClick();
            assertTrue(waitFor(() -> TrackWizServer.notificationToken(uid) == null && !HorseProvider.favoriteNotificationsEnabled(), 5000));
            alerts.performClick();
            assertTrue(waitFor(() -> Objects.equals(deviceToken, TrackWizServer.notificationToken(uid)), 5000));
            assertTrue(alerts.isChecked() && HorseProvider.favoriteNotificationsEnabled());
        }
    }
}
