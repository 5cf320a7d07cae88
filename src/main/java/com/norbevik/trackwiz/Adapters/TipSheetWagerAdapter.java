/*
 * Shows tip-sheet wagers in a RecyclerView, one row per wager, with the wager's type name, an
 * optional creation time, a note, and numbered saddle-colour horse chips for each leg. The two
 * updateDataSet overloads replace the list and choose a mode. The provider mode keeps the provider
 * id and clears the track id. The track mode stores the track id, sets the provider id to -1 and
 * may lock the cards. Binding reads those fields to pick the chip layout or a subscribe panel, and
 * row taps read them to pick where to navigate.
 */
package com.norbevik.trackwiz.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.norbevik.trackwiz.Helpers.Enums.WagerDesc;
import com.norbevik.trackwiz.Helpers.Enums.WagerTypeEnum;
import com.norbevik.trackwiz.Helpers.HorseProvider;
import com.norbevik.trackwiz.Helpers.NavigationHelper;
import com.norbevik.trackwiz.Helpers.UtilityHelper;
import com.norbevik.trackwiz.R;
import com.norbevik.trackwiz.WebApi.RaceNavJson;
import com.norbevik.trackwiz.WebApi.RaceTipSheetSummaryJson;
import com.norbevik.trackwiz.WebApi.TipSheetWagerHorseJson;
import com.norbevik.trackwiz.WebApi.TipSheetWagerJson;
import com.norbevik.trackwiz.WebApi.TrackLookupJson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Only mList, the flags and the ids set by updateDataSet decide what each row shows and where a
 * tap leads.
 */
public class TipSheetWagerAdapter extends RecyclerView.Adapter<TipSheetWagerAdapter.ViewHolder> {

    /**
     * The adapter's own list; updateDataSet clears it and copies the caller's elements in, so
     * later changes to the caller's list are not seen until the next update.
     */
    private ArrayList<TipSheetWagerJson> mList = new ArrayList<>();
    /**
     * Taken from the parent in onCreateViewHolder, so it stays null until the first holder exists;
     * every bind helper and click handler depends on it.
     */
    private Context mContext = null;
    private RaceTipSheetSummaryJson mSumTipSheet;
    /**
     * Both flags are set only by updateDataSet; lockCards true makes every row show the subscribe
     * panel instead of the wager.
     */
    private boolean showTimeStamp = false;
    private boolean lockCards= false;
    /**
     * Greater than zero only in track mode; the provider overload resets it to 0.
     */
    private int trackId;
    /**
     * A value of 0 or more means provider mode; -1 means track mode, which the row click checks
     * for explicitly.
     */
    private int mProviderId;

    /**
     * Caches the row's views once, so binding and the click handlers need no repeated lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvBetType, tvNotes, tvTimeStamp;
        LinearLayout llHorses, llInfo,  raceInfoParent, footerDataParent;
        View border;
        /**
         * Set on every bind, so the listeners created once per holder always act on the item the
         * holder currently shows, even after recycling.
         */
        TipSheetWagerJson mWager;

        public LinearLayout subscribeNowParent;

        public ViewHolder(View v) {
            super(v);

            tvBetType = (TextView) v.findViewById(R.id.tvBetType);
            tvNotes = (TextView) v.findViewById(R.id.tvNotes);
            llHorses = (LinearLayout) v.findViewById(R.id.llHorses);
            border = v.findViewById(R.id.border);
            llInfo = (LinearLayout) v.findViewById(R.id.llInfo);
            tvTimeStamp = (TextView) v.findViewById(R.id.tvTimeStamp);

            subscribeNowParent = v.findViewById(R.id.subscriptionParent);
            raceInfoParent=v.findViewById(R.id.raceInfo);
            footerDataParent=v.findViewById(R.id.footerParent);
        }
    }

    /**
     * Builds one holder and attaches both click listeners here rather than in onBindViewHolder, so
     * recycled rows never stack listeners.
     */
    @Override
    public TipSheetWagerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();

        View vw = LayoutInflater.from(mContext).inflate(R.layout.row_tipsheet_bet, parent, false);
        final ViewHolder vh = new ViewHolder(vw);

        // The row tap goes to one of two destinations, depending on the mode set by the last
        // updateDataSet.
        vw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Provider mode goes to the tip sheet only when today's day of the month matches
                // that of the selected navigation date. Date.getDate returns the day of the month,
                // so the same day number in another month also passes.
                if(vh.mWager.RaceIds != null && mProviderId >= 0){
                    Date now = new Date();
                    if(now.getDate() == HorseProvider.getSelectedDateNav().getDate().getDate()){
                        HorseProvider.setSelectedProvider(HorseProvider.getProviderFromId(mProviderId));
                        NavigationHelper.gotoTipSheetActivity((Activity)mContext);
                    }
                }else if(trackId > 0 && vh.mWager.RaceIds != null && vh.mWager.RaceIds.size() > 0 && mProviderId == -1){

                    // Track mode needs a non-empty RaceIds list; it resolves the track and the
                    // navigation entry of the first race, and it does nothing if either lookup
                    // returns null.
                    TrackLookupJson track = HorseProvider.getTrack(trackId);
                    if(track != null){
                        RaceNavJson raceNavJson = HorseProvider.getRaceNavJson(trackId, vh.mWager.RaceIds.get(0));
                        if(raceNavJson != null){
                            HorseProvider.setSelectedTrack(track, raceNavJson, true);
                            NavigationHelper.gotoMainActivity((Activity)mContext);
                        }
                    }
                }
            }
        });

        // The info strip opens a dialog naming the wager type and describing it, with " Box" added
        // for boxed wagers, as on the row.
        vh.llInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final View infoView = View.inflate(mContext, R.layout.dialog_info, null);
                AlertDialog dlg = new AlertDialog.Builder(mContext).setView(infoView).setTitle("").create();

                dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                    }
                });

                TextView tvBetType = (TextView) infoView.findViewById(R.id.tvBetType);
                TextView desc = (TextView) infoView.findViewById(R.id.tvBetDesc);

                WagerTypeEnum wet = WagerTypeEnum.fromInt(vh.mWager.BetType);
                // The dialog is built but never shown when the bet type is unknown or its
                // descriptor lacks a name or description.
                if(wet == null) return; //invalid wager type

                WagerDesc info = wet.getDesc();
                if(vh.mWager == null || info == null || info.Name == null || info.Desc == null) return; //empty wager descriptor

                tvBetType.setText(info.Name);
                desc.setText(info.Desc);
                if (vh.mWager.IsBoxed) {
                    tvBetType.append(" Box");
                }
                dlg.show();
            }
        });
        return vh;
    }

    /**
     * Locked rows show only the subscribe panel; unlocked rows show the type, time, note and horse
     * chips. Any exception is reported rather than thrown, so one bad wager leaves its row partly
     * filled.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        if(mList == null || position >= mList.size()) return; //invalid position

        try {
            // Clearing the chips first stops horses from an item this holder showed before from
            // piling up in the reused row.
            holder.llHorses.removeAllViewsInLayout();

            if(!lockCards){
                showDataForSubscribers(holder);
                // Removes the subscribe click that a locked bind may have left on this recycled
                // holder.
                holder.subscribeNowParent.setOnClickListener(null);
                //determine if we need to show the border (bottom line for item)
                if(position == mList.size() - 1){
                    // The last item hides its bottom divider, and every other item shows it again,
                    // since a recycled holder may carry either state.
                    holder.border.setVisibility(View.GONE);
                }else{
                    holder.border.setVisibility(View.VISIBLE);

                }

                holder.mWager = mList.get(position);

                WagerTypeEnum wte = WagerTypeEnum.fromInt(holder.mWager.BetType);
                // An unknown type ends binding here, after the chips were cleared and before the
                // title, time, note and horses are set.
                if(wte == null) return; //unable to find wager info

                WagerDesc info = wte.getDesc();
                if(info == null || info.Name == null) return; //unable to find wager info

                holder.tvBetType.setText(info.Name);
                if(holder.mWager.IsBoxed){
                    holder.tvBetType.append(" Box");
                }

                if(showTimeStamp){
                    Date        date            = UtilityHelper.getDateFromStringUTC(holder.mWager.CreatedUtc);
                    String      formatDate      = "";

                    if (date != null){
                        // The pattern gives the abbreviated month, day, 12-hour time and AM/PM
                        // marker, in the device's default locale and time zone.
                        SimpleDateFormat    dateformat  = new SimpleDateFormat("MMM dd, hh:mm a");
                        formatDate                      = dateformat.format(date);
                    }

                    // The time view is hidden when the timestamp fails to parse, so no empty label
                    // takes space.
                    if(formatDate != null && formatDate.length() > 0){
                        holder.tvTimeStamp.setText(formatDate);
                        holder.tvTimeStamp.setVisibility(View.VISIBLE);
                    }else{
                        holder.tvTimeStamp.setVisibility(View.GONE);
                    }
                }
                else{
                    holder.tvTimeStamp.setVisibility(View.GONE);
                }

                if(holder.mWager.TipSheetNote != null){
                    holder.tvNotes.setText(holder.mWager.TipSheetNote);
                }else{
                    holder.tvNotes.setText("");
                }

                // Boxed wagers put all their horses under one label, and other wagers get a
                // separate labelled row per race.
                if(holder.mWager != null && !holder.mWager.IsBoxed) {
                    addBetViews(holder);
                }else {
                    addBetViewsBoxed(holder);
                }

            }else{
                // mWager is still set on locked rows, so a tap on the row itself can still
                // navigate while the panel leads to the subscription screen.
                showSubcribingOption(holder);
                holder.mWager = mList.get(position);
                holder.subscribeNowParent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NavigationHelper.gotoSubscription((Activity)mContext);
                    }
                });
            }

        } catch (Exception e) {
            UtilityHelper.report(e);
        }

    }

    /**
     * This helper and the next are exact opposites: each sets the same three views, so either one
     * fully undoes the other on a recycled row.
     */
    private void showSubcribingOption(final ViewHolder holder) {
        holder.subscribeNowParent.setVisibility(View.VISIBLE);
        holder.raceInfoParent.setVisibility(View.GONE);
        holder.footerDataParent.setVisibility(View.GONE);
    }
    private void showDataForSubscribers(final ViewHolder holder) {
        holder.subscribeNowParent.setVisibility(View.GONE);
        holder.raceInfoParent.setVisibility(View.VISIBLE);
        holder.footerDataParent.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a single row labelled with the first race number, and every leg's horses go into that
     * row's llRaces.
     */
    public void addBetViewsBoxed(final ViewHolder holder){
        // An empty RaceNumbers list throws here, and the catch in onBindViewHolder reports it.
        int raceNumber = holder.mWager.RaceNumbers.get(0);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        final View rowView = inflater.inflate(R.layout.row_bet, holder.llHorses, false);
        final TextView tvBetType = (TextView) rowView.findViewById(R.id.tvBetType);
        final LinearLayout llRaces = (LinearLayout) rowView.findViewById(R.id.llRaces);

        tvBetType.setTextColor(mContext.getResources().getColor(R.color.v9_text_gray));
        if(holder.mWager.multiRaceBet()){
            tvBetType.setText(" R" + raceNumber + " ");

        }else{
            tvBetType.setText(" R" + raceNumber + " ");
        }


        tvBetType.setTextSize(18);
        int                 raceInc             = 0;

        // Index 0 goes in before the loop and indices 1..n-1 inside it, so n race numbers read n
        // horse lists, all into the same llRaces row. Each leg has its own catch, so a failing leg
        // does not stop later ones.
        addHorses(holder, llRaces, rowView, raceInc);
        for (int r : holder.mWager.RaceNumbers.subList(1, holder.mWager.RaceNumbers.size())) {
            raceInc++;
            try{
                addHorses(holder, llRaces, rowView, raceInc);
            } catch(Exception e){
                System.out.println("Error Reading in FreeBets Adapter: Race");
            }
        }
    }

    /**
     * Adds one labelled row per race number, for example " R3: " and " R4: " for races 3 and 4,
     * and each row gets the horses of the leg with the same index.
     */
    public void addBetViews(final ViewHolder holder){

        int      raceInc             = 0;

        for (int r : holder.mWager.RaceNumbers) {

            try{
                int raceNumber = r;
                LayoutInflater inflater = LayoutInflater.from(mContext);
                final View rowView = inflater.inflate(R.layout.row_bet, holder.llHorses, false);
                final TextView tvBetType = (TextView) rowView.findViewById(R.id.tvBetType);
                final LinearLayout llRaces = (LinearLayout) rowView.findViewById(R.id.llRaces);

                tvBetType.setTextColor(mContext.getResources().getColor(R.color.v9_text_gray));

                if(holder.mWager.multiRaceBet()){
                    tvBetType.setText(" R" + raceNumber + ": ");
                }else{
                    tvBetType.setText(" R" + raceNumber + ": ");
                }

                // For bet types 7 to 10 the race label is replaced by the finishing position of
                // the leg. For example, type 8 with three race numbers gives the labels Win, Place
                // and Show, and a fifth or later leg keeps its race label.
                switch(holder.mWager.BetType){
                    case 7: case 8: case 9: case 10:
                        switch(raceInc){
                            case 0: tvBetType.setText(" Win"); break;
                            case 1: tvBetType.setText(" Place "); break;
                            case 2: tvBetType.setText(" Show "); break;
                            case 3: tvBetType.setText(" Fourth "); break;
                        }
                        break;
                }

                tvBetType.setTextSize(18);

                // raceInc follows the position in RaceNumbers and selects the matching entry of
                // Horses, so both lists are expected in the same leg order.
                addHorses(holder, llRaces, rowView, raceInc); //add the horses for this leg
                raceInc++;
            } catch(Exception e){
                System.out.println("Error Reading in FreeBets Adapter: Race");
            }
        }

    }


    /**
     * Adds one chip for each horse of leg ind to llRaces, then attaches rowView to the holder if
     * it is not attached yet. A null horse list adds no chips but still attaches the row.
     */
    public void addHorses(ViewHolder holder, LinearLayout llRaces, View rowView, int ind) {
        // Horses is indexed by leg, so an ind past its end throws, and the caller's catch handles
        // it.
        List<TipSheetWagerHorseJson> horses = holder.mWager.Horses.get(ind);
        if(horses != null){
            for (TipSheetWagerHorseJson h : horses) {
                try{
                    // add horse row here
                    LinearLayout v = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.row_horse_name, null, false);

                    // Each chip is inflated without a parent and gets a 20-pixel right padding, so
                    // chips in one row stay apart. The name-and-money part is hidden, so only the
                    // program number shows.
                    v.setPadding(0,0,20,0);
                    TextView tvName = (TextView) v.findViewById(R.id.tvHorseNumber);
                    View horseNameMoney = v.findViewById(R.id.llNameMoney);
                    horseNameMoney.setVisibility(View.GONE);
                    float dpi = mContext.getResources().getDisplayMetrics().density;

                    tvName.setTextColor(mContext.getResources().getColor(R.color.trackWiz_white));
                    tvName.setText(h.ProgramNumber + "");
                    int saddleColor = mContext.getResources().getColor(R.color.equiBaseBlack);
                    int numberColor = mContext.getResources().getColor(R.color.trackWiz_white);
                    // A missing or unparseable colour string keeps the default: black saddle with
                    // white number. Each parse has its own catch, so a bad saddle colour does not
                    // block the number colour.
                    try {
                        if (h.SaddleColor != null && h.SaddleColor.length() > 0) {
                            saddleColor = Color.parseColor(h.SaddleColor);
                        }
                    } catch (Exception e) { }
                    try {
                        if (h.NumberColor != null && h.NumberColor.length() > 0) {
                            numberColor = Color.parseColor(h.NumberColor);
                        }
                    } catch (Exception e) { }
                    tvName.setTextColor(numberColor);

                    // The radius and stroke are converted from dp to pixels. For example, at
                    // density 2.0, 3 dp gives a 6 px radius and 2 dp gives a 4 px stroke, and the
                    // stroke uses the saddle colour, so the edge blends with the fill.
                    GradientDrawable shape = new GradientDrawable();
                    shape.setColor(saddleColor);
                    shape.setCornerRadius((float)Math.round(TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 3,
                            mContext.getResources().getDisplayMetrics())));
                    shape.setStroke((int)Math.round(TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 2,
                            mContext.getResources().getDisplayMetrics())), saddleColor);
                    tvName.setBackground(shape);
                    tvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

                    // Width and height both take one dimension, so every chip is a square of the
                    // same size, whatever its number.
                    int size = mContext.getResources().getDimensionPixelSize(R.dimen.provider_horse_num_dim);
                    ViewGroup.LayoutParams params =  tvName.getLayoutParams();
                    params.height = size;
                    params.width = size;
                    tvName.setLayoutParams(params);
                    llRaces.addView(v);

                } catch(Exception e){
                    UtilityHelper.report(e);
                }
            }
        }
        // rowView is added to llHorses only while it has no parent yet, so several calls may
        // share one rowView.
        if(rowView.getParent() == null){
            holder.llHorses.addView(rowView);
        }
    }


    /**
     * Counts zero when the list is null, matching the position guard in onBindViewHolder.
     */
    @Override
    public int getItemCount() {
        return (mList != null) ? mList.size() : 0;
    }

    /**
     * Provider mode: a null bets list gives an empty adapter. Binding runs on a later layout pass,
     * so the flags set after notifyDataSetChanged still apply to the new rows.
     */
    public void updateDataSet(List<TipSheetWagerJson> bets, int providerId, RaceTipSheetSummaryJson sumTipSheet){
        mSumTipSheet = null;

        trackId = 0;
        mProviderId = providerId;

        // Clearing before adding makes each update a full replacement; duplicate wagers in bets
        // are kept as separate rows.
        mList.clear();

        if(bets != null){
            mList.addAll(bets);
        }

        notifyDataSetChanged();

        showTimeStamp = true;
        lockCards = false;

        if(sumTipSheet != null){
            mSumTipSheet = (sumTipSheet);
        }
    }

    /**
     * Track mode: sets the provider id to -1, so row taps use the track branch, and the caller
     * decides whether cards are locked.
     */
    public void updateDataSet(List<TipSheetWagerJson> bets, int trackId, boolean lockCards){
        mSumTipSheet = null;

        this.trackId = trackId;

        mList.clear();
        // There is no null check here, so a null bets list throws a NullPointerException after the
        // list was already cleared.
        mList.addAll(bets);

        mProviderId = -1;
        showTimeStamp = true;
        this.lockCards = lockCards;

        notifyDataSetChanged();
    }
}
