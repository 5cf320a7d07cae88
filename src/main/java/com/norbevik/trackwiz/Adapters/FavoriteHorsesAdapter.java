/*
 * Shows favorite horses in a RecyclerView, one row per group of HorseRaceJson entries, with a name
 * line and odds text for each horse in the group. setHorses copies the groups, sorts them by the
 * user adjustment OrderId matched on each group's first horse, and marks every group whose first
 * horse has a stake above -1 in mCalcList. enableSelectMode switches every row between two
 * behaviours: drag-to-reorder with per-horse taps sent to the callback, or tap-to-mark, where
 * unmarking resets stakes to -1. onBindViewHolder reads mContext, which only onCreateViewHolder
 * sets, so binding relies on a holder having been created first.
 */
package com.norbevik.trackwiz.Adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norbevik.trackwiz.Helpers.HorseProvider;
import com.norbevik.trackwiz.Helpers.ViewHelper;
import com.norbevik.trackwiz.R;
import com.norbevik.trackwiz.WebApi.HorseRaceJson;
import com.norbevik.trackwiz.WebApi.UserAdjustment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FavoriteHorsesAdapter extends RecyclerView.Adapter<FavoriteHorsesAdapter.ViewHolder>  {

    /**
     * Groups in display order; the first horse of each group decides its sort position, its odds
     * cell and its stake display.
     */
    private List<List<HorseRaceJson>> mFavSortedList = new ArrayList<>();
    private Context mContext = null;
    /**
     * When true, rows are marked for calculation instead of being dragged, and per-horse taps are
     * ignored.
     */
    private boolean selectMode = false;
    private FavoriteHorseSelectedInterface mCallback;

    /**
     * Marked groups. These hold the same list objects as mFavSortedList, and contains/remove match
     * them by List equality.
     */
    public List<List<HorseRaceJson>> mCalcList = new ArrayList<>();

    public interface FavoriteHorseSelectedInterface {

        /**
         * Receives the number of marked groups after each toggle; the returned boolean is not read
         * here.
         */
        boolean onHorseMarked(int selectCount);
        void onFavoriteHorseSelected(HorseRaceJson horse);
    }

    public interface OnDragStartListener {
        void onDragStarted(RecyclerView.ViewHolder viewHolder);
    }
    /**
     * Called without a null check on a drag-handle press outside select mode, so it must be
     * assigned before rows can be touched.
     */
    public FavoritesAdapter.OnStartDragListener mDragStartListener;

    @Override
    public FavoriteHorsesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Kept for onBindViewHolder, which reads resources and inflates name containers through
        // it.
        mContext = parent.getContext();
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_horse_fav_multi, parent, false);
        final FavoriteHorsesAdapter.ViewHolder vh = new FavoriteHorsesAdapter.ViewHolder(v);

        // Returns false, so the touch still reaches other handlers after the drag starts.
        vh.llDrag.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN && !selectMode) {
                    mDragStartListener.onStartDrag(vh);
                }
                return false;
            }
        });

        // Toggles the group bound to this holder. Unmarking sets stakeAmount to -1 on every horse
        // in the group, the value setHorses treats as unmarked. Unlike the select-area listener
        // below, this one toggles even when no callback is set.
        vh.flHorseRowFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (selectMode) {

                    if (mCalcList.contains(vh.mHorseList)) {

                        vh.ivCheckMark.setVisibility(View.GONE);
                        for (HorseRaceJson horse : vh.mHorseList) {
                            horse.stakeAmount = -1;
                        }
                        mCalcList.remove(vh.mHorseList);

                    } else {

                        vh.ivCheckMark.setVisibility(View.VISIBLE);
                        mCalcList.add(vh.mHorseList);

                    }

                    if (mCallback != null) {
                        mCallback.onHorseMarked(mCalcList.size());
                    }

                }
            }
        });

        // Same toggle as the row click, but it does nothing unless a callback is set and select
        // mode is on.
        vh.llHorseSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mCallback == null || !selectMode) {
                    return;
                }

                if (mCalcList.contains(vh.mHorseList)) {

                    vh.ivCheckMark.setVisibility(View.GONE);
                    for (HorseRaceJson horse : vh.mHorseList) {
                        horse.stakeAmount = -1;
                    }
                    mCalcList.remove(vh.mHorseList);

                } else {

                    vh.ivCheckMark.setVisibility(View.VISIBLE);
                    mCalcList.add(vh.mHorseList);

                }

                mCallback.onHorseMarked(mCalcList.size());
            }
        });
        return vh;
    }

    @Override
    public void onBindViewHolder(FavoriteHorsesAdapter.ViewHolder holder, int position) {

        Resources r = mContext.getResources();
        // Tags the row view with its holder so code holding only the view can reach the bound
        // group.
        holder.itemView.setTag(holder);

        // Positions past the list get a blank white row instead of failing on get().
        if (mFavSortedList == null || position >= mFavSortedList.size()) {
            holder.itemView.setBackgroundColor(r.getColor(R.color.equiBaseWhite));
            return;
        }

        // The click listeners created in onCreateViewHolder read holder.mHorseList, so storing it
        // here points them at whatever group this recycled holder now shows.
        holder.mHorseList = mFavSortedList.get(position);

        // These defaults are declared outside the loop. A later horse with a missing or
        // unparseable color therefore keeps the color of the horse before it in the same group.
        int saddleColor = r.getColor(R.color.trackWiz_black);
        int numberTextColor = r.getColor(R.color.trackWiz_white);

        // Recycled holders still hold the name containers of their previous group, so they are
        // removed before new ones are added.
        holder.llHorseNames.removeAllViews();

        for (final HorseRaceJson horse : holder.mHorseList) {


            LinearLayout llHorseNameContainer = (LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.row_horse_name, null, false);

            // Color.parseColor throws IllegalArgumentException for strings it cannot read; the
            // empty catch keeps the current color.
            try {
                if (horse.SaddleColor != null && horse.SaddleColor.length() > 0) {
                    saddleColor = Color.parseColor(horse.SaddleColor);
                }
            } catch (Exception ex) {
            }

            try {
                if (horse.NumberColor != null && horse.NumberColor.length() > 0) {
                    numberTextColor = Color.parseColor(horse.NumberColor);
                }
            } catch (Exception ex) {
            }

            llHorseNameContainer.findViewById(R.id.tvHorseNumber).setBackgroundColor(saddleColor);

            GradientDrawable gd = new GradientDrawable();
            gd.setColor(saddleColor);
            // Corner radius is 3dp and stroke is 2dp in the saddle color, converted to pixels; at
            // density 2.0 that is 6px and 4px.
            gd.setCornerRadius(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, mContext.getResources().getDisplayMetrics())));
            gd.setStroke(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, mContext.getResources().getDisplayMetrics())), saddleColor);

            llHorseNameContainer.findViewById(R.id.tvHorseNumber).setBackground(gd);
            ((TextView)llHorseNameContainer.findViewById(R.id.tvHorseNumber)).setTextColor(numberTextColor);

            if (horse.ProgramNumber != null) {
                ((TextView) llHorseNameContainer.findViewById(R.id.tvHorseNumber)).setText(horse.ProgramNumber);
            }

            TextView tvMoneyInfo = (TextView)llHorseNameContainer.findViewById(R.id.tvMoneyInfo);

            String horseName = "";

            if (horse.HorseName != null) {
                horseName = horse.HorseName;
            }

            SpannableStringBuilder sbHorseName = new SpannableStringBuilder();
            // Names under 12 characters are drawn at full size and longer ones at 0.9. For
            // example, a 10-character name stays at 1.
            ViewHelper.appendSpannable(r, sbHorseName, horseName, (horseName.length() < 12 ? 1 : .9f), R.color.trackWiz_black);
            ((TextView)llHorseNameContainer.findViewById(R.id.tvHorseName)).setText(sbHorseName);


            if (selectMode) {

                SpannableStringBuilder sbStartOdds = new SpannableStringBuilder();

                // Odds show as "numerator:denominator" only when the denominator is above 1 and
                // differs from the numerator. Otherwise only the numerator appears: 5/2 gives
                // "5:2", 3/1 gives "3", and 4/4 gives "4".
                if (horse.LiveOddsDenominator > 1 && horse.LiveOddsDenominator != horse.LiveOddsNumerator) {
                    ViewHelper.appendSpannable(r, sbStartOdds, String.format("%d:%d", horse.LiveOddsNumerator, horse.LiveOddsDenominator), 1, R.color.trackWiz_dark1);
                } else {
                    ViewHelper.appendSpannable(r, sbStartOdds, String.format("%d", horse.LiveOddsNumerator), 1, R.color.trackWiz_dark1);
                }

                // String concatenation uses the builder's toString, so only the plain odds text
                // reaches tvMoneyInfo, without the color span.
                tvMoneyInfo.setText("Current Odds: " + sbStartOdds);


            } else if (horse.LiveOddsDenominator > 0 || horse.LiveOddsNumerator > 0) {

                // Payout on a $2 bet is 2 × numerator / denominator: 5/2 gives "$2 wins $5.00".
                // With a zero denominator the numerator is used alone, so 7/0 gives "$2 wins
                // $14.00".
                float fStartOdds = horse.LiveOddsNumerator;

                if (horse.LiveOddsDenominator > 0) {
                    fStartOdds = ((float) horse.LiveOddsNumerator / (float) horse.LiveOddsDenominator);
                }

                float $2Odds = 2 * fStartOdds;
                tvMoneyInfo.setText(String.format("$2 wins $%.2f", $2Odds));
            } else {

                // Reached outside select mode when both odds parts are zero or negative.
                tvMoneyInfo.setText("Not Available");
            }

            tvMoneyInfo.setVisibility(View.VISIBLE);


            // Each container captures its own horse, so a tap reports that horse rather than the
            // group's first.
            llHorseNameContainer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    //disable item click for select mode
                    if (mCallback == null || selectMode) {
                        return;
                    }

                    mCallback.onFavoriteHorseSelected(horse);
                }
            });

            //adds the horse name container updates to the layout
            holder.llHorseNames.addView(llHorseNameContainer);
        }

        //get the first horse in the horse list
        HorseRaceJson horseBottom = holder.mHorseList.get(0);

        // The row's odds cell follows the first horse of the group, using the same n:d rule as the
        // per-horse text. This requires the group to hold at least one horse.
        SpannableStringBuilder sbStartOdds = new SpannableStringBuilder();

        if (horseBottom.LiveOddsDenominator > 1 && horseBottom.LiveOddsDenominator != horseBottom.LiveOddsNumerator) {
            ViewHelper.appendSpannable(r, sbStartOdds, String.format("%d:%d", horseBottom.LiveOddsNumerator, horseBottom.LiveOddsDenominator), 1, R.color.trackWiz_dark1);
        } else {
            ViewHelper.appendSpannable(r, sbStartOdds, String.format("%d", horseBottom.LiveOddsNumerator), 1, R.color.trackWiz_dark1);
        }

        holder.tvOddsInfo.setText(sbStartOdds);

        // Select mode hides the drag handle and shows the checkbox reflecting membership in
        // mCalcList.
        if (selectMode) {

            holder.llDrag.setVisibility(View.GONE);
            holder.ivCheckBox.setVisibility(View.VISIBLE);

            if (mCalcList.contains(holder.mHorseList)) {

                holder.ivCheckMark.setVisibility(View.VISIBLE);
                holder.ivCheckBox.setImageResource(R.drawable.checkbox_checked);

            } else {

                // Every bind of an unmarked group in select mode resets its stakes to -1, so a
                // stake set on an unmarked group does not survive a rebind.
                for (HorseRaceJson horse : holder.mHorseList) {
                    horse.stakeAmount = -1.0f;
                }

                holder.ivCheckMark.setVisibility(View.INVISIBLE);
                holder.ivCheckBox.setImageResource(R.drawable.checkbox_unchecked);
            }


            SpannableStringBuilder sbStakeAmount = new SpannableStringBuilder();

            // Positive stakes show as whole dollars, so 12.75 shows "$12"; zero or negative shows
            // "-". A half-size "Stake" label follows, and the result replaces the odds text set
            // above.
            if (horseBottom.stakeAmount > 0) {
                ViewHelper.appendSpannable(r, sbStakeAmount, String.format("$%d\n", (int)horseBottom.stakeAmount), 1, R.color.trackWiz_dark1);
            } else {
                ViewHelper.appendSpannable(r, sbStakeAmount, "-\n", 1, R.color.trackWiz_dark1);
            }

            ViewHelper.appendSpannable(r, sbStakeAmount, "Stake", .5f, R.color.trackWiz_dark1);

            holder.tvOddsInfo.setText(sbStakeAmount);

        } else {

            // Outside select mode the drag handle returns and the odds cell shows the first
            // horse's odds.
            holder.ivCheckBox.setVisibility(View.GONE);
            holder.llDrag.setVisibility(View.VISIBLE);
            holder.ivCheckMark.setVisibility(View.GONE);
            holder.tvOddsInfo.setText(sbStartOdds);
        }

        holder.itemView.setBackgroundColor(r.getColor(R.color.equiBaseWhite));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return (mFavSortedList != null ? mFavSortedList.size() : 0);
    }

    public void setHorses(final List<List<HorseRaceJson>> horses) {

        // Only the outer list is copied; the groups themselves are the caller's objects, so stake
        // changes made here are visible to the caller.
        mFavSortedList.clear();

        if (horses != null) {

            mFavSortedList.addAll(horses);

            //sort by user orderId then sort
            final List<UserAdjustment> adjustments = HorseProvider.getfSelectedRaceUserAdjustments();

            // Without adjustments the groups keep the order they were given in.
            if (adjustments != null) {

                // Empty groups sort first. Groups with an OrderId of 0, which includes groups with
                // no matching adjustment, sort last; the rest sort ascending. For example,
                // OrderIds 3, 0 and 1 end up in the order 1, 3, 0.
                Collections.sort(mFavSortedList, new Comparator<List<HorseRaceJson>>() {
                    @Override
                    public int compare(List<HorseRaceJson> horse1List, List<HorseRaceJson> horse2List) {

                        if (horse1List.size() <= 0) {
                            return -1;
                        }

                        if (horse2List.size() <= 0) {
                            return 1;
                        }

                        int orderId1 = 0;
                        int orderId2 = 0;

                        boolean order1Found = false;
                        boolean order2Found = false;

                        // Null adjustments are skipped; the loop stops once both first horses have
                        // been matched.
                        for (UserAdjustment uAdj : adjustments) {

                            if (uAdj == null) {
                                continue;
                            }

                            //check for horse 1
                            if (uAdj.HorseId == horse1List.get(0).HorseId) {
                                orderId1 = uAdj.OrderId;
                                order1Found = true;
                            }

                            //check for horse 2
                            if (uAdj.HorseId == horse2List.get(0).HorseId) {
                                orderId2 = uAdj.OrderId;
                                order2Found = true;
                            }

                            //if we have both just finish
                            if (order1Found && order2Found) {
                                break;
                            }
                        }

                        // Equal ids, including two unmatched groups at 0, compare as a tie, so
                        // Collections.sort keeps their incoming relative order.
                        if (orderId1 == orderId2) {
                            return 0;
                        }

                        //if orderId1 is 0 then dead last
                        if (orderId1 == 0) {
                            return 1;
                        }

                        //if orderId2 is 0 then dead last
                        if (orderId2 == 0) {
                            return -1;
                        }

                        //just compare the orderId's
                        if (orderId1 < orderId2) {
                            return -1;
                        }

                        if (orderId1 > orderId2) {
                            return 1;
                        }

                        return 0;
                    }
                });
            }
        }

        // Marks are rebuilt from stakes on the first horse: a stake of 0 counts as marked, while
        // -1 does not.
        mCalcList.clear();

        for (List<HorseRaceJson>  horseList : mFavSortedList) {
            HorseRaceJson horse = horseList.get(0);

            if (horse.stakeAmount > -1) {
                mCalcList.add(horseList);
            }
        }

        // A full rebind applies the new order and marks, and in select mode resets stakes on
        // unmarked groups.
        notifyDataSetChanged();
    }



    /**
     * Moves one group by swapping adjacent items, which shifts everything in between. Moving 0 to
     * 3 in [A,B,C,D] gives [B,C,D,A]. Always returns true.
     */
    public boolean onItemMove(int fromPosition, int toPosition) {

        if (mFavSortedList != null) {

            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(mFavSortedList, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(mFavSortedList, i, i - 1);
                }
            }
            // A single move notification lets RecyclerView animate the drag without a full rebind.
            notifyItemMoved(fromPosition, toPosition);
        }

        return true;
    }

    /**
     * Holds the views of one row_horse_fav_multi row plus the group it currently shows. The
     * per-horse name lines are inflated separately in onBindViewHolder.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvHorsePost;

        public TextView tvHorseName;
        public TextView tvMoneyInfo;

        public TextView tvLiveOdds;
        public TextView tvOddsInfo;
        public TextView tvPlaceNumber;
        public TextView tvML;

        public TextView tvResult;
        public LinearLayout llResult;

        public ImageView ivStar;
        public ImageView ivFavorite;
        public TextView tvFavoriteCount;
        public LinearLayout llFavorite;

        public LinearLayout llLiveOdds;
        public LinearLayout llPostInfo;

        ImageView ivCheckBox;
        ImageView ivCheckMark;

        public LinearLayoutManager mLayoutManager;
        /**
         * Set on every bind; the row click and select listeners toggle this exact list in
         * mCalcList.
         */
        public List<HorseRaceJson> mHorseList;

        public TextView tvRating;

        public TextView tvHorseNumber;

        public TextView tvScratched;

        public ImageView ivDrag;
        public LinearLayout llDrag;
        public LinearLayout llRowContainer;
        public LinearLayout llHorseNames;
        public LinearLayout llHorseSelect;
        public FrameLayout flHorseRowFav;

        public ViewHolder(View itemView) {

            super(itemView);

            // The whole-row frame whose click toggles marking in select mode.
            flHorseRowFav = (FrameLayout) itemView.findViewById(R.id.flHorseRowFav);

            tvOddsInfo = (TextView) itemView.findViewById(R.id.tvOddsInfo);
            tvHorseName = (TextView) itemView.findViewById(R.id.tvHorseName);
            tvHorseNumber = (TextView) itemView.findViewById(R.id.tvHorseNumber);

            tvScratched = (TextView) itemView.findViewById(R.id.tvScratched);

            tvMoneyInfo = (TextView) itemView.findViewById(R.id.tvMoneyInfo);

            ivDrag = (ImageView) itemView.findViewById(R.id.ivDrag);
            // Touching this area starts a drag outside select mode; it is hidden while select mode
            // is on.
            llDrag = (LinearLayout) itemView.findViewById(R.id.llDrag);
            llHorseSelect = (LinearLayout) itemView.findViewById(R.id.llHorseSelect);
            ivCheckBox = (ImageView) itemView.findViewById(R.id.ivCheckBox);
            ivCheckMark = (ImageView) itemView.findViewById(R.id.ivCheckMark);
            llRowContainer = (LinearLayout) itemView.findViewById(R.id.llRowContainer);
            // Container that onBindViewHolder empties and refills with one name line per horse.
            llHorseNames = (LinearLayout) itemView.findViewById(R.id.llHorseNames);
        }
    }

    /**
     * Both interface methods go through this callback; a null callback disables per-horse taps and
     * the select-area toggle.
     */
    public void setOnHorseSelected(FavoriteHorsesAdapter.FavoriteHorseSelectedInterface callback) {
        mCallback = callback;
    }

    /**
     * Rebinds every row so the checkboxes, drag handles and odds or stake text switch together.
     */
    public void enableSelectMode(boolean select) {

        selectMode = select;
        notifyDataSetChanged();
    }

    /**
     * Returns the live marked list, so changes the caller makes show up in later binds and
     * toggles.
     */
    public List<List<HorseRaceJson>> getCalcList() {
        return mCalcList;
    }

    /**
     * Returns the live display list, including any order changed by dragging.
     */
    public List<List<HorseRaceJson>> getFavList() {
        return mFavSortedList;
    }
}
