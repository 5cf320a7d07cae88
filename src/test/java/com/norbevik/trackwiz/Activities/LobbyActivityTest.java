/*
 * Robolectric tests of the lobby for a guest user. They drive it through real touch events and
 * clicks, then check what the track list and pages show, along with the shared state in
 * HorseProvider and, for saved preferences, the web API. Every test signs in as a guest before
 * opening the lobby. openLobby waits until the tracks and the user's track preferences have loaded
 * and every preference is still 0. After each change, relayout advances the clock and measures and
 * lays out the list again, so headers() and row() read the new child views. The swipe helpers
 * build MotionEvents step by step, and the button positions assume 1dp equals 1px.
 */
package com.norbevik.trackwiz.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.norbevik.trackwiz.Adapters.FreeBetsAdapter;
import com.norbevik.trackwiz.AppHarness;
import com.norbevik.trackwiz.Helpers.HorseProvider;
import com.norbevik.trackwiz.R;
import com.norbevik.trackwiz.WebApi.EquiStarWebApi;
import com.norbevik.trackwiz.WebApi.FreeTipSheetBetJson;
import com.norbevik.trackwiz.WebApi.TipSheetWagerJson;
import com.norbevik.trackwiz.WebApi.RaceNavJson;
import com.norbevik.trackwiz.WebApi.TrackNavJson;
import com.norbevik.trackwiz.WebApi.UserTrackJson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * The lobby as a guest uses it: the track list with its sections, row taps and swipe buttons, the
 * banners, the tip-sheet and free-pick pages, and the review prompt.
 */
@Config(qualifiers = "w360dp-h1400dp")
public class LobbyActivityTest extends AppHarness {

    @Test
    public void browseTracksOpenOne() {
        signInAsGuest();
        LobbyActivity lobby = openLobby();
        // The tracks list is found by its tag inside the pager.
        RecyclerView rv = trackList(lobby);

        assertEquals("Active tracks (3)", headers(rv));
        View row = row(rv, "Bayshore Downs");
        // Track 12 is the one shown as Bayshore Downs, as the final assertion of this test
        // confirms.
        TrackNavJson nav = HorseProvider.getTrackNavToday(12);
        RaceNavJson next = HorseProvider.getNextRace(nav);
        assertEquals(String.valueOf(next.RaceNumber), textOf(row, R.id.tvRaceNumber));
        // In (?s) mode the dot also matches line breaks, so the text must start with a digit and
        // end in min or to Post.
        assertTrue(textOf(row, R.id.tvTimeLeft).matches("(?s)\\d.*(min|to Post)"));
        assertEquals(" " + next.Temperature + "° ", textOf(row, R.id.tvTemperature));
        assertEquals(String.valueOf(next.NumberOfTipSheets), textOf(row, R.id.tvTipSheets));
        assertTrue(textOf(row(rv, "Pine Hollow"), R.id.tvTrackName).contains("FREE"));

        // The header collapses its section and opens it again.
        headerRow(rv, "Active").performClick();
        // Collapsing changes the adapter, but the child views are not rebuilt until the list is
        // measured and laid out again.
        relayout(rv);
        assertNull(row(rv, "Bayshore Downs"));
        headerRow(rv, "Active").performClick();
        relayout(rv);
        assertNotNull(row(rv, "Bayshore Downs"));

        // A minute on, today's tracks are fetched again (the throttle stands for the real minute).
        List<TrackNavJson> before = HorseProvider.getTodaysTracks();
        // The cache is emptied so the timed refresh has to fetch again; the check below compares
        // list identity, not contents.
        HorseProvider.clearCacheMap();
        advance(60000);
        assertTrue(waitFor(() -> HorseProvider.getTodaysTracks() != before, 10000));

        row(rv, "Bayshore Downs").performClick();
        Activity raceCard = follow(lobby);
        assertTrue(raceCard instanceof MainActivity);
        assertEquals(12, HorseProvider.getSelectedTrack().Id);
    }

    @Test
    public void favouriteAndHideCycleBySwiping() {
        signInAsGuest();
        LobbyActivity lobby = openLobby();
        RecyclerView rv = trackList(lobby);

        // None -> Favorite -> Hide -> Favorite -> None -> Hide -> None, each kept by the server.
        String[] buttons = {"FAV", "HIDE", "FAV", "FAV", "HIDE", "HIDE"};
        // Codes are 0 for none, 1 for favourite and 2 for hidden. Tapping the button that matches
        // the current state clears it, as in step 3, where FAV on a favourite gives 0.
        int[] prefs = {1, 2, 1, 0, 2, 0};
        String[] sections = {"Favorite tracks (1), Active tracks (2)", "Active tracks (2), Hidden tracks (1)",
                "Favorite tracks (1), Active tracks (2)", "Active tracks (3)", "Active tracks (2), Hidden tracks (1)", "Active tracks (3)"};
        for (int i = 0; i < buttons.length; i++) {
            // A hidden track's row is not shown until its section is opened.
            if (row(rv, "Bayshore Downs") == null) {
                // A hidden track's section starts collapsed: its header opens it.
                headerRow(rv, "Hidden").performClick();
                relayout(rv);
            }
            swipeAndTap(rv, row(rv, "Bayshore Downs"), buttons[i]);
            int expected = prefs[i];
            // The message names the button and step, so a failure shows which transition broke.
            assertTrue(buttons[i] + " " + i, waitFor(() -> HorseProvider.getTrackPreference(12) == expected, 10000));
            relayout(rv);
            assertEquals(sections[i], headers(rv));

            // A one-element array lets the callback lambda store its result.
            List<UserTrackJson>[] saved = new List[1];
            EquiStarWebApi.getUserTrackSavedPrefs(lobby, (e, result) -> saved[0] = result);
            assertTrue(waitFor(() -> saved[0] != null, 10000));
            // Reads track 12's preference back from the server's list; get() fails the test if the
            // track is missing.
            assertEquals(expected, saved[0].stream().filter(t -> t.TrackId == 12).findFirst().get().UserPreference);
        }
    }

    /** Favourite wins over hidden, and both over finished; yesterday every track has finished. */
    @Test
    public void trackGroupingOnAFinishedDayAndToday() {
        signInAsGuest();
        LobbyActivity lobby = openLobby();
        RecyclerView rv = trackList(lobby);

        // Index 0 in the date list is yesterday, when all three tracks are finished.
        pickDate(lobby, 0);
        relayout(rv);
        assertEquals("Finished tracks (3)", headers(rv));
        // Opens the Finished section so that its rows exist for the swipes below.
        headerRow(rv, "Finished").performClick();
        relayout(rv);
        swipeAndTap(rv, row(rv, "Bayshore Downs"), "FAV");
        assertTrue(waitFor(() -> HorseProvider.getTrackPreference(12) == 1, 10000));
        relayout(rv);
        assertEquals("Favorite tracks (1), Finished tracks (2)", headers(rv));
        swipeAndTap(rv, row(rv, "Cedar Ridge Park"), "HIDE");
        assertTrue(waitFor(() -> HorseProvider.getTrackPreference(11) == 2, 10000));
        relayout(rv);
        assertEquals("Favorite tracks (1), Finished tracks (1), Hidden tracks (1)", headers(rv));

        pickDate(lobby, 1);
        relayout(rv);
        // Preferences carry over to today, leaving only one track in Active.
        assertEquals("Favorite tracks (1), Active tracks (1), Hidden tracks (1)", headers(rv));
    }

    @Test
    public void notifyButtonTurnsTrackAlertsOnAndOff() {
        signInAsGuest();
        LobbyActivity lobby = openLobby();
        RecyclerView rv = trackList(lobby);
        // These are track 12's races for the selected day, and each one gets an alert and a topic.
        List<RaceNavJson> races = HorseProvider.getTrackNavToday(12).getSelectedDayRaceNavs();

        swipeAndTap(rv, row(rv, "Bayshore Downs"), "NOTIFY");
        // Lets the subscription tasks finish before the topics are checked.
        advance(100);
        for (RaceNavJson race : races) {
            assertTrue(HorseProvider.containsAlert(race.RaceId));
            assertTrue(topics(lobby).contains("racecomplete_" + race.RaceId));
        }

        swipeAndTap(rv, row(rv, "Bayshore Downs"), "NOTIFY");
        advance(100);
        for (RaceNavJson race : races) {
            assertFalse(HorseProvider.containsAlert(race.RaceId));
            assertFalse(topics(lobby).contains("racecomplete_" + race.RaceId));
        }
    }

    /** Turning alerts off while the messaging service can't be reached leaves them on. */
    @Test
    @Config(shadows = UnreachableMessaging.class, instrumentedPackages = "com.google.firebase.messaging")
    public void trackAlertsComeBackWhenTurningThemOffFails() {
        signInAsGuest();
        LobbyActivity lobby = openLobby();
        RecyclerView rv = trackList(lobby);
        List<RaceNavJson> races = HorseProvider.getTrackNavToday(11).getSelectedDayRaceNavs();

        swipeAndTap(rv, row(rv, "Cedar Ridge Park"), "NOTIFY");
        advance(100);
        swipeAndTap(rv, row(rv, "Cedar Ridge Park"), "NOTIFY");
        // Saved off at once, then put back when the topic call fails.
        assertFalse(HorseProvider.containsAlert(races.get(0).RaceId));
        advance(100);
        for (RaceNavJson race : races) {
            assertTrue(HorseProvider.containsAlert(race.RaceId));
        }
    }

    /**
     * Only unsubscribing is replaced, so turning alerts on still succeeds in this test.
     */
    @Implements(FirebaseMessaging.class)
    public static class UnreachableMessaging {
        @Implementation
        protected Task<Void> unsubscribeFromTopic(String topic) {
            // An already-failed task makes the unsubscribe callback run with an error.
            return Tasks.forException(new IOException("SERVICE_NOT_AVAILABLE"));
        }
    }

    @Test
    public void promotionBannersFollowTheirDeepLinks() {
        signInAsGuest();
        // The controller is kept so the lobby can be paused and resumed below.
        ActivityController<LobbyActivity> controller = Robolectric.buildActivity(LobbyActivity.class).setup();
        LobbyActivity lobby = controller.get();
        RecyclerView banners = lobby.findViewById(R.id.rvPromo);
        assertTrue(waitFor(() -> banners.isShown() && banners.getChildCount() > 0, 20000));

        // Banner 1 leads to the top horses; back in the lobby it does not open them again.
        banners.getChildAt(0).findViewById(R.id.promoImage).performClick();
        assertTrue(follow(lobby) instanceof TopHorseActivity);
        // follow() has taken the started activity, so none is queued before the pause and resume.
        // A second launch after resuming would show up as the next started activity.
        controller.pause().resume();
        assertNull(shadowOf(lobby).getNextStartedActivity());

        // Banner 2 leads to the fifth race at Cedar Ridge Park, once today's tracks are in.
        assertTrue(waitFor(() -> HorseProvider.getTodaysTracks() != null, 20000));
        // After the scroll and layout, the first attached child is the second banner.
        banners.scrollToPosition(1);
        relayout(banners);
        banners.getChildAt(0).findViewById(R.id.promoImage).performClick();
        assertTrue(follow(lobby) instanceof MainActivity);
        assertEquals(11, HorseProvider.getSelectedTrack().Id);
        // Race 1125 is expected as the fifth race at track 11.
        assertEquals(1125, HorseProvider.getSelectedRaceNav().RaceId);
    }

    @Test
    public void swipeToTipSheetsAndTapAProvider() {
        signInAsGuest();
        LobbyActivity lobby = openLobby();
        RecyclerView providers = swipeTo(lobby, 1, "TipSheetView");
        providers.getChildAt(0).performClick();
        assertTrue(follow(lobby) instanceof TipSheetActivity);
    }

    @Test
    public void swipeToFreePicksAndTapOne() {
        signInAsGuest();
        LobbyActivity lobby = openLobby();
        RecyclerView freePicks = swipeTo(lobby, 2, "FreePicksView");
        freePicks.getChildAt(0).performClick();
        assertTrue(follow(lobby) instanceof MainActivity);
        // The tapped pick's first race becomes the selected race.
        assertEquals(HorseProvider.getFreePicks().get(0).Wager.RaceIds.get(0).intValue(), HorseProvider.getSelectedRaceNav().RaceId);
    }

    @Test
    public void aFreePickOverTwoRacesShowsEachLegsHorsesAndOneWithoutARaceGoesLast() {
        signInAsGuest();
        LobbyActivity lobby = openLobby();
        RecyclerView freePicks = swipeTo(lobby, 2, "FreePicksView");
        FreeBetsAdapter adapter = (FreeBetsAdapter) freePicks.getAdapter();
        Gson gson = new Gson();
        FreeTipSheetBetJson pick = HorseProvider.getFreePicks().get(0);
        // A Gson round trip gives a separate copy whose Wager can be replaced without touching the
        // original pick.
        FreeTipSheetBetJson dailyDouble = gson.fromJson(gson.toJson(pick), FreeTipSheetBetJson.class);
        // It has two legs, races 4 and 5 with horses 1 and 3, and the second race id is 0.
        dailyDouble.Wager = gson.fromJson("{\"BetType\":" + pick.Wager.BetType + ",\"RaceIds\":[" + pick.Wager.RaceIds.get(0) + ",0],"
                + "\"RaceNumbers\":[4,5],\"Horses\":[[{\"ProgramNumber\":\"1\"}],[{\"ProgramNumber\":\"3\"}]]}", TipSheetWagerJson.class);
        FreeTipSheetBetJson noRace = gson.fromJson(gson.toJson(pick), FreeTipSheetBetJson.class);
        // Track 99 is given to a copy that is placed first, so the reordering can be seen.
        noRace.TrackId = 99;
        List<FreeTipSheetBetJson> list = new ArrayList<>(HorseProvider.getFreePicks());
        list.add(0, noRace);
        list.add(dailyDouble);
        adapter.updateDataSet(list);
        // The assertion reads the test's own list, so updateDataSet reorders that list itself and
        // moves the track 99 pick to the end.
        assertEquals(noRace, list.get(list.size() - 1));

        // Binding a fresh holder directly avoids scrolling to the daily-double row.
        FreeBetsAdapter.ViewHolder row = adapter.onCreateViewHolder(freePicks, 0);
        adapter.onBindViewHolder(row, list.indexOf(dailyDouble));
        // Each leg appears as its race number followed by its horse numbers between bars.
        assertEquals("  R4  |1|  R5  |3|", text(row.llHorses));
    }

    @Test
    public void reviewIsAskedForOnTheFourthLobbyVisit() {
        signInAsGuest();
        for (int visit = 1; visit <= 4; visit++) {
            start(LobbyActivity.class);
            advance(100);
            // The review flow writes to the ReviewManager log tag; that tag must be empty after
            // visits 1 to 3 and not after visit 4.
            assertEquals(visit == 4, !ShadowLog.getLogsForTag("ReviewManager").isEmpty());
        }
    }

    // ---- helpers ----

    /**
     * Swipes the pager left page by page to the page, and waits for its list. On the tracks page
     * a swipe over a row opens its buttons, so that swipe is over the page's title.
     */
    private static RecyclerView swipeTo(LobbyActivity lobby, int page, String tag) {
        ViewPager pager = lobby.findViewById(R.id.lobbyPager);
        for (int i = 0; i < page; i++) {
            // The first swipe starts on the tracks page, where y 20 is over the title; later
            // swipes use mid-height.
            float y = i == 0 ? 20 : pager.getHeight() / 2f;
            for (int step = 0; step <= 10; step++) {
                // The eleven points run from 0.9 to 0.2 of the width in steps of 0.07, so the
                // finger travels 70% of the width to the left.
                touch(pager, step == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, pager.getWidth() * (0.9f - step * 0.07f), y);
            }
            touch(pager, MotionEvent.ACTION_UP, pager.getWidth() * 0.2f, y);
            // Gives the page change time to settle before the current item is checked.
            advance(1000);
        }
        assertEquals(page, pager.getCurrentItem());
        RecyclerView list = pager.findViewWithTag(tag).findViewById(R.id.rvLobby);
        assertTrue(waitFor(() -> list.getChildCount() > 0, 20000));
        return list;
    }

    /** Picks a date in the lobby's date list: 0 yesterday, 1 today. */
    private static void pickDate(LobbyActivity lobby, int index) {
        lobby.findViewById(R.id.llDateSelect).performClick();
        advance(100);
        RecyclerView dates = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerDates);
        // The child's position in the date list is its index, as pickDate's comment states.
        dates.getChildAt(index).performClick();
    }

    private static Set<String> topics(Activity activity) {
        // The subscribed topics are read from this preferences file as a string set, and an empty
        // set is returned when none are saved.
        return activity.getSharedPreferences("firebase_messaging_standin", Context.MODE_PRIVATE).getStringSet("topics", Collections.emptySet());
    }

    /** Swipes a row open (left for FAV and HIDE, right for the Notify button) and taps the button. */
    private static void swipeAndTap(RecyclerView rv, View row, String button) {
        float y = row.getTop() + row.getHeight() / 2f;
        float dx = button.equals("NOTIFY") ? 250 : -250;
        // The swipe starts 5 px inside the edge it moves away from: the right edge for a left
        // swipe, the left edge for a right swipe.
        float x0 = dx < 0 ? rv.getWidth() - 5 : 5;
        touch(rv, MotionEvent.ACTION_DOWN, x0, y);
        for (int i = 1; i <= 10; i++) {
            touch(rv, MotionEvent.ACTION_MOVE, x0 + dx * i / 10, y);
            // Each move is followed by a draw into a throwaway bitmap, so any work done while the
            // list draws runs at every step of the swipe.
            draw(rv);
        }
        touch(rv, MotionEvent.ACTION_UP, x0 + dx, y);
        draw(rv);
        advance(1000);
        // FAV fills the right 75dp, HIDE the 75dp beside it, Notify the left 150dp.
        float x = button.equals("FAV") ? row.getRight() - 37 : button.equals("HIDE") ? row.getRight() - 112 : 75;
        touch(rv, MotionEvent.ACTION_DOWN, x, y);
        touch(rv, MotionEvent.ACTION_UP, x, y);
    }

    private static void touch(View rv, int action, float x, float y) {
        // The same time is used as both the down time and the event time, and the events are not
        // linked into a gesture beyond what the list tracks itself.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        rv.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void draw(RecyclerView rv) {
        rv.draw(new Canvas(Bitmap.createBitmap(rv.getWidth(), rv.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** Opens the lobby of a new guest, whose tracks have no preference yet (the last test's are gone). */
    private LobbyActivity openLobby() {
        LobbyActivity lobby = start(LobbyActivity.class);
        // More than one child means a header and at least one row are shown; the preference check
        // covers the requirement that no track has a preference yet.
        assertTrue(waitFor(() -> HorseProvider.getTodaysTracks() != null && trackList(lobby).getChildCount() > 1
                && HorseProvider.getUserTracks() != null && HorseProvider.getUserTracks().stream().allMatch(t -> t.UserPreference == 0), 20000));
        relayout(trackList(lobby));
        return lobby;
    }

    private static RecyclerView trackList(Activity lobby) {
        return ((ViewPager) lobby.findViewById(R.id.lobbyPager)).findViewWithTag("rvLobby");
    }

    private static void relayout(RecyclerView rv) {
        // The clock is advanced first so posted updates run, then measure and layout at the
        // current size rebuild the children.
        advance(1000);
        rv.measure(View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.EXACTLY));
        rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
    }

    /** The shown section headers, top to bottom. */
    private static String headers(RecyclerView rv) {
        StringBuilder headers = new StringBuilder();
        for (int i = 0; i < rv.getChildCount(); i++) {
            // Header rows are told apart from track rows by their visible llShowMore view.
            if (rv.getChildAt(i).findViewById(R.id.llShowMore).isShown()) {
                headers.append(headers.length() > 0 ? ", " : "").append(textOf(rv.getChildAt(i), R.id.tvShowMore));
            }
        }
        return headers.toString();
    }

    private static View headerRow(RecyclerView rv, String section) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            // Prefix matching lets Active match a header such as Active tracks (3).
            if (rv.getChildAt(i).findViewById(R.id.llShowMore).isShown() && textOf(rv.getChildAt(i), R.id.tvShowMore).startsWith(section)) {
                return rv.getChildAt(i);
            }
        }
        return null;
    }

    /** The shown row of a track, or null. */
    private static View row(RecyclerView rv, String track) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            // Prefix matching allows names with extra text, such as the FREE marker on Pine
            // Hollow.
            if (row.findViewById(R.id.llTrackContainer).isShown() && textOf(row, R.id.tvTrackName).startsWith(track)) {
                return row;
            }
        }
        return null;
    }
}
