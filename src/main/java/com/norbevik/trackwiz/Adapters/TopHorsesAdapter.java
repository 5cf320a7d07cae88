/*
 * Binds a list of TopHorseJson records to rows of the row_tophorses layout in a RecyclerView, one
 * row per horse. onCreateViewHolder inflates a row, caches its views in a ViewHolder and attaches
 * a click listener once per holder. onBindViewHolder then fills that holder for a position and
 * hands the rating colours, scratched label, odds and WPS to private helpers. The list and the
 * Context are adapter-wide state: updateDataSet replaces both and redraws every row, and
 * onCreateViewHolder also overwrites mContext. Binding reads resources through mContext, so it
 * needs one of those two to have run first.
 */
package com.norbevik.trackwiz.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norbevik.trackwiz.Helpers.HorseProvider;
import com.norbevik.trackwiz.Helpers.NavigationHelper;
import com.norbevik.trackwiz.R;
import com.norbevik.trackwiz.WebApi.TopHorseJson;

import java.util.ArrayList;
import java.util.List;

public class TopHorsesAdapter extends RecyclerView.Adapter<TopHorsesAdapter.ViewHolder> {

    /**
     * Looks up the row's views once per inflated row so that rebinding does not search the
     * hierarchy again. mHorse is the record last bound, and the click listener reads it at click
     * time.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TopHorseJson mHorse;
        TextView vwRating, vwRank, vwHorseName, vwTrackInfo, vwTotalStarts, vwTotalFirst, vwTotalSecond, vwTotalThird,
                vwStaticRatingText, vwHorseNumber, thResult, thScratchedLabel, thOdds, thOddsTitle, topHorseWps;
        LinearLayout vwRatingParent;


        public ViewHolder(View item) {
            super(item);
            vwRating = (TextView) item.findViewById(R.id.tvRating);
            vwRank = (TextView) item.findViewById(R.id.tvRank);
            vwHorseName = (TextView) item.findViewById(R.id.tvHorseName);
            vwTrackInfo = (TextView) item.findViewById(R.id.tvRaceTrackInfo);
            vwTotalStarts = (TextView) item.findViewById(R.id.tvStarts);
            vwTotalFirst = (TextView) item.findViewById(R.id.tvFirst);
            vwTotalSecond = (TextView) item.findViewById(R.id.tvSecond);
            vwTotalThird = (TextView) item.findViewById(R.id.tvThird);
            vwStaticRatingText = (TextView) item.findViewById(R.id.tvStaticRatingText);
            vwRatingParent = (LinearLayout) item.findViewById(R.id.llRating);
            vwHorseNumber = (TextView) item.findViewById(R.id.tvHorseNumber);
            thResult = (TextView) item.findViewById(R.id.thResult);
            thScratchedLabel = (TextView)item.findViewById(R.id.thScratched);
            thOdds = (TextView)item.findViewById(R.id.thMLOdd);
            thOddsTitle = (TextView)item.findViewById(R.id.thOddsTitle);
            topHorseWps = (TextView)item.findViewById(R.id.topHorseWps);
        }
    }

    /**
     * Rows in display order. After updateDataSet this is the caller's own list object rather than
     * a copy.
     */
    private List<TopHorseJson> mList;
    /**
     * Used for resources and as the Activity to navigate from. It is null until onCreateViewHolder
     * or updateDataSet assigns it.
     */
    private Context mContext;


    public TopHorsesAdapter()
    {
        mList = new ArrayList<>();
        mContext = null;
    }

    @Override
    public TopHorsesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();

        // Passing parent supplies the row's layout params, while attachToRoot false leaves adding
        // the row to the RecyclerView itself.
        View vwItem = LayoutInflater.from(mContext)
                .inflate(R.layout.row_tophorses, parent, false);

        ViewHolder vh = new ViewHolder(vwItem);

        // The listener reads vh.mHorse and mContext only when clicked, so it follows the latest
        // bind and the latest context. It stores the track and race found by the horse's TrackId
        // and RaceId through HorseProvider.setSelectedTrack, then opens the main activity. The
        // cast requires mContext to be an Activity at that moment.
        vwItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HorseProvider.setSelectedTrack(
                        HorseProvider.getTrack(vh.mHorse.TrackId),
                        HorseProvider.getRaceNavJson(vh.mHorse.TrackId, vh.mHorse.RaceId), true);
                NavigationHelper.gotoMainActivity((Activity) mContext);
            }
        });

        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // A null list or an out-of-range position returns before any view is touched, so a reused
        // holder keeps the previous row's content.
        if(mList == null)
            return;

        if(position >= mList.size())
            return;

        // All binding runs in one try. An exception is logged and the steps after it are skipped,
        // leaving those views as the reused holder had them. mHorse is assigned first, so clicks
        // still target this row's horse after a failure.
        try {
            // Add horse to the Holder

            holder.mHorse = mList.get(position);

            holder.vwHorseName.setText(holder.mHorse.HorseName);

            // Counts are concatenated with an empty string to make text, because setText with a
            // bare int would treat it as a string resource id.
            holder.vwTotalStarts.setText("" + holder.mHorse.TotalRaces);

            holder.vwTotalFirst.setText("" + holder.mHorse.TotalWins);

            holder.vwTotalSecond.setText("" + holder.mHorse.Total2nd);

            holder.vwTotalThird.setText("" + holder.mHorse.Total3rd);

            holder.vwRating.setText("" + holder.mHorse.TrackWizRating);

            // A rating of 0 or below shows TBD. This matches the last branch of
            // SetTrackWizRatingBackground, which styles the same values.
            if (holder.mHorse.TrackWizRating <= 0) {
                holder.vwRating.setText("TBD");
            }

            holder.thResult.setText(holder.mHorse.GetRaceResultToDisplay());

            SpannableStringBuilder builder = new SpannableStringBuilder();

            Resources res = mContext.getResources();

            // If getTrack or getRaceNavJson returns null, the track info is left empty and the
            // rank, rating colours, scratched label, odds, WPS and program number are still set.
            holder.vwTrackInfo.setText(HorseProvider.getTrack(holder.mHorse.TrackId) == null
                    || HorseProvider.getRaceNavJson(holder.mHorse.TrackId, holder.mHorse.RaceId) == null ? ""
                    : String.format("%s, Race %d", HorseProvider.getTrack(holder.mHorse.TrackId).Name,
                    HorseProvider.getRaceNavJson(holder.mHorse.TrackId, holder.mHorse.RaceId).RaceNumber));



            builder = new SpannableStringBuilder();

            holder.vwRank.setText(String.format("Rank %d",
                    mList.get(position).GetRankValue()));

            SetTrackWizRatingBackground(holder, res);

            DetermineIfCardIsScratched(holder);

            setTheOdds(holder);

            setWps(holder);

            res.getColor(R.color.trackWiz_black);
            res.getColor(R.color.trackWiz_white);
            int borderColor = 0;
            int fillColor = 0;
            // A missing or empty colour string leaves 0, which is fully transparent ARGB.
            // Text that Color.parseColor cannot read also leaves 0.
            if(holder.mHorse.SaddleColor != null &&  holder.mHorse.SaddleColor.length() > 0){
                // parseColor accepts forms such as #RRGGBB or #AARRGGBB, so #FF0000 gives opaque
                // red, 0xFFFF0000.
                borderColor = parseColorOrZero(holder.mHorse.SaddleColor);
            }
            if(holder.mHorse.NumberColor != null &&  holder.mHorse.NumberColor.length() > 0){
                fillColor= parseColorOrZero(holder.mHorse.NumberColor);
            }
            // The saddle colour both fills the number badge and draws its outline, while the
            // number colour becomes the text colour. The dp sizes are converted to pixels: on a
            // 2.0 density screen the 3 dp corner is 6 px and the 2 dp stroke is 4 px.
            GradientDrawable border = new GradientDrawable();
            border.setColor(borderColor);
            border.setCornerRadius(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, mContext.getResources().getDisplayMetrics())));
            border.setStroke(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, mContext.getResources().getDisplayMetrics())), borderColor);
            holder.vwHorseNumber.setBackground(border);
            holder.vwHorseNumber.setTextColor(fillColor);
            // With a null program number the text is not touched, so a reused holder shows
            // whatever number it had before.
            if(holder.mHorse.ProgramNumber != null){
                holder.vwHorseNumber.setText(holder.mHorse.ProgramNumber);
            }

        } catch (Exception e) {
            Log.e("TopHorseAdapter: ", "Error binding row", e);
        }
    }

    /**
     * Returns 0 instead of throwing when Color.parseColor rejects the text, such as an unknown
     * name or a malformed hex string.
     */
    private static int parseColorOrZero(String color) {
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    /**
     * Clears the current list, then keeps a reference to _new itself. The caller's list therefore
     * becomes the adapter's data, and the next call clears that caller-owned list.
     * notifyDataSetChanged rebinds every visible row.
     */
    public void updateDataSet(List<TopHorseJson> _new, Context context)
    {
        mList.clear();
        mList = _new;
        mContext = context;
        notifyDataSetChanged();
    }

    /**
     * Chooses one of five colour sets using strictly-greater thresholds: above 70 is great, above
     * 40 good, above 20 okay, above 0 bad, and anything else tbd. For example, 70 falls to good
     * and 20 to bad. Each set gives a light fill with a 1 dp outline and 3 dp corners in the
     * darker colour, and that darker colour also colours the rating and its label.
     */
    private void SetTrackWizRatingBackground(ViewHolder holder, Resources res){
        GradientDrawable border = new GradientDrawable();
        if (holder.mHorse.TrackWizRating > 70) {
            border.setColor(res.getColor(R.color.rating_great_lite));
            border.setCornerRadius(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, mContext.getResources().getDisplayMetrics())));
            border.setStroke(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, mContext.getResources().getDisplayMetrics())), res.getColor(R.color.rating_great));
            holder.vwRating.setTextColor(res.getColor(R.color.rating_great));
            holder.vwStaticRatingText.setTextColor(res.getColor(R.color.rating_great));
        }
        else if (holder.mHorse.TrackWizRating > 40){
            border.setColor(res.getColor(R.color.rating_good_lite));
            border.setCornerRadius(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, mContext.getResources().getDisplayMetrics())));
            border.setStroke(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, mContext.getResources().getDisplayMetrics())), res.getColor(R.color.rating_good));
            holder.vwRating.setTextColor(res.getColor(R.color.rating_good));
            holder.vwStaticRatingText.setTextColor(res.getColor(R.color.rating_good));
        }
        else if(holder.mHorse.TrackWizRating > 20)
        {
            border.setColor(res.getColor(R.color.rating_okay_lite));
            border.setCornerRadius(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, mContext.getResources().getDisplayMetrics())));
            border.setStroke(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, mContext.getResources().getDisplayMetrics())), res.getColor(R.color.rating_okay));
            holder.vwRating.setTextColor(res.getColor(R.color.rating_okay));
            holder.vwStaticRatingText.setTextColor(res.getColor(R.color.rating_okay));
        }
        else if(holder.mHorse.TrackWizRating > 0.0){
            border.setColor(res.getColor(R.color.rating_bad_lite));
            border.setCornerRadius(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, mContext.getResources().getDisplayMetrics())));
            border.setStroke(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, mContext.getResources().getDisplayMetrics())), res.getColor(R.color.rating_bad));
            holder.vwRating.setTextColor(res.getColor(R.color.rating_bad));
            holder.vwStaticRatingText.setTextColor(res.getColor(R.color.rating_bad));
        }
        else{
            border.setColor(res.getColor(R.color.rating_tbd_lite));
            border.setCornerRadius(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, mContext.getResources().getDisplayMetrics())));
            border.setStroke(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, mContext.getResources().getDisplayMetrics())), res.getColor(R.color.rating_tbd));
            holder.vwRating.setTextColor(res.getColor(R.color.rating_tbd));
            holder.vwStaticRatingText.setTextColor(res.getColor(R.color.rating_tbd));
        }
        holder.vwRatingParent.setBackground(border);
    }

    /**
     * GONE takes the label out of layout, so rows that are not scratched leave no space for it.
     */
    private void DetermineIfCardIsScratched(ViewHolder holder) {
        if(holder.mHorse.IsScratched)
        {
            holder.thScratchedLabel.setVisibility(View.VISIBLE);
        }
        else{
            holder.thScratchedLabel.setVisibility(View.GONE);
        }
    }

    /**
     * getFormattedMorningLineup must not return null: length() would throw, and the bind's catch
     * would then skip setWps and the number badge.
     */
    private void setTheOdds(ViewHolder holder){

        // Determine if we should show the odds panel.
        String ml = holder.mHorse.getFormattedMorningLineup();
        if(ml.length() > 0){
            makeOddsSectionVisible(holder);
            holder.thOdds.setText(ml);
        }
        else{
            makeOddsSectionInvisible(holder);
        }

    }

    private void setWps(ViewHolder holder){

        double wps = holder.mHorse.GetWps();

        // Scales a fraction to a whole percent by truncating toward zero, so 0.456 becomes 45.6,
        // then 45, and is shown as 45%.
        String str = String.format("%d", (int)(wps * 100.0));

        holder.topHorseWps.setText(str + "%");
    }

    private void makeOddsSectionVisible(ViewHolder holder){
        holder.thOddsTitle.setVisibility(View.VISIBLE);
        holder.thOdds.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE, unlike GONE, keeps the odds views' space, so rows with and without odds share one
     * layout.
     */
    private void makeOddsSectionInvisible(ViewHolder holder){
        holder.thOddsTitle.setVisibility(View.INVISIBLE);
        holder.thOdds.setVisibility(View.INVISIBLE);
    }

    /**
     * Returns the live list the adapter draws from, not a copy. Changing it without a notify call
     * leaves the shown rows out of step.
     */
    public List<TopHorseJson> getmList() {
        return mList;
    }

}
