/*
 * Walks a subscriber through cancelling, from the premium screen through the reason survey and the
 * confirmation, to the cancelled status page. Each screen is reached by follow. The end date is
 * captured from the profile before cancelling, and each later screen must quote it. The
 * server-side status is checked after a profile reload.
 */
package com.norbevik.trackwiz.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.norbevik.trackwiz.AppHarness;
import com.norbevik.trackwiz.Helpers.HorseProvider;
import com.norbevik.trackwiz.Helpers.Enums.SubscriptionStatus;
import com.norbevik.trackwiz.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class UnsubscribeTest extends AppHarness {

    @Test
    public void aSubscriberCancelsWithTheSurveyAndSeesTheEndDate() {
        signUp("leaving@example.com");
        Activity premium = openFromDrawer(R.id.llPremium);
        // The test purchase must be made while the premium screen is open, because that screen
        // takes the receipt.
        subscribe();
        Activity subscribed = follow(premium);
        // Captured now so that each later screen can be checked against the same date.
        String endDate = HorseProvider.getUserProfile().getExpirationDate();

        subscribed.findViewById(R.id.tvCancel).performClick();
        Activity survey = follow(subscribed);
        assertTrue(textOf(survey, R.id.expirationDetails).endsWith(" on " + endDate + " PST"));
        survey.findViewById(R.id.continuetoUnsubscribe).performClick();
        // With no reason chosen, continuing shows a toast and starts no screen.
        assertEquals("Please select a reason for unsubscribing", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(survey).getNextStartedActivity());

        // Choosing "other" with free-text feedback is enough to pass the survey.
        survey.findViewById(R.id.other).performClick();
        ((EditText) survey.findViewById(R.id.feedback)).setText("No track near me");
        survey.findViewById(R.id.continuetoUnsubscribe).performClick();
        Activity confirm = follow(survey);
        assertTrue(textOf(confirm, R.id.expirationDetails).endsWith(" on " + endDate + " PST"));

        confirm.findViewById(R.id.confirmUnsubscribing).performClick();
        // The confirm screen finishes only after the cancellation call returns, hence the wait.
        assertTrue(waitFor(confirm::isFinishing, 10000));
        assertTrue(ShadowToast.showedToast("Your subscription has been cancelled."));
        Activity cancelled = follow(confirm);
        assertEquals("Cancelled", textOf(cancelled, R.id.tvSubscriptionStatus));
        assertEquals("Subscription Expires At", textOf(cancelled, R.id.tvExpirationStr));
        assertEquals(View.GONE, cancelled.findViewById(R.id.tvCancel).getVisibility());
        // The cached profile is refreshed before reading, so the check sees the server's status
        // rather than the old copy.
        HorseProvider.reloadUserProfile();
        assertEquals(SubscriptionStatus.Cancelled, HorseProvider.getUserProfile().getSubStatus());
    }
}
