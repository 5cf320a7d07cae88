/*
 * Makes a guest a subscriber, favourites one horse of a coupled entry, and checks that both horses
 * of the entry follow on the card, in the favourites tab, in HorseProvider and on the server. It
 * then taps the partner horse and checks that all of them clear. flags reads the server's
 * adjustments for the selected race through serverRace and turns them into a string sorted by
 * horse id, so each check compares one fixed value.
 */
package com.norbevik.trackwiz.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norbevik.trackwiz.Helpers.HorseProvider;
import com.norbevik.trackwiz.R;
import com.norbevik.trackwiz.WebApi.UserAdjustment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;
import java.util.TreeMap;

/** A subscriber's race card at Bayshore Downs (track 12), whose race 3 (1223) has the coupled entry 1 and 1A. */
public class RaceCardMemberTest extends RaceCardHarness {

    @Test
    public void favouritesAHorseWithItsCoupledEntry() {
        signInAsGuest();
        // Started directly rather than followed from a card, so the user is already a subscriber
        // when the card first opens.
        start(SubscriptionActivity.class);
        subscribe();
        MainActivity main = openRaceCard("Bayshore Downs");
        horse(main, "Sunny Banner").findViewById(R.id.llFavorite).performClick();
        dialog("Add to Favorites?").findViewById(R.id.tvFavHorse).performClick();
        idle();
        assertTrue(text(horse(main, "Sunny Banner")).endsWith("|1 Favs|"));
        // Favouriting Sunny Banner also marks Silver Cadence, yet the count reads 1 horse, so the
        // entry counts once.
        assertTrue(text(horse(main, "Silver Cadence")).endsWith("|1 Favs|"));
        assertEquals("1 Horses, 0 Experts", textOf(main, R.id.tvFavInfo));
        assertTrue(HorseProvider.containsFavoriteHorse(1223, 122301) && HorseProvider.containsFavoriteHorse(1223, 122307));
        // The server writes land after the screen updates, so the test polls. The TreeMap order
        // gives the same string whichever request arrives first.
        assertTrue(waitFor(() -> flags(main).equals("{122301=1, 122307=1}"), 10000));
        main.findViewById(R.id.llFavsTab).performClick();
        idle();
        assertTrue(text(main.findViewById(R.id.recyclerFavHorses)).startsWith("1|Sunny Banner|$2 wins $"));
        assertTrue(text(main.findViewById(R.id.recyclerFavHorses)).contains("|1A|Silver Cadence|$2 wins $"));

        main.findViewById(R.id.llHorseTab).performClick();
        idle();
        int dialogs = ShadowDialog.getShownDialogs().size();
        // Tapping the partner of an already favourited entry removes the whole entry, and no
        // confirmation dialog is added.
        horse(main, "Silver Cadence").findViewById(R.id.llFavorite).performClick();
        idle();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals("0 Horses, 0 Experts", textOf(main, R.id.tvFavInfo));
        assertFalse(HorseProvider.containsFavoriteHorse(1223, 122301) || HorseProvider.containsFavoriteHorse(1223, 122307));
        // Removal is stored on the server as flag 0 for both horses; the adjustments are not
        // deleted.
        assertTrue(waitFor(() -> flags(main).equals("{122301=0, 122307=0}"), 10000));
    }

    /** The user's favourite flags for the race on the server, by horse; the app sends them at once, so they may arrive in either order. */
    private static String flags(MainActivity main) {
        // TreeMap keeps horse ids ascending, so toString gives, for example, {122301=1, 122307=1}.
        // A second adjustment for the same horse overwrites the first.
        Map<Integer, Integer> flags = new TreeMap<>();
        for (UserAdjustment adjustment : serverRace(main).Adjustments) {
            flags.put(adjustment.HorseId, adjustment.UserAdjustmentFlags);
        }
        return flags.toString();
    }
}
