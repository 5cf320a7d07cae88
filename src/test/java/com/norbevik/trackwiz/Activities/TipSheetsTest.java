/*
 * Follows a guest, and in one test a newly registered buyer, from the race card of Pine Hollow
 * Raceway to an expert's tip sheet, then checks what the sheet shows and where its rows lead.
 * openSheetFromRaceCard signs in as a guest first, while sheetFromRaceCard keeps whoever is signed
 * in. expand taps a track header and gives the list 100 ms to bind its wagers. Header values come
 * from HorseProvider's selected provider and its tracks, so only track names and their order are
 * written out as fixed text.
 */
package com.norbevik.trackwiz.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norbevik.trackwiz.AppHarness;
import com.norbevik.trackwiz.Helpers.HorseProvider;
import com.norbevik.trackwiz.R;
import com.norbevik.trackwiz.WebApi.TipSheetContainerJson;
import com.norbevik.trackwiz.WebApi.TipSheetProviderJson;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * A guest studies an expert's tip sheet, reached from a wager on the race card of today's free
 * track, and goes on from its wagers and tracks.
 */
@Config(qualifiers = "w411dp-h891dp")
public class TipSheetsTest extends AppHarness {

    @Test
    public void aRaceCardWagerOpensItsProvidersSheetWithRecordAndRacesByTrack() {
        Activity sheet = openSheetFromRaceCard();
        assertTrue(sheet instanceof TipSheetActivity);
        // The provider is read back from HorseProvider after the tap, so the header is checked
        // against the provider that the race card's wager selected.
        TipSheetProviderJson provider = HorseProvider.getSelectedProvider();
        assertEquals(provider.Name, textOf(sheet, R.id.tvProviderName));
        assertEquals(provider.Description, textOf(sheet, R.id.tvDescription));
        assertEquals(provider.AccuracyGrade, textOf(sheet, R.id.tvRating));
        // For example, a last win in race 4 at Bayshore Downs must read "Bayshore Downs, Race 4".
        assertEquals(HorseProvider.getTrack(provider.LastWinTrackId).Name + ", Race " + provider.LastWinRaceNumber,
                textOf(sheet, R.id.tvRecentWinTrack));
        assertTrue(textOf(sheet, R.id.tvTimeAgo).endsWith("ago)"));
        // Its races come by track, each track folded to its header until tapped.
        assertEquals(texts(sheet.findViewById(R.id.rvRaces), R.id.tvRace).toString(),
                "[Cedar Ridge Park, Bayshore Downs, Pine Hollow Raceway]");
        // No bet-type view exists before any header is tapped, which shows that every track starts
        // folded.
        assertTrue(views(sheet.findViewById(R.id.rvRaces), R.id.tvBetType).isEmpty());
    }

    @Test
    public void theInfoIconExplainsAWagerAndALockedWagerAsksToSubscribe() {
        Activity sheet = openSheetFromRaceCard();
        RecyclerView races = sheet.findViewById(R.id.rvRaces);
        expand(races, "Pine Hollow Raceway");
        // The first wager under the expanded track; its bet type is read before the info tap so
        // that the dialog can be matched to it.
        View wager = views(races, R.id.raceInfo).get(0);
        String betType = textOf(wager, R.id.tvBetType);
        wager.findViewById(R.id.llInfo).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        assertEquals(betType, textOf(info, R.id.tvBetType));
        // The check asks only for a description longer than 20 characters, not for any particular
        // wording.
        assertTrue(((TextView) info.findViewById(R.id.tvBetDesc)).getText().length() > 20);
        info.dismiss();

        // Cedar Ridge Park is not free today, so a guest's picks there are locked.
        expand(races, "Cedar Ridge Park");
        // After purchase these lock views are gone (see the buyer test), so a non-empty list here
        // means at least one pick is locked.
        List<View> locked = views(races, R.id.subscriptionParent);
        assertTrue(locked.size() > 0);
        locked.get(0).performClick();
        assertTrue(follow(sheet) instanceof SubscriptionActivity);
        // Elsewhere on the locked wager's row, a tap opens its race card as on an open wager.
        row(locked.get(0)).performClick();
        // Opening the race card also sets HorseProvider's selected track to the wager's track,
        // which the next line relies on.
        assertTrue(follow(sheet) instanceof MainActivity);
        assertEquals("Cedar Ridge Park", HorseProvider.getSelectedTrack().Name);
    }

    @Test
    public void picksBoughtFromALockedWagerShowOnTheSheet() {
        signUp("buyer@example.com");
        // sheetFromRaceCard is used rather than openSheetFromRaceCard, so the user just signed up
        // stays signed in instead of becoming a guest.
        Activity sheet = sheetFromRaceCard();
        RecyclerView races = sheet.findViewById(R.id.rvRaces);
        expand(races, "Cedar Ridge Park");
        views(races, R.id.subscriptionParent).get(0).performClick();
        assertTrue(follow(sheet) instanceof SubscriptionActivity);
        // The container is kept by reference; after subscribe() the test waits until HorseProvider
        // holds a different one, which shows the sheet data was fetched again.
        TipSheetContainerJson locked = HorseProvider.getCurrentTipSheetContainer();
        subscribe();
        assertTrue(waitFor(() -> HorseProvider.getCurrentTipSheetContainer() != locked, 10000));
        // A newly started sheet is read because the one already open was drawn from the locked
        // container.
        Activity again = start(TipSheetActivity.class);
        RecyclerView bought = again.findViewById(R.id.rvRaces);
        expand(bought, "Cedar Ridge Park");
        assertTrue(views(bought, R.id.subscriptionParent).isEmpty());
        assertTrue(views(bought, R.id.tvBetType).size() > 0);
    }

    @Test
    public void aWagerOnTheSheetOpensItsRaceCard() {
        Activity sheet = openSheetFromRaceCard();
        RecyclerView races = sheet.findViewById(R.id.rvRaces);
        expand(races, "Pine Hollow Raceway");
        row(views(races, R.id.raceInfo).get(0)).performClick();
        assertTrue(follow(sheet) instanceof MainActivity);
        assertEquals("Pine Hollow Raceway", HorseProvider.getSelectedTrack().Name);
    }

    @Test
    public void aTrackNameOnTheSheetOpensTheProvidersSheetForThatTrack() {
        Activity sheet = openSheetFromRaceCard();
        String provider = textOf(sheet, R.id.tvProviderName);
        // The click goes to the view holding the track name rather than to its row, as expand
        // does, and it opens a TipSheetTrackActivity instead of unfolding the track.
        find(sheet.findViewById(R.id.rvRaces), "Bayshore Downs").performClick();
        Activity track = follow(sheet);
        assertTrue(track instanceof TipSheetTrackActivity);
        assertEquals(provider, textOf(track, R.id.tvProviderName));
        assertEquals("Bayshore Downs", textOf(track, R.id.tvTrackName));
        // The track sheet keeps the provider name but hides the description and lists only its own
        // track.
        assertEquals(View.GONE, track.findViewById(R.id.tvDescription).getVisibility());
        assertEquals("[Bayshore Downs]", texts(track.findViewById(R.id.rvRaces), R.id.tvRace).toString());
    }

    @Test
    public void ratesShowADashWhereTheProviderHasNoneAndABoxedWinSaysSo() {
        signInAsGuest();
        start(LobbyActivity.class);
        // Waits up to 15 s for the lobby to fill the providers list, since the loop below needs
        // every provider.
        assertTrue(waitFor(() -> !HorseProvider.getProvidersList().isEmpty(), 15000));
        boolean dash = false;
        boolean boxed = false;
        for (TipSheetProviderJson provider : HorseProvider.getProvidersList()) {
            // Each provider is selected before its sheet starts, so each started sheet shows the
            // provider set just before it.
            HorseProvider.setSelectedProvider(provider);
            Activity sheet = start(TipSheetActivity.class);
            assertEquals(rate(provider.LastXAll), textOf(sheet, R.id.tvOverallPercent));
            assertEquals(rate(provider.LastXExotics), textOf(sheet, R.id.tvExoticPercent));
            assertEquals(rate(provider.LastXWPS), textOf(sheet, R.id.tvWPSPercent));
            assertEquals(provider.LastWinBoxed, textOf(sheet, R.id.tvRecentWinBet).endsWith(" Boxed"));
            // A dash is due when any of the three rates is zero or below; both flags are collected
            // across all providers so that the final check proves each case was seen at least
            // once.
            dash |= provider.LastXExotics <= 0 || provider.LastXWPS <= 0 || provider.LastXAll <= 0;
            boxed |= provider.LastWinBoxed;
        }
        // The backend's record holds both cases.
        assertTrue(dash && boxed);
    }

    private static String rate(int percent) {
        // The rule the sheet is expected to follow: 0 or a negative rate gives "-", and 45 gives
        // "45%".
        return percent <= 0 ? "-" : percent + "%";
    }

    /** As a guest: the lobby's free track, its race card, and the first wager of an expert's card. */
    private static Activity openSheetFromRaceCard() {
        signInAsGuest();
        return sheetFromRaceCard();
    }

    /** As the user signed in: the lobby's free track, its race card, and the first wager of an expert's card. */
    private static Activity sheetFromRaceCard() {
        Activity raceCard = openRaceCard("Pine Hollow Raceway");
        RecyclerView card = raceCard.findViewById(R.id.recylcerHorses);
        // The tip card sits at the end of the race card, so each poll scrolls to the last item and
        // advances 20 ms before looking for cardTip; until the adapter is set, the scroll is
        // skipped.
        assertTrue(waitFor(() -> {
            if (card.getAdapter() != null) {
                card.scrollToPosition(card.getAdapter().getItemCount() - 1);
            }
            advance(20);
            return raceCard.findViewById(R.id.cardTip) != null;
        }, 15000));
        // The tap goes to the row around the card's first wager, which opens that expert's sheet.
        row(raceCard.findViewById(R.id.cardTip).findViewById(R.id.raceInfo)).performClick();
        Activity sheet = follow(raceCard);
        assertNotNull(sheet);
        // 100 ms lets the sheet bind its track list before callers read it.
        advance(100);
        return sheet;
    }

    private static void expand(RecyclerView races, String track) {
        // Tapping the header's row unfolds that track's wagers, and the 100 ms that follow let
        // them bind before callers look for them.
        row(find(races, track)).performClick();
        advance(100);
    }
}
