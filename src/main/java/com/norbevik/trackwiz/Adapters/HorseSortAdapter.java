/*
 * A RecyclerView adapter for a sort and filter picker. The first filterOffset positions are header
 * and filter-switch rows, and the remaining positions are sort options from SortHelper. listType
 * chooses both the option list and how many leading rows there are. A tap on a sort row reports
 * its SortEnum through onSortSelected, and toggling a switch reports through onFilterScratched.
 * Each option is highlighted when it equals HorseProvider.getSortPreference(listType), and win
 * counts come from the selected race's SortByStats, read once in the constructor.
 */
package com.norbevik.trackwiz.Adapters;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.norbevik.trackwiz.Helpers.Enums.FilterEnum;
import com.norbevik.trackwiz.Helpers.Enums.SortEnum;
import com.norbevik.trackwiz.Helpers.HorseProvider;
import com.norbevik.trackwiz.Helpers.SortHelper;
import com.norbevik.trackwiz.R;
import com.norbevik.trackwiz.WebApi.RaceJson;
import com.norbevik.trackwiz.WebApi.SortByStatsJson;

import java.util.ArrayList;
import java.util.List;

public class HorseSortAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<SortEnum> mList = new ArrayList<>();
    /**
     * Read once in the constructor, so later changes to the selected race do not show until a new
     * adapter is built.
     */
    private SortByStatsJson sortByStats = null;
    /**
     * Captured in onCreateViewHolder. Sort rows check it for null, but filter rows dereference it
     * directly.
     */
    private Context mContext = null;
    private SortSelectedInterface mCallback;
    private int listType = 0; //0 = sort types, 1 = top types
    /**
     * The number of leading non-sort rows: sort option i sits at position i + filterOffset. Any
     * listType other than 0 or 1 leaves it at 0 with an empty list, so the adapter shows nothing.
     */
    private int filterOffset = 0;

    public HorseSortAdapter(int listType) {
        List<SortEnum> categories = null;
        this.listType = listType;

        if (listType == 0) {
            categories = SortHelper.getSortTypes();
            filterOffset = 3;
        } else if (listType == 1) {
            categories = SortHelper.getTopTypes();
            filterOffset = 5;
        }

        RaceJson raceJson = HorseProvider.getSelectedRaceDetails();

        if (raceJson != null && raceJson.SortByStats != null) {
            sortByStats = HorseProvider.getSelectedRaceDetails().SortByStats;
        }

        if (categories != null) {
            mList.addAll(categories);
        }
    }

    public void setOnSortSelected(SortSelectedInterface callback) {
        mCallback = callback;
    }

    /**
     * Climbs from the tapped view to the nearest ancestor tagged with a SortViewHolder. The tag is
     * set during bind, so a row not yet bound yields null and the tap is dropped.
     */
    private SortViewHolder getViewHolder(View v) {
        while (v != null) {
            Object tag = v.getTag();
            if (tag != null && (tag instanceof SortViewHolder)) {
                return (SortViewHolder) tag;
            }
            ViewParent parent = v.getParent();
            v = (parent instanceof View) ? (View) parent : null;
        }
        return null;
    }

    private FilterViewHolder getViewHolderFilter(View v) {
        while (v != null) {
            Object tag = v.getTag();
            if (tag != null && (tag instanceof FilterViewHolder)) {
                return (FilterViewHolder) tag;
            }
            ViewParent parent = v.getParent();
            v = (parent instanceof View) ? (View) parent : null;
        }
        return null;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();

        // View type 1 comes from getItemViewType for positions at or past filterOffset.
        if (viewType == 1) {
            LinearLayout view = (LinearLayout) LayoutInflater.from(mContext)
                    .inflate(R.layout.row_sort, parent, false);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SortViewHolder vh = getViewHolder(v);
                    if (vh != null && mCallback != null) {
                        mCallback.onSortSelected(vh.mSort);
                    }
                }
            });

            return new SortViewHolder(view);
        } else {
            //filter view holder
            View view = LayoutInflater.from(mContext).inflate(R.layout.row_sort_filter, parent, false);
            // Declared final so the listeners below can read its binding flag and filterType when
            // they fire.
            final FilterViewHolder vh = new FilterViewHolder(view);

            //restore the saved scratched filter preference
            vh.filterScratched.setChecked(SortHelper.getFilterPref(FilterEnum.Scratched));

            // The binding guard blocks callbacks while onBindViewHolder sets the switch state. The
            // restore above runs before this listener is attached, so it fires nothing either.
            vh.filterScratched.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (mCallback != null && !vh.binding) {
                        mCallback.onFilterScratched(isChecked, vh.filterType);
                    }
                }
            });

            // Tapping anywhere on the switch row flips the switch, which then fires the listener
            // above.
            vh.llFilterScratched.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vh.filterScratched.setChecked(!vh.filterScratched.isChecked());
                }
            });

            return vh;
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Example: with filterOffset 3 and six options, positions 3 to 8 map to list indices 0 to
        // 5.
        if (mList != null && position > filterOffset - 1 && (position - filterOffset) < mList.size()) {
            SortViewHolder vh = (SortViewHolder) holder;

            vh.mSort = mList.get(position - filterOffset);

            if (vh.mSort != null && mContext != null) {
                int textColor = R.color.v9_text_white;

                // The selected option gets white text on a blue background; every other option
                // gets blue text on white.
                if (HorseProvider.getSortPreference(listType) != vh.mSort) {
                    textColor = R.color.v9_text_blue;
                }


                SpannableStringBuilder span = SortEnum.fromEnum(vh.mSort, mContext, textColor);

                // The flag tells SortEnum to pick the icon for an option that is not selected.
                int imageId = SortEnum.imageIdFromEnum(vh.mSort, HorseProvider.getSortPreference(listType) != vh.mSort);

                vh.llSortBackground.setBackgroundColor(HorseProvider.getSortPreference(listType) != vh.mSort ? mContext.getResources().getColor(R.color.v9_bg_white) : mContext.getResources().getColor(R.color.v9_text_blue));

                if (span != null) {
                    vh.tvSortName.setText(span);
                }

                vh.ivSortIcon.setImageResource(imageId);

                int winCount = 0;

                //win counts are only shown for the sort types list (offset 3), not the top types list (offset 5)
                if (sortByStats != null && filterOffset == 3) {
                    winCount = SortEnum.winCountFromEnum(vh.mSort, sortByStats);
                }

                // One win gives "1 Win", more give "N Wins", and zero or less leaves the text
                // empty.
                if (winCount > 0) {
                    if (winCount == 1) {
                        vh.tvWinCount.setText(winCount + " Win");
                    } else {
                        vh.tvWinCount.setText(winCount + " Wins");
                    }
                } else {
                    vh.tvWinCount.setText("");
                }

                int winCountColor = HorseProvider.getSortPreference(listType) != vh.mSort ? mContext.getResources().getColor(R.color.v9_text_blue) : mContext.getResources().getColor(R.color.v9_bg_white);

                vh.tvWinCount.setTextColor(winCountColor);

            }

            //hide bar at the bottom of last sort option
            if (position - filterOffset == mList.size() - 1) {
                // INVISIBLE rather than GONE keeps the row height the same as the others.
                vh.bar.setVisibility(View.INVISIBLE);
            } else {
                vh.bar.setVisibility(View.VISIBLE);
            }

            holder.itemView.setTag(holder);
        } else if (position <= filterOffset - 1) {
            FilterEnum filterType = FilterEnum.None;

            FilterViewHolder vh = (FilterViewHolder) holder;

            // With offset 3 the positions map as 0 None, 1 Scratched and 2 None. With offset 5
            // they map as 0 None, 1 Scratched, 2 Field6, 3 Field12 and 4 None, which has no case
            // and stays None.
            switch (position) {
                case 0:
                    filterType = FilterEnum.None;
                    break;
                case 1:
                    filterType = FilterEnum.Scratched;
                    break;
                case 2:
                    if (filterOffset == 5) {
                        filterType = FilterEnum.Field6;
                    }

                    break;
                case 3:
                    if (filterOffset == 5) {
                        filterType = FilterEnum.Field12;
                    }

                    break;
            }

            //header rows ("Filters" and "Sorting") have no switch and use header colors
            if (filterType == FilterEnum.None) {
                vh.llFilterScratched.setVisibility(View.GONE);

                if (position == 0) {
                    vh.tvFilterDescription.setText("Filters");
                } else {
                    vh.tvFilterDescription.setText("Sorting");
                }

                vh.llParent.setBackgroundColor(mContext.getResources().getColor(R.color.v9_text_black));
                vh.tvFilterDescription.setTextColor(mContext.getResources().getColor(R.color.v9_bg_white));
            } else {
                vh.llParent.setBackgroundColor(mContext.getResources().getColor(R.color.v9_bg_gray));
                vh.tvFilterDescription.setTextColor(mContext.getResources().getColor(R.color.v9_text_blue));
                vh.llFilterScratched.setVisibility(View.VISIBLE);
                vh.tvFilterDescription.setText(filterType.getDesc());
            }

            //every filter row has a switch, even when it is hidden
            vh.binding = true;
            vh.filterScratched.setChecked(SortHelper.getFilterPref(filterType));
            vh.binding = false;
            vh.filterType = filterType;
        }
    }

    @Override
    public int getItemCount() {
        // The count is the sort options plus the leading header and filter rows, for example 6 + 3
        // = 9.
        return mList != null ? mList.size() + filterOffset : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions below filterOffset use the filter layout (type 0), and all others use the sort
        // layout (type 1).
        if (position <= filterOffset - 1) {
            //filter ViewHolder
            return 0;
        } else {
            //sort viewHolder
            return 1;
        }
    }

    /**
     * Holds one row_sort_filter row. binding is true only while onBindViewHolder sets the switch,
     * and filterType is the filter that the switch reports.
     */
    public static class FilterViewHolder extends RecyclerView.ViewHolder {
        final SwitchCompat filterScratched;
        public View bar;
        LinearLayout llParent;
        LinearLayout llFilterScratched;
        TextView tvFilterDescription;
        FilterEnum filterType = FilterEnum.None;
        boolean binding = false;

        public FilterViewHolder(View view) {
            super(view);
            bar = view.findViewById(R.id.bar);
            llParent = (LinearLayout) view;
            filterScratched = (SwitchCompat) view.findViewById(R.id.switchFilterScratched);
            llFilterScratched = view.findViewById(R.id.llFilterScratched);
            tvFilterDescription = view.findViewById(R.id.tvFilterDescription);
        }
    }

    /**
     * Holds one row_sort row. mSort is the option bound to it and is read back through the row tag
     * when tapped.
     */
    public static class SortViewHolder extends RecyclerView.ViewHolder {
        public TextView tvSortName;
        public ImageView ivSortIcon;
        public SortEnum mSort;
        public View bar;
        public TextView tvWinCount;
        public LinearLayout llSortBackground;

        public SortViewHolder(LinearLayout v) {
            super(v);
            tvSortName = (TextView) v.findViewById(R.id.tvSortName);
            ivSortIcon = (ImageView) v.findViewById(R.id.ivSortIcon);
            bar = v.findViewById(R.id.bar);
            tvWinCount = v.findViewById(R.id.tvWinCount);
            llSortBackground = v.findViewById(R.id.llSortBackground);


        }
    }

    /**
     * Receives the picker's output: a chosen sort option, or a filter switch's new state along
     * with which filter it belongs to.
     */
    public interface SortSelectedInterface {
        void onSortSelected(SortEnum sortEnum);

        void onFilterScratched(boolean scrathced, FilterEnum filterEnum);
    }
}
