/*
 * Binds TopJockeyJson records to rows of the row_topjockey layout in a RecyclerView, one row per
 * jockey. Each row shows the jockey's counts, the horse ridden, the track and race, odds, WPS and
 * rank. onBindViewHolder runs a fixed sequence of helpers on the holder. Within it,
 * setJockeyTrackInfo decides whether the row is clickable by setting canRedirect only when both
 * the track and race lookups succeed. The click listener from onCreateViewHolder reads that flag
 * and the bound jockey at click time and navigates through HorseProvider and NavigationHelper. The
 * list and Context are adapter-wide state refreshed by updateDataSet.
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
import com.norbevik.trackwiz.Helpers.ViewHelper;
import com.norbevik.trackwiz.R;
import com.norbevik.trackwiz.WebApi.TopJockeyJson;

import java.util.ArrayList;
import java.util.List;

public class TopJockeyAdapter extends RecyclerView.Adapter<TopJockeyAdapter.ViewHolder> {

    /**
     * canRedirect starts false, so a holder that has never completed setJockeyTrackInfo ignores
     * clicks. A reused holder keeps its old value until the next bind sets it again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TopJockeyJson mJockey;
        boolean canRedirect = false;

        TextView tjRating, tvRank, tvName, tjRaceTrackInfo, tjStarts, tjFirst, tjSecond, tjThird, tjResult,
                tjScratched, tjHorseNumber, tjHorseName, tjStaticRatingText, tjOdds, tjOddsTitle, topJockeyWps;
        LinearLayout tjRatingParent;

        public ViewHolder(View item) {
            super(item);

            tvRank = (TextView)item.findViewById(R.id.tvRank);
            tvName = (TextView)item.findViewById(R.id.tvJockeyName);
            tjRaceTrackInfo = (TextView)item.findViewById(R.id.tjRaceTrackInfo);
            tjStarts = (TextView)item.findViewById(R.id.tjStarts);
            tjFirst = (TextView)item.findViewById(R.id.tjFirst);
            tjSecond = (TextView)item.findViewById(R.id.tjSecond);
            tjThird = (TextView)item.findViewById(R.id.tjThird);
            tjResult = (TextView)item.findViewById(R.id.tJResult);
            tjScratched = (TextView)item.findViewById(R.id.tjScratched);
            tjHorseNumber = (TextView)item.findViewById(R.id.tjHorseNumber);
            tjHorseName = (TextView)item.findViewById(R.id.tjHorseName);
            tjRatingParent = (LinearLayout)item.findViewById(R.id.tjRatingParent);
            tjRating = (TextView)item.findViewById(R.id.tjRating);
            tjStaticRatingText = (TextView)item.findViewById(R.id.tjStaticRatingText);
            tjOdds = (TextView)item.findViewById(R.id.tjMLOdd);
            tjOddsTitle = (TextView)item.findViewById(R.id.tjOddsTitle);
            topJockeyWps = (TextView)item.findViewById(R.id.topJockeWps);
        }
    }

    /**
     * Always the adapter's own ArrayList, because updateDataSet copies into it instead of
     * replacing it, so it is never null here.
     */
    private List<TopJockeyJson> mList;
    /**
     * Supplies resources and the Activity to navigate from. It is null until onCreateViewHolder or
     * updateDataSet assigns it.
     */
    private Context mContext;

    public TopJockeyAdapter()
    {
        mList = new ArrayList<>();
        mContext = null;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();

        View vwItem = LayoutInflater.from(mContext)
                .inflate(R.layout.row_topjockey, parent, false);

        ViewHolder vh = new ViewHolder(vwItem);

        // Navigation happens only when the last bind found both the track and the race; otherwise
        // the click does nothing. The cast needs mContext to be an Activity at click time, and
        // updateDataSet may have replaced it since the holder was created.
        vwItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(vh.canRedirect) {
                    HorseProvider.setSelectedTrack(
                            HorseProvider.getTrack(vh.mJockey.TrackId),
                            HorseProvider.getRaceNavJson(vh.mJockey.TrackId, vh.mJockey.RaceId), true);
                    NavigationHelper.gotoMainActivity((Activity) mContext);
                }
            }
        });

        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A null list or an out-of-range position returns early, leaving the reused holder's
        // previous content in place.
        if(mList == null)
            return;

        if(position >= mList.size())
            return;

        // An exception in any step is logged and skips the later steps. This includes
        // setJockeyTrackInfo, so the catch sets canRedirect to false.
        try {
            holder.mJockey = mList.get(position);

            // The rating is shown as its raw value, including 0 or negative values; only its
            // colours depend on the bands in SetTrackWizRatingBackground. Concatenating with an
            // empty string keeps setText from treating the value as a resource id.
            holder.tjRating.setText("" + holder.mJockey.TrackWizRating);

            holder.tvName.setText(holder.mJockey.JockeyName);

            holder.tjStarts.setText("" + holder.mJockey.TotalRaces);

            holder.tjFirst.setText("" + holder.mJockey.TotalWins);

            holder.tjSecond.setText("" + holder.mJockey.Total2nd);

            holder.tjThird.setText("" + holder.mJockey.Total3rd);

            holder.tjResult.setText(holder.mJockey.GetRaceResultToDisplay());

            // Horse info runs before track info. A throw here, such as Color.parseColor rejecting
            // a saddle or number colour, therefore skips setJockeyTrackInfo, the odds, the
            // scratched label and the rank.
            setJockeyHorseInfo(holder);

            setJockeyTrackInfo(holder);

            setTheOdds(holder);

            DetermineIfCardIsScratched(holder);

            SpannableStringBuilder builder = new SpannableStringBuilder();

            // Rank is set last, so any earlier failure leaves the reused holder's previous rank
            // text.
            holder.tvRank.setText(String.format("Rank %d",
                    mList.get(position).GetRankValue()));

        }
        catch(Exception e){
            holder.canRedirect = false;
            Log.e("TopJockeyAdapter:", e.getMessage());
        }
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    /**
     * Copies _new into the adapter's own list, so later changes to the caller's list are not seen
     * until the next call. _new must not be null, since addAll would throw after the old rows were
     * already cleared.
     */
    public void updateDataSet(List<TopJockeyJson> _new, Context context)
    {
        mList.clear();
        mList.addAll(_new);
        mContext = context;
        notifyDataSetChanged();
    }

    /**
     * GONE takes the scratched label out of layout for rows that are not scratched.
     */
    private void DetermineIfCardIsScratched(ViewHolder holder) {
        if(holder.mJockey.IsScratched)
        {
            holder.tjScratched.setVisibility(View.VISIBLE);
        }
        else{
            holder.tjScratched.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the same TrackId and RaceId lookups as the click listener. When either lookup is null
     * the row shows Track Not Available and clicks are disabled.
     */
    private void setJockeyTrackInfo(ViewHolder holder){

        Resources res = mContext.getResources();

        SpannableStringBuilder builder = new SpannableStringBuilder();

        if(HorseProvider.getTrack(holder.mJockey.TrackId) == null || HorseProvider.getRaceNavJson(holder.mJockey.TrackId, holder.mJockey.RaceId) == null){
            holder.tjRaceTrackInfo.setText("Track Not Available");
            holder.canRedirect = false;
            return;
        }

        // A track named Downs with RaceNumber 5, for example, gives "Downs, Race 5", which is
        // appended to the builder in the trackWiz_blue2 colour. %d needs RaceNumber to be an
        // integer type.
        ViewHelper.appendSpannable(res,
                builder,
                String.format("%s, Race %d", HorseProvider.getTrack(holder.mJockey.TrackId).Name,
                        HorseProvider.getRaceNavJson(holder.mJockey.TrackId, holder.mJockey.RaceId).RaceNumber),
                1, R.color.trackWiz_blue2);

        holder.tjRaceTrackInfo.setText(builder);
        holder.canRedirect = true;
    }


    /**
     * Fills the horse-related views in order: name, program number, badge outline, number text
     * colour, rating colours and WPS. The two colour steps both style the number badge but do not
     * depend on each other.
     */
    private void setJockeyHorseInfo(ViewHolder holder){

        setJockeyHorseName(holder);

        setJockeyHorseNumber(holder);

        setSaddleColor(holder);

        setNumberColor(holder);

        Resources res = mContext.getResources();

        SetTrackWizRatingBackground(holder, res);

        setWpsValue(holder);
    }

    private void setJockeyHorseName(ViewHolder holder){

        // A null or empty horse name clears the text a reused holder already had.
        if(holder.mJockey.HorseName != null && holder.mJockey.HorseName.length() > 0){
            holder.tjHorseName.setText(holder.mJockey.HorseName);
        }
        else{
            holder.tjHorseName.setText("");
        }
    }

    private void setJockeyHorseNumber(ViewHolder holder){
        // A null or empty program number clears the previous text.
        if(holder.mJockey.ProgramNumber != null && holder.mJockey.ProgramNumber.length() > 0){


            holder.tjHorseNumber.setText(holder.mJockey.ProgramNumber);
        }
        else{
            holder.tjHorseNumber.setText("");
        }
    }

    /**
     * Color.parseColor throws IllegalArgumentException on text it cannot read, and that exception
     * reaches onBindViewHolder's catch. A null or empty value leaves 0, which draws a transparent
     * fill and outline. On a 2.0 density screen the 3 dp corner is 6 px and the 2 dp stroke is 4
     * px.
     */
    private void setSaddleColor(ViewHolder holder){
        int borderColor = 0;
        if(holder.mJockey.SaddleColor != null && holder.mJockey.SaddleColor.length() > 0){
            borderColor= Color.parseColor(holder.mJockey.SaddleColor);
        }

        GradientDrawable border = new GradientDrawable();

        border.setColor(borderColor);
        border.setCornerRadius(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, mContext.getResources().getDisplayMetrics())));
        border.setStroke(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, mContext.getResources().getDisplayMetrics())), borderColor);
        holder.tjHorseNumber.setBackground(border);

    }

    /**
     * Sets only the badge's text colour. A null or empty value leaves 0, giving transparent text,
     * and unreadable text throws just as in setSaddleColor.
     */
    private void setNumberColor(ViewHolder holder)
    {
        int fillColor= 0;
        if(holder.mJockey.NumberColor != null && holder.mJockey.NumberColor.length() > 0){
            fillColor= Color.parseColor(holder.mJockey.NumberColor);
        }

        holder.tjHorseNumber.setTextColor(fillColor);
    }


    /**
     * Four bands by strict thresholds: above 70 is great, above 40 good, above 20 okay, and
     * everything else bad, including 0 and negative values. So 41 is good, 40 is okay and 20 is
     * bad. Each band gives a light fill with a 1 dp darker outline and 3 dp corners.
     */
    private void SetTrackWizRatingBackground(ViewHolder holder, Resources res){
        GradientDrawable border = new GradientDrawable();
        if (holder.mJockey.TrackWizRating > 70) {
            border.setColor(res.getColor(R.color.rating_great_lite));
            border.setCornerRadius(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, mContext.getResources().getDisplayMetrics())));
            border.setStroke(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, mContext.getResources().getDisplayMetrics())), res.getColor(R.color.rating_great));
            holder.tjRating.setTextColor(res.getColor(R.color.rating_great));
            holder.tjStaticRatingText.setTextColor(res.getColor(R.color.rating_great));
        }
        else if (holder.mJockey.TrackWizRating > 40){
            border.setColor(res.getColor(R.color.rating_good_lite));
            border.setCornerRadius(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, mContext.getResources().getDisplayMetrics())));
            border.setStroke(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, mContext.getResources().getDisplayMetrics())), res.getColor(R.color.rating_good));
            holder.tjRating.setTextColor(res.getColor(R.color.rating_good));
            holder.tjStaticRatingText.setTextColor(res.getColor(R.color.rating_good));
        }
        else if(holder.mJockey.TrackWizRating > 20){
            border.setColor(res.getColor(R.color.rating_okay_lite));
            border.setCornerRadius(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, mContext.getResources().getDisplayMetrics())));
            border.setStroke(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, mContext.getResources().getDisplayMetrics())), res.getColor(R.color.rating_okay));
            holder.tjRating.setTextColor(res.getColor(R.color.rating_okay));
            holder.tjStaticRatingText.setTextColor(res.getColor(R.color.rating_okay));
        }
        else{
            border.setColor(res.getColor(R.color.rating_bad_lite));
            border.setCornerRadius(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, mContext.getResources().getDisplayMetrics())));
            border.setStroke(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, mContext.getResources().getDisplayMetrics())), res.getColor(R.color.rating_bad));
            holder.tjRating.setTextColor(res.getColor(R.color.rating_bad));
            holder.tjStaticRatingText.setTextColor(res.getColor(R.color.rating_bad));
        }
        holder.tjRatingParent.setBackground(border);
    }

    private void setTheOdds(ViewHolder holder){

        // Determine if we should show the odds panel.
        String ml = holder.mJockey.getFormattedMorningLineup();
        // An empty morning line hides both the title and the value. A null one would throw from
        // length() and be caught by the bind.
        if(ml.length() > 0){
            makeOddsSectionVisible(holder);
            holder.tjOdds.setText(ml);
        }
        else{
            makeOddsSectionInvisible(holder);
        }

    }

    private void setWpsValue(ViewHolder holder){
        double wps = holder.mJockey.GetWps();

        // Truncates the fraction to a whole percent: 0.999 gives 99.9, then 99, and is shown as
        // 99%.
        String str = String.format("%d", (int)(wps * 100.0));

        holder.topJockeyWps.setText(str + "%");
    }

    private void makeOddsSectionVisible(ViewHolder holder){
        holder.tjOddsTitle.setVisibility(View.VISIBLE);
        holder.tjOdds.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE keeps the odds views' space, so rows with and without odds share one layout.
     */
    private void makeOddsSectionInvisible(ViewHolder holder){
        holder.tjOddsTitle.setVisibility(View.INVISIBLE);
        holder.tjOdds.setVisibility(View.INVISIBLE);
    }

    /**
     * Returns the adapter's live list, not a copy. Changing it without a notify call leaves the
     * shown rows out of step.
     */
    public List<TopJockeyJson> getmList() {
        return mList;
    }
}
