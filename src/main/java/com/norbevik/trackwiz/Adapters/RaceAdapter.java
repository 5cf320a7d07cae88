/*
 * Feeds a RecyclerView with one list made of three sections in a row: review-date rows, race rows,
 * and a final "My Picks" summary row, or a single loading row while there are no races.
 * updateRaces rebuilds the sections from the given races and from the track HorseProvider reports
 * as selected, then redraws. onBindViewHolder sends each position to a helper for its section, and
 * each helper tags the row with its holder so the one click listener made in onCreateViewHolder
 * can find it again. mCurrentRace, reviewSelected and favPickSelected are shared by all rows: they
 * decide which row is drawn as selected, and a click changes them, redraws, and reports to the
 * RaceSelectedInterface callback.
 */
package com.norbevik.trackwiz.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.budiyev.android.circularprogressbar.CircularProgressBar;
import com.norbevik.trackwiz.Helpers.HorseProvider;
import com.norbevik.trackwiz.Helpers.UtilityHelper;
import com.norbevik.trackwiz.R;
import com.norbevik.trackwiz.WebApi.DateNavJson;
import com.norbevik.trackwiz.WebApi.RaceHeaderAppJson;
import com.norbevik.trackwiz.WebApi.RaceNavJson;
import com.norbevik.trackwiz.WebApi.TrackNavJson;
import com.norbevik.trackwiz.WebApi.TrackResultsJson;
import com.norbevik.trackwiz.WebApi.UserAdjustmentForTrack;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Positions run dates first, then races, then summary rows. For example, 2 review dates, 5 races
 * and 1summary entry give positions 0–1 for dates, 2–6 for races and 7 for the summary.
 */
public class RaceAdapter extends RecyclerView.Adapter<RaceAdapter.BaseViewHolder> {
    /**
     * Race headers for the race section. Its size alone decides between the full list and the
     * loading row.
     */
    private List<RaceHeaderAppJson> mList = new ArrayList<>();
    /**
     * Captured in onCreateViewHolder and used later for colour and dimension lookups, so no bind
     * helper can run before a view has been created.
     */
    private Context mContext = null;
    private RaceSelectedInterface mCallback;
    private RaceNavJson mCurrentRace = null;
    /**
     * 0 when no review date is selected, otherwise a 1-based index into dateNavs. It is compared
     * with ViewHolder.position, which review rows set to pos + 1.
     */
    private int reviewSelected = 0;
    /**
     * 1 while the summary row is selected, 0 otherwise. A race row is drawn as selected only when
     * both this field and reviewSelected are 0.
     */
    private int favPickSelected = 0;
    private List<DateNavJson> dateNavs = new ArrayList<>();
    /**
     * Kept parallel to dateNavs, with one slot per review date. updateRaces fills every slot with
     * null, and getTrackResults reads it with the same 1-based index as reviewSelected.
     */
    private List<TrackResultsJson> trackResultsList = new ArrayList<>();
    /**
     * One element per summary row. updateRaces always leaves exactly one element here, so exactly
     * one summary row follows the races.
     */
    private List<Integer> mFavPicks = new ArrayList<>();

    private List<UserAdjustmentForTrack> adjustmentsForTrack = null;

    /**
     * Receives the result of a row click. isLoading is asked first, and a true answer makes the
     * click do nothing.
     */
    public interface RaceSelectedInterface {
        void onRaceSelected(ViewHolder holder);
        void onReviewSelected(DateNavJson dateNav);
        void onFavPicksSelected();
        boolean isLoading();
        void onRaceLongPress(RaceNavJson race);
        void onRaceLongRelease();
        void onLockClick();

    }

    @Override
    public int getItemViewType(int position) {
        // Every row has type 0 while races exist. Type 1 is used only for the single placeholder
        // row that getItemCount reports when mList is null or empty.
        return (mList != null && mList.size() != 0) ? 0 : 1;
    }

    public class ViewHolder extends BaseViewHolder{
        public TextView tvRaceNumber;
        public TextView tvTime;
        public FrameLayout llBackground;
        public TextView tvRaceTitle;
        public CircularProgressBar progressBar;
        public LinearLayout llRaceResults;
        public TextView tvFourth;
        public TextView tvPlace;
        public TextView tvWin;
        public TextView tvShow;
        public ImageView ivFourth;
        public ImageView ivPlace;
        public ImageView ivWin;
        public ImageView ivShow;
        public ImageView ivStar;
        public LinearLayout llStars;
        public LinearLayout lockedView;
        public RaceHeaderAppJson mRace;
        public boolean locked;
        public ImageView ivCircleBackground;
        public ImageView ivCircleBackgroundSmall;
        /**
         * Set only by the review and summary bind helpers, to pos + 1. The click listener uses it
         * to tell those two kinds of row apart.
         */
        int position = 0;
        public ViewHolder(View v) {
            super(v);
            tvRaceNumber = v.findViewById(R.id.tvRaceNumber);
            tvTime = v.findViewById(R.id.tvRaceTime);
            llBackground = v.findViewById(R.id.llBackground);
            tvRaceTitle = v.findViewById(R.id.tvRaceTitle);
            progressBar = v.findViewById(R.id.progress_bar);
            llRaceResults = v.findViewById(R.id.llRaceResults);
            tvFourth = v.findViewById(R.id.tvFourth);
            tvPlace = v.findViewById(R.id.tvPlace);
            tvWin = v.findViewById(R.id.tvWin);
            tvShow = v.findViewById(R.id.tvShow);
            ivFourth = v.findViewById(R.id.ivFourth);
            ivPlace = v.findViewById(R.id.ivPlace);
            ivWin = v.findViewById(R.id.ivWin);
            ivShow = v.findViewById(R.id.ivShow);
            ivStar = v.findViewById(R.id.ivStar);
            llStars = v.findViewById(R.id.llStars);
            lockedView = v.findViewById(R.id.lockedView);
            // Starts locked. onBindViewHolder sets the real value on every bind of a date, race or
            // summary row.
            locked = true;
            ivCircleBackground = v.findViewById(R.id.ivCircleBackground);
            ivCircleBackgroundSmall = v.findViewById(R.id.ivCircleBackgroundSmall);


        }
    }

    public class LoadingViewHolder extends BaseViewHolder {
        ProgressBar spinner;
        public LoadingViewHolder(View v) {
            super(v);
            spinner = v.findViewById(R.id.spinner);
        }
    }

    public class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View v) {
            super(v);
        }
    }

    /**
     * Walks from the clicked view up through its parents until one carries a ViewHolder as its
     * tag, and returns null if none does. This works because every bind helper tags itemView with
     * its holder.
     */
    private ViewHolder getViewHolder(View view) {
        while (view != null) {
            Object tag = view.getTag();
            if (tag != null && tag instanceof ViewHolder) {
                return (ViewHolder)tag;
            }

            ViewParent parent = view.getParent();
            view = parent instanceof View ? (View)parent : null;
        }

        return null;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        Context context = parent.getContext();
        // Stored for later use by the bind helpers and the click listener.
        mContext = context;
        if (viewType == 0) {
            View raceView = LayoutInflater.from(context).inflate(R.layout.row_race, parent, false);
            // The listener is attached once per inflated view, not on each bind, so it must look
            // up the holder the view is bound to now rather than capture one.
            raceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHolder holder = getViewHolder(v);
                    if (holder != null && mCallback != null && !mCallback.isLoading()) {
                        // A non-null mRace means a race row, because the review and summary
                        // helpers clear mRace when a recycled holder is rebound.
                        if (holder.mRace != null) {
                            // Both other selections are cleared before the redraw, so the race
                            // path in onBindHelperRaceView can highlight the row that matches
                            // mCurrentRace.
                            reviewSelected = 0;
                            favPickSelected = 0;
                            holder.tvRaceNumber.setTextColor(ContextCompat.getColor(mContext, R.color.whiteText));
                            holder.tvRaceTitle.setTextColor(ContextCompat.getColor(mContext, R.color.v9_text_blue2));
                            notifyDataSetChanged();
                            mCallback.onRaceSelected(holder);
                        }
                        else if(holder.position >= dateNavs.size() + mList.size()){
                            reviewSelected = 0;
                            favPickSelected = 1;
                            holder.tvRaceNumber.setTextColor(ContextCompat.getColor(mContext, R.color.whiteText));
                            holder.tvRaceTitle.setTextColor(ContextCompat.getColor(mContext, R.color.v9_text_blue2));
                            notifyDataSetChanged();
                            mCallback.onFavPicksSelected();
                        }
                        else{
                            favPickSelected = 0;
                            // position is 1-based, so reviewSelected - 1 below is the index into
                            // dateNavs. For example, the row at pos 1 gives reviewSelected 2 and
                            // dateNavs.get(1).
                            reviewSelected = holder.position;
                            holder.tvRaceNumber.setTextColor(ContextCompat.getColor(mContext, R.color.whiteText));
                            holder.tvRaceTitle.setTextColor(ContextCompat.getColor(mContext, R.color.v9_text_blue2));
                            notifyDataSetChanged();
                            mCallback.onReviewSelected(dateNavs.get(reviewSelected - 1));
                        }
                    }
                }
            });
            return new ViewHolder(raceView);
        } else if (viewType == 1) {
            View loadingView = LayoutInflater.from(context).inflate(R.layout.row_loading, parent, false);
            return new LoadingViewHolder(loadingView);
        }
        // Reached only for a view type other than 0 or 1, which getItemViewType never returns.
        return null;
    }

    @Override
    public int getItemCount() {
        // With races present the count is dates + races + summary rows, e.g. 2 + 5 + 1 = 8. With
        // none, the 0 becomes 1 so the loading row is shown, and dates and summary are left out.
        int size = mList != null ? mList.size() : 0;
        if(size > 0)
            size = size + dateNavs.size() + mFavPicks.size();
        return size == 0 ? size + 1 : size;
    }
    public int reviewCount(){
        return dateNavs.size();
    }
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int pos) {
        // Any exception thrown while binding is sent to UtilityHelper.report instead of reaching
        // RecyclerView, so the row can be left partly filled.
        try {
            if (holder instanceof ViewHolder) {
                ViewHolder vh = (ViewHolder) holder;

                // Ignores positions past the three sections. This also covers the loading case,
                // where the placeholder row is a LoadingViewHolder and this branch never runs.
                if(mList == null || pos >= mList.size() + dateNavs.size() + mFavPicks.size())
                    return;

                if(pos < dateNavs.size()){
                    vh.locked = false;
                    vh.lockedView.setVisibility(View.GONE);

                    onBindHelperRaceReview(vh, pos);
                }
                else if(pos < dateNavs.size() + mList.size()) {
                    // Race rows come after the dates, so the date count is subtracted. With 2
                    // dates, pos 2 maps to mList.get(0).
                    vh.mRace = mList.get(pos - dateNavs.size());
                    if (vh.mRace != null) {
                        // A locked race still goes through the normal race binding. The only
                        // difference is the visible lockedView overlay and the locked flag.
                        if (vh.mRace.isLocked) {
                            vh.locked = true;
                            vh.lockedView.setVisibility(View.VISIBLE);

                            onBindHelperRaceView(vh);
                        } else {
                            vh.locked = false;
                            vh.lockedView.setVisibility(View.GONE);

                            onBindHelperRaceView(vh);
                        }
                    }
                }
                else{
                    vh.locked = false;
                    vh.lockedView.setVisibility(View.GONE);

                    onBindHelperFavPicks(vh, pos);
                }
            }
        } catch (Exception e) {
            UtilityHelper.report(e);
        }
    }

    /**
     * Draws a race row in two passes. The first sets the large-circle look for a race that has not
     * started, with 36sp text or 32sp for race numbers 10 and up. The second, once the post time
     * has passed or the status text says "Starting", switches to the small circle with 28sp or
     * 24sp text and shows either the results or the time text.
     */
    private void onBindHelperRaceView(final ViewHolder holder) {
        holder.tvRaceTitle.setText("RACE");
        holder.ivCircleBackground.setVisibility(View.VISIBLE);
        holder.ivCircleBackgroundSmall.setVisibility(View.GONE);
        // Selection is matched by RaceId against mCurrentRace and only counts while no review date
        // and no summary are selected.
        if (mCurrentRace != null && holder.mRace != null && mCurrentRace.RaceId == holder.mRace.RaceId && reviewSelected == 0 && favPickSelected == 0) {
            holder.ivCircleBackground.setImageResource(R.drawable.bg_race_number_selected);
            holder.ivCircleBackgroundSmall.setImageResource(R.drawable.bg_completerace_selected);
            holder.tvRaceNumber.setTextColor(ContextCompat.getColor(mContext, R.color.whiteText));
            holder.tvRaceTitle.setTextColor(ContextCompat.getColor(mContext, R.color.v9_text_blue2));
            holder.tvRaceNumber.setTextSize(36);
            if(holder.mRace.RaceNumber >= 10) holder.tvRaceNumber.setTextSize(32);
            holder.tvRaceTitle.setTextSize(12);
        } else {
            holder.ivCircleBackground.setImageResource(R.drawable.bg_race_number_unselected);
            holder.ivCircleBackgroundSmall.setImageResource(R.drawable.bg_completerace_unselected);
            holder.tvRaceNumber.setTextColor(ContextCompat.getColor(mContext, R.color.titleBar));
            holder.tvRaceTitle.setTextColor(ContextCompat.getColor(mContext, R.color.titleBar));
            holder.tvRaceNumber.setTextSize(36);
            if(holder.mRace.RaceNumber >= 10) holder.tvRaceNumber.setTextSize(32);
            holder.tvRaceTitle.setTextSize(12);
        }
        if(holder.mRace != null) {
            // True when the current time is after the race's post time.
            if(new Date().compareTo(holder.mRace.getPostTime()) > 0) {
                holder.progressBar.setProgress(0);
                if (mCurrentRace != null && mCurrentRace.RaceId == holder.mRace.RaceId && reviewSelected == 0 && favPickSelected == 0) {
                    holder.ivCircleBackground.setImageResource(R.drawable.bg_race_number_selected);
                    //checks if a star and a win should be showed for the same race
                    if (holder.mRace.ResultsIn && holder.mRace.TipSheetStar){
                        holder.ivCircleBackgroundSmall.setImageResource(R.drawable.bg_completerace_win_selected);
                    } else {
                        holder.ivCircleBackgroundSmall.setImageResource(R.drawable.bg_completerace_selected);
                    }
                    holder.tvRaceNumber.setTextColor(ContextCompat.getColor(mContext, R.color.whiteText));
                    holder.tvRaceTitle.setTextColor(ContextCompat.getColor(mContext, R.color.v9_text_blue2));
                    holder.tvRaceNumber.setTextSize(28);
                    if(holder.mRace.RaceNumber >= 10) holder.tvRaceNumber.setTextSize(24);
                    holder.tvRaceTitle.setTextSize(12);
                } else {
                    holder.ivCircleBackground.setImageResource(R.drawable.bg_race_number_unselected);
                    //checks if a star and a win should be showed for the same race
                    if (holder.mRace.ResultsIn && holder.mRace.TipSheetStar){
                        holder.ivCircleBackgroundSmall.setImageResource(R.drawable.bg_completerace_win_unselected);
                    } else {
                        holder.ivCircleBackgroundSmall.setImageResource(R.drawable.bg_completerace_unselected);
                    }
                    holder.tvRaceNumber.setTextColor(ContextCompat.getColor(mContext, R.color.titleBar));
                    holder.tvRaceTitle.setTextColor(ContextCompat.getColor(mContext, R.color.titleBar));
                    holder.tvRaceNumber.setTextSize(28);
                    if(holder.mRace.RaceNumber >= 10) holder.tvRaceNumber.setTextSize(24);
                    holder.tvRaceTitle.setTextSize(12);
                }
                // With results in, the time text is replaced by the finishing slots that
                // manageHorses fills, and the progress ring is cleared.
                if(holder.mRace.ResultsIn) {
                    holder.progressBar.setProgress(0);
                    holder.ivCircleBackground.setVisibility(View.GONE);
                    holder.ivCircleBackgroundSmall.setVisibility(View.VISIBLE);
                    manageHorses(holder);
                    holder.tvTime.setVisibility(View.GONE);
                    holder.llRaceResults.setVisibility(View.VISIBLE);
                    holder.llStars.setVisibility(View.VISIBLE);
                    holder.ivStar.setVisibility(View.GONE);
                } else {
                    holder.ivCircleBackground.setVisibility(View.GONE);
                    holder.ivCircleBackgroundSmall.setVisibility(View.VISIBLE);
                    holder.tvTime.setVisibility(View.VISIBLE);
                    holder.llRaceResults.setVisibility(View.GONE);
                    holder.llStars.setVisibility(View.GONE);
                    holder.ivStar.setVisibility(View.GONE);
                    // The post time has passed but there are no results yet, so the status text
                    // from UtilityHelper is shown instead.
                    String time = UtilityHelper.toHumanReadableTime(holder.mRace.getPostTime(), holder.mRace.getRaceStatus());
                    holder.tvTime.setText(time);
                }
            }
            else{
                holder.tvTime.setVisibility(View.VISIBLE);
                holder.llRaceResults.setVisibility(View.GONE);
                holder.llStars.setVisibility(View.GONE);
                holder.ivStar.setVisibility(View.GONE);

                Date postTime = holder.mRace.getPostTime();
                String time = UtilityHelper.toHumanReadableTime(postTime, holder.mRace.getRaceStatus());

                // The status text decides the layout here: any text containing "Starting" switches
                // to the small circle before the post time.
                if(time.contains("Starting")){
                    holder.ivCircleBackground.setVisibility(View.GONE);
                    holder.ivCircleBackgroundSmall.setVisibility(View.VISIBLE);
                    holder.tvRaceNumber.setTextSize(28);
                    if(holder.mRace.RaceNumber >= 10) holder.tvRaceNumber.setTextSize(24);
                    holder.tvRaceTitle.setTextSize(12);
                }

                holder.tvTime.setText(time);
                // The ring is filled from the post time only for races that have not started. The
                // branches above set it to 0.
                holder.progressBar.setProgress(UtilityHelper.progressBarValue(postTime));
            }
            holder.tvRaceNumber.setText("" + holder.mRace.RaceNumber);
        }
        // Must come last, after mRace has been set, so that a click sees the race now bound to the
        // row.
        holder.itemView.setTag(holder); // lets the click listener find the view holder from the view
    }

    /**
     * Slots 0 to 3 are the first four finishers. Each index is read from the race's SaddleColors,
     * ProgramNumbers, NumberColors and TipSheetStars lists.
     */
    public void manageHorses(ViewHolder holder){
        if (holder != null){
            setHorseSaddle(holder.tvWin, holder.ivWin, holder.mRace, 0);
            setHorseSaddle(holder.tvPlace, holder.ivPlace, holder.mRace, 1);
            setHorseSaddle(holder.tvShow, holder.ivShow, holder.mRace, 2);
            setHorseSaddle(holder.tvFourth, holder.ivFourth, holder.mRace, 3);
        }
    }

    /**
     * Styles one finishing slot: background from SaddleColors[i], default equiBaseBlack; program
     * number and its colour from NumberColors[i], default white; a star image shown only when
     * TipSheetStars[i] is true.
     */
    public void setHorseSaddle(TextView text, ImageView image, RaceHeaderAppJson rJson, int i){
        int bgColor = mContext.getResources().getColor(R.color.equiBaseBlack);
        int programNumberBgColor = mContext.getResources().getColor(R.color.trackWiz_white);
        // A null list, a missing index or a colour string Color.parseColor rejects all raise an
        // exception that is swallowed here, so the default colour stays.
        try{if (rJson.SaddleColors.get(i) != null){
            if (rJson.SaddleColors.get(i).length() > 0){
                bgColor = Color.parseColor(rJson.SaddleColors.get(i));
            }}
        } catch (Exception ignored){}
        // Add border color around the text view
        GradientDrawable border = new GradientDrawable();
        border.setColor(bgColor);
        // Corner radius and stroke width are both 1dp turned into pixels. The stroke uses the fill
        // colour, so the border does not stand out from the background.
        border.setCornerRadius(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, mContext.getResources().getDisplayMetrics())));
        border.setStroke(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, mContext.getResources().getDisplayMetrics())), bgColor);
        text.setBackground(border);

        if (rJson.ProgramNumbers != null){
            text.setText(rJson.ProgramNumbers.get(i));
            // Longer program numbers get smaller text to fit the slot.
            setTextSize(text, rJson.ProgramNumbers.get(i).length());
        }
        try{
            if (rJson.NumberColors.get(i) != null){
                if (rJson.NumberColors.get(i).length() > 0){
                    programNumberBgColor = Color.parseColor(rJson.NumberColors.get(i));
                }
            }
        } catch (Exception ignored) {}
        // Set the program number text color;
        text.setTextColor(programNumberBgColor);


        if (rJson.TipSheetStars == null || !rJson.TipSheetStars.get(i)) {
            // INVISIBLE keeps the star's space in the layout, so the four slots stay aligned
            // whether or not they have a star.
            image.setVisibility(View.INVISIBLE);
        } else {
            image.setVisibility(View.VISIBLE);
        }
    }
    /**
     * For example, "1A" (length 2) is shown at 9sp and "7" at 12sp.
     */
    public void setTextSize(TextView text, int length){
        if(length > 1) text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        else text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
    }

    /**
     * This rebuilds all three sections and then refreshes the whole list. A date gets a review row
     * when at least one of its races has raceStatusId equal to 3. The break stops the same date
     * from being added twice.
     */
    public void updateRaces(List<RaceHeaderAppJson> list) {
        mList.clear();
        if(list != null)
            mList.addAll(list);
        // Read before dateNavs is cleared below, because getSelectedDateNav indexes into the old
        // list. The date is then found again in the rebuilt list.
        DateNavJson selectedDateNav = getSelectedDateNav();
        dateNavs.clear();
        trackResultsList.clear();
        mFavPicks.clear();

        // Review dates come from the selected track's navigation data, not from the list passed
        // in.
        TrackNavJson trackNav = HorseProvider.getSelectedTrackNav();
        if(trackNav != null && trackNav.DatesAndRaceNumbers != null){
            for (DateNavJson dateNav : trackNav.DatesAndRaceNumbers) {
                for(RaceNavJson r : dateNav.Races){
                    if(r.raceStatusId == 3){
                        dateNavs.add(dateNav);
                        // A placeholder slot keeps trackResultsList the same length as dateNavs.
                        trackResultsList.add(null);
                        break;
                    }
                }
            }
        }
        mFavPicks.add(1);
        // indexOf returns -1 when the old date is missing from the new list, so reviewSelected
        // becomes 0 and no date is selected. A date found at index 2 gives reviewSelected 3.
        reviewSelected = selectedDateNav != null ? dateNavs.indexOf(selectedDateNav) + 1 : 0;

        notifyDataSetChanged();
    }

    public void setSelectedRace(RaceNavJson race) {
        // A null argument is ignored, so the previously selected race stays selected.
        if(race != null)
            mCurrentRace = race;
    }

    public void setOnRaceSelected(RaceSelectedInterface callback) {
        mCallback = callback;
    }


    /**
     * Binds a review-date row: day number in the large text, month in the title, and a relative
     * label in the time text.
     */
    private void onBindHelperRaceReview(final ViewHolder holder, int pos) {

        // Cleared so that a holder recycled from a race row is not treated as a race when clicked.
        holder.mRace = null;
        holder.ivCircleBackground.setVisibility(View.VISIBLE);
        holder.ivCircleBackgroundSmall.setVisibility(View.GONE);

        // Made 1-based to match reviewSelected, which uses 0 to mean "nothing selected".
        holder.position = pos + 1;
        if(reviewSelected == holder.position) {
            holder.ivCircleBackground.setImageResource(R.drawable.bg_race_number_selected);
            holder.ivCircleBackgroundSmall.setImageResource(R.drawable.bg_completerace_selected);
            holder.tvRaceNumber.setTextColor(ContextCompat.getColor(mContext, R.color.whiteText));
            holder.tvRaceTitle.setTextColor(ContextCompat.getColor(mContext, R.color.v9_text_blue2));
        }
        else {
            holder.ivCircleBackground.setImageResource(R.drawable.bg_race_number_unselected);
            holder.ivCircleBackgroundSmall.setImageResource(R.drawable.bg_completerace_unselected);
            holder.tvRaceNumber.setTextColor(ContextCompat.getColor(mContext, R.color.titleBar));
            holder.tvRaceTitle.setTextColor(ContextCompat.getColor(mContext, R.color.titleBar));
        }
        holder.progressBar.setProgress(0);
        holder.tvRaceNumber.setTextSize(32);
        holder.tvRaceTitle.setTextSize(12);
        holder.llRaceResults.setVisibility(View.GONE);
        holder.llStars.setVisibility(View.GONE);
        holder.ivStar.setVisibility(View.GONE);
        holder.tvTime.setVisibility(View.VISIBLE);

        DateNavJson dateNav = dateNavs.get(pos);
        if(dateNav != null) {
            holder.tvRaceNumber.setText(UtilityHelper.toHumanReadableDateDayNonOrdinal(dateNav.getDateUtc()));
            holder.tvRaceTitle.setText(UtilityHelper.toHumanReadableDateMonth(dateNav.getDateUtc()));
            // Only the day of the month is compared. When it matches, the label is "Today";
            // otherwise the first date is labelled "Yesterday" and every later one "Tomorrow".
            if(new java.util.Date().getDate() == dateNav.getDate().getDate())
                holder.tvTime.setText("Today");
            else if(pos == 0)
                holder.tvTime.setText("Yesterday");
            else
                holder.tvTime.setText("Tomorrow");
        }
        else {
            // Fixed placeholder text shown when the list holds a null date.
            holder.tvRaceTitle.setText("Month");
            holder.tvRaceNumber.setText("31");
        }

        holder.itemView.setTag(holder); // lets the click listener find the view holder from the view
    }


    /**
     * Binds the summary row with fixed labels, drawn as selected whenever favPickSelected is
     * non-zero.
     */
    private void onBindHelperFavPicks(final ViewHolder holder, int pos) {

        // Cleared for the same reason as in the review helper, so the click listener goes to the
        // summary branch.
        holder.mRace = null;
        holder.ivCircleBackground.setVisibility(View.VISIBLE);
        holder.ivCircleBackgroundSmall.setVisibility(View.GONE);

        // Gives a position past every date and race index, which is what sends this row's clicks
        // to onFavPicksSelected.
        holder.position = pos + 1;
        if(favPickSelected != 0) {
            holder.ivCircleBackground.setImageResource(R.drawable.bg_race_number_selected);
            holder.ivCircleBackgroundSmall.setImageResource(R.drawable.bg_completerace_selected);
            holder.tvRaceNumber.setTextColor(ContextCompat.getColor(mContext, R.color.whiteText));
            holder.tvRaceTitle.setTextColor(ContextCompat.getColor(mContext, R.color.whiteText));
        }
        else {
            holder.ivCircleBackground.setImageResource(R.drawable.bg_race_number_unselected);
            holder.ivCircleBackgroundSmall.setImageResource(R.drawable.bg_completerace_unselected);
            holder.tvRaceNumber.setTextColor(ContextCompat.getColor(mContext, R.color.titleBar));
            holder.tvRaceTitle.setTextColor(ContextCompat.getColor(mContext, R.color.titleBar));
        }
        holder.progressBar.setProgress(0);
        holder.tvRaceNumber.setTextSize(20);
        holder.tvRaceTitle.setTextSize(16);
        holder.llRaceResults.setVisibility(View.GONE);
        holder.llStars.setVisibility(View.GONE);
        holder.ivStar.setVisibility(View.GONE);
        holder.tvTime.setVisibility(View.VISIBLE);

        holder.tvTime.setText("Summary");
        holder.tvRaceTitle.setText("My");
        holder.tvRaceNumber.setText("Picks");

        holder.itemView.setTag(holder); // lets the click listener find the view holder from the view
    }

    /**
     * Stored only through this getter and setter. The adapter does not read it when binding.
     */
    public List<UserAdjustmentForTrack> getTrackAdjustments() { return adjustmentsForTrack; }

    public void setTrackAdjustments(List<UserAdjustmentForTrack> trackAdjustments) {
        adjustmentsForTrack = trackAdjustments;
    }

    public int getReviewSelected(){
        return reviewSelected;
    }

    public TrackResultsJson getTrackResults(int pos){
        // pos is 1-based, like reviewSelected, so passing getReviewSelected() returns the slot for
        // the selected date.
        return trackResultsList.get(pos - 1);
    }

    public List<TrackResultsJson> getTrackResultsList(){
        return trackResultsList;
    }

    public List<Integer> getmFavPicksList(){
        return mFavPicks;
    }

    public Integer getFavPicks(int pos){
        // Also 1-based. With the single element updateRaces adds, only pos 1 is in range.
        return mFavPicks.get(pos - 1);
    }

    public List<RaceHeaderAppJson> getmList(){
        return mList;
    }

    public void resetReviewSelected(){
        // Only the field changes. The highlight moves on the next redraw, because no notify call
        // is made here.
        reviewSelected = 0;
    }

    /**
     * Get the selected date nav, or null when no review date is selected.
     */
    public DateNavJson getSelectedDateNav(){
        // reviewSelected is 1-based, so 1 returns dateNavs.get(0).
        if(reviewSelected != 0 && dateNavs != null && dateNavs.get(reviewSelected - 1) != null){
            return dateNavs.get(reviewSelected - 1);
        }
        return null;
    }

    /**
     * Set favorite picks summary to be selected
     */
    public void favoritePicksSummarySelected(){
        // Clears the review date so that only the summary row is drawn as selected. This is the
        // same state a click on that row sets, but no callback is made.
        reviewSelected = 0;
        favPickSelected = 1;
        notifyDataSetChanged();
    }
}
