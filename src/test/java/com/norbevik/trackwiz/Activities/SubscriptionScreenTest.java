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
import android.widget.TextView;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GetTokenResult;
import com.norbevik.trackwiz.AppHarness;
import com.norbevik.trackwiz.Managers.FireBaseUserManager;
import com.norbevik.trackwiz.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The Premium screen of a user who has no subscription: plans, terms, the guest gate and promo codes. */
public class SubscriptionScreenTest extends AppHarness {

    private static Activity openPremiumFromTheLobby() {
        Activity lobby = start(LobbyActivity.class);
        lobby.findViewById(R.id.llPremium).performClick();
        return follow(lobby);
    }

    private static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static Dialog promoAnswer() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.tvPromoMessage) != null) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void aGuestSeesTheMonthlyPlanTheDayPassAndThePromoBoxAndTheTerms() {
        signInAsGuest();
        Activity premium = openPremiumFromTheLobby();

        assertEquals("$9.99 per month", ((TextView) premium.findViewById(R.id.tvPremiumPlusPrice)).getText().toString());
        assertEquals(View.VISIBLE, premium.findViewById(R.id.PremiumPlusView).getVisibility());
        assertEquals(View.VISIBLE, premium.findViewById(R.id.DayPassView).getVisibility());
        assertEquals(View.VISIBLE, premium.findViewById(R.id.PromoCodeView).getVisibility());
        assertEquals(View.VISIBLE, premium.findViewById(R.id.RestoreView).getVisibility());
        assertEquals(View.GONE, premium.findViewById(R.id.SubscribedView).getVisibility());

        premium.findViewById(R.id.tvSubTerms).performClick();
        Dialog terms = shownDialog();
        assertNotNull(terms.findViewById(R.id.tvContinue));
        terms.findViewById(R.id.tvContinue).performClick();
        assertFalse(terms.isShowing());
    }

    @Test
    public void aGuestIsAskedToRegisterBeforeBuyingOrRedeeming() {
        signInAsGuest();
        Activity premium = openPremiumFromTheLobby();
        for (int button : new int[] {R.id.tvSubPlus, R.id.tvDayPass, R.id.tvRedeem}) {
            premium.findViewById(button).performClick();
            Dialog register = shownDialog();
            assertNotNull(register.findViewById(R.id.tvRegister));
            register.findViewById(R.id.tvLater).performClick();
            assertFalse(register.isShowing());
        }
        premium.findViewById(R.id.tvSubPlus).performClick();
        shownDialog().findViewById(R.id.tvRegister).performClick();
        assertTrue(premium.isFinishing());
        assertEquals(RegistrationActivity.class.getName(), shadowOf(premium).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRedeemedPromoCodeShowsTheServersAnswerAndReopensTheScreen() {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        Task<?> signUp = auth.createUserWithEmailAndPassword("promo@example.com", "secret1");
        waitFor(signUp::isComplete, 5000);
        Task<GetTokenResult> token = auth.getCurrentUser().getIdToken(true);
        waitFor(token::isComplete, 5000);
        FireBaseUserManager.setIdToken(token.getResult().getToken());
        Activity premium = openPremiumFromTheLobby();

        ((EditText) premium.findViewById(R.id.editText)).setText("FREEMONTH");
        premium.findViewById(R.id.tvRedeem).performClick();
        // The lobby left behind may show its own dialog meanwhile, so look for the promo answer.
        assertTrue(waitFor(() -> promoAnswer() != null, 10000));
        Dialog result = promoAnswer();
        assertEquals("That promo code is not valid.", ((TextView) result.findViewById(R.id.tvPromoMessage)).getText().toString());
        result.findViewById(R.id.tvClose).performClick();
        assertTrue(waitFor(premium::isFinishing, 1000));
        assertTrue(follow(premium) instanceof SubscriptionActivity);
    }
}
