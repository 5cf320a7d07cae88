/*
 * Exercises the app's horse and track search under Robolectric through the AppHarness helpers.
 * Each test signs in as a guest, starts the lobby and waits until the search database answers for
 * a known horse. It then drives either the toolbar's search dialog or an ACTION_SEARCH intent,
 * clicks a result, and checks what HorseProvider now holds as the selected race, horse or track
 * and which activity opens next. HorseProvider's static selection is the state that links the
 * click to the race card that follows.
 */
package com.norbevik.trackwiz.Helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norbevik.trackwiz.Activities.LobbyActivity;
import com.norbevik.trackwiz.Activities.MainActivity;
import com.norbevik.trackwiz.Activities.SearchResultsActivity;
import com.norbevik.trackwiz.AppHarness;
import com.norbevik.trackwiz.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@Config(qualifiers = "h1600dp")
public class SearchTest extends AppHarness {

    @Test
    public void searchFromTheToolbarOpensTheRaceCardAtTheHorse() {
        Activity lobby = lobbyWithSearchData();
        lobby.findViewById(R.id.search_button).performClick();
        // The search button shows a dialog, so the test takes the most recently shown dialog and
        // finds the search box and result list inside it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText box = dialog.findViewById(R.id.searchBox);
        ListView list = dialog.findViewById(R.id.lv_countries);

        // Each setText refilters the list at once: "zzz" leaves no rows, while "qUIET hOR" shows
        // that matching ignores case and accepts part of a name.
        box.setText("zzz");
        assertEquals(0, list.getCount());
        box.setText("qUIET hOR");
        assertEquals(1, list.getCount());
        // A ListView creates no child views until it is laid out, so without this call
        // getChildAt(0) would return null.
        list.layout(0, 0, 1000, 1000);
        View row = list.getChildAt(0);
        assertEquals("Quiet Horizon", ((TextView) row.findViewById(R.id.tvName)).getText().toString());
        assertEquals("2", ((TextView) row.findViewById(R.id.tvNumber)).getText().toString());

        // The click must close the dialog and store both the horse's race and the horse itself in
        // HorseProvider before the race card starts.
        list.performItemClick(row, 0, 0);
        assertFalse(dialog.isShowing());
        assertEquals(1322, HorseProvider.getSelectedRaceNav().RaceId);
        // The race card scrolls to this horse and then clears it, once its horses are in.
        assertEquals(132202, HorseProvider.getSelectedHorseId());
        // The activity the lobby starts next must be the race card.
        Activity card = follow(lobby);
        assertTrue(card instanceof MainActivity);
        // The race card loads its horses asynchronously, so the test polls for up to 15 seconds
        // until the horse's name is on screen.
        assertTrue(waitFor(() -> shows(card.getWindow().getDecorView(), "Quiet Horizon"), 15000));
    }

    /** Names match in any part and any case; tracks come first, then horses, each by name. */
    @Test
    public void matchesShowTracksFirstThenHorsesAndATrackOpensItsNextRace() {
        Activity lobby = lobbyWithSearchData();
        lobby.findViewById(R.id.search_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.lv_countries);
        ((EditText) dialog.findViewById(R.id.searchBox)).setText("AR");

        // Row 0 is the one matching track: it shows a time-left view and a "Race ..." label, which
        // horse rows don't.
        assertEquals("Cedar Ridge Park", rowText(list, 0, R.id.tvName));
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.llTimeLeft).getVisibility());
        assertTrue(rowText(list, 0, R.id.tvRace).startsWith("Race "));
        // The check starts from the empty string, so the first horse always passes; compareTo is
        // case-sensitive, so the order checked is plain String order. Starting at 1 assumes that
        // only one track matches "AR".
        String previous = "";
        for (int i = 1; i < list.getCount(); i++) {
            String name = rowText(list, i, R.id.tvName);
            assertTrue(name, name.toLowerCase().contains("ar") && name.compareTo(previous) >= 0);
            assertEquals(View.VISIBLE, list.getAdapter().getView(i, null, list).findViewById(R.id.llRating).getVisibility());
            previous = name;
        }
        // More than ten rows make sure the ordering loop above checked a real list.
        assertTrue(list.getCount() > 10);
        // Only today's horses: Scarlet River runs today, Scarlet Maverick ran yesterday.
        assertTrue(rows(list).contains("Scarlet River"));
        assertFalse(rows(list).contains("Scarlet Maverick"));

        // The expected race is computed for track 11, the track row clicked below; a track click
        // should select that track's next race today.
        int nextRace = HorseProvider.getNextRace(HorseProvider.getTrackNavToday(11)).RaceId;
        // getView builds a fresh, detached row for position 0, which performItemClick accepts as
        // the clicked view.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertTrue(follow(lobby) instanceof MainActivity);
        assertEquals(11, HorseProvider.getSelectedTrack().Id);
        assertEquals(nextRace, HorseProvider.getSelectedRaceNav().RaceId);
    }

    @Test
    public void aSearchIntentOpensTheResultsScreenAndAHorseOpensItsRace() {
        Activity lobby = lobbyWithSearchData();
        Intent search = new Intent(Intent.ACTION_SEARCH).setPackage(lobby.getPackageName()).putExtra(SearchManager.QUERY, "quiet hor");
        // Resolving the intent proves the manifest routes searches to SearchResultsActivity and
        // points its android.app.searchable meta-data at R.xml.searchable.
        ResolveInfo found = lobby.getPackageManager().resolveActivity(search, PackageManager.GET_META_DATA);
        assertEquals(SearchResultsActivity.class.getName(), found.activityInfo.name);
        assertEquals(R.xml.searchable, found.activityInfo.metaData.getInt("android.app.searchable"));

        // setClassName fixes the intent on the resolved activity so start() opens exactly that
        // screen with the query extra.
        Activity results = start(SearchResultsActivity.class, search.setClassName(lobby, found.activityInfo.name));
        ListView list = results.findViewById(R.id.lv_countries);
        // The results screen fills its list asynchronously, so the test waits up to 10 seconds for
        // the single match.
        assertTrue(waitFor(() -> list.getCount() == 1, 10000));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(132202, HorseProvider.getSelectedHorseId());
        assertTrue(follow(results) instanceof MainActivity);
        assertEquals(1322, HorseProvider.getSelectedRaceNav().RaceId);
    }

    /** Opens the lobby as a guest once today's tracks and horses are in the search database. */
    private static Activity lobbyWithSearchData() {
        signInAsGuest();
        // Each test has a new application and so a new, empty search database; the lobby's
        // first refresh fills it again once the refresh throttles are cleared.
        HorseProvider.clearCacheMap();
        Activity lobby = start(LobbyActivity.class);
        // Polls for up to 20 seconds until the refresh has written data. try-with-resources closes
        // each cursor, so repeated polls leave no cursors open.
        assertTrue(waitFor(() -> {
            try (Cursor matches = HorseProvider.searchDatabase.getWordMatches(new String[]{"Quiet Horizon"})) {
                return matches.getCount() > 0;
            }
        }, 20000));
        return lobby;
    }

    /**
     * Building the row from the adapter works for any position, including rows never laid out on
     * screen.
     */
    private static String rowText(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /**
     * Joins the names with newlines, so contains() on the result also matches names that only
     * contain the searched text.
     */
    private static String rows(ListView list) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            names.append(rowText(list, i, R.id.tvName)).append('\n');
        }
        return names.toString();
    }
}
