/*
 * Opens locked race-card content as a guest and as a registered user without a subscription, and
 * checks which prompt each one gets and where its button leads. Each test opens a track's card
 * through RaceCardHarness and checks whether the register panel, the subscribe panel and the lists
 * are shown. It then follows the screen that was started. signUp and subscribe change the user
 * part-way through, so that the same card is checked again for the new user.
 */
package com.norbevik.trackwiz.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.norbevik.trackwiz.Helpers.HorseProvider;
import com.norbevik.trackwiz.R;

import org.junit.Test;

/**
 * What the race card keeps from guests and from signed-in users without a subscription. Bayshore
 * Downs (track 12) is open to subscribers only; its next race is race 3.
 */
public class RaceCardAccessTest extends RaceCardHarness {

    /**
     * The three tabs whose content is locked; each one is clicked in turn and the same checks are
     * repeated.
     */
    private static final int[] TABS = {R.id.llHorseTab, R.id.llTipSheetsTab, R.id.llFavsTab};

    @Test
    public void unlocksLockedContentForAGuestAndForASignedInUser() {
        signInAsGuest();
        MainActivity main = openRaceCard("Bayshore Downs");
        for (int tab : TABS) {
            main.findViewById(tab).performClick();
            assertTrue(main.findViewById(R.id.llRegister).isShown());
            assertFalse(main.findViewById(R.id.llSubscribe).isShown());
            // For a guest, neither the horse list nor the favourites list may be visible on any
            // tab.
            assertFalse(main.findViewById(R.id.recylcerHorses).isShown() || main.findViewById(R.id.recyclerFavorites).isShown());
        }
        main.findViewById(R.id.tvRegister).performClick();
        // Tapping register both finishes the card and records a log-out, and the test checks the
        // two together.
        assertTrue(main.isFinishing() && HorseProvider.didUserLogOut());
        assertTrue(follow(main) instanceof RegistrationActivity);

        signUp("member@example.com");
        MainActivity card = openRaceCard("Bayshore Downs");
        // After sign-up, the same track shows the subscribe panel in place of the register one.
        assertTrue(card.findViewById(R.id.llSubscribe).isShown());
        assertFalse(card.findViewById(R.id.llRegister).isShown());
        for (int tab : TABS) {
            card.findViewById(tab).performClick();
            assertFalse(card.findViewById(R.id.recylcerHorses).isShown() || card.findViewById(R.id.recyclerFavorites).isShown());
        }
        // Nothing was clicked after the card opened, so the subscription screen being followed
        // here was started by the card on its own.
        Activity subscription = follow(card);
        assertTrue(subscription instanceof SubscriptionActivity);
        subscribe();
        subscription.finish();
        // Race 4 lies past the free races. Once subscribed, its full card loads: the subscribe
        // panel is gone, and the horse count and a horse row show.
        tile(card, "4").performClick();
        settle(card);
        assertFalse(card.findViewById(R.id.llSubscribe).isShown());
        assertEquals("7 Horses, 0 Scratched", textOf(card, R.id.tvHorseInfo));
        assertTrue(horse(card, "Silver Lantern").isShown());
    }

    /** A registered user gets the horses of the first 2 races free, but their tip sheets stay locked. */
    @Test
    public void asksARegisteredUserToSubscribeForTheTipSheetsOfAFreeRace() {
        signUp("rider@example.com");
        MainActivity card = openRaceCard("Bayshore Downs");
        assertEquals(SubscriptionActivity.class.getName(), shadowOf(card).getNextStartedActivity().getComponent().getClassName());
        // Tile 3 carries the lock overlay and tile 2 does not, which marks the boundary of the two
        // free races.
        assertTrue(tile(card, "3").findViewById(R.id.lockedView).isShown());
        assertFalse(tile(card, "2").findViewById(R.id.lockedView).isShown());
        tile(card, "2").performClick();
        settle(card);
        // The free race 2 opens its horses with no subscribe button.
        assertFalse(card.findViewById(R.id.tvSubscribe).isShown());
        assertTrue(horse(card, "Humble Mirage").isShown());
        card.findViewById(R.id.llTipSheetsTab).performClick();
        idle();
        View sheet = child(card.findViewById(R.id.recylcerHorses), "Speed Lab BSD");
        // The tip sheets of a free race stay locked: the subscribe panel shows and the bets list
        // is hidden.
        assertTrue(sheet.findViewById(R.id.llSubscribe).isShown());
        assertFalse(sheet.findViewById(R.id.rvBets).isShown());
        sheet.findViewById(R.id.cardTip).performClick();
        // Tapping the locked tip offers a sign-up dialog, and its subscribe button leads to
        // registration.
        dialog("Sign up to subscribe").findViewById(R.id.tvSubscribe).performClick();
        assertTrue(follow(card) instanceof RegistrationActivity);
    }

    @Test
    public void opensTheRaceDayChatOnlyForARegisteredUser() {
        signInAsGuest();
        MainActivity main = openRaceCard("Pine Hollow Raceway");
        main.findViewById(R.id.llChat).performClick();
        // A guest who taps chat gets the register dialog, and its button logs the guest out and
        // opens registration.
        dialog("Register for free").findViewById(R.id.tvRegister).performClick();
        assertTrue(HorseProvider.didUserLogOut());
        assertTrue(follow(main) instanceof RegistrationActivity);

        signUp("chatter@example.com");
        MainActivity card = openRaceCard("Pine Hollow Raceway");
        card.findViewById(R.id.llChat).performClick();
        // A registered user goes straight to the chat screen.
        assertTrue(follow(card) instanceof ChatActivity);
    }
}
