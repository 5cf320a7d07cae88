/*
 * Three tests cover users without a plan. Guests see both prices and every purchase block but not
 * the subscribed block, and each buy or redeem tap is stopped by a register dialog. Only that
 * dialog's Register button finishes the screen and starts RegistrationActivity. A registered
 * user's promo code is sent to the server, whose rejection appears in a dialog, and closing it
 * reopens the Premium screen.
 */
package com.norbevik.trackwiz.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.norbevik.trackwiz.AppHarness;
import com.norbevik.trackwiz.R;

import org.junit.Test;

/** The Premium screen of a user who has no subscription: plans, terms, the guest gate and promo codes. */
public class SubscriptionScreenTest extends AppHarness {

    @Test
    public void aGuestSeesTheMonthlyPlanTheDayPassAndThePromoBoxAndTheTerms() {
        signInAsGuest();
        Activity premium = openFromDrawer(R.id.llPremium);

        assertEquals("$9.99 per month", textOf(premium, R.id.tvPremiumPlusPrice));
        assertEquals("$2.99 for one day", textOf(premium, R.id.tvDayPassPrice));
        assertEquals(View.VISIBLE, premium.findViewById(R.id.PremiumPlusView).getVisibility());
        assertEquals(View.VISIBLE, premium.findViewById(R.id.DayPassView).getVisibility());
        assertEquals(View.VISIBLE, premium.findViewById(R.id.PromoCodeView).getVisibility());
        assertEquals(View.VISIBLE, premium.findViewById(R.id.RestoreView).getVisibility());
        assertEquals(View.GONE, premium.findViewById(R.id.SubscribedView).getVisibility());

        premium.findViewById(R.id.tvSubTerms).performClick();
        // The terms dialog is found by its Continue button, and Continue must close it.
        Dialog terms = dialogWith(R.id.tvContinue);
        assertNotNull(terms);
        terms.findViewById(R.id.tvContinue).performClick();
        assertFalse(terms.isShowing());
    }

    @Test
    public void aGuestIsAskedToRegisterBeforeBuyingOrRedeeming() {
        signInAsGuest();
        Activity premium = openFromDrawer(R.id.llPremium);
        // The same register dialog must appear for each of the three buttons, and Later must
        // dismiss it every time, so the next tap starts from the plain screen.
        for (int button : new int[] {R.id.tvSubPlus, R.id.tvDayPass, R.id.tvRedeem}) {
            premium.findViewById(button).performClick();
            Dialog register = dialogWith(R.id.tvRegister);
            assertNotNull(register);
            register.findViewById(R.id.tvLater).performClick();
            assertFalse(register.isShowing());
        }
        // A fourth tap, after the loop, takes the other branch: Register finishes the Premium
        // screen and the next started activity must be RegistrationActivity.
        premium.findViewById(R.id.tvSubPlus).performClick();
        dialogWith(R.id.tvRegister).findViewById(R.id.tvRegister).performClick();
        assertTrue(premium.isFinishing());
        assertEquals(RegistrationActivity.class.getName(), shadowOf(premium).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRedeemedPromoCodeShowsTheServersAnswerAndReopensTheScreen() {
        signUp("promo@example.com");
        Activity premium = openFromDrawer(R.id.llPremium);

        ((EditText) premium.findViewById(R.id.editText)).setText("FREEMONTH");
        // The code FREEMONTH, typed just above, is sent on this tap; the test expects the server
        // to reject it with the message checked below.
        premium.findViewById(R.id.tvRedeem).performClick();
        assertTrue(waitFor(() -> dialogWith(R.id.tvPromoMessage) != null, 10000));
        Dialog result = dialogWith(R.id.tvPromoMessage);
        assertEquals("That promo code is not valid.", textOf(result, R.id.tvPromoMessage));
        result.findViewById(R.id.tvClose).performClick();
        // Closing the dialog must finish the screen within 1000 ms, and the activity that follows
        // is a new SubscriptionActivity.
        assertTrue(waitFor(premium::isFinishing, 1000));
        assertTrue(follow(premium) instanceof SubscriptionActivity);
    }
}
