/*
 * Guest-side tests of the lobby drawer: which screen or outside page each entry starts, the stats,
 * the version label, the premium-only alert switch, and the ticket entry on an older SDK. A second
 * test checks that Share sends a mail with a referral link, and that opening the link names the
 * inviter.
 */
package com.norbevik.trackwiz.Helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.norbevik.trackwiz.Activities.AboutActivity;
import com.norbevik.trackwiz.Activities.HowItWorksActivity;
import com.norbevik.trackwiz.Activities.LobbyActivity;
import com.norbevik.trackwiz.Activities.SettingsActivity;
import com.norbevik.trackwiz.Activities.SubscriptionActivity;
import com.norbevik.trackwiz.Activities.TopHorseActivity;
import com.norbevik.trackwiz.Activities.TopJockeyActivity;
import com.norbevik.trackwiz.Activities.TopLongshotActivity;
import com.norbevik.trackwiz.AppHarness;
import com.norbevik.trackwiz.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The lobby's drawer as a guest uses it.
 */
public class LobbyDrawerTest extends AppHarness {

    @Test
    public void drawerEntriesStatsVersionAndAlertSwitch() {
        signInAsGuest();
        LobbyActivity lobby = start(LobbyActivity.class);
        TextView wps = lobby.findViewById(R.id.topHorsesPlace);
        // The stats fill in only after the tracks load, so the test waits for the WPS counter.
        assertTrue(waitFor(() -> wps.getText().toString().matches("WPS \\d+"), 20000));
        assertTrue(((TextView) lobby.findViewById(R.id.longshotRemaining)).getText().toString().matches("Upcoming \\d+"));
        assertEquals("Version v1.29 b58", ((TextView) lobby.findViewById(R.id.tvVersion)).getText().toString());

        // This array pairs index by index with the expected activity classes below; Profile and
        // Settings share one screen, and the ticket entry opens How It Works.
        int[] screens = {R.id.llSettings, R.id.llProfile, R.id.llPremium, R.id.llTopJockeys, R.id.llTopHorses,
                R.id.llTopLongshots, R.id.llAbout, R.id.llHowItWorks, R.id.llTicket};
        Class<?>[] opens = {SettingsActivity.class, SettingsActivity.class, SubscriptionActivity.class, TopJockeyActivity.class,
                TopHorseActivity.class, TopLongshotActivity.class, AboutActivity.class, HowItWorksActivity.class, HowItWorksActivity.class};
        for (int i = 0; i < screens.length; i++) {
            lobby.findViewById(screens[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // intent from its own click.
            assertEquals(opens[i].getName(), shadowOf(lobby).getNextStartedActivity().getComponent().getClassName());
        }
        lobby.findViewById(R.id.llLobby).performClick();
        // The lobby entry starts nothing, because the lobby is already open.
        assertNull(shadowOf(lobby).getNextStartedActivity());

        int[] links = {R.id.llFAQ, R.id.llTwitter, R.id.llMVP, R.id.llFacebook, R.id.llRateApp};
        String[] addresses = {"https://app.example/support", "twitter://user?screen_name=exampleapp", "http://app.example/mvp/",
                "https://www.facebook.com/trackwizapp", "market://details?id=com.norbevik.trackwiz"};
        for (int i = 0; i < links.length; i++) {
            lobby.findViewById(links[i]).performClick();
            // Links are checked by the data URI of the view intent each entry starts.
            assertEquals(addresses[i], shadowOf(lobby).getNextStartedActivity().getDataString());
        }

        // Favourite-horse alerts need a subscription.
        SwitchCompat alerts = lobby.findViewById(R.id.switchAlertDrawer);
        alerts.performClick();
        assertEquals("Premium Required", ShadowToast.getTextOfLatestToast());
        // For a guest, the switch is refused and stays off.
        assertFalse(alerts.isChecked());

        // At SDK level 25, the ticket entry shows the not-supported dialog instead of starting a
        // screen.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
        lobby.findViewById(R.id.llTicket).performClick();
        assertNull(shadowOf(lobby).getNextStartedActivity());
        assertEquals("Device Not Supported", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvBetDesc)).getText().toString());
    }

    /** Share sends an invitation mail carrying the user's referral link; with no mail app, nothing happens. */
    @Test
    public void shareInvitesAFriendWithAReferralLink() {
        signInAsGuest();
        LobbyActivity lobby = start(LobbyActivity.class);
        lobby.findViewById(R.id.llShare).performClick();
        advance(100);
        // With no app resolving a mailto send, the Share tap starts nothing.
        assertNull(shadowOf(lobby).getNextStartedActivity());

        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "com.example.mail";
        mailApp.activityInfo.name = "Compose";
        // Registering a mail app for mailto lets the second tap start the compose intent.
        shadowOf(lobby.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mailApp);
        lobby.findViewById(R.id.llShare).performClick();
        advance(100);
        Intent mail = shadowOf(lobby).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The short link is taken to the end of the mail text.
        String shortLink = text.substring(text.indexOf("https://links.example/"));

        // The friend opening the link gets the inviter's referral.
        Task<PendingDynamicLinkData> opened = FirebaseDynamicLinks.getInstance().getDynamicLink(new Intent(Intent.ACTION_VIEW, Uri.parse(shortLink)));
        // Resolving the link must yield the current user's uid in the invitedby parameter.
        assertEquals(FirebaseAuth.getInstance().getCurrentUser().getUid(), opened.getResult().getLink().getQueryParameter("invitedby"));
    }
}
