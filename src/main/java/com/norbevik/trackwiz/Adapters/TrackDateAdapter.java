/*
 * Shows race dates in a RecyclerView, each row with a readable date, a "(Today)" marker and either
 * a race count or, in lobby mode, a track count taken from HorseProvider. Each bound row tags
 * itself with its ViewHolder, so the click listener can walk up from the clicked view, find that
 * holder and pass its date to the registered callback. Both constructors copy the incoming dates,
 * but only the list constructor sorts them by UTC time. onCreateViewHolder stores the context that
 * onBindViewHolder later uses to read row colors.
 */
package com.norbevik.trackwiz.Adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norbevik.trackwiz.Helpers.HorseProvider;
import com.norbevik.trackwiz.Helpers.UtilityHelper;
import com.norbevik.trackwiz.R;
import com.norbevik.trackwiz.WebApi.DateNavJson;
import com.norbevik.trackwiz.WebApi.TrackNavJson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class TrackDateAdapter extends RecyclerView.Adapter<TrackDateAdapter.ViewHolder> {
    private List<DateNavJson> mList;
    private RaceDateSelectedInterface mCallback;
    private Context mContext = null;
    /**
     * Picks which count a row shows: false shows races per date, true shows tracks per date from
     * HorseProvider.getTrackCountByDate.
     */
    boolean isLobby = false;

    /**
     * Implemented by the screen that hosts the list; set it with setOnDateSelected before rows are
     * clicked.
     */
    public interface RaceDateSelectedInterface { //receiver of the action
        void onDateSelected(DateNavJson date);
    }

    /**
     * Copies the track's dates in their given order without sorting; a null track or null date
     * list leaves the adapter empty.
     */
    public TrackDateAdapter(TrackNavJson dates)
    {
        mList = new ArrayList<>();

        List<DateNavJson> list = dates != null ? dates.DatesAndRaceNumbers : null;
        if (list != null) {
            mList.addAll(list);
        }

    }

    /**
     * Copies into a new list, so adding or removing items in the caller's list later does not
     * change the adapter, then sorts oldest first.
     */
    public TrackDateAdapter(List<DateNavJson> list, boolean isLobby)
    {
        mList = new ArrayList<>();

        if (list != null)
        {
            mList.addAll(list);
            sortListByDate();
        }
        this.isLobby = isLobby;
    }

    public void sortListByDate(){
        if( mList == null){
            return;
        }

        // Compares the two long millisecond values with < and >, so no long difference is cast to
        // int and overflows; for example, dates one day apart give -1 for the earlier one first.
        Collections.sort(mList, new Comparator<DateNavJson>() {
            @Override
            public int compare(DateNavJson o1, DateNavJson o2) {
                if(o1.getDateUtc().getTime() < o2.getDateUtc().getTime()) {
                    return -1;
                }

                if (o1.getDateUtc().getTime() > o2.getDateUtc().getTime()){
                    return 1;
                }

                return 0;
            }
        });
    }

    public void setOnDateSelected(RaceDateSelectedInterface callback)
    {
        mCallback = callback;
    }

    /**
     * Returns the first ViewHolder tag found going up through parents, or null once the top of the
     * hierarchy is passed; the tag is only there after onBindViewHolder has run for that row.
     */
    private ViewHolder getViewHolder(View target)
    {
        View loc = target;
        while (loc != null)   // go up the chain of parents till until we find a Tag holder
        {
            Object tag = loc.getTag();

            if(tag != null && tag instanceof ViewHolder)
            {
                return (ViewHolder) tag;
            }

            ViewParent parent = loc.getParent();
            loc = parent instanceof View ? (View)parent : null;
        }
        return null;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        mContext = viewGroup.getContext();

        LinearLayout fromView = (LinearLayout) LayoutInflater
                .from(mContext)
                .inflate(R.layout.row_racedate, viewGroup, false);

        // configure my callback here

        fromView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The listener is set once per created row and looks up the holder at click time,
                // so it still reports the right date after the row is recycled and rebound.
                ViewHolder myVh = getViewHolder(v);

                // A click does nothing if no holder is found or no callback has been set.
                if (myVh != null)
                {
                    if (mCallback != null) {
                        mCallback.onDateSelected(myVh.mDate);   //tell parent I was selected
                    }
                }
            }
        });

        return new ViewHolder(fromView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        if (mList != null && i < mList.size())
        {
            viewHolder.mDate = mList.get(i);

            viewHolder.tvRaceDate.setText(UtilityHelper.toHumanReadableDate(viewHolder.mDate.getDateUtc()));

            // same calendar day, not just the same day of the month
            Date today = new Date();
            Date raceDate = viewHolder.mDate.getDate();
            if(today.getYear() == raceDate.getYear() && today.getMonth() == raceDate.getMonth()
                    && today.getDate() == raceDate.getDate()){
                viewHolder.tvRaceDate.append(" (Today)");
            }

            if(!isLobby && viewHolder.mDate != null && viewHolder.mDate.Races != null) {
                viewHolder.tvRaceCount.setText(String.format("%d Races", viewHolder.mDate.Races.size()));
            }
            else if(isLobby && viewHolder.mDate != null){
                HashMap<String, Integer> tracksByDate = HorseProvider.getTrackCountByDate();
                int count = 0;

                // The track counts are keyed by the same human-readable string shown in the row,
                // so both must come from UtilityHelper.toHumanReadableDate.
                String key = UtilityHelper.toHumanReadableDate(viewHolder.mDate.getDateUtc());

                if(tracksByDate != null && tracksByDate.containsKey(key)){
                    count = tracksByDate.get(key);

                    viewHolder.tvRaceCount.setText(String.format("%d Tracks", count));
                }

            }
            else{
                viewHolder.tvRaceCount.setText("");
            }
            // getViewHolder finds this tag when the row is clicked.
            viewHolder.itemView.setTag(viewHolder);   // so that you can retrieve it
        }

        // Alternates by position: even rows get gray2 and odd rows gray1, so position 3 is gray1.
        Resources res = mContext.getResources();
        viewHolder.itemView.setBackgroundColor(
                res.getColor(i % 2 == 0 ? R.color.equiBase_gray2 : R.color.equiBase_gray1)
        );
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;   //if expr is true then 2nd val else 3rd
    }

    /**
     * mDate holds the date the row is currently bound to and is replaced on every bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public DateNavJson mDate;
        public TextView tvRaceDate;
        public TextView tvRaceCount;

        public ViewHolder(LinearLayout root) {
            super(root);

            tvRaceDate = root.findViewById(R.id.tvRaceDate);
            tvRaceCount = root.findViewById(R.id.tvRaceCount);
        }
    }

}
