/*
 * Displays free tip-sheet bets in a RecyclerView, one row per bet, showing the track name, the
 * first race number and its post time, the bet type, and a label plus colored saddle-cloth chips
 * for each race leg. updateDataSet replaces and sorts the list so races yet to post come ahead of
 * races already run, then refreshes. onBindViewHolder fills the fixed views and hands off to
 * addBetViews, which builds one horizontal row per race and calls addHorses to fill it and attach
 * it. Track and race-nav data come from HorseProvider lookups keyed by track and race id, and a
 * tap passes those same lookups to the registered callback.
 */
package com.norbevik.trackwiz.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norbevik.trackwiz.Helpers.Enums.WagerDesc;
import com.norbevik.trackwiz.Helpers.Enums.WagerTypeEnum;
import com.norbevik.trackwiz.Helpers.HorseProvider;
import com.norbevik.trackwiz.Helpers.UtilityHelper;
import com.norbevik.trackwiz.R;
import com.norbevik.trackwiz.WebApi.FreeTipSheetBetJson;
import com.norbevik.trackwiz.WebApi.RaceNavJson;
import com.norbevik.trackwiz.WebApi.TipSheetWagerHorseJson;
import com.norbevik.trackwiz.WebApi.TrackLookupJson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class FreeBetsAdapter extends RecyclerView.Adapter<FreeBetsAdapter.ViewHolder> {

    // CallBack declaration
    public interface FreeBetSelectedInterface {
        /**
         * Receives the bet's track and the race-nav entry of its first race, both looked up again
         * through HorseProvider at tap time; the bind code treats either lookup as possibly null.
         */
        void FreeBetSelected(TrackLookupJson track, RaceNavJson raceNav);
    }

    /**
     * Rows in display order; after updateDataSet this is the caller's own list, sorted in place.
     */
    private List<FreeTipSheetBetJson> mList = new ArrayList<>();
    /**
     * Set from the parent in onCreateViewHolder, which runs before any holder can be bound, so
     * addBetViews and addHorses can build views with it.
     */
    private Context mContext = null;
    private FreeBetSelectedInterface mCallback;

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvTrackName;
        public TextView tvRaceInfo;
        public TextView tvOdds;
        public TextView tvBetType;
        public LinearLayout llHorses;
        /**
         * Bet last bound to this holder; the click listener reads it, so a recycled row reports
         * the bet it currently shows.
         */
        public FreeTipSheetBetJson freeTipSheetBetJson;

        public ViewHolder(View view) {

            super(view);
            tvTrackName = (TextView) view.findViewById(R.id.tvTrackName);
            tvRaceInfo = (TextView) view.findViewById(R.id.tvRaceInfo);
            tvOdds = (TextView) view.findViewById(R.id.tvOdds);
            llHorses = (LinearLayout) view.findViewById(R.id.llHorses);
            tvBetType = (TextView) view.findViewById(R.id.tvBetType);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        mContext = parent.getContext();

        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.row_freebets, parent, false);

        final ViewHolder vh = new ViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the wager's first race id, the same one the row's time label is built from.
                mCallback.FreeBetSelected(HorseProvider.getTrack(vh.freeTipSheetBetJson.TrackId), HorseProvider.getRaceNavJson(vh.freeTipSheetBetJson.TrackId, vh.freeTipSheetBetJson.Wager.RaceIds.get(0)));
            }
        });
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            if (this.mList != null) {
                if (position < mList.size()) {
                    holder.freeTipSheetBetJson = mList.get(position);
                    TrackLookupJson track = HorseProvider.getTrack(holder.freeTipSheetBetJson.TrackId);
                    WagerTypeEnum wagerType = WagerTypeEnum.fromInt(holder.freeTipSheetBetJson.Wager.BetType);
                    WagerDesc wagerDesc = wagerType.getDesc();


                    holder.tvBetType.setText(wagerDesc.Name);

                    if (track != null) {
                        holder.tvTrackName.setText(track.Name);
                    }
                    // Stays "?" when HorseProvider has no race-nav entry for the first race, so
                    // the row still shows its race number.
                    String timeString = "?";
                    RaceNavJson raceNav = HorseProvider.getRaceNavJson(holder.freeTipSheetBetJson.TrackId, holder.freeTipSheetBetJson.Wager.RaceIds.get(0));
                    if (raceNav != null) {
                        timeString = UtilityHelper.toHumanReadableTimeFreeBets(raceNav.getPostTime());
                    }
                    holder.tvRaceInfo.setText("Race " + holder.freeTipSheetBetJson.Wager.RaceNumbers.get(0) + "\n" + timeString);

                    // A recycled holder still carries the race rows of its previous bet; without
                    // this clear, rows would pile up.
                    holder.llHorses.removeAllViews();


                    addBetViews(holder);

                }
            }
        } catch (Exception er) {
            // Any failure while binding, such as an empty RaceIds or RaceNumbers list, is reported
            // here and leaves the row partly filled.
            UtilityHelper.report(er);
        }
    }


    /**
     * Builds one horizontal row per entry in RaceNumbers and indexes Horses at the same position,
     * so the two lists must line up; a failure in one race is printed and the loop moves on to the
     * next race.
     */
    public void addBetViews(ViewHolder holder) {

        for (int individualBetRaceIdIndex = 0; individualBetRaceIdIndex < holder.freeTipSheetBetJson.Wager.RaceNumbers.size(); individualBetRaceIdIndex++) {
            try {
                int raceNumAdjusted = holder.freeTipSheetBetJson.Wager.RaceNumbers.get(individualBetRaceIdIndex);

                LinearLayout llRace = new LinearLayout(mContext);
                llRace.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams itemViewLayoutParams = new LinearLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT);
                // These margins are raw pixels, not dp.
                itemViewLayoutParams.setMargins(0, 5, 0, 5);
                llRace.setLayoutParams(itemViewLayoutParams);


                TextView tvLabel = new TextView(mContext);
                tvLabel.setLayoutParams(new LinearLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT));
                tvLabel.setTextColor(mContext.getResources().getColor(R.color.whiteText));
                tvLabel.setBackground(mContext.getResources().getDrawable(R.drawable.custom_track_bg));

                tvLabel.setGravity(Gravity.CENTER);

                // Multi-race bets label each leg with its race number, e.g. "R5"; other bets show
                // the fixed label "P1" on every row.
                if (holder.freeTipSheetBetJson.Wager.multiRaceBet()) {
                    tvLabel.setText("  R" + raceNumAdjusted + "  ");
                } else {
                    tvLabel.setText("  P" + 1 + "  ");
                }
                tvLabel.setTextSize(20);

                llRace.addView(tvLabel);

                // addHorses appends the chips after this label and then attaches llRace to the
                // holder's llHorses, so the label must be added first to stay leftmost.
                addHorses(holder, llRace, individualBetRaceIdIndex);

            } catch (Exception er) {
                System.out.println("Error Reading in FreeBets Adapter: RaceAAA");
            }
        }


    }

    /**
     * Adds one chip per tipped horse at the given race index, then attaches the finished row; a
     * horse whose chip fails to build is skipped and the row is still attached.
     */
    public void addHorses(ViewHolder holder, LinearLayout llBet, int individualBetRaceIdIndex) {
        for (TipSheetWagerHorseJson item : holder.freeTipSheetBetJson.Wager.Horses.get(individualBetRaceIdIndex)) {
            try {

                TextView tvHorse = new TextView(mContext);

                LinearLayout.LayoutParams textViewLayoutParams = new LinearLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT);
                textViewLayoutParams.leftMargin = 20;
                tvHorse.setLayoutParams(textViewLayoutParams);

                // Converts 3dp to pixels, rounded to nearest: at density 2.0, 3*2+0.5 = 6.5, cast
                // to 6px.
                int padding = (int) (3 * mContext.getResources().getDisplayMetrics().density + 0.5f);
                tvHorse.setPadding(padding, 0, padding, 0);
                tvHorse.setGravity(Gravity.CENTER);

                tvHorse.setTextColor(mContext.getResources().getColor(R.color.trackWiz_white));


                tvHorse.setText(item.ProgramNumber + "" );

                tvHorse.setTextSize(20);

                // Defaults used when a horse has no saddle or number color, or when
                // Color.parseColor rejects the string; each exception is swallowed, so only that
                // one color falls back.
                int spuColor = mContext.getResources().getColor(R.color.equiBaseBlack);
                int spuNumber = mContext.getResources().getColor(R.color.trackWiz_white);
                try {
                    if (item.SaddleColor != null && item.SaddleColor.length() > 0) {
                        spuColor = Color.parseColor(item.SaddleColor);
                    }
                } catch (Exception ex) {
                }

                try {
                    if (item.NumberColor != null && item.NumberColor.length() > 0) {
                        spuNumber = Color.parseColor(item.NumberColor);
                    }
                } catch (Exception ex) {
                }

                // Replaces the white text color set above with the parsed or default number color.
                tvHorse.setTextColor(spuNumber);


                tvHorse.setBackgroundColor(spuColor);
                llBet.addView(tvHorse);


            } catch (Exception er) {
                System.out.println("Error Reading in FreeBets Adapter: Horse");
            }
        }

        holder.llHorses.addView(llBet);

    }

    @Override
    public int getItemCount() {
        if (this.mList != null) {
            return mList.size();
        }
        return 0;
    }

    /**
     * A null list becomes an empty one; otherwise the given list is kept and sorted in place, so
     * the caller sees the new order.
     */
    public void updateDataSet(List<FreeTipSheetBetJson> list) {

        if (list == null) {
            mList = new ArrayList<FreeTipSheetBetJson>();
        } else {
            mList = list;
        }
        // Read once, so every comparison in this sort measures against the same instant.
        final long today = new Date().getTime();
        Collections.sort(mList, new Comparator<FreeTipSheetBetJson>() {
            @Override
            public int compare(FreeTipSheetBetJson o1, FreeTipSheetBetJson o2) {

                RaceNavJson raceNav1 = HorseProvider.getRaceNavJson(o1.TrackId, o1.Wager.RaceIds.get(0));
                RaceNavJson raceNav2 = HorseProvider.getRaceNavJson(o2.TrackId, o2.Wager.RaceIds.get(0));
                // Bets without race-nav data sort after all bets that have it.
                if(raceNav1 == null || raceNav2 == null) {
                    if (raceNav1 == raceNav2) {
                        return 0;
                    }
                    return raceNav1 == null ? 1 : -1;
                }
                // Positive means the post time has passed, negative that it is still ahead. For
                // example, a race posting in 10 minutes gives -600 and one posted an hour ago
                // gives 3600, so the upcoming race sorts first.
                long secondsAfterToday1 = Math.round((today - raceNav1.getPostTime().getTime()) / 1000L);
                long secondsAfterToday2 = Math.round((today - raceNav2.getPostTime().getTime()) / 1000L);
                if((secondsAfterToday1 < 0) && (secondsAfterToday2 > 0)){ return -1;}
                if((secondsAfterToday2 < 0)  && (secondsAfterToday1 > 0)){ return  1;}
                // In every other case, including both upcoming, both past, or one at exactly zero
                // seconds, races sort by post time, earliest first.
                return raceNav1.getPostTime().compareTo(raceNav2.getPostTime());
            }
        });
        notifyDataSetChanged();
    }

    public void setOnFreeBetSelectedCallback(FreeBetSelectedInterface callback) {
        this.mCallback = callback;
    }
}
