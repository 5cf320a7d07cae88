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

import com.norbevik.trackwiz.Helpers.Enums.RaceResult;
import com.norbevik.trackwiz.Helpers.HorseProvider;
import com.norbevik.trackwiz.Helpers.NavigationHelper;
import com.norbevik.trackwiz.R;
import com.norbevik.trackwiz.WebApi.LongshotJson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// To make a recycler adapter, you need 2 minimum classes:
// 1. The adapter itself
// 2. The ViewHolder for that adapter
public class TopLongshotAdapter extends RecyclerView.Adapter<TopLongshotAdapter.ViewHolder> {
    private List<LongshotJson> mList = null;
    private Context mContext = null;

    public TopLongshotAdapter() {
        // this is just a datastructure to hold a list of items
        // contents are expected to be a single definition that dictates how your display layout
        // looks for each row.
        mList = new ArrayList<LongshotJson>();
    }

    // ==========================================================================================
    // viewholder initializer; passed to every view item that is displayed; typically semi-bound to a card view
    // and there may be MANY active at once - due to the children attached.
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // the contents of a viewHolder are typically depending on row_*.xml file
        // this might seem obvious to look at that, but since the ViewHolder is  a generic
        // table it takes a while to grok the fact that not ALL the ViewHolder members need be in the row_*.xml item

        // The parent VIEW is ALWAYS the RecyclerView; the child view is per row ...
        // We need to locate the the ROW view  and use that to make the ViewHolder

        mContext = viewGroup.getContext();
        LayoutInflater inflater = LayoutInflater.from(mContext);

        // makes the row view from the XML layout resource
        View rowView = inflater.inflate(R.layout.row_tophorses, viewGroup, false);

        final ViewHolder vh = new ViewHolder(rowView);

        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HorseProvider.setSelectedTrack(
                        HorseProvider.getTrack(vh.mHorse.TrackId),
                        HorseProvider.getRaceNavJson(vh.mHorse.TrackId, vh.mHorse.RaceId),
                        true
                );
                // The cast requires mContext, last set in onCreateViewHolder or updateDataSet, to
                // be an Activity.
                NavigationHelper.gotoMainActivity((Activity)mContext);
            }
        });

        return vh;
    }


    // ==========================================================================================
    // ties a particular row of data to an instance of a ViewHolder for use by the sys
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Guard against empty list or a list that's a be smaller than the row index
        if (mList == null || position >= mList.size()) {
            // Positions past the end of mList leave the recycled row showing whatever it was last
            // bound to.
            return;
        }

        try {
            // The click listener in onCreateViewHolder reads mHorse when the row is tapped, so a
            // tap acts on the horse most recently bound to this holder.
            holder.mHorse = mList.get(position);  // store my object in the holder as info for for later use

            // populate the views
            holder.tvName.setText(holder.mHorse.HorseName);
            holder.tvStarts.setText(holder.mHorse.TotalRaces + "");
            holder.tvFirst.setText(holder.mHorse.TotalWins + "");
            holder.tvSecond.setText(holder.mHorse.Total2nd + "");
            holder.tvThird.setText(holder.mHorse.Total3rd + "");


            holder.tvRating.setText(holder.mHorse.TrackWizRating + "");

            // A rating of zero or below replaces the number with "TBD". This matches the last
            // branch of SetTrackWizRatingBackground.
            if (holder.mHorse.TrackWizRating <= 0)
                holder.tvRating.setText("TBD");

            holder.thResult.setText(holder.mHorse.GetRaceResultToDisplay());

            SpannableStringBuilder ssb = new SpannableStringBuilder();

            Resources resources = mContext.getResources();

            // Both lookups are dereferenced. If either yields null, the track info is left empty
            // and the rest of the row is still bound.
            String raceTrackInfo = "";
            try {
                raceTrackInfo =
                        String.format("%s, Race %d",
                                HorseProvider.getTrack(holder.mHorse.TrackId).Name,
                                HorseProvider.getRaceNavJson(holder.mHorse.TrackId, holder.mHorse.RaceId).RaceNumber);
            } catch (NullPointerException npe) {
                Log.e("TopHorseAdapter:", "track or race not found", npe);
            }


            holder.tvRaceTrackInfo.setText(raceTrackInfo);

            ssb = new SpannableStringBuilder();

            String rank = String.format("Rank %d", holder.mHorse.GetRankValue());
            holder.tvRank.setText(rank);

            SetTrackWizRatingBackground(holder, resources);

            DetermineIfCardIsScratched(holder);

            setTheOdds(holder);
            setWps(holder);

            int color;

            // Colors stay 0, which is fully transparent, when SaddleColor or NumberColor is null
            // or empty.
            int badgeColorBackground = 0;
            int badgeColorForeground = 0;

            color = resources.getColor(R.color.trackWiz_black);
            color = resources.getColor(R.color.trackWiz_white);

            // Color.parseColor throws on a string it cannot read. The colors not read by then stay
            // 0 and the rest of the badge is still bound.
            try {
                if (holder.mHorse.SaddleColor != null && holder.mHorse.SaddleColor.length() > 0) {
                    badgeColorBackground = Color.parseColor(holder.mHorse.SaddleColor);
                }

                if (holder.mHorse.NumberColor != null && holder.mHorse.NumberColor.length() > 0) {
                    badgeColorForeground = Color.parseColor(holder.mHorse.NumberColor);
                }
            } catch (IllegalArgumentException iae) {
                Log.e("TopHorseAdapter:", "badge color not readable", iae);
            }

            // color of backing; update drawable here
            GradientDrawable gd = new GradientDrawable();
            gd.setColor(badgeColorBackground);
            gd.setCornerRadius(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, mContext.getResources().getDisplayMetrics())));
            // The stroke uses the same color as the fill, so the border only widens the badge. At
            // a density of 2.0, the 3dp radius becomes 6px and the 2dp stroke 4px.
            gd.setStroke(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, mContext.getResources().getDisplayMetrics())), badgeColorBackground);
            holder.tvHorseNumber.setBackground(gd);
            holder.tvHorseNumber.setTextColor(badgeColorForeground);

            if(holder.mHorse.ProgramNumber != null){
                holder.tvHorseNumber.setText(holder.mHorse.ProgramNumber);
            }

        } catch (Exception ex) {
            Log.e("TopHorseAdapter:", ex.getMessage());
        }
    }


    @Override
    public int getItemCount() {
        // required method to inform the sytem how large the list is. ret 0 if not initialized
        return mList != null ? mList.size() : 0;  //if result of boolean expression (short-circuits) retain first val else return 2nd "0"
    }


    // extra
    // ==========================================================================================
    // call when a new dataset is ready, or when contents change - rebinds the recyclerview to the dataer
    public void updateDataSet(List<LongshotJson> list, Context context) {
        // The previously held list is emptied in place before the reference is swapped. A list
        // passed to an earlier call is cleared as well, and the new list is held without copying.
        mList.clear();
        mList = list;
        mContext = context;
        notifyDataSetChanged();  // signals the list has changed & recyler must refresh itself
    }

    private void SetTrackWizRatingBackground(ViewHolder holder, Resources resources) {
        // the drawable is locked into a layout; changing settings will impact ALL instances globally
        // so creating a new one is the easiest way to enforce a custom item
        GradientDrawable drawable = new GradientDrawable();
        // The bands are above 70, 41–70, 21–40, 1–20, and zero or below. Each band gets its own
        // fresh drawable, so a recycled row never carries over another band's colors.
        if (holder.mHorse.TrackWizRating > 70) {
            drawable.setColor(mContext.getResources().getColor(R.color.rating_great_lite));
            drawable.setCornerRadius(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, mContext.getResources().getDisplayMetrics())));
            drawable.setStroke(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, mContext.getResources().getDisplayMetrics())), resources.getColor(R.color.rating_great));
            holder.tvRating.setTextColor(resources.getColor(R.color.rating_great));
            holder.tvStaticRatingText.setTextColor(resources.getColor(R.color.rating_great));
        } else if (holder.mHorse.TrackWizRating > 40) {
            drawable.setColor(mContext.getResources().getColor(R.color.rating_good_lite));
            drawable.setCornerRadius(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, mContext.getResources().getDisplayMetrics())));
            drawable.setStroke(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, mContext.getResources().getDisplayMetrics())), resources.getColor(R.color.rating_good));
            holder.tvRating.setTextColor(resources.getColor(R.color.rating_good));
            holder.tvStaticRatingText.setTextColor(resources.getColor(R.color.rating_good));
        } else if (holder.mHorse.TrackWizRating > 20) {
            drawable.setColor(mContext.getResources().getColor(R.color.rating_okay_lite));
            drawable.setCornerRadius(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, mContext.getResources().getDisplayMetrics())));
            drawable.setStroke(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, mContext.getResources().getDisplayMetrics())), resources.getColor(R.color.rating_okay));
            holder.tvRating.setTextColor(resources.getColor(R.color.rating_okay));
            holder.tvStaticRatingText.setTextColor(resources.getColor(R.color.rating_okay));
        } else if (holder.mHorse.TrackWizRating > 0) {
            drawable.setColor(mContext.getResources().getColor(R.color.rating_bad_lite));
            drawable.setCornerRadius(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, mContext.getResources().getDisplayMetrics())));
            drawable.setStroke(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, mContext.getResources().getDisplayMetrics())), resources.getColor(R.color.rating_bad));
            holder.tvRating.setTextColor(resources.getColor(R.color.rating_bad));
            holder.tvStaticRatingText.setTextColor(resources.getColor(R.color.rating_bad));

        } else {
            drawable.setColor(mContext.getResources().getColor(R.color.rating_tbd_lite));
            drawable.setCornerRadius(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, mContext.getResources().getDisplayMetrics())));
            drawable.setStroke(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, mContext.getResources().getDisplayMetrics())), resources.getColor(R.color.rating_tbd));
            holder.tvRating.setTextColor(resources.getColor(R.color.rating_tbd));
            holder.tvStaticRatingText.setTextColor(resources.getColor(R.color.rating_tbd));
        }
        holder.llRating.setBackground(drawable);
    }

    private void DetermineIfCardIsScratched(ViewHolder holder) {
        // Visibility is set both ways on every bind because holders are reused across horses.
        if (holder.mHorse.IsScratched)
            holder.thScratched.setVisibility(View.VISIBLE);
        else
            holder.thScratched.setVisibility(View.GONE);
    }

    private void setWps(ViewHolder holder){
        // The cast truncates toward zero. A value of 0.237 becomes 23.7 and is shown as "23%".
        String wps = String.format("%d", (int)(holder.mHorse.GetWps()*100) );
        holder.topHorseWps.setText(wps+"%");
    }

    private void setTheOdds(ViewHolder holder) {
        String odds = holder.mHorse.getFormattedMorningLineup();

        // An empty string hides the odds. A null return would throw and be caught in
        // onBindViewHolder.
        if (odds.length() > 0) {
            makeOddsSectionVisible(holder);
            holder.thOdds.setText(odds);
        }
        else{
            makeOddsSectionInvisible(holder);
        }
    }

    private void makeOddsSectionVisible(ViewHolder holder) {
        holder.thOddsTitle.setVisibility(View.VISIBLE);
        holder.thOdds.setVisibility(View.VISIBLE);
    }

    private void makeOddsSectionInvisible(ViewHolder holder) {
        // INVISIBLE keeps the space the odds take, so rows with and without odds line up. The
        // scratched label uses GONE instead.
        holder.thOddsTitle.setVisibility(View.INVISIBLE);
        holder.thOdds.setVisibility(View.INVISIBLE);
    }

    // supporting methods
    // ==========================================================================================
    public Map<RaceResult, Integer> getLongshotPlacesWithCount() {
        // Returns null rather than an empty map when no list is held.
        if (mList == null)
        {
            return null;
        }

        // Every result starts at 0, so callers can read all five keys even when no horse has that
        // result.
        Map<RaceResult, Integer> resultDict = new HashMap<RaceResult, Integer>()
        {{
            put(RaceResult.First, 0);
            put(RaceResult.Second, 0);
            put(RaceResult.Third, 0);
            put(RaceResult.DidNotPlace, 0);
            put(RaceResult.HasNotRaced, 0);
        }};

        int firstCount = 0, secondCount = 0, thirdCount  = 0, didNotPlaceCount = 0, hasNotRaced = 0;

        for (LongshotJson horse : mList)
        {
            // Scratched horses are left out of every count; getLongshotScratchedCount counts them
            // separately. Results other than these five are not counted.
            if (!horse.IsScratched)
            {
                if (horse.GetRaceResult() == RaceResult.First)
                { firstCount++; }
                else if (horse.GetRaceResult() == RaceResult.Second)
                { secondCount++; }
                else if (horse.GetRaceResult() == RaceResult.Third)
                { thirdCount++; }
                else if (horse.GetRaceResult() == RaceResult.DidNotPlace)
                { didNotPlaceCount++; }
                else if (horse.GetRaceResult() == RaceResult.HasNotRaced)
                { hasNotRaced++; }
            }
        }

        resultDict.put(RaceResult.First, firstCount);
        resultDict.put(RaceResult.Second, secondCount);
        resultDict.put(RaceResult.Third, thirdCount);
        resultDict.put(RaceResult.DidNotPlace, didNotPlaceCount);
        resultDict.put(RaceResult.HasNotRaced, hasNotRaced);

        return resultDict;
    }
    
    /**
     * Unlike getLongshotPlacesWithCount, there is no null check here; mList must be non-null.
     */
    public int getLongshotScratchedCount()
    {
        int scratches = 0;

        for (LongshotJson horse : mList)
        {
            if (horse.IsScratched) { scratches++; }
        }
        return scratches;
    }

    /**
     * Returns the held list itself. Changes made through it reach the screen only after a notify
     * call.
     */
    public List<LongshotJson> getmList() {
        return mList;
    }

    // support classes
    // ==========================================================================================
    // Since the framework's recycler is a virtualizing one, we MUST declare an instance class
    // of ViewHolder to be the convening point of the data stored, the view and other stuff.
    public class ViewHolder extends RecyclerView.ViewHolder {
        LongshotJson mHorse;   //instead of just a simple index/position since ListAdapter might change order or items

        // references to the views in the row_*.xml
        TextView tvName;

        TextView tvStarts;

        TextView tvFirst;

        TextView tvSecond; TextView tvThird;

        TextView  tvRaceTrackInfo;

        TextView thResult;

        TextView tvHorseNumber;

        TextView thScratched;

        TextView thOdds;
        TextView thOddsTitle;

        TextView  tvRating;
        TextView  tvRank;
        TextView  tvStaticRatingText;

        //W, P, S
        TextView topHorseWps;

        LinearLayout llRating;

        public ViewHolder(View rowView) {
            super(rowView);   //mandtory call, passes the view to the super

            // using the rowView press on it's child, then look for my views

            tvRating = rowView.findViewById(R.id.tvRating);
            tvRank = rowView.findViewById(R.id.tvRank);

            tvName = rowView.findViewById(R.id.tvHorseName);
            tvRaceTrackInfo = rowView.findViewById(R.id.tvRaceTrackInfo);

            tvStarts = rowView.findViewById(R.id.tvStarts);
            tvFirst = rowView.findViewById(R.id.tvFirst);

            tvSecond = rowView.findViewById(R.id.tvSecond);
            tvThird = rowView.findViewById(R.id.tvThird);
            tvStaticRatingText = rowView.findViewById(R.id.tvStaticRatingText);

            llRating = rowView.findViewById(R.id.llRating);
            tvHorseNumber = rowView.findViewById(R.id.tvHorseNumber);

            thResult = rowView.findViewById(R.id.thResult);

            thScratched = rowView.findViewById(R.id.thScratched);
            thOdds = rowView.findViewById(R.id.thMLOdd);
            thOddsTitle = rowView.findViewById(R.id.thOddsTitle);

            topHorseWps = rowView.findViewById(R.id.topHorseWps);
        }
    }
}
