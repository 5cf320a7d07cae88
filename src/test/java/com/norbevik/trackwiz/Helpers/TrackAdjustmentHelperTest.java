/*
 * Against the web API, signs in as a guest and reads the date navigation of track 13. It then
 * saves three picks with setUserAdjustmentFlag and waits for all three answers. The test checks
 * that TrackAdjustmentHelper.getTrackAdjustments reports through its static callback only the pick
 * for the selected track and the given day, and reports nothing while no track is selected.
 */
package com.norbevik.trackwiz.Helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;
import com.norbevik.trackwiz.AppHarness;
import com.norbevik.trackwiz.WebApi.DateNavJson;
import com.norbevik.trackwiz.WebApi.EquiStarWebApi;
import com.norbevik.trackwiz.WebApi.TrackLookupJson;
import com.norbevik.trackwiz.WebApi.TrackNavJson;
import com.norbevik.trackwiz.WebApi.UserAdjustmentForTrack;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The fetch behind the race card's "My Picks" summary. */
public class TrackAdjustmentHelperTest extends AppHarness {

    @Test
    public void fetchesThePicksOfTheSelectedTrackForTheGivenDayOnly() {
        signInAsGuest();
        Context context = RuntimeEnvironment.getApplication();
        // The API answers through callbacks, so AtomicReferences carry the results back to the
        // test, which polls for up to 10 seconds.
        AtomicReference<List<TrackNavJson>> navs = new AtomicReference<>();
        EquiStarWebApi.getTrackNavsEnabledForMainApp(context, 0, (e, result) -> navs.set(result));
        assertTrue(waitFor(() -> navs.get() != null, 10000));
        List<DateNavJson> pineHollow = null;
        for (TrackNavJson nav : navs.get()) {
            // Keeps the dates of the last nav with TrackId 13; if none exists pineHollow stays
            // null and the get calls below throw.
            pineHollow = nav.TrackId == 13 ? nav.DatesAndRaceNumbers : pineHollow;
        }
        // Picks in Pine Hollow's race 1 of yesterday and race 2 of today, and in Bayshore's race 3.
        int[][] picks = {{1311, 131101}, {1322, 132203}, {1223, 122301}};
        AtomicReference<Integer> answered = new AtomicReference<>(0);
        for (int[] pick : picks) {
            EquiStarWebApi.setUserAdjustmentFlag(context, pick[0], pick[1], 1, 0, (e, result) -> answered.set(answered.get() + 1));
        }
        // All three saves must be answered before fetching, or the fetch could miss a pick.
        assertTrue(waitFor(() -> answered.get() == 3, 10000));
        AtomicReference<List<UserAdjustmentForTrack>> fetched = new AtomicReference<>();
        // The callback is set once and receives the list of every later fetch.
        TrackAdjustmentHelper.setCallback(fetched::set);

        HorseProvider.setSelectedTrack(null, null, false);
        TrackAdjustmentHelper.getTrackAdjustments(pineHollow.get(1), context);
        // With no selected track nothing is reported; assertFalse expects the full one-second wait
        // to run out.
        assertFalse(waitFor(() -> fetched.get() != null, 1000));

        HorseProvider.setSelectedTrack(new Gson().fromJson("{TrackId:13}", TrackLookupJson.class), null, false);
        TrackAdjustmentHelper.getTrackAdjustments(pineHollow.get(1), context);
        assertTrue(waitFor(() -> fetched.get() != null, 10000));
        // Of the three picks only 132203 belongs to track 13 on that date, so yesterday's pick and
        // the other track's pick are left out.
        assertEquals(1, fetched.get().size());
        assertEquals(132203, fetched.get().get(0).HorseId);
        // Clearing the reference makes the next wait see the new answer rather than the previous
        // list.
        fetched.set(null);
        TrackAdjustmentHelper.getTrackAdjustments(pineHollow.get(0), context);
        assertTrue(waitFor(() -> fetched.get() != null, 10000));
        assertEquals(1, fetched.get().size());
        assertEquals(131101, fetched.get().get(0).HorseId);
    }
}
