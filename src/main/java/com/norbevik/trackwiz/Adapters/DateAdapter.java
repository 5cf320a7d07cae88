/*
 * Offers two race days, yesterday and today, as rows the user can tap. The constructor builds both
 * dates once. onBindViewHolder writes each date into its row and stores the holder as the row
 * view's tag. The click listener walks up from the tapped view to find that tag and hands the
 * holder's date to the callback set through setOnDateSelected.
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

import com.norbevik.trackwiz.Helpers.UtilityHelper;
import com.norbevik.trackwiz.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class DateAdapter extends RecyclerView.Adapter<DateAdapter.ViewHolder> {

    private List<Date> mList = new ArrayList<>();
    private Context mContext = null;
    private RaceDateSelectedInterface mCallback;

    /**
     * The list is fixed at construction, so it does not roll over at midnight while the adapter
     * lives. Yesterday comes first and today second.
     */
    public DateAdapter() {
        List<Date> dates = new ArrayList<>();

        // Get Yesterday
        {
            Calendar cal = Calendar.getInstance();
            // Setting UTC before add makes the one-day step count in UTC calendar fields; getTime
            // still returns an absolute instant.
            cal.setTimeZone(TimeZone.getTimeZone("UTC"));
            cal.add(Calendar.DATE, -1);
            dates.add(cal.getTime());
        }

        // Get Today
        {
            Calendar cal = Calendar.getInstance();
            cal.setTimeZone(TimeZone.getTimeZone("UTC"));
            cal.add(Calendar.DATE, 0);
            dates.add(cal.getTime());
        }

        // Save It.
        mList.addAll(dates);
    }

    public void setOnDateSelected(RaceDateSelectedInterface callback) {
        mCallback = callback;
    }

    /**
     * Walks from the clicked view up through its parents until a view tagged with a ViewHolder is
     * found. It returns null if it reaches a non-View parent first, for example a row whose tag
     * was never set.
     */
    private DateAdapter.ViewHolder getViewHolder(View theView) {
        View theParent = theView;
        while (theParent != null) {
            Object tag = theParent.getTag();
            if (tag != null && tag instanceof DateAdapter.ViewHolder) {
                return (DateAdapter.ViewHolder) tag;
            }

            ViewParent viewParent = theParent.getParent();
            if (viewParent instanceof View) {
                theParent = (View) viewParent;
            } else {
                theParent = null;
            }
        }

        return null;
    }

    @Override
    public DateAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        LinearLayout v = (LinearLayout) inflater.inflate(R.layout.row_racedate, parent, false);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DateAdapter.ViewHolder vh = getViewHolder(view);
                if (vh != null && mCallback != null) {
                    // Passes the date stored at bind time, so a recycled row reports the date it
                    // currently shows.
                    mCallback.onDateSelected(vh.mDate);
                }
            }
        });
        DateAdapter.ViewHolder vh = new DateAdapter.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(DateAdapter.ViewHolder holder, int position) {
        if (mList != null && position < mList.size()) {
            holder.mDate = mList.get(position);
            holder.tvRaceDate.setText(UtilityHelper.toHumanReadableDate(holder.mDate));
            // Only the day of the month is compared, using the device time zone, against the
            // current moment. Any row whose day number matches today's gets the suffix.
            if (new Date().getDate() == holder.mDate.getDate()) {
                holder.tvRaceDate.append(" (Today)");
            }
            // The tag set here is what getViewHolder looks for when the row is clicked.
            holder.itemView.setTag(holder);
        }

        Resources resources = mContext.getResources();
        // Rows alternate shades: even positions such as 0 (yesterday) use gray2 and odd positions
        // use gray1.
        holder.itemView.setBackgroundColor(resources.getColor(position % 2 == 0 ? R.color.equiBase_gray2 : R.color.equiBase_gray1));
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvRaceDate;
        public TextView tvRaceCount;
        public Date mDate;

        public ViewHolder(LinearLayout v) {
            super(v);
            tvRaceDate = (TextView) v.findViewById(R.id.tvRaceDate);
            tvRaceCount = (TextView) v.findViewById(R.id.tvRaceCount);
        }
    }

    public interface RaceDateSelectedInterface {
        void onDateSelected(Date date);
    }
}
