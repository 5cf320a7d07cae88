/*
 * Covers a guest's race card from end to end: the header and horse rows, changing date and race,
 * sorting and filtering, tip sheets, consensus picks and bet planning, reviewing picks and a
 * finished day, results, race alerts, horse details, and what cannot be favourited. Each test
 * signs in as a guest and opens the card through RaceCardHarness. It clicks views found by text or
 * id, and uses idle or settle to let the screen and its loads catch up. It checks both the screen
 * and, through serverRace and order, what the server holds. The private helpers turn lists into
 * comma-joined strings so that a whole order compares as one value.
 */
package com.norbevik.trackwiz.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Intent;
import android.os.Environment;
import android.view.DragEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.norbevik.trackwiz.Helpers.HorseProvider;
import com.norbevik.trackwiz.R;
import com.norbevik.trackwiz.WebApi.RaceNavJson;
import com.norbevik.trackwiz.WebApi.UserAdjustment;

import org.junit.Test;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.LocalDateTime;

/**
 * The race card as a guest sees it at the free track of the day, Pine Hollow Raceway (track 13),
 * whose race 1 is finished and race 2 (ids 1321, 1322) is next.
 */
public class RaceCardTest extends RaceCardHarness {

    @Test
    public void showsTheRaceCardOfTheTrackTappedInTheLobby() {
        signInAsGuest();
        MainActivity main = openRaceCard("Pine Hollow Raceway");
        assertEquals("Pine Hollow Raceway", textOf(main, R.id.tvTrackName));
        // The temperature text begins with a space, so the expected string does too.
        assertEquals(" 65°", textOf(main, R.id.tvTemperature));
        assertEquals("1 Mile | $12.5k Maiden Claiming \n Turf | $30k Purse", textOf(main, R.id.raceInfo));
        assertEquals("7 Horses, 1 Scratched", textOf(main, R.id.tvHorseInfo));
        assertEquals("0 Simple, 3 Exotic", textOf(main, R.id.tvCounter));
        assertTrue(text(tile(main, "2")).endsWith(" min|"));
        String blueComet = text(horse(main, "Blue Comet"));
        assertTrue(blueComet, blueComet.contains("|J. Whitlock| (C+)|Trainer: |W. Odell| (C)|"));
        // Live odds change, so only their shape is matched: a whole number or a ratio, followed by
        // a morning line of 5.
        assertTrue(blueComet, blueComet.matches(".*\\|Live Odds\\|\\d+(:\\d+)?\\|ML: 5\\|.*"));
        assertTrue(text(horse(main, "Quiet Horizon")).endsWith("|Scratched|"));
        // The consensus list shows four rows.
        assertEquals(4, ((RecyclerView) main.findViewById(R.id.recyclerCons)).getChildCount());
        String card = text(main.findViewById(R.id.recylcerHorses));
        assertTrue(card.contains("|Clocker's Corner PHR|") && card.contains("|Paddock Notes PHR|") && card.contains("|Speed Lab PHR|"));
    }

    @Test
    public void changesTheDateAndTheRace() {
        signInAsGuest();
        MainActivity main = openRaceCard("Pine Hollow Raceway");
        main.findViewById(R.id.llDateSelect).performClick();
        RecyclerView dates = dialog("Select a Date").findViewById(R.id.recyclerDates);
        // The first date in the dialog is taken as the earlier day, and its text is kept to
        // compare with the header after the change.
        TextView yesterday = dates.getChildAt(0).findViewById(R.id.tvRaceDate);
        String day = yesterday.getText().toString();
        row(yesterday).performClick();
        settle(main);
        assertEquals(day, textOf(main, R.id.tvSelectedTrackDateDay));
        assertEquals("Horses for Race 1", textOf(main, R.id.tvHorsesTitle));
        assertEquals("0 Horses, 0 Experts", textOf(main, R.id.tvFavInfo));
        assertTrue(text(tile(main, "1")).startsWith("1|RACE|7|6|2|4|"));
        tile(main, "3").performClick();
        settle(main);
        assertEquals("Horses for Race 3", textOf(main, R.id.tvHorsesTitle));
        // Changing race keeps the chosen date.
        assertEquals(day, textOf(main, R.id.tvSelectedTrackDateDay));
    }

    @Test
    public void sortsAndFiltersTheHorses() {
        signInAsGuest();
        MainActivity main = openRaceCard("Pine Hollow Raceway");
        RecyclerView horses = main.findViewById(R.id.recylcerHorses);
        child(horses, "Horses for").findViewById(R.id.llSort).performClick();
        // The sort dialog is found by its filter label. row climbs from the matched text to the
        // clickable row for TrackWiz Rating.
        row(find(dialog("Hide Scratched Horses"), "TrackWiz Rating")).performClick();
        idle();
        assertEquals("TrackWiz Rating", textOf(child(horses, "Horses for"), R.id.tvSortType));
        // The scratched Quiet Horizon sorts last.
        assertEquals("Humble Canyon,Velvet Comet,Stormy Compass,Stormy Canyon,Salty Mirage,Blue Comet,Quiet Horizon", names(main));
        child(horses, "Horses for").findViewById(R.id.llSort).performClick();
        View filter = row(find(dialog("Hide Scratched Horses"), "Hide Scratched Horses"));
        filter.findViewById(R.id.llFilterScratched).performClick();
        idle();
        // Hiding scratched horses drops only Quiet Horizon.
        assertEquals("Humble Canyon,Velvet Comet,Stormy Compass,Stormy Canyon,Salty Mirage,Blue Comet", names(main));
        tile(main, "4").performClick();
        settle(main);
        // The filter still applies in race 4, so Rolling Summit, which reappears once the filter
        // is off, is hidden here.
        assertFalse(names(main).contains("Rolling Summit"));
        child(horses, "Horses for").findViewById(R.id.llSort).performClick();
        View again = dialog("Hide Scratched Horses");
        // The filter row is a toggle, so a second click turns it off, and Default then replaces
        // the rating sort.
        row(find(again, "Hide Scratched Horses")).findViewById(R.id.llFilterScratched).performClick();
        row(find(again, "Default")).performClick();
        idle();
        assertEquals("Midnight Horizon,Royal Voyage,Desert Summit,Rolling Summit,Winter Outlaw,Emerald Ember,Sunny Maverick", names(main));
    }

    @Test
    public void readsTheTipSheetsAndFavouritesAnExpert() {
        signInAsGuest();
        MainActivity main = openRaceCard("Pine Hollow Raceway");
        main.findViewById(R.id.llTipSheetsTab).performClick();
        View card = child(main.findViewById(R.id.recylcerHorses), "Speed Lab PHR");
        assertTrue(text(card).contains("|Pick 3|ⓘ| R2: |5|7| R3: |1|4| R4: |2|6|Sharp work last week|"));
        card.findViewById(R.id.llFavorite).performClick();
        idle();
        // Favouriting an expert counts on the tip card and in the favourites header, under Experts
        // rather than Horses.
        assertEquals("1 Favs", textOf(card, R.id.tvFavoriteCount));
        assertEquals("0 Horses, 1 Experts", textOf(main, R.id.tvFavInfo));
        // The favourite is stored as one provider adjustment with flag 1. The test polls for it
        // because the request runs after the click.
        assertTrue(waitFor(() -> serverRace(main).ProviderAdjustments.size() == 1, 10000));
        assertEquals(1, serverRace(main).ProviderAdjustments.get(0).UserAdjustmentFlags);
        card.findViewById(R.id.cardTip).performClick();
        assertTrue(follow(main) instanceof TipSheetActivity);
        // Tapping the tip opens TipSheetActivity with Speed Lab as the selected provider.
        assertEquals("Speed Lab", HorseProvider.getSelectedProvider().Name);
    }

    @Test
    public void usesTheConsensusPicksAndPlansBetsInTheFavouritesTab() {
        signInAsGuest();
        MainActivity main = openRaceCard("Pine Hollow Raceway");
        main.findViewById(R.id.llFavsTab).performClick();
        // Before any pick, the favourites tab shows its empty view.
        assertTrue(main.findViewById(R.id.noFavoriteHorses).isShown());
        main.findViewById(R.id.llHorseTab).performClick();
        idle();
        View consensus = child(main.findViewById(R.id.recylcerHorses), "Consensus Quick Picks");
        consensus.findViewById(R.id.llInfo).performClick();
        assertTrue(text(dialog("Consensus Picks SmartBet")).startsWith("Consensus Picks SmartBet|"));
        // The calculator button adds the four consensus horses as favourites and switches to the
        // favourites list.
        consensus.findViewById(R.id.tvCalc).performClick();
        idle();
        assertEquals("4 Horses, 0 Experts", textOf(main, R.id.tvFavInfo));
        RecyclerView favourites = main.findViewById(R.id.recyclerFavorites);
        assertTrue(favourites.isShown());
        assertFalse(main.findViewById(R.id.noFavoriteHorses).isShown());
        assertEquals("Target Bet $20", textOf(favourites, R.id.tvTargetBet));
        assertTotalBet(favourites, 20);
        // Add raises the target from $20 to $25, and the total follows.
        favourites.findViewById(R.id.tvAdd).performClick();
        idle();
        assertEquals("Target Bet $25", textOf(favourites, R.id.tvTargetBet));
        assertTotalBet(favourites, 25);
        // The seek bar is moved to each end to test the limits: progress 0 and then subtract shows
        // $5, and progress 199 and then add shows $1000.
        SeekBar target = favourites.findViewById(R.id.seekBarBet);
        target.setProgress(0);
        favourites.findViewById(R.id.tvSubtract).performClick();
        idle();
        assertEquals("Target Bet $5", textOf(favourites, R.id.tvTargetBet));
        assertTotalBet(favourites, 5);
        target.setProgress(199);
        favourites.findViewById(R.id.tvAdd).performClick();
        idle();
        assertEquals("Target Bet $1000", textOf(favourites, R.id.tvTargetBet));
        RecyclerView groups = favourites.findViewById(R.id.recyclerFavHorses);
        child(groups, "Stormy Compass").findViewById(R.id.llHorseSelect).performClick();
        favourites.findViewById(R.id.tvDialogCalc).performClick();
        idle();
        // Deselecting Stormy Compass and recalculating leaves its stake as a dash.
        assertTrue(text(child(groups, "Stormy Compass")).endsWith("|-\nStake|"));
        favourites.findViewById(R.id.tvCalculator).performClick();
        idle();
        assertEquals("Salty Mirage,Stormy Compass,Humble Canyon,Velvet Comet", favouriteNames(groups));
        // Dragging Salty Mirage down 1.5 row heights moves it below Stormy Compass.
        drag(groups, child(groups, "Salty Mirage").findViewById(R.id.llDrag), 0, 1.5f);
        assertEquals("Stormy Compass,Salty Mirage,Humble Canyon,Velvet Comet", favouriteNames(groups));
        // 4,3,5,7 are the post positions of the four favourites in their new order, read by
        // OrderId.
        assertTrue(waitFor(() -> order(serverRace(main).Adjustments).startsWith("4,3,5,7"), 10000));
    }

    @Test
    public void reviewsTheDaysPicks() {
        signInAsGuest();
        MainActivity main = openRaceCard("Pine Hollow Raceway");
        // Kept now so that later server reads use this race, whatever the card selects next.
        RaceNavJson race = HorseProvider.getSelectedRaceNav();
        child(main.findViewById(R.id.recylcerHorses), "Consensus Quick Picks").findViewById(R.id.tvCalc).performClick();
        idle();
        // The four picks are sent one request each; the review lists what the server holds.
        assertTrue(waitFor(() -> serverRace(main, race).Adjustments.size() == 4, 10000));
        review(main, "Picks").performClick();
        assertTrue(waitFor(() -> loaded(main), 20000));
        RecyclerView picks = main.findViewById(R.id.recyclerTrackFavorites);
        // The R2 summary lists posts 3, 4, 5 and 7, in any order.
        assertTrue(text(picks), text(picks).matches(" R2: \\|([3457]\\|){4}"));
        RecyclerView race2 = picks.findViewById(R.id.recyclerSumHorses);
        // before holds the posts as they are shown; split drops the trailing empty piece after the
        // final bar.
        String[] before = text(race2).split("\\|");
        // Dragging the first chip 1.5 widths to the right swaps it with the second.
        drag(race2, race2.getChildAt(0), 1.5f, 0);
        assertEquals(before[1] + "|" + before[0] + "|" + before[2] + "|" + before[3] + "|", text(race2));
        assertTrue(waitFor(() -> order(serverRace(main, race).Adjustments).equals(before[1] + "," + before[0] + "," + before[2] + "," + before[3]), 10000));
        // The long click starts the drag. The trash then receives a drag start labelled HorseId,
        // and a drop whose text is 13220 followed by the post, for example 132204 for post 4.
        race2.getChildAt(0).performLongClick();
        View trash = picks.findViewById(R.id.ivRemove);
        trash.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_STARTED)
                .setClipDescription(new ClipDescription("HorseId", new String[] {ClipDescription.MIMETYPE_TEXT_PLAIN})).build());
        trash.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP)
                .setClipData(ClipData.newPlainText("HorseId", "13220" + before[1])).build());
        idle();
        assertEquals(before[0] + "|" + before[2] + "|" + before[3] + "|", text(race2));
        assertTrue(waitFor(() -> order(serverRace(main, race).Adjustments).equals(before[0] + "," + before[2] + "," + before[3]), 10000));
        // The first screenshot tap, made without storage permission, shows a dialog. After the
        // grant, the second tap saves the picture and starts a view intent for it.
        main.findViewById(R.id.llFavSummaryScreenshot).performClick();
        assertTrue(text(dialog("Permission Required")).startsWith("Permission Required|"));
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.findViewById(R.id.llFavSummaryScreenshot).performClick();
        Intent picture = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, picture.getAction());
        assertEquals("image/*", picture.getType());
        File[] saved = new File(Environment.getExternalStorageDirectory(), "TrackWizPicks").listFiles();
        // Exactly one non-empty jpg is written under TrackWizPicks in external storage.
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg") && saved[0].length() > 0);
    }

    @Test
    public void reviewsAFinishedRaceDay() {
        signInAsGuest();
        MainActivity main = openRaceCard("Pine Hollow Raceway");
        main.findViewById(R.id.llFavsTab).performClick();
        // Today's review tile shows the day of the month of the racing day, which ends at 04:00.
        review(main, String.valueOf(LocalDateTime.now().minusHours(4).getDayOfMonth())).performClick();
        assertTrue(waitFor(() -> loaded(main), 20000));
        View review = main.findViewById(R.id.llReview);
        // In review, both the favourites header and the empty view are hidden.
        assertFalse(main.findViewById(R.id.llFavHeader).isShown() || main.findViewById(R.id.noFavoriteHorses).isShown());
        assertTrue(text(review).contains("|Experts|1|1|1|Algorithms|1|1|1|"));
        assertTrue(text(review).contains("|Exacta|$28.32|$24.00|$4.32|Trifecta|$104.97|$48.00|$56.97|"));
        // Each tap on the races strip moves to the next view, so these five texts must appear in
        // this order.
        String[] views = {"Minimum Bet|Exacta|$2.00|Trifecta|$2.00", "Payouts|Exacta|$28|Trifecta|$105",
                "Profit|Exacta|$4|Trifecta|$57", "Return on Investment|Exacta|18%|Trifecta|118%", "Tap to Change View|Exacta|R1|Trifecta|R1"};
        for (String shown : views) {
            main.findViewById(R.id.llReviewRaces).performClick();
            assertTrue(text(review), text(review).contains("|" + shown + "|"));
        }
        main.findViewById(R.id.llInfoTotals).performClick();
        assertTrue(text(dialog("Track Totals")).startsWith("Track Totals|"));
        // Tapping a race tile leaves the review and shows that race's horses.
        tile(main, "2").performClick();
        assertFalse(review.isShown() || main.findViewById(R.id.llFavHeader).isShown());
        assertTrue(main.findViewById(R.id.recylcerHorses).isShown());
    }

    @Test
    public void showsAFinishedRacesResultsAndPayouts() {
        signInAsGuest();
        MainActivity main = openRaceCard("Pine Hollow Raceway");
        tile(main, "1").performClick();
        settle(main);
        String payouts = text(child(main.findViewById(R.id.recylcerHorses), "Race Payouts"));
        assertTrue(payouts, payouts.startsWith("Race Payouts|Win|Place|Show|1st|$5.40|$3.50|$3.00|2nd|$6.10|$4.70|3rd|$4.20|"));
        assertTrue(payouts, payouts.contains("|Exacta|3, 5 $28.32|") && payouts.contains("|Superfecta|3, 5, 1, 6 $390.43|"));
        assertTrue(text(horse(main, "Bold Thunder")).endsWith("|Final Odds|2|ML: 9:5|2|Tips|0 Favs|🔥|Top Horse|WINNER|1ST|"));
        assertTrue(text(horse(main, "Copper Legend")).endsWith("|PLACE|2ND|"));
        // A finished race offers no alert switch.
        assertFalse(child(main.findViewById(R.id.recylcerHorses), "Horses for").findViewById(R.id.llAlert).isShown());
    }

    @Test
    public void turnsTheRaceAlertOnAndOff() {
        signInAsGuest();
        MainActivity main = openRaceCard("Pine Hollow Raceway");
        int raceId = HorseProvider.getSelectedRaceNav().RaceId;
        View header = child(main.findViewById(R.id.recylcerHorses), "Horses for");
        SwitchCompat alert = header.findViewById(R.id.switchRaceAlert);
        header.findViewById(R.id.llAlert).performClick();
        assertTrue(alert.isChecked());
        // The alert is stored in HorseProvider after the click, so the test polls for it.
        assertTrue(waitFor(() -> HorseProvider.containsAlert(raceId), 5000));
        // Turning the alert on adds the topic racecomplete_ followed by the race id to the topic
        // set kept in these preferences.
        assertTrue(main.getSharedPreferences("firebase_messaging_standin", 0).getStringSet("topics", null).contains("racecomplete_" + raceId));
        header.findViewById(R.id.llAlert).performClick();
        assertFalse(alert.isChecked());
        assertTrue(waitFor(() -> !HorseProvider.containsAlert(raceId), 5000));
        // Turning it off empties the set again.
        assertTrue(main.getSharedPreferences("firebase_messaging_standin", 0).getStringSet("topics", null).isEmpty());
    }

    @Test
    public void opensAHorsesDetailsFromARowAConsensusPickOrAFavourite() {
        signInAsGuest();
        MainActivity main = openRaceCard("Pine Hollow Raceway");
        horse(main, "Blue Comet").performClick();
        assertDetails(main, "Blue Comet");
        child(main.findViewById(R.id.recyclerCons), "LONGSHOT").performClick();
        // The LONGSHOT row of the consensus list opens Stormy Compass.
        assertDetails(main, "Stormy Compass");
        child(main.findViewById(R.id.recylcerHorses), "Consensus Quick Picks").findViewById(R.id.tvCalc).performClick();
        idle();
        main.findViewById(R.id.tvCalculator).performClick();
        idle();
        ((View) find(main.findViewById(R.id.recyclerFavHorses), "Velvet Comet").getParent().getParent()).performClick();
        // The favourite's name view sits two levels below its clickable row, which is why the test
        // climbs two parents.
        assertDetails(main, "Velvet Comet");
    }

    @Test
    public void keepsFavouritesFromScratchedHorsesAndRacesThatHaveStarted() {
        signInAsGuest();
        MainActivity main = openRaceCard("Pine Hollow Raceway");
        // Favouriting the scratched Quiet Horizon must not count, and the count still reads 0 at
        // the end.
        horse(main, "Quiet Horizon").findViewById(R.id.llFavorite).performClick();
        tile(main, "1").performClick();
        settle(main);
        // A race that has started hides the favourite icon. Tapping the icon opens no dialog,
        // changes no count and sends nothing to the server.
        assertFalse(horse(main, "Bold Thunder").findViewById(R.id.ivFavorite).isShown());
        horse(main, "Bold Thunder").findViewById(R.id.llFavorite).performClick();
        idle();
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        assertEquals("0 Horses, 0 Experts", textOf(main, R.id.tvFavInfo));
        assertTrue(serverRace(main).Adjustments.isEmpty());
    }

    /** Each group's stake is rounded up from its share of the target, so the total lies just above it. */
    private static void assertTotalBet(View favourites, int target) {
        // Strips the prefix and accepts totals from the target up to the target plus 3; for a
        // target of 20, that is 20 to 23.
        int total = Integer.parseInt(textOf(favourites, R.id.tvTotalBet).replace("Total Bet $", ""));
        assertTrue(total + " for " + target, total >= target && total < target + 4);
    }

    private static void assertDetails(MainActivity main, String name) {
        // Follows the screen that was started and checks that it is HorseViewActivity, with the
        // named horse selected in HorseProvider.
        Activity details = follow(main);
        assertTrue(details instanceof HorseViewActivity);
        assertEquals(name, HorseProvider.getSelectedHorse().HorseName);
    }

    /** The post positions of the user's favourites in the order the server keeps for them. */
    private static String order(java.util.List<UserAdjustment> adjustments) {
        StringBuilder order = new StringBuilder();
        // Walks the ranks from 1 to the list size and, at each rank, appends the flagged horses
        // with that OrderId, so the output follows OrderId. Adjustments whose flag is not 1, or
        // whose OrderId is above the size, are left out. HorseId % 100 turns 132204 into 4.
        for (int rank = 1; rank <= adjustments.size(); rank++) {
            for (UserAdjustment adjustment : adjustments) {
                if (adjustment.OrderId == rank && adjustment.UserAdjustmentFlags == 1) {
                    order.append(order.length() > 0 ? "," : "").append(adjustment.HorseId % 100);
                }
            }
        }
        return order.toString();
    }

    /** The horse names of the card, top to bottom. */
    private static String names(Activity main) {
        RecyclerView list = main.findViewById(R.id.recylcerHorses);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only rows holding a cardView are horses, so header, payout and tip rows are skipped.
            if (list.getChildAt(i).findViewById(R.id.cardView) != null) {
                names.append(names.length() > 0 ? "," : "").append(textOf(list.getChildAt(i), R.id.tvHorseName));
            }
        }
        return names.toString();
    }

    /** The favourite groups' first horse names, top to bottom. */
    private static String favouriteNames(RecyclerView groups) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < groups.getChildCount(); i++) {
            // Each child counts as one group and adds the tvHorseName that textOf finds in it.
            names.append(i > 0 ? "," : "").append(textOf(groups.getChildAt(i), R.id.tvHorseName));
        }
        return names.toString();
    }
}
