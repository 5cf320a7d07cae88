/*
 * A RecyclerView adapter that shows a horse's past race results, one row per result, newest first.
 * setPastResults sorts and copies the results, onCreateViewHolder inflates each row and sends taps
 * to a no-argument callback, and onBindViewHolder fills in the text, weather, place, striped
 * colors and a highlight for results that match the race given to setCurrentRace. The Context
 * captured in onCreateViewHolder is used by binding, so binding relies on a view having been
 * created first. showDetails switches rows from the summary panel to the detail panel for rows
 * bound after the call.
 */
package com.norbevik.trackwiz.Adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norbevik.trackwiz.Helpers.HorseProvider;
import com.norbevik.trackwiz.Helpers.UtilityHelper;
import com.norbevik.trackwiz.R;
import com.norbevik.trackwiz.WebApi.PastResultJson;
import com.norbevik.trackwiz.WebApi.RaceJson;
import com.norbevik.trackwiz.WebApi.TrackLookupJson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class HorseHistorySimpleAdapter extends RecyclerView.Adapter<HorseHistorySimpleAdapter.ViewHolder> {

    /**
     * Holds the adapter's own list of result references. It starts empty and is only cleared and
     * refilled by setPastResults, so it is never null.
     */
    private List<PastResultJson> mList = new ArrayList<>();
    private onClickInterface mCallback;
    /**
     * Captured in onCreateViewHolder and dereferenced by onBindViewHolder and setPlaceTextView
     * without a null check.
     */
    private Context mContext = null;
    /**
     * Only ever set to true. It changes nothing until rows are bound again, because no change
     * notification is sent.
     */
    private boolean showDetails = false;
    /**
     * When null, no row gets the similar-surface highlight.
     */
    private RaceJson currentRace;

    /**
     * Sorts the caller's list in place, newest date first, then shows it in place of the rows
     * already held. No change notification is sent. A null list is ignored; a result with a null date throws during the
     * sort.
     */
    public void setPastResults(List<PastResultJson> list) {
        if (list != null) {
            Collections.sort(list, new Comparator<PastResultJson>() {
                @Override
                public int compare(PastResultJson resultJson, PastResultJson result) {
                    return result.getDate().compareTo(resultJson.getDate());
                }
            });

            mList.clear();
            mList.addAll(list);
        }
    }

    /**
     * Walks up the view tree from the tapped view to the first view whose tag is a ViewHolder. The
     * tag is set only at the end of a successful bind, so taps on a row with no bound result are
     * ignored.
     */
    private ViewHolder getViewHolder(View v) {
        while (v != null) {
            Object tag = v.getTag();
            if (tag != null && (tag instanceof ViewHolder)) {
                return (ViewHolder) tag;
            }
            ViewParent parent = v.getParent();
            v = (parent instanceof View) ? (View) parent : null;
        }
        return null;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        LinearLayout view = (LinearLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_horseresult_simple, parent, false);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewHolder vh = getViewHolder(v);
                if (vh != null && mCallback != null) {
                    // The callback gets no result or position; it only learns that a bound row was
                    // tapped.
                    mCallback.onClick();
                }
            }
        });



        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Resources res = mContext.getResources();

        // Runs before the null check, so every recycled row follows the current flag, even one
        // with no result to show.
        if (showDetails) {
            holder.llResultInfo.setVisibility(View.GONE);
            holder.llResultInfoDetails.setVisibility(View.VISIBLE);
        } else {
            holder.llResultInfo.setVisibility(View.VISIBLE);
            holder.llResultInfoDetails.setVisibility(View.GONE);
        }

        // A position with no result leaves the holder's earlier texts and tag as they were.
        if (mList != null && position < mList.size() && mList.get(position) != null) {
            holder.mResult = mList.get(position);

            HandleWeatherDataDisplay(holder);

            Date date = holder.mResult.getDate();

            holder.tvDate.setText(holder.mResult.getFriendlyDateNoYear());
            holder.tvDateYear.setText(holder.mResult.getFriendlyDateYearOnly());

            // A failed track lookup shows "???" as the track name instead of throwing.
            TrackLookupJson trackJson = HorseProvider.getTrack(holder.mResult.TrackId);

            holder.tvRaceInfo.setText(String.format("Race %d", holder.mResult.RaceNumber));
            holder.tvRaceType.setText(String.format("%s", holder.mResult.getTrackDesc()));
            holder.tvRaceType1.setText(String.format("%s", holder.mResult.getDistanceDesc()));

            // For example, Finish 2 and NumHorses 9 give the UtilityHelper ordinal of 2 followed
            // by " of 9 ".
            holder.tvFinish.setText(String.format("%s of %d ", UtilityHelper.toOrdinal(holder.mResult.Finish), holder.mResult.NumHorses));
            holder.tvTrackName.setText(trackJson != null ? trackJson.Name : "???");

            // A figure of zero or less shows "N/A". For example, ClassRating 0 shows "N/A" and 85
            // shows "85".
            holder.tvClass.setText(holder.mResult.ClassRating > 0 ? "" + holder.mResult.ClassRating : "N/A");
            holder.tvPace.setText(holder.mResult.PaceFigure > 0 ? "" + holder.mResult.PaceFigure : "N/A");
            holder.tvSpeed.setText(holder.mResult.SpeedFigure > 0 ? "" + holder.mResult.SpeedFigure : "N/A");

            setPlaceTextView(holder.tvPlace, holder.mResult.Finish, position);
            holder.tvTimeAgo.setText(UtilityHelper.toHumanReadableTimeHistory(date));

            // Clears any similar-surface drawable left over from a recycled row. The stripe colors
            // below replace the background, and the highlight is applied only after them.
            holder.llTypeInfo.setBackgroundResource(0);


            // Stripes alternate by position. Even rows (0, 2, …) get blue date and track cells
            // with white result and type cells; odd rows use divider colors 2 and 3.
            if (position % 2 == 0) {
                holder.llDate.setBackgroundColor(res.getColor(R.color.v9_divider_colorblue));
                holder.llTrackInfo.setBackgroundColor(res.getColor(R.color.v9_divider_colorblue));
                holder.llResultInfo.setBackgroundColor(res.getColor(R.color.v9_bg_white));
                holder.llTypeInfo.setBackgroundColor(res.getColor(R.color.v9_bg_white));

            } else {
                holder.llResultInfo.setBackgroundColor(res.getColor(R.color.v9_divider_color3));
                holder.llDate.setBackgroundColor(res.getColor(R.color.v9_divider_color2));
                holder.llTrackInfo.setBackgroundColor(res.getColor(R.color.v9_divider_color2));
                holder.llTypeInfo.setBackgroundColor(res.getColor(R.color.v9_divider_color3));
            }

            // All six values must be present. Both the distance and the track type are compared
            // with ==, which is reference identity. On a match, the drawable replaces the stripe
            // color set just above.
            if (holder.mResult != null && holder.mResult.getDistanceType() != null && holder.mResult.getTrackType() != null &&
                    currentRace != null && currentRace.getDistanceType() != null && currentRace.getTrackType() != null) {
                if (holder.mResult.getDistanceType() == currentRace.getDistanceType() && holder.mResult.getTrackType() == currentRace.getTrackType()) {
                    holder.llTypeInfo.setBackgroundResource(R.drawable.similar_surface_bg);
                }
            }

            // Lets getViewHolder find this holder from a tapped view.
            holder.itemView.setTag(holder);
        }
    }

    @Override
    public int getItemCount() {
        // Because mList is never null, this is the number of held results, which is zero before
        // setPastResults runs.
        return mList != null ? mList.size() : 1;
    }

    /**
     * Places 1 to 3 show in large black text. Any other value, including 0, shows "Did Not Place"
     * in smaller gray text and clears the background.
     */
    public void setPlaceTextView(TextView tv, int place, int pos) {
        int selectedTextColor = mContext.getResources().getColor(R.color.v9_text_black);

        switch (place) {
            case 1:
                tv.setText("1st");
                tv.setTextSize(45);
                tv.setTextColor(selectedTextColor);
                break;
            case 2:
                tv.setText("2nd");
                tv.setTextSize(45);
                tv.setTextColor(selectedTextColor);
                break;
            case 3:
                tv.setText("3rd");
                tv.setTextSize(45);
                tv.setTextColor(selectedTextColor);
                break;
            default:
                tv.setText("Did Not Place");
                tv.setTextSize(20);
                tv.setTextColor(mContext.getResources().getColor(R.color.v9_text_gray));
                tv.setBackgroundResource(0);

                break;
        }
    }

    public void showDetails() {
        showDetails = true;
    }

    /**
     * Caches the views of row_horseresult_simple. mResult is the result bound most recently and is
     * read back through the row tag.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public PastResultJson mResult;
        public TextView tvDate;
        public TextView tvRaceInfo;
        public TextView tvPlace;
        public LinearLayout llResultInfo;
        public TextView tvTrackName;
        public TextView tvRaceType;
        public TextView tvRaceType1;
        public TextView tvTimeAgo;
        public LinearLayout llTrackInfo;
        public LinearLayout llTypeInfo;
        public LinearLayout llResultInfoDetails;
        public TextView tvFinish;
        public TextView tvDateYear;
        public LinearLayout llDate;
        public TextView tvClass;
        public TextView tvPace;
        public TextView tvSpeed;
        public TextView weatherNotAvailable;
        public ImageView weatherIcon;

        public ViewHolder(LinearLayout v) {
            super(v);
            tvDate = (TextView) v.findViewById(R.id.tvDate);
            tvDateYear = v.findViewById(R.id.tvDateYear);
            tvRaceInfo = (TextView) v.findViewById(R.id.tvRaceInfo);
            tvPlace = (TextView) v.findViewById(R.id.tvPlace);
            llResultInfo = (LinearLayout) v.findViewById(R.id.llResultInfo);
            llDate = v.findViewById(R.id.llDate);
            tvTrackName = v.findViewById(R.id.tvTrackName);
            tvRaceType = v.findViewById(R.id.tvRaceType);
            tvRaceType1 = v.findViewById(R.id.tvRaceType1);
            tvTimeAgo = v.findViewById(R.id.tvTimeAgo);
            llTrackInfo = v.findViewById(R.id.llTrackInfo);
            llTypeInfo = v.findViewById(R.id.llTypeInfo);
            tvClass = v.findViewById(R.id.tvClass);
            tvPace = v.findViewById(R.id.tvPace);
            tvSpeed = v.findViewById(R.id.tvSpeed);
            llResultInfoDetails = v.findViewById(R.id.llResultInfoDetail);
            tvFinish = v.findViewById(R.id.tvFinish);
            weatherNotAvailable = v.findViewById(R.id.weatherNA);
            weatherIcon = v.findViewById(R.id.weatherIcon);


        }
    }

    public void setOnClick(onClickInterface callback) {
        mCallback = callback;
    }

    public interface onClickInterface {
        void onClick();
    }

    /**
     * Call this before rows are bound; rows already on screen keep their highlight state until
     * they are rebound.
     */
    public void setCurrentRace(RaceJson race) {
        this.currentRace = race;
    }

    /**
     * An empty icon string shows the not-available label. Otherwise UtilityHelper maps the string
     * to a drawable. A null WeatherIcon throws here because isEmpty is called on it.
     */
    private void HandleWeatherDataDisplay(ViewHolder holder) {
        if (holder.mResult.WeatherIcon.isEmpty()) {
            holder.weatherNotAvailable.setVisibility(View.VISIBLE);
            holder.weatherIcon.setVisibility(View.GONE);
        } else {
            holder.weatherIcon.setVisibility(View.VISIBLE);
            holder.weatherIcon.setImageResource(UtilityHelper.getWeatherIcon(holder.mResult.WeatherIcon));
            holder.weatherNotAvailable.setVisibility(View.GONE);
        }
    }
}
