/*
 * Robolectric tests for the three top-list screens that the lobby drawer opens, built on the
 * AppHarness helpers. Each test signs in first, then opens a list with openList, which waits until
 * the loading spinner is gone. It reads the rows back by view id in layout order, taps a row and
 * follows the activity it starts. The shared static HorseProvider then shows which track was
 * chosen. The date picker, the timed results banner and the purchase buttons are covered for a
 * guest and for a registered buyer.
 */
package com.norbevik.trackwiz.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.R.id;
import com.norbevik.trackwiz.AppHarness;
import com.norbevik.trackwiz.Helpers.HorseProvider;
import com.norbevik.trackwiz.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The top horses, jockeys and longshots, opened from the lobby's drawer. */
@Config(qualifiers = "w411dp-h1200dp")
public class TopListsTest extends AppHarness {

    @Test
    public void topHorsesShowTodayAndYesterdayAndOpenARaceCard() {
        // Signing in first hands the token to the app, so the lobby and the list can load data for
        // this user.
        signInAsGuest();
        Activity top = openList(R.id.llTopHorses);
        assertEquals("Today's Top Horses", textOf(top, R.id.tvBigTitle));
        assertEquals("3 Active Tracks \u2022 0 Finished Tracks", textOf(top, R.id.tvActiveFinishedTracks));
        // texts returns the shown names in layout order, so this string fixes the ranking as well
        // as the set of horses.
        assertEquals("[Royal Voyage, Restless River, Bold Thunder]", texts(top, R.id.tvHorseName).toString());
        assertEquals("[Rank 1, Rank 2, Rank 3]", texts(top, R.id.tvRank).toString());
        // Bold Thunder has run and won; the other two are still to run.
        assertEquals("1 2 0 1 1 0", counts(top));

        // Tapping the date opens the date dialog; the 100 ms advance lets it appear before the
        // latest dialog is read.
        top.findViewById(R.id.tvDate).performClick();
        advance(100);
        RecyclerView dates = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerDates);
        // The first entry of the date list switches to the previous day, as the title check below
        // confirms.
        dates.getChildAt(0).performClick();
        // The list reloads over the network, so this polls; each call to texts also advances the
        // clock by 100 ms.
        assertTrue(waitFor(() -> texts(top, R.id.tvHorseName).contains("Misty Rocket"), 10000));
        assertEquals("Yesterday's Top Horses", textOf(top, R.id.tvBigTitle));
        assertEquals("Scratched", texts(top, R.id.thResult).get(0));
        // Read in the order counts builds: 2 started, 0 pending, 1 scratched, 0 in the money, 0
        // first and 2 out of the money.
        assertEquals("2 0 1 0 0 2", counts(top));

        // findViewById returns the first row's name view; row climbs to that view's direct
        // RecyclerView child so the click reaches the row's own listener.
        row(top.findViewById(R.id.tvHorseName)).performClick();
        assertTrue(follow(top) instanceof MainActivity);
        // The selected track is static state that the row tap set before starting the race card.
        assertEquals("Cedar Ridge Park", HorseProvider.getSelectedTrack().Name);
    }

    @Test
    public void topJockeysOpenARaceCard() {
        signInAsGuest();
        Activity top = openList(R.id.llTopJockeys);
        assertEquals("Today's Top Jockeys", textOf(top, R.id.tvBigTitle));
        assertEquals("[Silver Summit, Crimson Harvest, Crimson Ranger]", texts(top, R.id.tjHorseName).toString());
        assertEquals("M. Delacroix", texts(top, R.id.tvJockeyName).get(0));
        row(top.findViewById(R.id.tvJockeyName)).performClick();
        assertTrue(follow(top) instanceof MainActivity);
        assertEquals("Cedar Ridge Park", HorseProvider.getSelectedTrack().Name);
    }

    @Test
    public void topLongshotsOpenARaceCard() {
        signInAsGuest();
        Activity top = openList(R.id.llTopLongshots);
        assertEquals("Today's Longshots", textOf(top, R.id.tvBigTitle));
        assertEquals("[Rapid Arrow, Rusty Cadence, Blue Comet]", texts(top, R.id.tvHorseName).toString());
        row(top.findViewById(R.id.tvHorseName)).performClick();
        assertTrue(follow(top) instanceof MainActivity);
        assertEquals("Cedar Ridge Park", HorseProvider.getSelectedTrack().Name);
    }

    @Test
    public void aBannerTellsOfRecentExoticWins() {
        signInAsGuest();
        Activity top = openList(R.id.llTopLongshots);
        // Ten seconds of app time lets the delayed banner task fire.
        advance(10000);
        // The snackbar text view carries the Material library's id, not the app's.
        assertTrue(waitFor(() -> top.findViewById(id.snackbar_text) != null, 10000));
        String banner = textOf(top, id.snackbar_text);
        // The banner must name one of the three tracks and a race digit, then give a dollar
        // amount, one of the listed exotic bet types and a payout with two decimals.
        assertTrue(banner, banner.matches("Recent win: (Cedar Ridge Park|Bayshore Downs|Pine Hollow Raceway) R\\d: "
                + "\\$\\d+\\.\\d\\d (Exacta|Trifecta|Superfecta|Daily Double|Pick \\d) paid \\$\\d+\\.\\d\\d"));
    }

    @Test
    public void aGuestWhoWantsToBuyIsAskedToRegister() {
        signInAsGuest();
        Activity top = openList(R.id.llTopHorses);
        // Both purchase buttons must give a guest the same register prompt.
        for (int button : new int[]{R.id.PremiumPlusView, R.id.DayPassView}) {
            top.findViewById(button).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertTrue(dialog.findViewById(R.id.tvRegister).isShown());
            // Closing the prompt here means the next loop pass reads the dialog that its own click
            // opened.
            dialog.findViewById(R.id.tvLater).performClick();
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void aSignedInBuyerLeftUnpaidByTheStoreKeepsTheUnpaidList() {
        // A registered account, not a guest, so the tap reaches the store rather than the register
        // prompt.
        signUp("top.buyer@example.com");
        Activity top = openList(R.id.llTopHorses);
        // The price label fills in only once the store has returned its products, so the buy tap
        // must wait for it.
        assertTrue(waitFor(() -> textOf(top, R.id.tvPremiumPlusPrice).startsWith("Monthly $"), 10000));
        top.findViewById(R.id.PremiumPlusView).performClick();
        // The screen takes touches again once the store sheet closes; no test purchase was
        // recorded, so nothing gets paid.
        assertTrue(waitFor(() -> touchable(top), 10000));
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("No Subscription", textOf(top, R.id.tool_status));
        assertTrue(top.findViewById(R.id.llPurchaseButtons).isShown());
        // The unpaid list still shows its three rows.
        assertEquals(3, texts(top, R.id.tvHorseName).size());
    }

    /** The lobby's drawer item, once the list has loaded. */
    private static Activity openList(int item) {
        Activity top = openFromDrawer(item);
        // The list has loaded once the spinner is GONE; the extra 100 ms lets queued layout work
        // run.
        assertTrue(waitFor(() -> top.findViewById(R.id.spinner).getVisibility() == View.GONE, 15000));
        advance(100);
        return top;
    }

    /** Started, pending, scratched, in the money, 1st and out of the money. */
    private static String counts(Activity top) {
        // The six counters are joined with spaces in the fixed order that the test's expected
        // strings use.
        return textOf(top, R.id.thStarted) + " " + textOf(top, R.id.thPending) + " " + textOf(top, R.id.thScratchedCount)
                + " " + textOf(top, R.id.thPlace) + " " + textOf(top, R.id.thFirst) + " " + textOf(top, R.id.thNoplace);
    }

    /** The texts of the shown views with the id, in layout order, once the screen has had 100 ms. */
    private static List<String> texts(Activity top, int id) {
        // The screen gets its 100 ms before the search, which starts at the content root.
        advance(100);
        return texts(top.findViewById(android.R.id.content), id);
    }
}
