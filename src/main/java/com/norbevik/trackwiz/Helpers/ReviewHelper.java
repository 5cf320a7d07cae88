/*
 * Fetches race results and turns them into review rows and cost-summary rows for exotic bets.
 * getAllRaceDetails loads one result per date, writes it into a caller-owned list and then signals
 * through the single static callback, so setCallback should be called first. populateReviewLayout
 * draws one row group per non-empty bet type, with cell content chosen by resultType. For the
 * first three bet types it also calls populateCostLayout, which prices the stake through
 * totalCost. profitFound uses the same pricing to flag a result as profitable. Winnings are
 * handled in dollars and stakes in cents throughout.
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
import com.norbevik.trackwiz.WebApi.TrackResultsJson;
import com.koushikdutta.async.future.FutureCallback;

import java.util.Date;
import java.util.List;

public class ReviewHelper {

    /**
     * Single shared listener, replaced on each setCallback, that is told when a fetch in
     * getAllRaceDetails completes.
     */
    private static ReviewUpdates mCallback;

    /**
     * Fetches results for the selected track at the first race date and stores them at index i of
     * trackResults. Because set replaces an element, the list must already have that index.
     * Nothing is fetched, and the callback never fires, when the first race date or the selected
     * track is null.
     */
    public static void getAllRaceDetails(final DateNavJson dates, final Context ctx, final List<TrackResultsJson> trackResults, final int i) {
        Date firstRace = dates.getFirstRaceDate();
        if( firstRace != null && HorseProvider.getSelectedTrack() != null ) {
            EquiStarWebApi.GetTrackResults(ctx, HorseProvider.getSelectedTrack().Id, firstRace,
                    new FutureCallback<TrackResultsJson>() {
                        @Override
                        public void onCompleted(Exception e, TrackResultsJson result) {
                            if(result != null) {
                                // The count is overwritten with the finished-race count from the
                                // dates, and populateCostLayout later uses it to price the bets.
                                result.raceCount = dates.getFinishedRaceCount();
                                trackResults.set(i, result);
                            }
                            // Fires whether or not a result came back, so a listener may find the
                            // list slot unchanged.
                            mCallback.onReviewFinished();
                        }
                    });
        }
    }

    /**
     * Clears and rebuilds both layouts from one result. Returns true only when result is null or
     * all eight bet lists are null or empty, that is, when nothing was drawn.
     */
    public static boolean populateReviewLayout(LinearLayout reviewLayout,
                                               LinearLayout costLayout,
                                               Context ctx,
                                               int resultType,
                                               TrackResultsJson result){
        reviewLayout.removeAllViewsInLayout();
        costLayout.removeAllViewsInLayout();
        boolean findParlay = true;
        LayoutInflater inflater = LayoutInflater.from(ctx);
        Resources res = ctx.getResources();
        // Cells per row come from five eighths of the screen width. At 400 dp that is 250, which
        // gives 4 per row for the first three bet types (250/55) and 3 for the rest (250/80).
        float pixelWidth = (5.0f*ViewHelper.getScreenWidthDp((Activity)ctx)) / 8.0f;
        int raceCountSmallText = (int)((pixelWidth)/55.0f);
        int raceCountLargeText = (int)((pixelWidth)/80.0f);
        if(result!=null){
            for(int i=0; i<8; i++){
                String payMethod = "";
                List<ExoticResultJson> list = null;
                int payMethodTxtSz = 0;
                // The loop index fixes both the label and the list. Indexes 0 to 2 use the
                // narrower cell width and also get a cost row; indexes 3 to 7 use the large width.
                switch(i){
                    case 0:
                        payMethod = "Exacta";
                        list = result.Exacta;
                        break;
                    case 1:
                        payMethod = "Trifecta";
                        list = result.Trifecta;
                        payMethodTxtSz = 15;
                        break;
                    case 2:
                        payMethod = "Superfecta";
                        list = result.Superfecta;
                        payMethodTxtSz = 14;
                        break;
                    case 3:
                        payMethod = "Daily Double";
                        list = result.DailyDouble;
                        payMethodTxtSz = 14;
                        break;
                    case 4:
                        payMethod = "Pick 3";
                        list = result.Pick3;
                        break;
                    case 5:
                        payMethod = "Pick 4";
                        list = result.Pick4;
                        break;
                    case 6:
                        payMethod = "Pick 5";
                        list = result.Pick5;
                        break;
                    case 7:
                        payMethod = "Pick 6";
                        list = result.Pick6;
                        break;
                }
                if(list != null && list.size()>0){
                    findParlay = false;
                    View currentRow = inflater.inflate(R.layout.review_row, reviewLayout, false);
                    TextView payMethodTxt = (TextView)currentRow.findViewById(R.id.tvBetType);
                    LinearLayout racesLayout = (LinearLayout)currentRow.findViewById(R.id.llRaces);
                    int raceCount = i<=2 ? raceCountSmallText : raceCountLargeText;
                    // On a very narrow screen the division truncates to zero, and j % raceCount
                    // would then divide by zero, so 4 cells per row are used instead.
                    if(raceCount <= 0){
                        raceCount = 4;
                    }
                    payMethodTxt.setText(payMethod);

                    if(payMethodTxtSz>0){
                        payMethodTxt.setTextSize(payMethodTxtSz);
                    }
                    double winnings = 0.0;
                    if(list!=null) {
                        for (int j = 0; j < list.size(); j++) {
                            // Payoff is summed before the Race check below, so an entry with a
                            // null Race still counts toward winnings but gets no cell.
                            winnings += list.get(j).Payoff;
                            // Start a continuation row once the current one is full
                            if (j > 0 && j % raceCount == 0) {
                                // With 4 cells per row, entries 0 to 3 fill the first row and
                                // entry 4 starts a continuation row. Its label is INVISIBLE rather
                                // than gone, so it keeps its width and the cells line up under the
                                // first row.
                                reviewLayout.addView(currentRow);
                                currentRow = inflater.inflate(R.layout.review_row, reviewLayout, false);
                                TextView blankPayMethod = (TextView) currentRow.findViewById(R.id.tvBetType);
                                blankPayMethod.setVisibility(View.INVISIBLE);
                                racesLayout = (LinearLayout) currentRow.findViewById(R.id.llRaces);
                            }
                            TextView raceText = new TextView(ctx);
                            LinearLayout.LayoutParams layoutParams = null;
                            if (i > 2)
                                layoutParams = new LinearLayout.LayoutParams((int) res.getDimension(R.dimen.review_race_text_large), LinearLayout.LayoutParams.MATCH_PARENT);
                            else
                                layoutParams = new LinearLayout.LayoutParams((int) res.getDimension(R.dimen.review_race_text), LinearLayout.LayoutParams.MATCH_PARENT);

                            layoutParams.setMargins((int) res.getDimension(R.dimen.margin_dim), 0, (int) res.getDimension(R.dimen.margin_dim), 0);
                            raceText.setPadding((int) res.getDimension(R.dimen.padding_dim),
                                    (int) res.getDimension(R.dimen.padding_dim),
                                    (int) res.getDimension(R.dimen.padding_dim),
                                    (int) res.getDimension(R.dimen.padding_dim));
                            raceText.setLayoutParams(layoutParams);
                            raceText.setTextColor(res.getColor(R.color.v9_text_blue));
                            raceText.setBackground(res.getDrawable(R.drawable.review_race_bg));
                            raceText.setGravity(Gravity.CENTER);

                            if (list.get(j) != null && list.get(j).Race!=null) {
                                // resultType chooses what each cell shows: 0 is the race, 1 the
                                // bet amount, 2 the payoff, 3 the profit and 4 the percentage
                                // return. Any other value leaves the cell empty.
                                switch (resultType) {
                                    case 0:
                                        raceText.setText(String.format("%s", list.get(j).Race));
                                        break;
                                    case 1:
                                        // BetAmount is in cents, so 200 shows as $2.00.
                                        raceText.setText(String.format("$%.2f", ((float) list.get(j).BetAmount) / 100.0f));
                                        break;
                                    case 2:
                                        // Payoffs above 1000 are rounded to thousands: 1500 shows
                                        // as $2k, while exactly 1000 shows as $1000.
                                        if (list.get(j).Payoff > 1000.0) {
                                            raceText.setText(String.format("$%dk", (int) Math.round(list.get(j).Payoff / 1000.0)));
                                        } else {
                                            raceText.setText(String.format("$%d", (int) Math.round(list.get(j).Payoff)));
                                        }
                                        break;
                                    case 3:
                                        // Payoff is in dollars and BetAmount in cents, so the
                                        // payoff is scaled to cents before the stake times the
                                        // number of combinations is subtracted, and the result is
                                        // scaled back. For example, payoff 30, bet 100 and 24
                                        // possibilities give (3000 - 2400) / 100 = $6. A loss
                                        // shows in parentheses and in red.
                                        Double profit = (list.get(j).Payoff * 100) - ((double) list.get(j).BetAmount * (double) list.get(j).Possibilities);
                                        profit /= 100; //Adjust the profit after calculation
                                        if (profit < 0) {
                                            raceText.setText(String.format("($%d)", (int) Math.round(Math.abs(profit))));
                                            raceText.setTextColor(res.getColor(R.color.trackWiz_red3));
                                        } else {
                                            raceText.setText(String.format("$%d", (int) Math.round(profit)));
                                            raceText.setTextColor(res.getColor(R.color.trackWiz_green));
                                        }
                                        break;
                                    case 4:
                                        Double rawProfit = (list.get(j).Payoff * 100) - (list.get(j).BetAmount * list.get(j).Possibilities);
                                        double possibilities = list.get(j).BetAmount * list.get(j).Possibilities;
                                        // The return is the absolute profit divided by the stake,
                                        // both in cents: 600 over 2400 gives 25%, shown as (25%)
                                        // when the profit is negative. A zero stake gives 0%
                                        // instead of dividing by zero.
                                        int returnPerc = possibilities!=0.0 ? (int)(Math.abs(rawProfit) / possibilities * 100.0) : 0;
                                        if (rawProfit < 0) {
                                            raceText.setText(String.format("(%d", returnPerc) + "%)");
                                            raceText.setTextColor(res.getColor(R.color.trackWiz_red3));
                                        } else {
                                            raceText.setText(String.format("%d", returnPerc) + "%");
                                            raceText.setTextColor(res.getColor(R.color.trackWiz_green));
                                        }

                                        break;
                                }
                                raceText.setTextSize(18.0f);
                                // In the narrow cells of the first three bet types, longer text
                                // shrinks by 2 sp for every two characters. A length of 6 gives 18
                                // - 6 = 12 and a length of 5 gives 14. The font > 0 check keeps 18
                                // sp for lengths of 18 or more.
                                if (raceText.length() > 4 && i<=2) {
                                    float font = 18.0f - (2.0f * (raceText.length() / 2));
                                    if (font > 0.0f)
                                        raceText.setTextSize(font);
                                }
                                racesLayout.addView(raceText);

                            }
                        }
                    }
                    // Adds the last row, full or partial, which the loop leaves open.
                    reviewLayout.addView(currentRow);
                    // Only Exacta, Trifecta and Superfecta get a cost row, priced from the first
                    // entry's bet amount and totalled from this group's winnings.
                    if(i >= 0 && i < 3 && list.size()>0){
                        populateCostLayout(costLayout, ctx,list.get(0).BetAmount, i ,winnings, result);
                    }
                }
            }
        }
        return findParlay;
    }

    /**
     * Appends one summary row with the label, summed winnings, total cost and profit. raceCount
     * comes from result.raceCount, which getAllRaceDetails sets, and not from the per-type count
     * fields. Winnings arrive in dollars while totalCost returns cents, so the cost is divided by
     * 100 before the two are compared.
     */
    public static void populateCostLayout(final LinearLayout costLayout,
                                          final Context ctx,
                                          final int betAmount,
                                          final int i,
                                          final double winnings,
                                          final TrackResultsJson result){
        String payMethod = "";
        int payMethodSz = 0;
        int count = 0;
        LayoutInflater inflater = LayoutInflater.from(ctx);
        Resources res = ctx.getResources();
        int raceCount = result.raceCount;

        View currentRow = inflater.inflate(R.layout.review_row_cost, costLayout, false);
        TextView payMethodText = (TextView)currentRow.findViewById(R.id.tvBetType);
        TextView winningsText = (TextView)currentRow.findViewById(R.id.tvPayout);
        TextView costText = (TextView)currentRow.findViewById(R.id.tvCost);
        TextView profitText = (TextView)currentRow.findViewById(R.id.tvProfit);

        switch(i) {
            case 0:
                payMethod = "Exacta";
                count = result.ExactaCount;
                payMethodSz = 16;
                break;
            case 1:
                payMethod = "Trifecta";
                count = result.TrifectaCount;
                payMethodSz = 15;
                break;
            case 2:
                payMethod = "Superfecta";
                count = result.SuperfectaCount;
                payMethodSz = 14;
                break;
            case 3:
                payMethod = "Daily Double";
                count = result.DoubleCount;
                payMethodSz = 12;
                break;
            case 4:
                payMethod = "Pick 3";
                count = result.Pick3Count;
                break;
            case 5:
                payMethod = "Pick 4";
                count = result.Pick4Count;
                break;
            case 6:
                payMethod = "Pick 5";
                count = result.Pick5Count;
                break;
            case 7:
                payMethod = "Pick 6";
                count = result.Pick6Count;
                break;
            // An index outside 0 to 7 gets this generic label, and totalCost then prices it at
            // zero.
            default:
                payMethod = "Wager";
                break;
        }

        payMethodText.setText(payMethod);
        if(payMethodSz>0){
            payMethodText.setTextSize(payMethodSz);
        }
        float cost = totalCost(i, betAmount, raceCount) / 100.0f;
        costText.setText(String.format("$%.2f", cost));
        winningsText.setText(String.format("$%.2f", winnings));
        // For example, winnings of 75.00 against a cost of 60.00 show $15.00 in green, and
        // winnings of 40.00 show ($20.00) in red.
        double profit = winnings - cost;
        if(profit < 0){
            profitText.setText(String.format("($%.2f)", Math.abs(profit)));
            profitText.setTextColor(res.getColor(R.color.trackWiz_red3));
        }
        else {
            profitText.setText(String.format("$%.2f", profit));
            profitText.setTextColor(res.getColor(R.color.trackWiz_green));
        }
        costLayout.addView(currentRow);

    }

    /**
     * Replaces any earlier listener, since all callers share this one slot.
     */
    public static void setCallback(ReviewUpdates callback){
        mCallback = callback;
    }

    public interface ReviewUpdates{
        void onReviewFinished();
    }

    /**
     * Returns the stake in cents for one bet type over raceCount races. The cost per race is
     * betAmount times 12 for Exacta, times 24 for Trifecta and Superfecta, and times 4 to the
     * power type - 1 for types 3 to 7. For example, betAmount 100 over 5 Exacta races gives 100 ×
     * 12 × 5 = 6000, or $60.00, and type 3 uses a factor of 16. Any other type costs 0.
     */
    private static int totalCost(int type, int betAmount, int raceCount){
        int cost = 0;
        switch(type){
            case 0:
                cost = betAmount * 12;
                cost *= raceCount;
                break;
            case 1:
            case 2:
                cost = betAmount * 24;
                cost *= raceCount;
                break;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                cost = (int)(((double)betAmount)*Math.pow(4.0, (double)(type-1))*((double)raceCount));
                break;
        }
        return cost;
    }

    /**
     * Returns 1 when the summed profit of Exacta, Trifecta and Superfecta is above 50 dollars, and
     * 0 otherwise. Types 3 to 7 add nothing. Unlike populateCostLayout, each type is priced over
     * its own count field rather than result.raceCount.
     */
    public static int profitFound(TrackResultsJson result){
        int profitFound = 0;
        List<ExoticResultJson> list = null;
        int raceCount = 0;
        double profit = 0.0;
        for(int i=0; i<8; i++) {
            switch (i) {
                case 0:
                    list = result.Exacta;
                    raceCount = result.ExactaCount;
                    break;
                case 1:
                    list = result.Trifecta;
                    raceCount = result.TrifectaCount;
                    break;
                case 2:
                    list = result.Superfecta;
                    raceCount = result.SuperfectaCount;
                    break;
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                default:
                    list = null;
                    raceCount = 0;
            }
            if(list != null && list.size()>0) {
                double currentPayoff = 0.0;
                for (int j = 0; j < list.size(); j++) {//Add up the winnings from these entries
                    currentPayoff += list.get(j).Payoff;
                }
                // For example, payoffs totalling 120 against a stake of 6000 cents add 120 - 60 =
                // 60 to the profit.
                profit += (currentPayoff - (double) (totalCost(i, list.get(0).BetAmount, raceCount) / 100.0f));
            }
        }
        // A total of exactly 50 still returns 0, because the flag needs strictly more.
        if(profit > 0.0 && profit > 50.0){
            profitFound = 1;
        }
        return profitFound;
    }

}
