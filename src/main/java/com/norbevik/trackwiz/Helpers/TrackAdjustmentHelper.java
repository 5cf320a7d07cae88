/*
 * Builds the race-review screen for a track's exotic bet results, and fetches the user's saved
 * horse adjustments for a track and date. getTrackAdjustments calls the web API asynchronously and
 * hands the list to the single static listener stored by setCallback, so setCallback has to run
 * before any response arrives. populateReviewLayout fills one layout with rows of per-race values
 * for up to eight bet types. For exacta, trifecta and superfecta it also calls populateCostLayout
 * to add a cost, payout and profit row. profitFound reuses totalCost for those same three types to
 * flag a profitable day, and getFavHorses turns adjustments into one-horse lists.
 */
package com.norbevik.trackwiz.Helpers;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbevik.trackwiz.R;
import com.norbevik.trackwiz.WebApi.DateNavJson;
import com.norbevik.trackwiz.WebApi.EquiStarWebApi;
import com.norbevik.trackwiz.WebApi.ExoticResultJson;
import com.norbevik.trackwiz.WebApi.HorseRaceJson;
import com.norbevik.trackwiz.WebApi.TrackResultsJson;
import com.norbevik.trackwiz.WebApi.UserAdjustmentForTrack;
import com.koushikdutta.async.future.FutureCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TrackAdjustmentHelper {

    /**
     * Single listener shared by every caller; each setCallback replaces the previous one, and a
     * response is delivered to whichever listener is set when it arrives.
     */
    private static AdjustmentUpdates mCallback;

    public interface AdjustmentUpdates {
        void onAdjustmentsRetrieved(List<UserAdjustmentForTrack> adjust);
    }

    /**
     * Sends no request unless the date-nav entry has a UTC date and a track is selected. Otherwise
     * it asks for adjustments by the selected track's Id and that date, and forwards the received
     * list to mCallback.
     */
    public static void getTrackAdjustments(DateNavJson dnj, Context context) {
        Date date = dnj.getDateUtc();
        if (date != null) {
            if (HorseProvider.getSelectedTrack() != null) {
                EquiStarWebApi.GetUserAdjustmentsForTrack(context, HorseProvider.getSelectedTrack().Id, date, new FutureCallback<List<UserAdjustmentForTrack>>() {
                    @Override
                    public void onCompleted(Exception e, List<UserAdjustmentForTrack> result) {
                        mCallback.onAdjustmentsRetrieved(result);
                    }
                });
            }
        }
    }

    /**
     * Clears both target layouts and rebuilds them from results, where mSelect picks what each
     * cell shows: 0 race, 1 bet amount, 2 payoff, 3 profit, 4 percent return. context must be an
     * Activity because it is cast to one to read the screen width. Returns true when no bet row
     * was added, which includes a null results.
     */
    public static boolean populateReviewLayout(LinearLayout mHomeBetForecast, LinearLayout mCostForecast, Context context, int mSelect, TrackResultsJson results) {
        mHomeBetForecast.removeAllViewsInLayout();
        mCostForecast.removeAllViewsInLayout();
        LayoutInflater inflater = LayoutInflater.from(context);
        Resources resources = context.getResources();
        int SmSuggRaces;
        int BigSuggRaces;
        // Five-eighths of the screen width in dp sets how many cells fit per row: 55 dp per cell
        // for the first three bet types and 80 dp for the rest. On a 400 dp screen d is 250,
        // giving 4 small and 3 large cells per row.
        float d = ViewHelper.getScreenWidthDp((Activity) context) * 5.0F / 8.0F;
        SmSuggRaces = (int) (d / 55);
        BigSuggRaces = (int) (d / 80);
        if (results != null) {
            // Fixed order of bet types; the index s also selects cell width, cells per row, the
            // text-shrink rule and whether a cost row is added.
            for (int s = 0; s < 8; s++) {
                List<ExoticResultJson> cur = null;
                String BetTypeName = "";
                // Zero means the label keeps the layout's default size.
                int textSize = 0;
                switch (s) {
                    case 0:
                        cur = results.Exacta; BetTypeName = "Exacta"; textSize = 0;
                        break;
                    case 1:
                        cur = results.Trifecta; BetTypeName = "Trifecta"; textSize = 15;
                        break;
                    case 2:
                        cur = results.Superfecta; BetTypeName = "Superfecta"; textSize = 14;
                        break;
                    case 3:
                        cur = results.DailyDouble; BetTypeName = "Daily Double"; textSize = 14;
                        break;
                    case 4:
                        cur = results.Pick3; BetTypeName = "Pick 3"; textSize = 0;
                        break;
                    case 5:
                        cur = results.Pick4; BetTypeName = "Pick 4"; textSize = 0;
                        break;
                    case 6:
                        cur = results.Pick5; BetTypeName = "Pick 5"; textSize = 0;
                        break;
                    case 7:
                        cur = results.Pick6; BetTypeName = "Pick 6"; textSize = 0;
                        break;
                    default:
                        break;
                }
                // A bet type with a null or empty list produces no row.
                if (cur != null && cur.size() > 0) {
                    View row = inflater.inflate(R.layout.review_row, mHomeBetForecast, false);
                    TextView tvBetType = row.findViewById(R.id.tvBetType);
                    LinearLayout llRaces = row.findViewById(R.id.llRaces);
                    int numPerRow = s > 2 ? BigSuggRaces : SmSuggRaces;
                    // Stops a very narrow screen from giving zero cells per row, which would make
                    // the modulo below divide by zero.
                    if (numPerRow <= 0) {
                        numPerRow = 4;
                    }
                    tvBetType.setText(BetTypeName);
                    if (textSize > 0) {
                        tvBetType.setTextSize(textSize);
                    }
                    if (cur != null) {
                        double numPayoff = 0;
                        for (int curRace = 0; curRace < cur.size(); curRace++) {
                            // Every entry's payoff goes into the total that the cost row later
                            // shows as the payout.
                            numPayoff += cur.get(curRace).Payoff;
                            // wrap to a new row once numPerRow entries are placed
                            if (curRace > 0 && curRace % numPerRow == 0) {
                                mHomeBetForecast.addView(row);
                                row = inflater.inflate(R.layout.review_row, mHomeBetForecast, false);
                                tvBetType = row.findViewById(R.id.tvBetType);
                                // INVISIBLE rather than GONE keeps the label's space, so
                                // continuation cells line up under the first row's. With 4 per
                                // row, entries 4 and 8 each start a new row.
                                tvBetType.setVisibility(View.INVISIBLE);
                                llRaces = row.findViewById(R.id.llRaces);
                            }
                            TextView tv = new TextView(context);
                            LinearLayout.LayoutParams lp = s > 2 ? new LinearLayout.LayoutParams((int) resources.getDimension(R.dimen.review_race_text_large), LinearLayout.LayoutParams.MATCH_PARENT) : new LinearLayout.LayoutParams((int) resources.getDimension(R.dimen.review_race_text), LinearLayout.LayoutParams.MATCH_PARENT);
                            lp.setMargins((int) resources.getDimension(R.dimen.margin_dim), 0, (int) resources.getDimension(R.dimen.margin_dim), 0);
                            tv.setPadding((int) resources.getDimension(R.dimen.padding_dim), (int) resources.getDimension(R.dimen.padding_dim), (int) resources.getDimension(R.dimen.padding_dim), (int) resources.getDimension(R.dimen.padding_dim));
                            tv.setLayoutParams(lp);
                            tv.setTextColor(resources.getColor(R.color.v9_text_blue));
                            tv.setBackground(resources.getDrawable(R.drawable.review_race_bg));
                            tv.setGravity(Gravity.CENTER);
                            // An entry with no race is skipped after its view is styled, so it
                            // adds no cell but still counts toward the wrap index.
                            if (cur.get(curRace) == null || cur.get(curRace).Race == null) {
                                continue;
                            }
                            // Any mSelect outside 0 to 4 leaves the cell blank.
                            switch (mSelect) {
                                case 0:
                                    tv.setText(String.format("%s", cur.get(curRace).Race));
                                    break;
                                case 1:
                                    // BetAmount is in cents, so 200 shows as $2.00.
                                    tv.setText(String.format("$%.2f", cur.get(curRace).BetAmount / 100f));
                                    break;
                                case 2:
                                    // Payoffs above 1000 are shown in rounded thousands: 2500
                                    // becomes $3k, while exactly 1000 shows as $1000.
                                    if (cur.get(curRace).Payoff > 1000) {
                                        tv.setText(String.format("$%dk", (int) Math.round((cur.get(curRace).Payoff) / 1000)));
                                    }
                                    else {
                                        tv.setText(String.format("$%d", (int) Math.round(cur.get(curRace).Payoff)));
                                    }
                                    break;
                                case 3:
                                    // Payoff times 100 and BetAmount times Possibilities are both
                                    // in cents. Payoff 12.5, BetAmount 100 and Possibilities 6
                                    // give 1250 - 600 = 650 cents, shown as $7; a loss shows in
                                    // red parentheses.
                                    double profit = cur.get(curRace).Payoff * 100 - (double) cur.get(curRace).BetAmount * cur.get(curRace).Possibilities;
                                    double ProfitInDollars = profit / 100;
                                    if (ProfitInDollars < 0) {
                                        tv.setText(String.format("($%d)", (int)Math.round(Math.abs(ProfitInDollars))));
                                        tv.setTextColor(resources.getColor(R.color.trackWiz_red3));
                                    }
                                    else {
                                        tv.setText(String.format("$%d", (int)Math.round(ProfitInDollars)));
                                        tv.setTextColor(resources.getColor(R.color.trackWiz_green));
                                    }
                                    break;
                                case 4:
                                    double cost = cur.get(curRace).BetAmount * cur.get(curRace).Possibilities;
                                    double returnn = cur.get(curRace).Payoff * 100;
                                    double profitt = returnn - cost;
                                    // Percent return on cost, truncated: cost 600 and return 1250
                                    // give 650 / 600 * 100, shown as 108%. A zero cost shows 0%
                                    // instead of dividing by zero.
                                    double ret = cost != 0 ? (Math.abs(profitt)) / cost * 100 : 0;
                                    if (profitt < 0) {
                                        tv.setText(String.format("(%d", (int) ret) + "%)");
                                        tv.setTextColor(resources.getColor(R.color.trackWiz_red3));
                                    }
                                    else {
                                        tv.setText(String.format("%d", (int) ret) + "%");
                                        tv.setTextColor(resources.getColor(R.color.trackWiz_green));
                                    }
                                    break;
                            }
                            tv.setTextSize(18);
                            // Only the first three bet types shrink long text. The size becomes 18
                            // minus the length rounded down to even, so 5 characters give 14 sp
                            // and 6 or 7 give 12.
                            if (tv.length() > 4 && s <= 2) {
                                float a = 18 - (tv.length() / 2 * 2);
                                if (a > 0) {
                                    tv.setTextSize(a);
                                }
                            }
                            llRaces.addView(tv);
                        }
                        // Adds the last row, which may be only partly filled.
                        mHomeBetForecast.addView(row);
                        if (s >= 0 && s < 3 && cur.size() > 0) { //if superfecta or trifecta or exacta
                            // Only the first entry's bet amount is passed, so the cost row prices
                            // the whole bet type at that one amount.
                            populateCostLayout(mCostForecast, context, cur.get(0).BetAmount, s, numPayoff, results);
                        }
                    }
                }
            }
        }
        return mHomeBetForecast.getChildCount() == 0;
    }

    /**
     * Adds one cost, payout and profit row for bet type s, where Payoff is the dollar total of
     * that type's payoffs and cost is priced from results.raceCount. An exacta at 100 cents over 9
     * races costs 9 * 12 * 100 = 10800 cents, $108.00, so a 150 payout shows a $42.00 profit in
     * green.
     */
    public static void populateCostLayout(LinearLayout mCostForecast, Context context, int betAmount, int s, double Payoff, TrackResultsJson results) {
        LayoutInflater inflater = LayoutInflater.from(context);
        Resources resources = context.getResources();
        View row = inflater.inflate(R.layout.review_row_cost, mCostForecast, false);
        TextView tvBetType = row.findViewById(R.id.tvBetType);
        TextView tvPayout = row.findViewById(R.id.tvPayout);
        TextView tvCost = row.findViewById(R.id.tvCost);
        TextView tvProfit = row.findViewById(R.id.tvProfit);
        int numRaces = results.raceCount;
        int numExotics = 0;
        switch (s) {
            case 0:
                tvBetType.setText("Exacta");
                tvBetType.setTextSize(16);
                numExotics = results.ExactaCount;
                break;
            case 1:
                tvBetType.setText("Trifecta");
                tvBetType.setTextSize(15);
                numExotics = results.TrifectaCount;
                break;
            case 2:
                tvBetType.setText("Superfecta");
                tvBetType.setTextSize(14);
                numExotics = results.SuperfectaCount;
                break;
            case 3:
                tvBetType.setText("Daily Double");
                tvBetType.setTextSize(12);
                numExotics = results.DoubleCount;
                break;
            case 4:
                tvBetType.setText("Pick 3");
                numExotics = results.Pick3Count;
                break;
            case 5:
                tvBetType.setText("Pick 4");
                numExotics = results.Pick4Count;
                break;
            case 6:
                tvBetType.setText("Pick 5");
                numExotics = results.Pick5Count;
                break;
            case 7:
                tvBetType.setText("Pick 6");
                numExotics = results.Pick6Count;
                break;
            default:
                // An s outside 0 to 7 gets a generic label, and totalCost then prices it at zero.
                tvBetType.setText("Wager");
                break;
        }

        // Integer cents from totalCost are turned into dollars with float division, so the cents
        // are kept.
        float costInCents = totalCost(s, betAmount, numRaces);
        float costInDollars = costInCents / 100;

        tvCost.setText(String.format("$%.2f", costInDollars));
        tvPayout.setText(String.format("$%.2f", (Payoff)));
        double profit = Payoff - costInDollars;
        if (profit < 0) {
            tvProfit.setText(String.format("($%.2f)", Math.abs(profit)));
            tvProfit.setTextColor(resources.getColor(R.color.trackWiz_red3));
        }
        else {
            tvProfit.setText(String.format("$%.2f", profit));
            tvProfit.setTextColor(resources.getColor(R.color.trackWiz_green));
        }
        mCostForecast.addView(row);
    }

    public static void setCallback(AdjustmentUpdates callback) {
        mCallback = callback;
    }

    /**
     * Cost in cents for bet type s. Exacta uses 12 combinations and trifecta and superfecta use
     * 24. The multi-race types use 4 to the power s - 1, so Daily Double (s = 3) uses 16 and Pick
     * 3 uses 64. Each is multiplied by betAmount and numExotics; the power path truncates
     * fractions, and an unknown s costs nothing.
     */
    private static int totalCost(int s, int betAmount, int numExotics) {
        int costInCents;
        switch (s) {
            case 0:
                costInCents = numExotics * 12 * betAmount;
                break;
            case 1:
            case 2:
                costInCents = numExotics * 24 * betAmount;
                break;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                double cost = (double)betAmount * Math.pow(4.0, (double)(s - 1)) * (double)numExotics;
                costInCents = (int)cost;
                break;
            default:
                costInCents = 0;
                break;
        }
        return costInCents;
    }

    /**
     * Returns 1 when exacta, trifecta and superfecta together net more than $50, else 0. Each type
     * adds its payoff sum minus a cost priced from its own count and its first entry's bet amount.
     * Exacta payoffs of 80 with ExactaCount 5 at 100 cents cost $60 and net 20. Trifecta payoffs
     * of 100 with count 2 cost $48 and net 52. The total of 72 returns 1.
     */
    public static int profitFound(TrackResultsJson results) {
        int amt = 0;
        double payback = 0;
        List<ExoticResultJson> cur = null;
        int numExotics = 0;
        int betAmount = 0;
        for (int s = 0; s < 8; s++) {
            switch (s) {
                case 0:
                    cur = results.Exacta;
                    numExotics = results.ExactaCount;
                    break;
                case 1:
                    cur = results.Trifecta;
                    numExotics = results.TrifectaCount;
                    break;
                case 2:
                    cur = results.Superfecta;
                    numExotics = results.SuperfectaCount;
                    break;
                    //no profit for double
                    default:
                        cur = null;
                        numExotics = 0;
                        break;
            }
            if (cur != null && cur.size() > 0) {
                double numPayoff = 0;
                for (int curRace = 0; curRace < cur.size(); curRace++) {
                    numPayoff += cur.get(curRace).Payoff; //returns per race
                }
                betAmount = cur.get(0).BetAmount;
                int costInCents = totalCost(s, betAmount, numExotics);
                double costInDollars = costInCents / 100.0F;
                payback += (numPayoff - costInDollars);
            }
        }
        if (payback > 0) {
            if (payback > 50) {
                return 1;
            }
        }
        return amt;
    }

    /**
     * Each adjustment becomes its own one-horse list holding only the id, colour, name and
     * live-odds fields. The output keeps the input's order and size.
     */
    public static List<List<HorseRaceJson>> getFavHorses(List<UserAdjustmentForTrack> userfavs) {
        List<List<HorseRaceJson>> favs = new ArrayList<List<HorseRaceJson>>();
        for (UserAdjustmentForTrack set : userfavs) {
            List<HorseRaceJson> favourite = new ArrayList<HorseRaceJson>();
            HorseRaceJson horse = new HorseRaceJson();
            horse.HorseId = set.HorseId;
            horse.SaddleColor = set.SaddleColor;
            horse.NumberColor = set.NumberColor;
            horse.HorseName = set.HorseName;
            horse.LiveOddsNumerator = set.LiveOddsNumerator;
            horse.LiveOddsDenominator = set.LiveOddsDenominator;
            favourite.add(horse);
            favs.add(favourite);
        }
        return favs;
    }

}
