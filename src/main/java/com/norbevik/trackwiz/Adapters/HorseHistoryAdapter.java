/*
 * Shows a horse's past race results as rows, newest first, each with the date, track, race,
 * surface and distance, the weather, and a vertical bar split into a loss piece and a win piece
 * sized by the finishing place out of the field, with a place marker set at their boundary. Rows
 * come from setPastResults, which keeps every result, or from setSimilarPastResults, which keeps
 * only results whose distance and track type match the race given to setCurrentRace, so that call
 * must come first. onBindViewHolder also highlights matching rows and tags each row view with its
 * holder. The click handler finds that tag by walking up from the tapped view, then fires the
 * callback, which takes no arguments.
 */
package com.norbevik.trackwiz.Adapters;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norbevik.trackwiz.Helpers.HorseProvider;
import com.norbevik.trackwiz.Helpers.UtilityHelper;
import com.norbevik.trackwiz.Helpers.ViewHelper;
import com.norbevik.trackwiz.R;
import com.norbevik.trackwiz.WebApi.PastResultJson;
import com.norbevik.trackwiz.WebApi.RaceJson;
import com.norbevik.trackwiz.WebApi.TrackLookupJson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class HorseHistoryAdapter extends RecyclerView.Adapter<HorseHistoryAdapter.ViewHolder> {



    private List<PastResultJson> mList = new ArrayList<>();
    private Context mContext = null;
    /**
     * Race the history is compared against, both for filtering in setSimilarPastResults and for
     * the similar-surface highlight at bind time.
     */
    private RaceJson currentRace;

    /**
     * Optional; taps are ignored while it is null.
     */
    private onClickInterface mCallback;

        // Callback
    public interface onClickInterface {
        void onClick();
    }


    /**
     * Set all Past results and sort them in descending order
     * @param newList
     */
    public void setPastResults(List<PastResultJson> newList) {
        if (null != newList) {
            // The arguments are compared in reverse, so later dates come first; the caller's list
            // is reordered in place.
            Collections.sort(newList, new Comparator<PastResultJson>() {
                @Override
                public int compare(PastResultJson o, PastResultJson t1) {
                    return t1.getDate().compareTo(o.getDate());
                }
            });
            // Replaces the rows held, so a rebind does not list the races twice. No change
            // notification is sent here.
            mList.clear();
            mList.addAll(newList);
        }
    }



    public static class ViewHolder extends RecyclerView.ViewHolder {

            public TextView tvDate;
            public TextView tvDateYear;
            public TextView tvTrackName;
            public TextView tvRaceInfo;
            public TextView tvRaceType;
            public TextView tvRaceType1;
            public TextView tvTimeAgo;
            public TextView tvPlace;
            public TextView weatherNotAvailable;
            public ImageView weatherIcon;
            public LinearLayout llResultInfo;
            public TextView tvJockey;
            public RelativeLayout rlResultInfo;
            public LinearLayout llTypeInfo;
            public LinearLayout llDate;
            public LinearLayout llTrackInfo;
            public FrameLayout flPlaceIndicator;   // Relative Layout
            public PastResultJson mResult;

        public ViewHolder(LinearLayout v) {
                super(v);
                tvDate = (TextView)v.findViewById(R.id.tvDate);
                tvDateYear = (TextView)v.findViewById(R.id.tvDateYear);
                tvTrackName = (TextView)v.findViewById(R.id.tvTrackName);
                tvRaceInfo = (TextView)v.findViewById(R.id.tvRaceInfo);
                tvPlace = (TextView)v.findViewById(R.id.tvPlace);
                llResultInfo = (LinearLayout)v.findViewById(R.id.llResultInfo);
                llDate = (LinearLayout)v.findViewById(R.id.llDate);
                rlResultInfo = (RelativeLayout)v.findViewById(R.id.rlResultInfo);
                flPlaceIndicator = (FrameLayout)v.findViewById(R.id.flPlaceIndicator);
                tvRaceType = (TextView)v.findViewById(R.id.tvRaceType);
                tvRaceType1 = (TextView)v.findViewById(R.id.tvRaceType1);
                tvTimeAgo = (TextView)v.findViewById(R.id.tvTimeAgo);
                llTrackInfo = (LinearLayout)v.findViewById(R.id.llTrackInfo);
                llTypeInfo = (LinearLayout)v.findViewById(R.id.llTypeInfo);
                weatherNotAvailable = (TextView)v.findViewById(R.id.weatherNA);
                weatherIcon = (ImageView) v.findViewById(R.id.weatherIcon);
            }
        }

        /**
         * Walks from the given view up through its parents and returns the first tag that is a
         * ViewHolder, or null once it reaches a parent that is not a View. It finds a holder only
         * after onBindViewHolder has tagged the row.
         */
        private ViewHolder getViewHolder(View v) {
            while(null != v)
            {
                Object tag = v.getTag();
                if(null != tag && tag instanceof ViewHolder)
                {
                    ViewHolder childHolder = (ViewHolder)tag;
                    return childHolder;
                }

                ViewParent parent = v.getParent();
                if(parent instanceof View)
                {
                    v = (View)parent;
                }
                else
                {
                    v = null;
                }
            }

            return null;
        }

        @Override
        public HorseHistoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            mContext = parent.getContext();
            // create a new view
            LinearLayout v = (LinearLayout) LayoutInflater.from(mContext)
                    .inflate(R.layout.row_horseresult, parent, false);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Serves only as a guard: the callback takes no arguments, so which row was
                    // tapped is not passed on.
                    ViewHolder viewHolder = getViewHolder(view);
                    if (null != viewHolder && null != mCallback) {
                        mCallback.onClick();
                    }

                }
            });

            // Return a new holder instance
            HorseHistoryAdapter.ViewHolder holder = new HorseHistoryAdapter.ViewHolder(v);


            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            // mContext was set in onCreateViewHolder, which runs before any holder exists to bind.
            Resources resources = mContext.getResources();
            if (mList != null) {
                if (position < mList.size()) {
                    holder.mResult = mList.get(position);


                    if (null != holder.mResult) {

                        //Hide/Show weather stuff
                        HandleWeatherDataDisplay(holder);

                        Date day = holder.mResult.getDate();
                        holder.tvDate.setText(holder.mResult.getFriendlyDash());
                        holder.tvDateYear.setText(UtilityHelper.toHumanReadableTimeHistory(day));
                        TrackLookupJson track = HorseProvider.getTrack(holder.mResult.TrackId);
                        holder.tvTrackName.setText(track != null ? track.Name : "???");

                        holder.tvRaceInfo.setText(String.format("Race %d", holder.mResult.RaceNumber));
                        holder.tvRaceType.setText(String.format("%s", holder.mResult.getTrackDesc()));
                        holder.tvRaceType1.setText(String.format("%s", holder.mResult.getDistanceDesc()));

                        if (null != holder.mResult.getRaceDesc()) {
                            if(holder.mResult.isClaimingRace()){
                                // ClaimingPrice uses integer division, so 12500 shows as "$12k".
                                holder.tvRaceType1.setText(String.format("%s\n$%dk %s", holder.mResult.getDistanceDesc(),holder.mResult.ClaimingPrice/1000, holder.mResult.getRaceDesc()));
                            }else{
                                holder.tvRaceType1.setText(String.format("%s\n%s", holder.mResult.getDistanceDesc(), holder.mResult.getRaceDesc()));
                            }
                        }

                        // Removes the previous result's bar pieces, since row views are recycled.
                        holder.llResultInfo.removeAllViewsInLayout();
                        float maxHeightInDp = 125;
                        // Total bar height, 125dp in pixels, e.g. 250px at density 2.0. The loss
                        // and win pieces together fill it, apart from truncation to whole pixels.
                        float maxHeightInPx = UtilityHelper.convertDpToPixel(maxHeightInDp, mContext);

                        // Handle marker height
                        float pxPerHorse = maxHeightInPx / holder.mResult.NumHorses;
                        // The marker sits where the win piece starts, one slice per horse that
                        // finished ahead.
                        float markerPxOffset = 0;
                        if (holder.mResult.Finish > 1) {
                            markerPxOffset = (holder.mResult.Finish-1) * pxPerHorse;

                        }

                        if(holder.mResult.Finish > 3) {
                            if((double) holder.mResult.Finish / holder.mResult.NumHorses < .5){

                            }
                            if ((double) holder.mResult.Finish / holder.mResult.NumHorses == .5) {

                            }
                            if ((double) holder.mResult.Finish / holder.mResult.NumHorses > .5) {

                            }
                        }

                        switch (holder.mResult.Finish) {
                        }

                        //Loss View
                        if (holder.mResult.Finish > 1) {
                            View view = new View(mContext);
                            // Top piece, one slice per horse ahead. For example, with 8 runners,
                            // third place and 250px, each horse gets 31.25px, so this piece is
                            // 62.5px, cast to 62.
                            double lossViewHeight = (holder.mResult.Finish - 1) * pxPerHorse;
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(180, (int)lossViewHeight);
                            // When the horse did not finish last, the marker is pushed 10px lower.
                            if(holder.mResult.Finish < holder.mResult.NumHorses) {
                                layoutParams.setMargins(0, 0, 0, 0);
                                markerPxOffset += 10;
                            }
                            view.setLayoutParams(layoutParams);
                            view.setBackgroundResource(R.drawable.history_loss_bg);

                            holder.llResultInfo.addView(view);
                        }

                        //Win View
                        View view = new View(mContext);
                        // Bottom piece, covering the horse's own place and every place behind it:
                        // in the example, (8-3+1)*31.25 = 187.5, cast to 187. A winner gets no
                        // loss piece and a win piece of full height.
                        double winViewHeight = (holder.mResult.NumHorses - holder.mResult.Finish + 1) * pxPerHorse;

                        view.setLayoutParams(new LinearLayout.LayoutParams(180, (int)(winViewHeight)));
                        view.setBackgroundResource(R.drawable.history_win_bg);
                        holder.llResultInfo.addView(view);
                        RelativeLayout.LayoutParams marginLayoutParams = (RelativeLayout.LayoutParams) holder.flPlaceIndicator.getLayoutParams();
                        // The cast applies before the subtraction: an offset of 62.5+10 = 72.5
                        // gives a top margin of 68, and a winner's offset of 0 gives -4.
                        marginLayoutParams.setMargins(0, (int) markerPxOffset-4, 0, 0);
                        holder.flPlaceIndicator.setLayoutParams(marginLayoutParams);

                        SpannableStringBuilder spannable = new SpannableStringBuilder();
                        // Ordinal of the finish, enlarged 1.24 times, above "of N" at normal size.
                        ViewHelper.appendSpannable(resources, spannable, String.format("%s", UtilityHelper.toOrdinal(holder.mResult.Finish)), 1.24f, R.color.equiBaseWhite);
                        ViewHelper.appendSpannable(resources, spannable, String.format("\nof %d", holder.mResult.NumHorses), 1.0f, R.color.equiBaseWhite);

                        holder.tvPlace.setText(spannable);

                        holder.llTypeInfo.setBackgroundResource(0);


                        // Alternates colors by position parity: even rows pair the blue divider
                        // color with white, and odd rows use the two other divider colors.
                        if (position % 2 == 0) {


                            holder.llDate.setBackgroundColor(resources.getColor(R.color.v9_divider_colorblue));
                            holder.llTrackInfo.setBackgroundColor(resources.getColor(R.color.v9_divider_colorblue));
                            holder.rlResultInfo.setBackgroundColor(resources.getColor(R.color.v9_bg_white));
                            holder.llResultInfo.setBackgroundColor(resources.getColor(R.color.v9_bg_white));
                            holder.llTypeInfo.setBackgroundColor(resources.getColor(R.color.v9_bg_white));



                        } else {
                            holder.rlResultInfo.setBackgroundColor(resources.getColor(R.color.v9_divider_color3));
                            holder.llResultInfo.setBackgroundColor(resources.getColor(R.color.v9_divider_color3));

                            holder.llDate.setBackgroundColor(resources.getColor(R.color.v9_divider_color2));
                            holder.llTrackInfo.setBackgroundColor(resources.getColor(R.color.v9_divider_color2));
                            holder.llTypeInfo.setBackgroundColor(resources.getColor(R.color.v9_divider_color3));


                        }
                        // When both distance type and track type equal the current race's
                        // (compared with ==), the type cell gets the similar-surface background in
                        // place of the color just set; with no current race, no row is
                        // highlighted.
                        if (holder.mResult != null && holder.mResult.getDistanceType() != null && holder.mResult.getTrackType() != null) {
                            if (currentRace != null && currentRace.getDistanceType() != null && currentRace.getTrackType() != null) {
                                if ((holder.mResult.getDistanceType() == currentRace.getDistanceType()
                                        && (holder.mResult.getTrackType() == currentRace.getTrackType()))) {
                                    holder.llTypeInfo.setBackgroundResource(R.drawable.similar_surface_bg);
                                }
                            }
                        }
                    }
                    // Set even when the result is null, so getViewHolder can find the holder of
                    // any bound row.
                    holder.itemView.setTag(holder);
                }
            }
        }
    @Override
    public int getItemCount() {
        if (null != mList) {
            int count = mList.size();
            return count;
        }
        return 1;
    }

    public void setOnClick(onClickInterface callback) {
        mCallback = callback;
    }

    /**
     * Neither refreshes nor refilters the rows held; it only affects later binds and later
     * setSimilarPastResults calls.
     */
    public void setCurrentRace(RaceJson race) {
        currentRace = race;
    }


    /**
     * Sorts newest first and keeps only results matching the current race's distance and track
     * type. setCurrentRace must run first; otherwise nothing is kept.
     */
    public void setSimilarPastResults(List<PastResultJson> newList) {
        if(null != newList) {
            Collections.sort(newList, new Comparator<PastResultJson>() {
                @Override
                public int compare(PastResultJson o, PastResultJson t1) {
                    return t1.getDate().compareTo(o.getDate());
                }
            });
            mList.clear();
            for (PastResultJson pr: newList) {

                // Results missing either type are dropped.
                if (pr != null && pr.getDistanceType() != null && pr.getTrackType() != null) {
                    if (currentRace != null && currentRace.getDistanceType() != null && currentRace.getTrackType() != null) {
                        if ((pr.getDistanceType() == currentRace.getDistanceType()
                                && (pr.getTrackType() == currentRace.getTrackType()))) {
                            mList.add(pr);
                        }
                    }
                }
            }
        }
    }



        /**
         * An empty icon name shows the not-available text in place of the icon; otherwise
         * UtilityHelper.getWeatherIcon maps the name to a drawable. Both views are set on every
         * call, so a recycled row does not keep the other state.
         */
        private void HandleWeatherDataDisplay(ViewHolder holder) {
            if(holder.mResult.WeatherIcon.isEmpty()){

                holder.weatherNotAvailable.setVisibility(View.VISIBLE);
                holder.weatherIcon.setVisibility(View.GONE);

            }else{
               holder.weatherIcon.setVisibility(View.VISIBLE);
                holder.weatherIcon.setImageResource(UtilityHelper.getWeatherIcon(holder.mResult.WeatherIcon));
                holder.weatherNotAvailable.setVisibility(View.GONE);

            }
        }

}
