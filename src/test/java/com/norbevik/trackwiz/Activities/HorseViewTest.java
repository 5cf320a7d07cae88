/*
 * Checks the horse details screen that a race card opens: the race line, alerts, stats,
 * race-history charts, odds timeline, tip sheets and favourites. The details list rvHorse holds a
 * header and a page for each tab, so a tab tap scrolls the list. The tests then read firstVisible,
 * and fetch a page by adapter position, to see where it landed. openHorse finds a horse by
 * scrolling the race card until a row's name matches. Native graphics at 400 by 1000 dp give the
 * views real measured sizes, which the owner line counts and chart taps depend on.
 */
package com.norbevik.trackwiz.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norbevik.trackwiz.Adapters.HorseAdapter;
import com.norbevik.trackwiz.Helpers.HorseProvider;
import com.norbevik.trackwiz.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Horse details as a new guest reaches them: lobby, the free track's race card, a horse's row.
 * Today's race 2 at Pine Hollow is still to run; race 1 has run.
 */
@Config(qualifiers = "w400dp-h1000dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HorseViewTest extends RaceCardHarness {

    @Test
    public void profileShowsRaceLineAlertsTabsStatsAndOwner() {
        // Humble Canyon runs in race 2, the race still to come, so its race line names race 2.
        HorseViewActivity horse = openHorse(openFreeRaceCard(), "Humble Canyon");
        assertEquals("Pine Hollow Raceway, Race 2\n1 Mile | Turf | $12.5k Maiden Claiming | $30k", textOf(horse, R.id.tvRaceInfo));
        assertEquals("Humble Canyon", textOf(horse.findViewById(R.id.flHorseRow), R.id.tvHorseName));
        assertEquals("Live Odds", textOf(horse, R.id.tvliveOdds));
        assertEquals("Alerts for Humble Canyon", textOf(horse, R.id.tvHeaderTitle));
        assertEquals("0 Good, 1 Bad, 1 Info", textOf(horse, R.id.tvHeaderSubtitle));
        ViewGroup alerts = horse.findViewById(R.id.llFullAlertList);
        // The two alert rows match the subtitle's one bad and one info count.
        assertEquals(2, alerts.getChildCount());
        assertNotNull(find(alerts, "Won its last race"));
        assertNotNull(find(alerts, "Off for 35 days since its last race"));

        horse.findViewById(R.id.tvStats).performClick();
        advance(100);
        // The stats tap scrolls header 6 to the top, which is tab 3 by the 2i rule in page, and
        // its page sits at position 7. Only the active tab's text turns white.
        assertEquals(6, firstVisible(horse));
        assertEquals(horse.getResources().getColor(R.color.trackWiz_white), ((TextView) horse.findViewById(R.id.tvStats)).getCurrentTextColor());
        assertEquals(horse.getResources().getColor(R.color.v9_text_gray), ((TextView) horse.findViewById(R.id.tvAlert)).getCurrentTextColor());
        View stats = page(horse, 7);
        assertEquals("T. Okafor", textOf(stats, R.id.tvJockey));
        assertEquals("35", textOf(stats, R.id.tvRestDays));
        assertEquals("PHR", textOf(stats, R.id.tvLocation));

        TextView owner = stats.findViewById(R.id.tvOwner);
        assertEquals("Bluegate Farm and Blue Ridge Thoroughbred Racing Syndicate", owner.getText().toString());
        // Collapsed, the owner text fits on one line. Each tap on llOwner toggles it, and
        // advance(100) lets the new layout take place before getLayout is read.
        assertEquals(1, owner.getLayout().getLineCount());
        stats.findViewById(R.id.llOwner).performClick();
        advance(100);
        assertTrue(owner.getLayout().getLineCount() > 1);
        stats.findViewById(R.id.llOwner).performClick();
        advance(100);
        assertEquals(1, owner.getLayout().getLineCount());

        // Swiping the list back into the race history makes its header stick and its tab light up.
        RecyclerView list = horse.findViewById(R.id.rvHorse);
        // Scrolls up 100 pixels at a time until position 3 (the chart page) or an earlier one is
        // first visible.
        while (firstVisible(horse) > 3) {
            list.scrollBy(0, -100);
            advance(20);
        }
        // Drawing the list once to an off-screen bitmap runs its draw pass, after which the chart
        // tab is the one lit.
        list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
        assertEquals(horse.getResources().getColor(R.color.trackWiz_white), ((TextView) horse.findViewById(R.id.tvChart)).getCurrentTextColor());
        assertEquals(horse.getResources().getColor(R.color.v9_text_gray), ((TextView) horse.findViewById(R.id.tvStats)).getCurrentTextColor());
    }

    @Test
    public void raceHistoryCyclesItsChartsAndAFirstStarterHasNone() {
        MainActivity main = openFreeRaceCard();
        HorseViewActivity horse = openHorse(main, "Blue Comet");
        horse.findViewById(R.id.tvChart).performClick();
        advance(100);
        // The chart tab puts header 2 first, so its page is at position 3.
        assertEquals(2, firstVisible(horse));
        View charts = page(horse, 3);
        // The four top counters are joined with spaces: 4 starts, and one 1st, one 2nd and one
        // 3rd.
        assertEquals("4 1 1 1", textOf(charts, R.id.chartsStartsTop) + " " + textOf(charts, R.id.chartsFirstTop) + " "
                + textOf(charts, R.id.chartsSecondTop) + " " + textOf(charts, R.id.chartsThirdTop));
        assertEquals("Lifetime Win: 23% | Lifetime in the Money: 55%\n$/Race: $14722 | Avg Speed Last 4 Races: 83.8 ft/s",
                textOf(charts, R.id.tvPastRaces));
        RecyclerView history = charts.findViewById(R.id.recyclerHistory);
        // Newest first it finished 4th, 2nd, 1st and 3rd; only the middle two were on this race's turf.
        String[] charted = {"Full Chart 4 4th", "Simple Chart 4 Did Not Place", "Similar Surface/Distance Chart 2 2nd",
                "Class Ratings Chart 4 Did Not Place", "Full Chart 4 4th"};
        // Each pass checks the chart name, the history item count and the first line of the first
        // row's place, then taps that row to move to the next chart type. The fifth entry shows
        // the cycle back at Full Chart.
        for (String chart : charted) {
            View first = history.getChildAt(0);
            assertEquals(chart, textOf(charts, R.id.chartType) + " " + history.getAdapter().getItemCount() + " "
                    + textOf(first, R.id.tvPlace).split("\n")[0]);
            View details = first.findViewById(R.id.llResultInfoDetail);
            // Only the Class Ratings chart shows the detail block; a missing block counts as
            // hidden.
            assertEquals(chart.startsWith("Class"), details != null && details.getVisibility() == View.VISIBLE);
            first.performClick();
            advance(100);
        }
        // Scrolling the list away and back binds the page again, with the same races.
        RecyclerView list = horse.findViewById(R.id.rvHorse);
        // Twenty 300-pixel scrolls down and back up take the charts page off screen and bring it
        // back, so its view holder is bound again. After the five taps the chart is Full again,
        // with 4 races.
        for (int i = 0; i < 20; i++) {
            list.scrollBy(0, 300);
            advance(20);
        }
        for (int i = 0; i < 20; i++) {
            list.scrollBy(0, -300);
            advance(20);
        }
        assertEquals(4, ((RecyclerView) page(horse, 3).findViewById(R.id.recyclerHistory)).getAdapter().getItemCount());
        horse.finish();

        // Stormy Compass has no starts, so its charts page shows the no-charts view, hides the
        // history and hints, and reports zero starts.
        HorseViewActivity firstStarter = openHorse(main, "Stormy Compass");
        charts = page(firstStarter, 3);
        assertEquals(View.VISIBLE, charts.findViewById(R.id.flNoCharts).getVisibility());
        assertEquals(View.GONE, charts.findViewById(R.id.cardHistory).getVisibility());
        assertEquals(View.GONE, charts.findViewById(R.id.llHints).getVisibility());
        assertEquals("0", textOf(charts, R.id.chartsStartsTop));
    }

    @Test
    public void oddsTimelineTapShowsTheOddsAndTheirTime() {
        HorseViewActivity horse = openHorse(openFreeRaceCard(), "Blue Comet");
        horse.findViewById(R.id.tvOdds).performClick();
        advance(100);
        // The odds tab puts header 4 first, so its page is at position 5.
        assertEquals(4, firstVisible(horse));
        View odds = page(horse, 5);
        assertEquals("Odds for Blue Comet", textOf(odds, R.id.tvOddsFor));
        assertEquals("Morning Line 5", textOf(odds, R.id.tvMorningLine));
        // The current odds are the label's text after the "Current Odds " prefix.
        String current = textOf(odds, R.id.tvCurrentOdds).substring("Current Odds ".length());
        String lastUpdate = textOf(odds, R.id.tvLastUpdate);

        // The latest odds are the chart's rightmost point.
        tap(odds.findViewById(R.id.chartOdds), 100000);
        assertEquals("Odds of " + current, textOf(odds, R.id.tvSelectedOdds));
        assertEquals(lastUpdate, textOf(odds, R.id.tvSelectedTime));
        // The morning line is its leftmost point, 30 minutes before the latest odds, where the timeline starts.
        tap(odds.findViewById(R.id.chartOdds), -100000);
        assertEquals("Odds of 5", textOf(odds, R.id.tvSelectedOdds));
        SimpleDateFormat clock = new SimpleDateFormat("hh:mm aa");
        // The parsed time only carries the clock. If the last update reads 03:45 PM, the expected
        // time is 03:15 PM.
        assertEquals(clock.format(new Date(parse(clock, lastUpdate).getTime() - 30 * 60000)), textOf(odds, R.id.tvSelectedTime));
    }

    @Test
    public void tipsOpenTheExpertsWhoPickTheHorseOrSayNoneDid() {
        MainActivity main = openFreeRaceCard();
        HorseViewActivity horse = openHorse(main, "Humble Canyon");
        // The counter on the horse row, 3, matches the three tip sheets listed below.
        assertEquals("3", textOf(horse.findViewById(R.id.flHorseRow), R.id.tvCounter));
        View tips = tips(horse);
        assertEquals(horse.getResources().getColor(R.color.trackWiz_white), ((TextView) horse.findViewById(R.id.tvTips)).getCurrentTextColor());
        assertEquals(View.GONE, tips.findViewById(R.id.flNoTipSheets).getVisibility());
        ViewGroup sheets = tips.findViewById(R.id.rvWagers);
        assertEquals(3, sheets.getChildCount());
        // The list row shows the provider with the track code, while the tip sheet it opens shows
        // the provider name alone.
        assertEquals("Paddock Notes PHR", textOf(sheets.getChildAt(1), R.id.tvProviderName));
        sheets.getChildAt(1).performClick();
        Activity tipSheet = follow(horse);
        assertTrue(tipSheet instanceof TipSheetActivity);
        assertEquals("Paddock Notes", textOf(tipSheet, R.id.tvProviderName));
        horse.finish();

        HorseViewActivity untipped = openHorse(main, "Blue Comet");
        View none = tips(untipped);
        // Without tips, the counter is hidden and the no-tip-sheets view is shown.
        assertEquals(View.GONE, untipped.findViewById(R.id.flHorseRow).findViewById(R.id.tvCounter).getVisibility());
        assertEquals(View.VISIBLE, none.findViewById(R.id.flNoTipSheets).getVisibility());
    }

    @Test
    public void favouriteFromDetailsUntilTheRaceStarts() {
        MainActivity main = openFreeRaceCard();
        HorseViewActivity horse = openHorse(main, "Blue Comet");
        View row = horse.findViewById(R.id.flHorseRow);
        assertEquals(View.VISIBLE, row.findViewById(R.id.ivFavorite).getVisibility());
        row.findViewById(R.id.llFavorite).performClick();
        Dialog first = ShadowDialog.getLatestDialog();
        // The first favourite tap opens a dialog, and its tvFavHorse entry marks the horse: the
        // count becomes 1 and likeStatus 1.
        first.findViewById(R.id.tvFavHorse).performClick();
        advance(100);
        assertTrue(!first.isShowing());
        assertEquals("1 Favs", textOf(row, R.id.tvFavoriteCount));
        assertEquals(1, HorseProvider.getSelectedHorse().likeStatus);
        // Once seen, the dialog stays away: the star takes the favourite back at once.
        row.findViewById(R.id.llFavorite).performClick();
        advance(100);
        // The latest dialog is still the first one, so the second tap opened none.
        assertTrue(ShadowDialog.getLatestDialog() == first);
        assertEquals("0 Favs", textOf(row, R.id.tvFavoriteCount));
        horse.finish();

        // Race 1 has already run: its row shows Final Odds, and the star is invisible while still
        // taking its space.
        tile(main, "1").performClick();
        settle(main);
        HorseViewActivity started = openHorse(main, "Amber River");
        row = started.findViewById(R.id.flHorseRow);
        assertEquals("Final Odds", textOf(row, R.id.tvliveOdds));
        assertEquals(View.INVISIBLE, row.findViewById(R.id.ivFavorite).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.tvMoneyInfo).getVisibility());
    }

    @Test
    public void expertsOpenFromTodaysRacesOnly() {
        signInAsGuest();
        Activity subscription = start(SubscriptionActivity.class);
        // The guest subscribes first, so this test covers a past day's sheets for a subscriber
        // rather than locked ones.
        subscribe();
        assertTrue(follow(subscription) instanceof SubscriptionActivity);
        MainActivity main = openRaceCard("Pine Hollow Raceway");
        main.findViewById(R.id.llDateSelect).performClick();
        advance(100);
        RecyclerView dates = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerDates);
        // Yesterday's card: its experts' picks stay in view but lead nowhere.
        dates.getChildAt(0).performClick();
        settle(main);
        HorseViewActivity horse = openHorse(main, "Amber Horizon");
        ViewGroup sheets = tips(horse).findViewById(R.id.rvWagers);
        assertEquals(3, sheets.getChildCount());
        sheets.getChildAt(0).performClick();
        // getNextStartedActivity returns null here, so tapping a sheet on yesterday's card started
        // no activity.
        assertNull(shadowOf(horse).getNextStartedActivity());
    }

    /** A registered user sees the horses of a day's first 2 races, but not the tip sheets on them. */
    @Test
    public void aLockedSheetAsksToSubscribe() {
        signUp("bettor@example.com");
        MainActivity main = openRaceCard("Bayshore Downs");
        // Its next race, race 3, is for subscribers: the card sends the user to subscribe.
        assertEquals(SubscriptionActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tile(main, "2").performClick();
        settle(main);
        HorseViewActivity horse = openHorse(main, "Humble Mirage");
        ViewGroup sheets = tips(horse).findViewById(R.id.rvWagers);
        assertEquals(3, sheets.getChildCount());
        // The sheet shows its subscribe overlay; tapping it opens a dialog whose subscribe button
        // leads to RegistrationActivity.
        assertEquals(View.VISIBLE, sheets.getChildAt(0).findViewById(R.id.llSubscribe).getVisibility());
        sheets.getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSubscribe).performClick();
        assertTrue(follow(horse) instanceof RegistrationActivity);
    }

    /** Taps the chart at the given x, halfway down. */
    private static void tap(View chart, float x) {
        long now = SystemClock.uptimeMillis();
        // Down and up share the same down time, with the up 50 ms later and both at half height,
        // so the chart sees a short tap at x. advance(50) then lets it handle the tap.
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, chart.getHeight() / 2f, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, chart.getHeight() / 2f, 0));
        advance(50);
    }

    private static Date parse(SimpleDateFormat format, String text) {
        try {
            return format.parse(text);
        } catch (ParseException e) {
            // The checked ParseException is rethrown unchecked, so a clock label that does not
            // match fails the test.
            throw new IllegalStateException(e);
        }
    }

    /** Taps the Tips tab and gives its page. */
    private static View tips(Activity horse) {
        horse.findViewById(R.id.llTips).performClick();
        advance(100);
        return page(horse, 9);
    }

    /** The list row at the position: 2i is tab i's header, 2i + 1 its page. */
    private static View page(Activity horse, int position) {
        RecyclerView list = horse.findViewById(R.id.rvHorse);
        // findViewHolderForAdapterPosition gives null for a position with no bound view, so
        // callers first bring the page into view with a tab tap.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int firstVisible(Activity horse) {
        RecyclerView list = horse.findViewById(R.id.rvHorse);
        // The cast requires rvHorse to use a LinearLayoutManager.
        return ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
    }

    /** Signs in as a guest, opens the lobby and taps the free track, as a new user would. */
    private static MainActivity openFreeRaceCard() {
        signInAsGuest();
        return openRaceCard("Pine Hollow Raceway");
    }

    /** Taps the horse's row on the race card and waits for its details. */
    private static HorseViewActivity openHorse(MainActivity main, String name) {
        RecyclerView rv = main.findViewById(R.id.recylcerHorses);
        // Starts from the top so that the search sweeps down the card.
        rv.scrollToPosition(0);
        advance(50);
        View row = null;
        for (int tries = 0; row == null && tries < 20; tries++) {
            for (int i = 0; i < rv.getChildCount(); i++) {
                View child = rv.getChildAt(i);
                // Only HorseAdapter rows are compared by name; other row types on the card are
                // skipped.
                if (rv.getChildViewHolder(child) instanceof HorseAdapter.ViewHolder && name.equals(textOf(child, R.id.tvHorseName))) {
                    row = child;
                }
            }
            if (row == null) {
                // Scrolls by half the list height between passes, so rows overlap from one pass to
                // the next. After 20 passes with no match, row stays null and the click below
                // throws.
                rv.scrollBy(0, rv.getHeight() / 2);
                advance(50);
            }
        }
        row.performClick();
        HorseViewActivity horse = (HorseViewActivity) follow(main);
        // Waits up to 20000 ms for the details list to become visible, then advance(100) lets its
        // first layout finish.
        assertTrue(waitFor(() -> horse.findViewById(R.id.rvHorse).getVisibility() == View.VISIBLE, 20000));
        advance(100);
        return horse;
    }
}
