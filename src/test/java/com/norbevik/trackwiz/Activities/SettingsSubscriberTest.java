/*
 * Checks that a subscriber sees an active subscription with an expiry time in Settings, and can
 * switch favourite-horse alerts off and on again from the Settings screen and from the lobby
 * drawer. The device's instance token is read first and used as the expected value once alerts are
 * back on.
 */
package com.norbevik.trackwiz.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.appcompat.widget.SwitchCompat;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.norbevik.trackwiz.AppHarness;
import com.norbevik.trackwiz.Helpers.HorseProvider;
import com.norbevik.trackwiz.R;

import org.junit.Test;

import java.util.Objects;

import trackwizserver.TrackWizServer;

public class SettingsSubscriberTest extends AppHarness {

    @Test
    public void subscriberSeesExpiryAndTurnsFavouriteAlertsOffAndOn() {
        signUp("member@example.com");
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // The token is fetched up front because turning alerts back on must store this exact value
        // on the server for the signed-in uid.
        Task<InstanceIdResult> device = FirebaseInstanceId.getInstance().getInstanceId();
        waitFor(device::isComplete, 5000);
        String deviceToken = device.getResult().getToken();

        // Opening the premium row must land on SubscriptionActivity before subscribe() runs.
        assertTrue(openFromDrawer(R.id.llPremium) instanceof SubscriptionActivity);
        subscribe();

        Activity settings = openFromDrawer(R.id.llSettings);
        assertEquals("Subscription", textOf(settings, R.id.tvSubTitle));
        assertEquals("Active", textOf(settings, R.id.tvSubStatus));
        // The expiry reads as two-digit groups joined by dashes, then a 12-hour time with AM or
        // PM, for example "Expires 01-02-03, 04:05 PM".
        assertTrue(textOf(settings, R.id.tvSubExpr).matches("Expires \\d\\d-\\d\\d-\\d\\d, \\d\\d:\\d\\d [AP]M"));

        LobbyActivity lobby = start(LobbyActivity.class);
        SwitchCompat inSettings = settings.findViewById(R.id.switchAlertFavHorse);
        SwitchCompat inDrawer = lobby.findViewById(R.id.switchAlertDrawer);
        // Both switches start checked after subscribing and pass through the same off-then-on
        // cycle; the Settings one is done first, and the drawer one must still show checked
        // afterwards.
        for (SwitchCompat alerts : new SwitchCompat[]{inSettings, inDrawer}) {
            assertTrue(alerts.isChecked());
            alerts.performClick();
            // Turning alerts off has to do two things: clear the server's token for this uid and
            // turn off the local favourite-notification flag.
            assertTrue(waitFor(() -> TrackWizServer.notificationToken(uid) == null && !HorseProvider.favoriteNotificationsEnabled(), 5000));
            alerts.performClick();
            // Turning alerts on again must restore the same device token, not just any non-null
            // value.
            assertTrue(waitFor(() -> Objects.equals(deviceToken, TrackWizServer.notificationToken(uid)), 5000));
            assertTrue(alerts.isChecked() && HorseProvider.favoriteNotificationsEnabled());
        }
    }
}
