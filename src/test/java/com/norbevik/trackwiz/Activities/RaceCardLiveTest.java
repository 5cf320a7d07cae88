package com.norbevik.trackwiz.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.norbevik.trackwiz.Helpers.HorseProvider;
import com.norbevik.trackwiz.R;
import com.norbevik.trackwiz.WebApi.HorseRaceJson;

import org.junit.Test;

import java.net.URI;

import trackwizserver.TrackWizServer;

/** The five-second poll of a race that is waiting for its results. */
public class RaceCardLiveTest extends RaceCardHarness {

    @Test
    public void watchesTheHorsesLiveUntilTheRaceIsFinal() throws Exception {
        // Lays the race days out around a moment 17.5 minutes ahead, so that Pine Hollow's first race
        // of the day (post 20 minutes before that moment) is 2.5 to 3.5 minutes past post, its results
        // pending, and turns final within 30 to 90 seconds.
        int port = URI.create(System.getProperty("trackwiz.api.base")).getPort();
        TrackWizServer.start(port, System.currentTimeMillis() + (17 * 60 + 30) * 1000L);
        signInAsGuest();
        MainActivity main = openRaceCard("Pine Hollow Raceway");
        tile(main, "1").performClick();
        settle(main);
        RecyclerView list = main.findViewById(R.id.recylcerHorses);
        assertEquals(5, HorseProvider.getSelectedRaceDetails().raceStatusId);
        assertFalse(text(list).contains("|Race Payouts|"));
        // The horses as a stale poll might have left them: the scratched Northern Outlaw running at 99/1.
        HorseRaceJson outlaw = HorseProvider.getSelectedRaceDetails().HorseRaces.get(1);
        outlaw.IsScratched = false;
        outlaw.LiveOddsNumerator = 99;
        outlaw.LiveOddsDenominator = 1;
        list.getAdapter().notifyDataSetChanged();
        idle();
        assertTrue(text(horse(main, "Northern Outlaw")).contains("|Live Odds|99|"));
        advance(5000);
        assertTrue(waitFor(() -> text(horse(main, "Northern Outlaw")).endsWith("|Live Odds|7:5|ML: 9:5|$1 wins $1.40|0 Favs|Scratched|"), 10000));
        for (int poll = 0; poll < 24 && !text(list).contains("|Race Payouts|"); poll++) {
            advance(5000);
            waitFor(() -> text(list).contains("|Race Payouts|"), 5000);
        }
        assertEquals(3, HorseProvider.getSelectedRaceDetails().raceStatusId);
        assertTrue(text(list).contains("|Race Payouts|Win|Place|Show|1st|$5.40|"));
        assertTrue(text(horse(main, "Bold Thunder")).endsWith("|WINNER|1ST|"));
    }
}
