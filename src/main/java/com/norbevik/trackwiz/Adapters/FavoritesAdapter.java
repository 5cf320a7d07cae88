/*
 * Builds a list whose first row is a favorite-horses card with a SmartBet bet calculator, followed
 * by rows that are created and bound by a FavoriteExpertsAdapter. The card holds a nested list
 * driven by a FavoriteHorsesAdapter, where horses can be dragged to reorder them. Each reorder is
 * sent to EquiStarWebApi as new order numbers. Bet amounts, the calculation request and the
 * summary request are passed out through a CalculationInterface set with setOnCalculate. The host
 * pushes calculated totals back in through setBetValues and switches the calculator panel on or
 * off with setSelectMode.
 */
package com.norbevik.trackwiz.Adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norbevik.trackwiz.Helpers.HorseProvider;
import com.norbevik.trackwiz.Helpers.ViewHelper;
import com.norbevik.trackwiz.R;
import com.norbevik.trackwiz.WebApi.EquiStarWebApi;
import com.norbevik.trackwiz.WebApi.HorseRaceJson;
import com.norbevik.trackwiz.WebApi.MobileAppResponseJson;
import com.norbevik.trackwiz.WebApi.UserAdjustment;
import com.koushikdutta.async.future.FutureCallback;

import java.util.List;

/**
 * Both child adapters must be assigned before the list asks for rows: getItemCount reads the
 * experts adapter, and creating the header card reads the horses adapter.
 */
public class FavoritesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Receives bet changes and calculation requests; every use checks it for null, so the card
     * works without a listener but reports nothing.
     */
    CalculationInterface mCallback;
    public FavoriteExpertsAdapter raceTipSheetSummaryAdapter;
    public FavoriteHorsesAdapter horseAdapter;
    /**
     * Cached so that binding the header card can show the last values given to setBetValues.
     */
    private double mMinProfit;
    private double mTotalBet;
    /**
     * Replaced each time a header card is created; the drag listener always starts drags on the
     * most recent helper.
     */
    ItemTouchHelper touchHelper;


    /**
     * Handles to the header card's total and profit views, kept so setBetValues can update them
     * directly without rebinding the list.
     */
    TextView tvTotalBetOuter;
    TextView tvMinProfitOuter;
    /**
     * When true the header card shows the SmartBet panel and hides the picks summary link.
     */
    private boolean selectMode = false;

    private Context mContext;


    /**
     * Passed to the horses adapter so a handle in a horse row can start a drag by hand, because
     * long-press dragging is turned off.
     */
    public interface OnStartDragListener {

        /**
         * Called when a view is requesting a start of a drag.
         *
         * @param viewHolder The holder of the view to drag.
         */
        void onStartDrag(RecyclerView.ViewHolder viewHolder);

    }


    /**
     * setBetAmount gets the dollar target from the seek bar and its buttons, onEnableSelection
     * fires from the SmartBet/Cancel text, onStartCalculation fires from the calculate button, and
     * onViewFavoritePicksSummary fires from the summary link.
     */
    public interface CalculationInterface{
        void setBetAmount(int amount);
        void onEnableSelection();
        void onStartCalculation();
        void onViewFavoritePicksSummary();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // getItemViewType only returns 2 or 3, so the trailing null is not reached for rows of
        // this list.
        switch (viewType){

            case 2:
                // Expert rows are created by the experts adapter itself, so their holders are
                // FavoriteExpertsAdapter.ViewHolder, which is the type onBindViewHolder casts to.
                return raceTipSheetSummaryAdapter.onCreateViewHolder(parent, viewType);

            case 3:
                View upcomingRacesCardItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.favorite_horses_card, parent, false);
                // The ViewHolder constructor also sets mContext and hooks the drag listener into
                // horseAdapter, which the resource lookups below depend on.
                FavoritesAdapter.ViewHolder vh = new FavoritesAdapter.ViewHolder(upcomingRacesCardItem);
                LinearLayoutManager manager = new LinearLayoutManager(parent.getContext()) {
                    @Override
                    public boolean canScrollVertically() {
                        return true;
                    }
                };
                vh.recyclerFavHorses.setLayoutManager(manager);
                vh.recyclerFavHorses.setNestedScrollingEnabled(true);

                vh.recyclerFavHorses.setAdapter(horseAdapter);

                // Links dragging in the nested horse list to the horses adapter, so reordering
                // changes its data and saves the new order when the drag ends.
                ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(horseAdapter);
                touchHelper = new ItemTouchHelper(callback);
                touchHelper.attachToRecyclerView(vh.recyclerFavHorses);

                vh.tvCalculator.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(mCallback != null){
                            mCallback.onEnableSelection();
                        }
                    }
                });

                vh.tvMyPicksSummary.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(mCallback != null){
                            mCallback.onViewFavoritePicksSummary();
                        }
                    }
                });

                vh.tvDialogCalc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Calculation needs at least two entries in the calculation list; the same
                        // size rule colors this button blue or gray in onBindViewHolder.
                        if(mCallback != null && horseAdapter != null && horseAdapter.getCalcList() != null && horseAdapter.getCalcList().size() > 1) {
                            List<List<HorseRaceJson>> fHorsesList = horseAdapter.getFavList();
                            List<List<HorseRaceJson>> cHorsesList = horseAdapter.getCalcList();

                            if ((fHorsesList != null && cHorsesList != null)) {
                                //Favorite horses that are not in the calculation list get a stakeAmount of -1.
                                for (List<HorseRaceJson> horses : fHorsesList) {
                                    // contains uses list equality, so a favorite group counts as
                                    // selected only if an equal group is in the calculation list.
                                    if (!cHorsesList.contains(horses)) {
                                        for (HorseRaceJson h : horses) {
                                            h.stakeAmount = -1;
                                        }
                                    }
                                }
                            }
                            mCallback.onStartCalculation();
                        }
                    }
                });


                vh.resources= mContext.getResources();
                SpannableStringBuilder builder = new SpannableStringBuilder();
                ViewHelper.appendSpannable(vh.resources, builder, "Target Bet", 0.5f, R.color.trackWiz_dark1);

                // Set before the listener is attached, so it fires no callback; the label is built
                // here instead. Progress 3 gives 5 + 3 * 5 = $20.
                vh.seekBarBet.setProgress(3);
                ViewHelper.appendSpannable(vh.resources, builder, String.format(" $%d", 5+vh.seekBarBet.getProgress()*5), 1.0f, R.color.trackWiz_dark1);

                vh.tvTargetBet.setText(builder);

                vh.seekBarBet.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    // Holds the latest progress so onStopTrackingTouch can send the same amount
                    // that was last shown.
                    int progressChangedValue = vh.seekBarBet.getProgress();
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // The amount is 5 + progress * 5, so progress 0 is $5 and progress 10 is
                        // $55.
                        progressChangedValue = progress;
                        SpannableStringBuilder builder = new SpannableStringBuilder();
                        ViewHelper.appendSpannable(vh.resources, builder, "Target Bet", 0.5f, R.color.trackWiz_dark1);

                        ViewHelper.appendSpannable(vh.resources, builder, String.format(" $%d", 5+progressChangedValue*5), 1.0f, R.color.trackWiz_dark1);
                        vh.tvTargetBet.setText(builder);

                        if(mCallback != null){
                            mCallback.setBetAmount(5+progressChangedValue*5);
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // Sends the final value again when the user lets go, after the amounts
                        // already sent during the drag.
                        if(mCallback != null){
                            mCallback.setBetAmount(5+progressChangedValue*5);
                        }

                    }
                });

                vh.tvAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The buttons step one notch, which is $5. Add stops at progress 199
                        // ($1000) and subtract stops at 0 ($5). setProgress also fires
                        // onProgressChanged, so each click reports the amount twice.
                        if(mCallback != null && vh.seekBarBet.getProgress() < 199){
                            vh.seekBarBet.setProgress(vh.seekBarBet.getProgress()+1);
                            mCallback.setBetAmount(5+vh.seekBarBet.getProgress()*5);
                        }
                    }
                });

                vh.tvSubtract.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mCallback != null && vh.seekBarBet.getProgress() > 0){
                            vh.seekBarBet.setProgress(vh.seekBarBet.getProgress()-1);
                            mCallback.setBetAmount(5+vh.seekBarBet.getProgress()*5);
                        }
                    }
                });


                vh.llInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Shows an information dialog with an empty title, naming the SmartBet bet
                        // type and its description string.
                        View promptInfo = View.inflate(mContext, R.layout.dialog_info, null);
                        AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                                .setView(promptInfo)
                                .setTitle("").create();
                        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                            }
                        });

                        TextView tvBetType = promptInfo.findViewById(R.id.tvBetType);
                        TextView tvBetDesc = promptInfo.findViewById(R.id.tvBetDesc);

                        tvBetType.setText("SmartBet");
                        tvBetDesc.setText(mContext.getResources().getString(R.string.smartbet_desc));

                        alertDialog.show();

                    }
                });

                return vh;
        }


        return null;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Position 0 is the header card and every later position maps to the expert at position -
        // 1. For example, list position 3 binds expert row 2.
        int viewType = holder.getItemViewType();
        switch (viewType){

            case 2:
                raceTipSheetSummaryAdapter.onBindViewHolder((FavoriteExpertsAdapter.ViewHolder)holder, position-1);
                break;

            case 3:
                FavoritesAdapter.ViewHolder raceCardHolder = (FavoritesAdapter.ViewHolder) holder;
                Resources resources = raceCardHolder.resources;

                // Sets the same horses adapter again, so a reused card shows the current horse
                // data.
                raceCardHolder.recyclerFavHorses.setAdapter(horseAdapter);

                // Hides the whole favorite horses card when there are no horses.
                if(horseAdapter.getItemCount() == 0){
                    raceCardHolder.cardFavoriteHorses.setVisibility(View.GONE);
                }
                else{
                    raceCardHolder.cardFavoriteHorses.setVisibility(View.VISIBLE);
                }

                if(horseAdapter.getCalcList().size() > 1){
                    raceCardHolder.tvDialogCalc.setBackground(resources.getDrawable(R.drawable.custom_roundbluebg));
                }
                else{
                    raceCardHolder.tvDialogCalc.setBackground(resources.getDrawable(R.drawable.custom_roundgraybg));
                }

                // In select mode the SmartBet panel replaces the summary link, and the toggle text
                // becomes "Cancel" so the same click leaves the mode.
                if(selectMode){
                    raceCardHolder.llSmartBet.setVisibility(View.VISIBLE);
                    raceCardHolder.llMyPicksSummary.setVisibility(View.GONE);
                    raceCardHolder.tvCalculator.setText("Cancel");

                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    ViewHelper.appendSpannable(resources, builder, "Total Bet", 0.5f, R.color.trackWiz_dark1);
                    // The cast drops the cents, so a total of 47.9 shows as $47.
                    ViewHelper.appendSpannable(resources, builder, String.format(" $%d", (int)mTotalBet), 1.0f, R.color.trackWiz_dark1);

                    raceCardHolder.tvTotalBet.setText(builder);

                    // Only a strictly positive profit is shown as an amount. Zero or a loss shows
                    // the not-profitable text, and 12.7 shows as $12.
                    if(mMinProfit > 0){
                        raceCardHolder.tvMinProfit.setText("Minimum Profit: $"+(int)mMinProfit);
                    }
                    else{
                        raceCardHolder.tvMinProfit.setText("Selection Not Profitable");
                    }
                }
                else{
                    raceCardHolder.llSmartBet.setVisibility(View.GONE);
                    raceCardHolder.tvCalculator.setText("SmartBet");
                    raceCardHolder.llMyPicksSummary.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        // One more than the expert count, for the header card. With 4 experts the list has 5 rows.
        return raceTipSheetSummaryAdapter.getItemCount() + 1;
    }

    public void setOnCalculate(CalculationInterface calculationHandler){
        mCallback = calculationHandler;
    }

    /**
     * Always caches the values, but updates the views only once a header card exists and select
     * mode is on. Otherwise the cached values appear when the card is next bound in select mode.
     */
    public void setBetValues(double totalBet, double minProfit){
        mTotalBet = totalBet;
        mMinProfit = minProfit;

        if(tvTotalBetOuter!=null && tvMinProfitOuter!=null) {
            if(selectMode) {
                SpannableStringBuilder builder = new SpannableStringBuilder();
                Resources resources = mContext.getResources();

                ViewHelper.appendSpannable(resources, builder, "Total Bet", 0.5f, R.color.trackWiz_dark1);
                ViewHelper.appendSpannable(resources, builder, String.format(" $%d", (int) mTotalBet), 1.0f, R.color.trackWiz_dark1);

                tvTotalBetOuter.setText(builder);

                if (mMinProfit > 0) {
                    tvMinProfitOuter.setText("Minimum Profit: $" + (int) mMinProfit);
                } else {
                    tvMinProfitOuter.setText("Selection Not Profitable");
                }
            }
        }
    }

    /**
     * Rebinds every row so the header card switches panels at once.
     */
    public void setSelectMode(boolean mode){
        selectMode = mode;
        notifyDataSetChanged();

    }

    /**
     * Only the first row is the header card; all others are expert rows.
     */
    @Override
    public int getItemViewType(int position) {

        if(position == 0){
            return 3;
        }
        else{
            return 2;
        }
    }

    /**
     * Holds the header card's views. Its constructor also writes outer adapter state: the context,
     * the drag listener on the horses adapter, and the outer total and profit handles.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvCalculator;
        TextView tvTotalBet;
        TextView tvMyPicksSummary;
        TextView tvMinProfit;
        TextView tvDialogCalc;
        TextView tvTargetBet;
        TextView tvAdd;
        TextView tvSubtract;
        Resources resources;
        SeekBar seekBarBet;
        RecyclerView recyclerFavHorses;
        LinearLayout llSmartBet;
        LinearLayout llInfo;
        LinearLayout llMyPicksSummary;

        CardView cardFavoriteHorses;

        public ViewHolder(View itemView) {
            super(itemView);
            recyclerFavHorses = itemView.findViewById(R.id.recyclerFavHorses);
            cardFavoriteHorses = itemView.findViewById(R.id.cardFavoriteHorses);
            tvCalculator = itemView.findViewById(R.id.tvCalculator);
            tvMyPicksSummary = itemView.findViewById(R.id.tvMyPicksSummary);
            tvDialogCalc = itemView.findViewById(R.id.tvDialogCalc);
            tvTotalBet = itemView.findViewById(R.id.tvTotalBet);
            tvMinProfit = itemView.findViewById((R.id.tvMinProfit));
            // Needs horseAdapter to be set before the first header card is created.
            horseAdapter.mDragStartListener = onDragStartListener;
            mContext = itemView.getContext();
            seekBarBet = itemView.findViewById(R.id.seekBarBet);
            llSmartBet = itemView.findViewById(R.id.llSmartBet);
            llMyPicksSummary = itemView.findViewById(R.id.llMyPicksSummary);
            tvTargetBet = itemView.findViewById(R.id.tvTargetBet);
            tvAdd = itemView.findViewById(R.id.tvAdd);
            tvSubtract = itemView.findViewById(R.id.tvSubtract);
            llInfo = itemView.findViewById(R.id.llInfo);

            tvTotalBetOuter = itemView.findViewById(R.id.tvTotalBet);
            tvMinProfitOuter = itemView.findViewById((R.id.tvMinProfit));
        }
    }

    /**
     * Uses whatever helper touchHelper holds when a drag starts, which is the one attached to the
     * latest header card.
     */
    OnStartDragListener onDragStartListener = new OnStartDragListener() {
        @Override
        public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
            touchHelper.startDrag(viewHolder);
        }
    };

    /**
     * Lets horse rows be dragged up and down, forwards each move to the horses adapter, and saves
     * the new order when a drag ends.
     */
    public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

        private final FavoriteHorsesAdapter mAdapter;

        public SimpleItemTouchHelperCallback(FavoriteHorsesAdapter mAdapter) {
            this.mAdapter = mAdapter;
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return false;// Dragging is started only through the drag listener
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return false;// Swiping items is disabled
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView,
                                    RecyclerView.ViewHolder viewHolder) {
            // Swipe directions are also given, but isItemViewSwipeEnabled returns false, so swipes
            // are not started.
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN,// Drag to move up and down
                    ItemTouchHelper.START | ItemTouchHelper.END);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source,
                              RecyclerView.ViewHolder target) {
            // Returning true tells ItemTouchHelper the move happened, so it keeps tracking the
            // dragged row at its new place.
            mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

        }

        //Save the new positions of the favorite horses through EquiStarWebApi
        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            List<List<HorseRaceJson>> favHorses = mAdapter.getFavList();
            int i=0;

            if(favHorses != null) {
                for (List<HorseRaceJson> horses : favHorses) {
                    if(horses != null){
                        for (HorseRaceJson h : horses) {
                            if(HorseProvider.getfSelectedRaceUserAdjustments() != null) {
                                for (UserAdjustment userAdj : HorseProvider.getfSelectedRaceUserAdjustments()) {
                                    if (userAdj != null) {
                                        if (userAdj.HorseId == h.HorseId) {
                                            userAdj.OrderId = i + 1;
                                            if (HorseProvider.getSelectedRaceDetails() != null) {
                                                EquiStarWebApi.setUserAdjustmentFlag(mContext, HorseProvider.getSelectedRaceDetails().RaceId,
                                                        h.HorseId, 1, userAdj.OrderId, new FutureCallback<MobileAppResponseJson>() {
                                                            @Override
                                                            public void onCompleted(Exception e, MobileAppResponseJson result) {

                                                            }
                                                        });
                                            }
                                            // Stops at the first matching adjustment, so only one
                                            // entry per horse is changed and sent.
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Counts every group, including null ones, so a group's order number stays
                    // tied to its position in the list.
                    i++;
                }
            }
        }
    }
}
