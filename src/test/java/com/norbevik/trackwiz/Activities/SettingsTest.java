/*
 * Covers the Settings screen for accounts without a subscription. A guest sees no name block and
 * no password button. A signed-in user without a subscription sees their email, an unset chat name
 * and no expiry. The favourite-alert switches in Settings and in the lobby drawer refuse to turn
 * on without premium, and log-out and password reset each ask for confirmation first. The support,
 * FAQ, social and rating rows each start a view intent for an outside address.
 */
package com.norbevik.trackwiz.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.google.firebase.auth.FirebaseAuth;
import com.norbevik.trackwiz.AppHarness;
import com.norbevik.trackwiz.Managers.FireBaseUserManager;
import com.norbevik.trackwiz.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import trackwizserver.TrackWizServer;

public class SettingsTest extends AppHarness {

    @Test
    public void guestAndSignedInUserSeeTheirAccount() {
        // The same test then signs up to compare the guest screen with a signed-in one.
        signInAsGuest();
        Activity settings = openFromDrawer(R.id.llSettings);
        assertEquals("Guest", textOf(settings, R.id.tvSubTitle));
        assertEquals(View.GONE, settings.findViewById(R.id.llNameInfo).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.buttonPassword).getVisibility());

        signUp("viewer@example.com");
        // The profile row in the drawer also opens this settings screen, now for the new account.
        settings = openFromDrawer(R.id.llProfile);
        assertEquals("Not Subscribed", textOf(settings, R.id.tvSubTitle));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.llNameInfo).getVisibility());
        assertEquals("viewer@example.com", textOf(settings, R.id.tvName));
        assertEquals("<Not set>", textOf(settings, R.id.tvTopChatName));
        // The expiry line is empty, not hidden, when there is no subscription.
        assertEquals("", textOf(settings, R.id.tvSubExpr));
    }

    @Test
    public void favouriteAlertsNeedPremiumInSettingsAndDrawer() {
        signUp("free@example.com");
        Activity settings = openFromDrawer(R.id.llSettings);
        LobbyActivity lobby = start(LobbyActivity.class);
        // The switch has a different id on each screen, so the id is picked by checking which
        // screen is in use.
        for (Activity screen : new Activity[]{settings, lobby}) {
            SwitchCompat alerts = screen.findViewById(screen == lobby ? R.id.switchAlertDrawer : R.id.switchAlertFavHorse);
            assertFalse(alerts.isChecked());
            alerts.performClick();
            assertEquals("Premium Required", ShadowToast.getTextOfLatestToast());
            assertFalse(alerts.isChecked());
            // The toast is reset so the second screen's toast cannot be confused with the first
            // screen's.
            ShadowToast.reset();
        }
        // The condition is never true, so this only lets up to 1000 pass before the server is
        // checked.
        waitFor(() -> false, 1000);
        // Neither refused tap may have stored a notification token for the user.
        assertNull(TrackWizServer.notificationToken(FirebaseAuth.getInstance().getCurrentUser().getUid()));
    }

    @Test
    public void logOutAsksFirstThenReturnsToRegistration() {
        signUp("leaver@example.com");
        Activity settings = openFromDrawer(R.id.llSettings);

        settings.findViewById(R.id.buttonLogOut).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Log Out?", textOf(confirm, R.id.tvTitle));
        // Cancelling the confirmation has to leave the user signed in.
        confirm.findViewById(R.id.tvCancel).performClick();
        assertTrue(FirebaseAuth.getInstance().getCurrentUser() != null);

        settings.findViewById(R.id.buttonLogOut).performClick();
        // This time the confirm button in the new dialog is tapped.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        assertTrue(waitFor(() -> "Logged Out".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // Logging out clears both the Firebase user and the cached ID token.
        assertNull(FireBaseUserManager.getFirebaseIdToken());
        assertTrue(settings.isFinishing());
        assertTrue(follow(settings) instanceof RegistrationActivity);
    }

    @Test
    public void resetPasswordSendsTheLink() {
        signUp("forgetful@example.com");
        Activity settings = openFromDrawer(R.id.llSettings);

        settings.findViewById(R.id.buttonPassword).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("A reset link will be sent to your email.", textOf(confirm, R.id.tvTitle));
        confirm.findViewById(R.id.tvConfirm).performClick();
        assertTrue(waitFor(() -> "Email Sent".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The confirmation dialog must close once the mail is sent.
        assertFalse(confirm.isShowing());
    }

    @Test
    public void supportFaqSocialPagesAndRatingOpenOutside() {
        signUp("social@example.com");
        Activity settings = openFromDrawer(R.id.llSettings);
        assertEquals("https://app.example/support", opened(settings, R.id.llSupport));
        // The FAQ row opens the same address as the support row.
        assertEquals("https://app.example/support", opened(settings, R.id.llFAQ));
        assertEquals("https://www.facebook.com/trackwizapp", opened(settings, R.id.llFacebook));
        assertEquals("twitter://user?screen_name=trackwizapp", opened(settings, R.id.llTwitter));
        assertEquals("market://details?id=com.norbevik.trackwiz", opened(settings, R.id.llRateApp));

        LobbyActivity lobby = start(LobbyActivity.class);
        // The lobby has its own FAQ row, which opens the same support address.
        assertEquals("https://app.example/support", opened(lobby, R.id.llFAQ));
    }

    /**
     * Taps the row, takes the next started intent (which removes it from the shadow's queue),
     * checks it is a view intent and returns its data string.
     */
    private static String opened(Activity screen, int row) {
        screen.findViewById(row).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }
}
