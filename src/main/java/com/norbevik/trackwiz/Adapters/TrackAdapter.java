/*
 * Backs a RecyclerView list of race tracks split into up to four collapsible sections (favorites,
 * active, finished, hidden), each with a header row only when it holds at least one track. Data
 * enters through updateDataSet. It keeps the tracks that HorseProvider has a nav for on the
 * selected day and caches each one's nav and next race. ApplyFilter then builds the sorted list,
 * the per-section counts and the header positions, in that order, since each step reads the one
 * before. Adapter positions include headers, so getSortedListCorrectIndex and the isPosition
 * helpers turn a position into a section and an index in mSortedList. A row click either reports a
 * track to the ITrackSelected callback or toggles a section's expanded flag, and
 * updateTrackAdapterTimes refreshes countdown, blink and progress on the holders bound to visible
 * track rows.
 */
package com.norbevik.trackwiz.Adapters;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.budiyev.android.circularprogressbar.CircularProgressBar;
import com.norbevik.trackwiz.Helpers.Enums.TypeOfTrackHeaderDivider;
import com.norbevik.trackwiz.Helpers.Enums.UserPreference;
import com.norbevik.trackwiz.Helpers.HorseProvider;
import com.norbevik.trackwiz.Helpers.Interfaces.ITrackSelected;
import com.norbevik.trackwiz.Helpers.UtilityHelper;
import com.norbevik.trackwiz.Helpers.ViewHelper;
import com.norbevik.trackwiz.R;
import com.norbevik.trackwiz.WebApi.DateNavJson;
import com.norbevik.trackwiz.WebApi.RaceNavJson;
import com.norbevik.trackwiz.WebApi.TipSheetJson;
import com.norbevik.trackwiz.WebApi.TipSheetWagerJson;
import com.norbevik.trackwiz.WebApi.TrackLookupJson;
import com.norbevik.trackwiz.WebApi.TrackNavJson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Every row uses the same row_track layout, which holds both a track card and a section divider,
 * and binding shows one and hides the other. There is a single view type, and a collapsed section
 * keeps its positions as hidden rows instead of being removed from the count.
 */
public class TrackAdapter extends RecyclerView.Adapter<TrackAdapter.ViewHolder> {

    /**
     * Tracks from the last updateDataSet call that have a nav for the selected day, in input
     * order; the counters are computed from this list and getList returns it.
     */
    private List<TrackLookupJson> allOfTrackLookupJson = new ArrayList<>();
    /**
     * The same tracks arranged by section (favorites, active, finished, hidden) and sorted inside
     * each, with no header entries; a track's index here equals its adapter position minus the
     * headers before it.
     */
    private List<TrackLookupJson> mSortedList = new ArrayList<>();
    private List<TrackLookupJson> mFinishedTracks = new ArrayList<>();
    /**
     * Next race per track Id, taken from HorseProvider.getNextRace when the track is added; used
     * for the timer, race details and sorting by post time.
     */
    private HashMap<Integer, RaceNavJson> mMapNextRace = new HashMap<>();
    /**
     * Nav per track Id for the selected day, filled together with mMapNextRace so both hold the
     * same keys; a track missing here is left out of every section.
     */
    private HashMap<Integer, TrackNavJson> mMapTrackNav = new HashMap<>();
    private List<RaceNavJson> mNextRaceList = new ArrayList<>();
    /**
     * Set from outside through setTipSheetList; while null, rows show the race's own
     * NumberOfTipSheets instead of a wager count.
     */
    private List<TipSheetJson> mTipSheetList;

    //CallBack
    private Context mContext = null;
    /**
     * Receives track selections, list updates and the buttonsShowing query; every use checks for
     * null, so the adapter still binds and sorts without one.
     */
    private ITrackSelected mCallback = null;
    private boolean inLobby = false;

    // Index of header positions
    private int completedTracksHeaderCellIndex = -1;
    /**
     * A value of -1 marks an empty section; adapter positions are never negative, so the header
     * checks in onBindViewHolder cannot match it.
     */
    private int favoritesHeaderCellIndex = -1;
    private int activeTracksHeaderCellIndex = -1;
    private int hiddenTracksHeaderCellIndex = -1;

    // counter
    private int completedTracksCount = 0;
    /**
     * Counts every finished track, including finished favorites and hidden ones, whereas
     * completedTracksCount only counts the finished section; getcompletedTracksCount returns this
     * one.
     */
    private int allFinishedTracksCount = 0;
    private int favoriteTracksCount = 0;
    private int activeTracksCount = 0;
    private int hiddenTracksCount = 0;

    // Expand or not to expand keepers
    private boolean favoriteTracksExpanded = true;
    /**
     * Favorites and active start expanded, finished and hidden start collapsed; ApplyFilter never
     * touches these flags, so they survive data updates.
     */
    private boolean completedTracksExpanded = false;
    private boolean activeTracksExpanded = true;
    private boolean hiddenTracksExpanded = false;
    /**
     * Holders bound to a track row of an expanded section; added in
     * determineIfCellsShouldBeExpanded, dropped in onViewRecycled, and walked by
     * updateTrackAdapterTimes on each tick.
     */
    private Set<ViewHolder> mBoundViewHolders = new HashSet<>();


    public TrackAdapter() {
    }

    public TrackAdapter(boolean isFreeTrackLobby) {
        inLobby = isFreeTrackLobby;
    }

    /**
     * Holds the views of both halves of row_track plus the data the row was last bound to, which
     * the click listener and the timer update read back later.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public CardView cardView;
        public TextView tvTrackName;
        public LinearLayout llUpcomingRace;
        public TextView tvTimeLeft;
        public CircularProgressBar progressBar;
        public TextView tvRaceNumber;
        public ImageView ivFavorite;
        public LinearLayout llFavorite;
        public TextView tvTemperature;
        public ImageView ivWeatherIcon;
        public TextView tvRacesLeft, tvRacesLeftTitle;
        public FrameLayout flTimer;
        public LinearLayout llContainer;
        public LinearLayout parentDividerLinearLayout;
        public TextView dividerShowMoreText;
        public ImageView dividerTrackArrow;
        public TextView tvTipSheets, tvTipSheetsTitle;
        public TextView tvRaceInfo, tvRaceInfo2;
        public TextView tvAllRacesComplete;
        /**
         * Set during binding: mTrackNav is cleared at the start of every bind, and mRace is null
         * when the track has no nav for the selected day.
         */
        public TrackNavJson mTrackNav;
        public TrackLookupJson mTrack;
        public RaceNavJson mRace;
        public ObjectAnimator anim;

        public boolean startsSoon = false;
        public boolean inProgress = false;

        //Helpers
        private TypeOfTrackHeaderDivider _parentDividerType = TypeOfTrackHeaderDivider.None;


        /**
         * Looks up every child once so binding does not repeat findViewById; the casts require
         * these ids to exist with these view types in row_track.
         */
        public ViewHolder(LinearLayout v) {
            super(v);

            cardView = (CardView) v.findViewById(R.id.cardViewTrack);
            tvTrackName = (TextView) v.findViewById(R.id.tvTrackName);
            llUpcomingRace = (LinearLayout) v.findViewById(R.id.llUpcomingRace);
            tvTimeLeft = (TextView) v.findViewById(R.id.tvTimeLeft);
            progressBar = (CircularProgressBar) v.findViewById(R.id.progress_bar);
            tvRaceNumber = (TextView) v.findViewById(R.id.tvRaceNumber);
            ivFavorite = (ImageView) v.findViewById(R.id.ivFavorite);
            llFavorite = (LinearLayout) v.findViewById(R.id.llFavorite);
            tvTemperature = (TextView) v.findViewById(R.id.tvTemperature);
            ivWeatherIcon = (ImageView) v.findViewById(R.id.ivWeather);
            tvRacesLeft = (TextView) v.findViewById(R.id.tvRaceLeft);
            tvRacesLeftTitle = (TextView) v.findViewById(R.id.tvRaceLeftTitle);
            flTimer = (FrameLayout) v.findViewById(R.id.flTimer);
            llContainer = (LinearLayout) v.findViewById(R.id.llTrackContainer);

            //Setting the parent Divider for the View
            parentDividerLinearLayout = (LinearLayout) v.findViewById(R.id.llShowMore);
            dividerShowMoreText = (TextView) v.findViewById(R.id.tvShowMore);
            dividerTrackArrow = (ImageView) v.findViewById(R.id.ivArrow);

            tvTipSheets = (TextView) v.findViewById(R.id.tvTipSheets);
            tvTipSheetsTitle = (TextView) v.findViewById(R.id.tvTipSheetsTitle);

            tvRaceInfo = (TextView) v.findViewById(R.id.tvRaceInfo);
            tvRaceInfo2 = (TextView) v.findViewById(R.id.tvRaceInfo2);

            tvAllRacesComplete = (TextView) v.findViewById(R.id.tvAllRacesComplete);

            // Cycles the container background from white through a fixed opaque color to
            // transparent every second, repeating until end() is called. ArgbEvaluator is needed
            // because ofInt alone would interpolate the packed color as a plain integer and give
            // wrong colors in between.
            anim = ObjectAnimator.ofInt(llContainer, "backgroundColor", Color.WHITE, 0xFFD7453F, Color.TRANSPARENT);
            anim.setDuration(1000);
            anim.setEvaluator(new ArgbEvaluator());
            anim.setRepeatCount(ValueAnimator.INFINITE);
        }

        /**
         * Must be called before onBindHelperDivider, which reads the type back through
         * handleTrackSections instead of using its own argument.
         */
        public void setViewHolderParentDividerType(TypeOfTrackHeaderDivider newParentDividerType) {
            _parentDividerType = newParentDividerType;
        }

        public TypeOfTrackHeaderDivider getViewHolderParentDividerType() {
            return _parentDividerType;
        }
    }

    /**
     * Also stores the parent's context in mContext, which binding and updateTrackAdapterTimes use
     * for resources, so mContext stays null until the first holder is created.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        Context context = parent.getContext();
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);

        LinearLayout v = (LinearLayout) inflater.inflate(R.layout.row_track, parent, false);

        ViewHolder vh = new ViewHolder(v);

        // The listener is attached once per holder and finds the holder through the view tag at
        // click time, because the same holder is rebound to different positions.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View ivHorse) {

                ViewHolder triggeredHolder = getViewHolder(ivHorse);


                if (triggeredHolder != null) {

                    // A visible container marks a track row of an expanded section, because header
                    // binding and collapsed sections both set it GONE.
                    if (mCallback != null && triggeredHolder.llContainer.getVisibility() != View.GONE) {


                        mCallback.onRaceTrackSelected(triggeredHolder.mTrack, triggeredHolder.mRace);

                        return;

                    } else if (mCallback != null && mCallback.buttonsShowing()) {

                        // With the container hidden and the callback reporting its buttons
                        // showing, the tap is swallowed without toggling a section.
                        return;

                    }

                    // shouldExpandViewHolderDivider is true while the row's section is collapsed,
                    // so the same tap expands a collapsed section and collapses an open one.
                    if (shouldExpandViewHolderDivider(triggeredHolder.getViewHolderParentDividerType())) {

                        expandCellsUnderDivider(triggeredHolder);

                    } else {

                        unExpandSection(triggeredHolder);
                    }


                    // Expansion flags do not change getItemCount, only which rows show content, so
                    // a full rebind is enough to show or hide the section's rows.
                    notifyDataSetChanged();

                }


            }
        });

        return vh;

    }


    /**
     * Walks from the given view up through its parents until one carries a ViewHolder tag.
     * onBindViewHolder tags the item view, so a click on the row root normally matches on the
     * first step. Returns null when the walk leaves the view hierarchy without a match, for
     * example for a row that was never bound.
     */
    private ViewHolder getViewHolder(View view) {

        while (view != null) {

            Object tag = view.getTag();

            if (tag != null && tag instanceof ViewHolder) return (ViewHolder) tag;

            ViewParent parent = view.getParent();

            if (parent instanceof View) {

                view = (View) parent;

            } else {

                view = null;
            }

        }

        return null;
    }

    /**
     * Removes the holder from the timer set so a recycled view is no longer ticked; a holder that
     * was never added is simply skipped.
     */
    @Override
    public void onViewRecycled(final ViewHolder holder) {

        if (mBoundViewHolders.contains(holder)) {

            mBoundViewHolders.remove(holder);

        }

    }

    /**
     * Decides the row kind from the position, testing header positions before the track ranges,
     * and each track branch records its section type so a later tap toggles the right section.
     * Example with 2 favorites, 3 active, 1 finished and no hidden tracks: position 0 is the
     * favorites header, 1 and 2 favorite tracks, 3 the active header, 4 to 6 active tracks, 7 the
     * finished header and 8 the finished track.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // The tag lets the click listener find this holder again from the clicked view.
        holder.itemView.setTag(holder);

        // Reset card behaviour
        holder.anim.end();
        // A recycled holder may carry blinking, a hidden card, the completed label or a cached nav
        // from its previous item, so these are reset before either branch rebinds it.
        holder.cardView.setVisibility(View.VISIBLE);
        holder.tvAllRacesComplete.setVisibility(View.GONE);
        holder.mTrackNav = null;


        if (allOfTrackLookupJson == null) {

            return;
        }

        // Positions count the section headers as well as the tracks
        if (position >= (mSortedList.size() + getOffset())) {

            // Positions past the end of the list keep only the reset above.
            return;
        }

        if (isInFavoritesHeaderPosition(position)) {

            holder.setViewHolderParentDividerType(TypeOfTrackHeaderDivider.FavoriteTracks);

            // The divider type is stored first because onBindHelperDivider reads it back from the
            // holder.
            onBindHelperDivider(holder, TypeOfTrackHeaderDivider.FavoriteTracks);


        } else if (isInCompletedTracksHeaderPostion(position)) {

            holder.setViewHolderParentDividerType(TypeOfTrackHeaderDivider.CompletedTracks);

            onBindHelperDivider(holder, TypeOfTrackHeaderDivider.CompletedTracks);


        } else if (isInHiddenTrackHeaderPostion(position)) {

            holder.setViewHolderParentDividerType(TypeOfTrackHeaderDivider.HiddenTracks);

            onBindHelperDivider(holder, TypeOfTrackHeaderDivider.HiddenTracks);


        } else if (isInActiveTrackHeadersPosition(position)) {

            holder.setViewHolderParentDividerType(TypeOfTrackHeaderDivider.ActiveTracks);

            onBindHelperDivider(holder, TypeOfTrackHeaderDivider.ActiveTracks);


        } else if (isPositionForFavoriteTrack(position)) {

            // Only expanded sections bind track data; a collapsed one hides the whole card while
            // the position stays in the list.
            determineIfCellsShouldBeExpanded(favoriteTracksExpanded, holder, position);

            holder.setViewHolderParentDividerType(TypeOfTrackHeaderDivider.FavoriteTracks);


        } else if (isPositionForCompletedTrack(position)) {

            determineIfCellsShouldBeExpanded(completedTracksExpanded, holder, position);

            holder.setViewHolderParentDividerType(TypeOfTrackHeaderDivider.CompletedTracks);


        } else if (isPositionHiddentrack(position)) {

            determineIfCellsShouldBeExpanded(hiddenTracksExpanded, holder, position);

            holder.setViewHolderParentDividerType(TypeOfTrackHeaderDivider.HiddenTracks);


        } else if (isPositionForActiveTrack(position)) {

            determineIfCellsShouldBeExpanded(activeTracksExpanded, holder, position);

            holder.setViewHolderParentDividerType(TypeOfTrackHeaderDivider.ActiveTracks);


        } else {

            // Show the view, who forgot to clear this flag?
            holder.llContainer.setVisibility(View.VISIBLE);
            holder.parentDividerLinearLayout.setVisibility(View.VISIBLE);

            // This is an unhandled case, please do some additional logic to handle this
            Log.e("SomethingWentWrong", "Dang");
        }


    }

    /**
     * Returns a read-only view backed by the live set, not a copy, so it reflects later binds and
     * recycles.
     */
    public Set<ViewHolder> getAllBoundViewHolders() {

        return Collections.unmodifiableSet(mBoundViewHolders);

    }

    /**
     * Fills a track row from mSortedList at an index already corrected for headers. The nav and
     * next race come from the maps filled in addTodaysTracks. A track without a nav for the
     * selected day gets no upcoming-race block, and a finished track shows a Completed label
     * instead of the timer and race details.
     */
    public void onBindHelper(ViewHolder holder, final int position) {

        // Expand the card view again
        holder.cardView.setVisibility(View.VISIBLE);
        holder.llContainer.setVisibility(View.VISIBLE);
        // The divider is hidden because a holder last used for a header still has it visible.
        holder.parentDividerLinearLayout.setVisibility(View.GONE);

        TrackLookupJson track = mSortedList.get(position);

        holder.mTrack = track;

        // Draw the name
        SpannableStringBuilder cs = new SpannableStringBuilder();

        // Set a default size
        holder.tvTrackName.setTextScaleX(1.0f);

        // Long names shrink in two steps: under 14 characters at factor 1.0, 14 to 19 at 0.8 with
        // 0.9 horizontal scale, 20 or more at 0.65 with 0.8 scale; a 16-character name takes the
        // middle branch. The scale was reset to 1.0 just above so a holder reused from a long name
        // does not keep it.
        if (holder.mTrack.Name.length() < 14) {
            ViewHelper.appendSpannable(mContext.getResources(), cs, holder.mTrack.Name, 1.0f, R.color.v9_text_black);
        } else if (holder.mTrack.Name.length() < 20) {
            ViewHelper.appendSpannable(mContext.getResources(), cs, holder.mTrack.Name, 0.8f, R.color.v9_text_black);
            holder.tvTrackName.setTextScaleX(0.9f);
        } else {
            ViewHelper.appendSpannable(mContext.getResources(), cs, holder.mTrack.Name, 0.65f, R.color.v9_text_black);
            holder.tvTrackName.setTextScaleX(0.8f);
        }

        //Check if the track is on fire. We have to check every time, otherwise the fire emoji will
        // be left over from previous state.
        holder.mTrackNav = mMapTrackNav.get(track.Id);

        if (holder.mTrackNav != null && holder.mTrackNav.OnFire) {

            ViewHelper.appendSpannable(mContext.getResources(), cs, " \uD83D\uDD25", 0.75f, R.color.v9_text_black);

        }

        // Set now so the name shows even without a nav; the free-track branch below appends to the
        // same builder and sets it again.
        holder.tvTrackName.setText(cs);


        if (holder.mTrackNav != null) {

            // If it's free, let them know
            if (holder.mTrackNav.isFreeTrack() ) {

                ViewHelper.appendSpannable(mContext.getResources(), cs, "\n***FREE***", 0.6f, R.color.v9_text_black);

                holder.tvTrackName.setText(cs);
            }

            // Without a nav for the selected day the race block is hidden and mRace cleared, so a
            // tap reports the track with a null race.
            DateNavJson navForToday = holder.mTrackNav.getNavForSelectedDay();

            if (navForToday == null) {

                holder.llUpcomingRace.setVisibility(View.GONE);

                holder.mRace = null;

            } else {

                holder.llUpcomingRace.setVisibility(View.VISIBLE);

                Resources res = mContext.getResources();

                // The next race is read from the map rather than recomputed, so it reflects the
                // moment addTodaysTracks ran.
                RaceNavJson mRace = mMapNextRace.get(track.Id);

                holder.mRace = mRace;

                //If the track has not finished, show the upcoming race
                if (!holder.mTrackNav.finished) {

                    holder.flTimer.setVisibility(View.VISIBLE);

                    cs = new SpannableStringBuilder();

                    // Three-digit temperatures use factor 0.8 to fit: 102 becomes " 102° " at 0.8,
                    // while 75 stays at 1.0.
                    if (mRace.Temperature >= 100) {
                        ViewHelper.appendSpannable(res, cs, String.format(" %d° ", mRace.Temperature), 0.8f, R.color.v9_text_white);
                    } else {
                        ViewHelper.appendSpannable(res, cs, String.format(" %d° ", mRace.Temperature), 1.0f, R.color.v9_text_white);
                    }

                    holder.tvTemperature.setText(cs);
                    holder.ivWeatherIcon.setVisibility(View.VISIBLE);
                    int weatherIconId = UtilityHelper.getWeatherIconDark(mRace.WeatherIcon);
                    holder.ivWeatherIcon.setImageResource(weatherIconId);

                    holder.tvRaceNumber.setText(mRace.RaceNumber + "");

                    // Calculate when time is when
                    Date raceTime = mRace.getPostTime();

                    holder.tvTimeLeft.setVisibility(View.VISIBLE);

                    // The holder is passed in with the race, and manageBlinkEffect right after
                    // reads the holder's startsSoon and inProgress flags, so this call must come
                    // first.
                    SpannableStringBuilder timeToRaceString = UtilityHelper.toHumanReadableTimeTrackHelper(raceTime, res, holder, mRace);

                    holder.tvTimeLeft.setText(timeToRaceString);

                    // Manage the blinker effect
                    manageBlinkEffect(holder);

                    //Progress bar
                    float progressBarValue = UtilityHelper.progressBarValue(raceTime);

                    // Progress is derived from the post time by UtilityHelper.progressBarValue.
                    holder.progressBar.setProgress(progressBarValue);

                    // Races left
                    holder.tvRacesLeft.setVisibility(View.VISIBLE);
                    holder.tvTipSheets.setVisibility(View.VISIBLE);

                    holder.tvRacesLeftTitle.setVisibility(View.VISIBLE);
                    holder.tvTipSheetsTitle.setVisibility(View.VISIBLE);

                    // Distance and track Name
                    holder.tvRaceInfo.setVisibility(View.VISIBLE);
                    holder.tvRaceInfo2.setVisibility(View.VISIBLE);

                    SpannableStringBuilder tvRacesLeftStr = new SpannableStringBuilder();
                    SpannableStringBuilder tvTipSheetsStr = new SpannableStringBuilder();
                    SpannableStringBuilder tvRaceDescriptionStr = new SpannableStringBuilder();
                    SpannableStringBuilder tvRaceDescription2Str = new SpannableStringBuilder();

                    // Races left includes the next race itself: with 10 races on the day and race
                    // 4 next, it shows 10 - 4 + 1 = 7.
                    ViewHelper.appendSpannable(res, tvRacesLeftStr, String.format("%d", navForToday.Races.size() - mRace.RaceNumber + 1), 1.0f, R.color.v9_text_black);


                    // Without a tip-sheet list the race's own count is shown; with one, the wager
                    // count of the first tip sheet whose TrackId matches this track, and the field
                    // stays empty when none matches.
                    if (mTipSheetList == null) {

                        ViewHelper.appendSpannable(res, tvTipSheetsStr, String.format("%d", mRace.NumberOfTipSheets), 1.0f, R.color.v9_text_black);

                    } else if ( mTipSheetList != null ) {

                        // Get the tipsheet for this track
                        for ( TipSheetJson tipSheet : mTipSheetList ) {

                            if ( tipSheet.TrackId == holder.mTrack.Id ) {

                                ViewHelper.appendSpannable(res, tvTipSheetsStr, String.format("%d", tipSheet.Wagers.size()), 1.0f, R.color.v9_text_black);

                                break;

                            }

                        }

                    }

                    String purseStr = "";
                    // Amounts under 1000 print in full, whole thousands as an integer with k,
                    // others with one decimal and k: 750 prints 750, 25000 prints 25k, 12500
                    // prints 12.5k and 12345 prints 12.3k. Grouping and decimal separators follow
                    // the default locale.
                    float purse = (float) mRace.Purse / 1000.0f;
                    if (purse < 1.0f) {
                        purseStr += String.format("%,d", mRace.Purse);
                    } else {
                        int purseInt = (int) purse;
                        if (purse > purseInt) {
                            purseStr += String.format("%,.1fk", purse);
                        } else {
                            purseStr += String.format("%,dk", purseInt);
                        }
                    }


                    String raceInfoStr;


                    // Claiming races add the claim price to the first line, shortened by the same
                    // rule as the purse.
                    if (mRace.isClaimingRace()) {

                        String claimStr = "";
                        float claim = (float) mRace.ClaimingPrice / 1000.0f;

                        if (claim < 1.0f) {
                            claimStr += String.format("%,d", mRace.ClaimingPrice   );
                        } else {
                            int claimInt = (int) claim;
                            if (claim > claimInt) {
                                claimStr += String.format("%,.1fk", claim);
                            } else {
                                claimStr += String.format("%,dk", claimInt);
                            }
                        }

                        raceInfoStr = String.format("%s • %s • $%s Claim.", mRace.getDistanceDesc(), mRace.getTrackDesc(), claimStr);

                        // Lines over 25 characters drop to factor 0.85 to fit the row.
                        if ( raceInfoStr.length() > 25 ) {

                            ViewHelper.appendSpannable(res, tvRaceDescriptionStr, raceInfoStr, 0.85f, R.color.v9_text_gray);

                        } else {

                            ViewHelper.appendSpannable(res, tvRaceDescriptionStr, raceInfoStr, 1.0f, R.color.v9_text_gray);

                        }


                    } else {

                        raceInfoStr = String.format("%s • %s", mRace.getDistanceDesc(), mRace.getTrackDesc());

                        if ( raceInfoStr.length() > 25 ) {

                            ViewHelper.appendSpannable(res, tvRaceDescriptionStr, raceInfoStr, 0.85f, R.color.v9_text_gray);

                        } else {

                            ViewHelper.appendSpannable(res, tvRaceDescriptionStr, raceInfoStr, 1.0f, R.color.v9_text_gray);

                        }


                    }



                    // The second line joins the race type's description and the formatted purse,
                    // and shrinks past 25 characters like the first.
                    String raceBottom = String.format("%s • $%s", mRace.getRaceType().getDescription(), purseStr);

                    if ( raceBottom.length() > 25 ) {
                        ViewHelper.appendSpannable(res, tvRaceDescription2Str, String.format("%s • $%s", mRace.getRaceType().getDescription(), purseStr), 0.85f, R.color.v9_text_gray);
                    } else {
                        ViewHelper.appendSpannable(res, tvRaceDescription2Str, String.format("%s • $%s", mRace.getRaceType().getDescription(), purseStr), 1.0f, R.color.v9_text_gray);
                    }


                    boolean hasAlert = false;

                    if (holder.mTrackNav != null) {

                        if (holder.mTrackNav.getNavForSelectedDay() != null) {

                            // hasAlert comes from HorseProvider.allRaceNavsContainAlert, given the
                            // selected day's race navs and the index of the next race; when true,
                            // an alert marker follows the races-left number.
                            hasAlert = HorseProvider.allRaceNavsContainAlert(holder.mTrackNav.getSelectedDayRaceNavs(), holder.mTrackNav.getNavForSelectedDay().getNextRaceIndex());


                        }


                    }

                    if (hasAlert) {

                        ViewHelper.appendSpannable(mContext.getResources(), tvRacesLeftStr, " \uD83D\uDD14", 1.0f, R.color.v9_text_black);

                    }

                    holder.tvRacesLeft.setText(tvRacesLeftStr);
                    holder.tvTipSheets.setText(tvTipSheetsStr);
                    holder.tvRaceInfo.setText(tvRaceDescriptionStr);
                    holder.tvRaceInfo2.setText(tvRaceDescription2Str);

                } else {

                    // Finished track: the countdown is removed with GONE, but the timer frame is
                    // only INVISIBLE, so it keeps its space in the layout.
                    SpannableStringBuilder tvRacesLeftStr = new SpannableStringBuilder();

                    holder.tvTimeLeft.setVisibility(View.GONE);

                    holder.flTimer.setVisibility(View.INVISIBLE);

                    SpannableStringBuilder td = new SpannableStringBuilder();

                    // Weather is still shown for a finished track, taken from the cached next
                    // race.
                    if (mRace.Temperature >= 100) {
                        ViewHelper.appendSpannable(res, td, String.format(" %d° ", mRace.Temperature), 0.8f, R.color.v9_text_white);
                    } else {
                        ViewHelper.appendSpannable(res, td, String.format(" %d° ", mRace.Temperature), 1.0f, R.color.v9_text_white);
                    }

                    holder.tvTemperature.setText(td);
                    holder.ivWeatherIcon.setVisibility(View.VISIBLE);
                    int weatherIconId = UtilityHelper.getWeatherIconDark(mRace.WeatherIcon);
                    holder.ivWeatherIcon.setImageResource(weatherIconId);

                    holder.tvRacesLeft.setVisibility(View.GONE);
                    holder.tvRacesLeftTitle.setVisibility(View.GONE);
                    holder.tvTipSheetsTitle.setVisibility(View.GONE);
                    holder.tvTipSheets.setVisibility(View.GONE);

                    holder.tvRaceInfo.setVisibility(View.GONE);
                    holder.tvRaceInfo2.setVisibility(View.GONE);
                    holder.tvAllRacesComplete.setVisibility(View.VISIBLE);

                    SpannableStringBuilder tvAllRacesCompleteStr = new SpannableStringBuilder();

                    // A track on fire shows the completed text in green, otherwise in black;
                    // tvRacesLeft gets the long text even though it was hidden above.
                    if (holder.mTrackNav.OnFire) {
                        ViewHelper.appendSpannable(mContext.getResources(), tvRacesLeftStr, "All Races Completed", 1.0f, R.color.trackWiz_green);
                        ViewHelper.appendSpannable(mContext.getResources(), tvAllRacesCompleteStr, "Completed", 1.0f, R.color.trackWiz_green);

                    } else {
                        // No longer change the completed color..just keeping it black for now.
                        ViewHelper.appendSpannable(mContext.getResources(), tvRacesLeftStr, "All Races Completed", 1.0f, R.color.trackWiz_black2);
                        ViewHelper.appendSpannable(mContext.getResources(), tvAllRacesCompleteStr, "Completed", 1.0f, R.color.trackWiz_black2);

                    }

                    holder.tvRacesLeft.setText(tvRacesLeftStr);
                    holder.tvAllRacesComplete.setText(tvAllRacesCompleteStr);

                }

            }

        } else {

            holder.llUpcomingRace.setVisibility(View.GONE);

        }

        holder.itemView.setTag(holder);

    }

    /**
     * Turns the row into a section header by hiding the track container and showing the divider;
     * handleTrackSections then sets title and arrow from the type already stored on the holder,
     * and dividerType itself is not read.
     */
    public void onBindHelperDivider(ViewHolder holder, TypeOfTrackHeaderDivider dividerType) {

        holder.llContainer.setVisibility(View.GONE);

        holder.parentDividerLinearLayout.setVisibility(View.VISIBLE);

        // Expand or retract header and change text.
        handleTrackSections(holder);

        return;
    }

    /**
     * Rebuilds sections, counts and header positions from the current tracks, re-reading each
     * track's preference, without refetching the cached navs.
     */
    public void updateDataSet() {

        ApplyFilter();
    }

    /**
     * Replaces the track set: clears the old tracks, keeps those with a nav for the selected day
     * and re-sorts them. sortedTrackList is then sent after ApplyFilter may already have sent
     * onUpdate. A null list stops right after clearing the full list.
     */
    public void updateDataSet(List<TrackLookupJson> trackLookupList) {

        allOfTrackLookupJson.clear();

        if (trackLookupList == null) {

            return;
        }

        addTodaysTracks(trackLookupList);

        if (mCallback == null) {

            return;
        }

        mCallback.sortedTrackList();

    }

    /**
     * Both maps are cleared and refilled, so a track dropped from todaysData loses its cached nav
     * and next race. A track whose nav or selected-day nav is missing is skipped, so each track
     * kept in allOfTrackLookupJson has entries in both maps.
     */
    private void addTodaysTracks(List<TrackLookupJson> todaysData) {

        allOfTrackLookupJson.clear();

        mMapNextRace.clear();
        mMapTrackNav.clear();

        for (TrackLookupJson track : todaysData) {

            // Only add tracks that have a nav for the selected day
            TrackNavJson trackNavJson = HorseProvider.getTrackNavToday(track.Id);

            if (trackNavJson != null) {

                DateNavJson dateNavJson = trackNavJson.getNavForSelectedDay();

                if (dateNavJson != null) {
                    allOfTrackLookupJson.add(track);

                    mMapTrackNav.put(track.Id, trackNavJson);
                    mMapNextRace.put(track.Id, HorseProvider.getNextRace(trackNavJson, dateNavJson));


                }
            }
        }

        ApplyFilter();
    }

    /**
     * The order matters: header positions are computed from the counters, and both must match the
     * sorted list or positions would map to the wrong tracks. onUpdate is only sent when at least
     * one track is listed.
     */
    public void ApplyFilter() {

        // apply the filter, it will look for the tracks we want to show
        mSortedList.clear();

        // Clearing empties the old list object before the field is pointed at a freshly built one.
        mSortedList = getSortedTrackLookUpJsonList(allOfTrackLookupJson);

        // Check number of each type of track
        CalculateTypesOfTracksCounters(allOfTrackLookupJson);

        // Set index of headers
        setIndiciesOfHeaders();

        // Reload list and callback
        if (mSortedList.size() > 0 && mCallback != null) {

            mCallback.onUpdate();
        }
    }

    /**
     * Puts each track in exactly one section, with precedence favorite, then hidden, then
     * finished, then active, so a finished favorite stays under favorites. Tracks without a cached
     * nav are left out. Each section is sorted alone and appended in the fixed order favorites,
     * active, finished, hidden, the order the header indices assume.
     */
    private List<TrackLookupJson> getSortedTrackLookUpJsonList(List<TrackLookupJson> unSortedList) {

        // Create the return list
        List<TrackLookupJson> returnedList = new ArrayList<>();

        // Split the tracks into sections, then sort each section

        List<TrackLookupJson> favoriteList = new ArrayList<>();
        List<TrackLookupJson> activeList = new ArrayList<>();
        List<TrackLookupJson> completedList = new ArrayList<>();
        List<TrackLookupJson> hiddenList = new ArrayList<>();

        for (TrackLookupJson trackLookupJson : unSortedList) {

            TrackNavJson trackNav = mMapTrackNav.get(trackLookupJson.Id);

            if (trackNav != null) {

                int preference = HorseProvider.getTrackPreference(trackNav.TrackId);


                if (preference == UserPreference.Favorite.getIntValue()) {

                    // Handle favorite case
                    favoriteList.add(trackLookupJson);

                } else if (preference == UserPreference.Hide.getIntValue()) {

                    // Handle Hide case
                    hiddenList.add(trackLookupJson);

                } else if (trackNav.finished) {

                    // Handle Completed case

                    // Completed list
                    completedList.add(trackLookupJson);

                } else {

                    if (!trackNav.finished) {

                        // Active list
                        activeList.add(trackLookupJson);

                    }
                }

            }

        }

        favoriteList = sortSubListByTime(favoriteList);
        activeList = sortSubListByTime(activeList);
        completedList = sortSubListByTime(completedList);
        hiddenList = sortSubListByTime(hiddenList);

        returnedList.addAll(favoriteList);
        returnedList.addAll(activeList);
        returnedList.addAll(completedList);
        returnedList.addAll(hiddenList);

        return returnedList;
    }

    /**
     * Sorts the list in place and returns it. Unfinished tracks come first by the post time of
     * their next race, then finished ones by case-insensitive name; only favorites and hidden can
     * mix both kinds. The comparator reads both maps without null checks, so every track passed in
     * needs a cached nav and next race.
     */
    private List<TrackLookupJson> sortSubListByTime(List<TrackLookupJson> unsortedSubList) {

        Collections.sort(unsortedSubList, new Comparator<TrackLookupJson>() {
            @Override
            public int compare(TrackLookupJson track1, TrackLookupJson track2) {

                TrackNavJson trackNav1 = mMapTrackNav.get(track1.Id);
                TrackNavJson trackNav2 = mMapTrackNav.get(track2.Id);

                // Compare values
                if (!trackNav1.finished && trackNav2.finished) {
                    return -1;
                } else if (!trackNav2.finished && trackNav1.finished) {
                    return 1;
                } else if (trackNav2.finished && trackNav1.finished) {
                    return track1.Name.compareToIgnoreCase(track2.Name);
                } else {


                    RaceNavJson raceNav1 = mMapNextRace.get(trackNav1.TrackId);
                    RaceNavJson raceNav2 = mMapNextRace.get(trackNav2.TrackId);

                    Date date1 = raceNav1.getPostTime();
                    Date date2 = raceNav2.getPostTime();

                    return date1.compareTo(date2);

                }

            }
        });

        return unsortedSubList;
    }

    /**
     * Returns the unfiltered list, not mSortedList, so its indices do not match adapter positions.
     */
    public List<TrackLookupJson> getList() {

        return allOfTrackLookupJson;

    }

    /**
     * Counts every finished track, including those in the favorites and hidden sections, not just
     * the finished section's size.
     */
    public int getcompletedTracksCount() {
        return allFinishedTracksCount;
    }

    public int getFavoriteTracksCount() {

        return favoriteTracksCount;
    }

    /**
     * Starts the blink when the race starts soon, stops it and greys an unfinished track's
     * container when the race is in progress, and otherwise stops a running blink. A holder
     * already blinking with startsSoon set keeps blinking unless inProgress is also set.
     */
    private void manageBlinkEffect(ViewHolder holder) {

        if (holder.startsSoon && !holder.anim.isRunning()) {

            holder.anim.start();

        } else if (holder.inProgress) {

            if (holder.anim.isRunning()) {

                holder.anim.end();
            }

            if (!holder.mTrackNav.finished) {
                holder.llContainer.setBackgroundColor(mContext.getResources().getColor(R.color.trackWiz_gray2));

            }

        } else {

            if (holder.anim.isRunning() && !holder.startsSoon) {

                holder.anim.end();
            }

        }

    }

    /*
       Set the listener
    */
    public void setOnTrackSelectedCallback(ITrackSelected callback) {
        mCallback = callback;
    }


    /**
     * Expects a cached next race for the id; for an unknown id the map returns null and the field
     * access throws.
     */
    public int getRaceNumberWithId(int trackId) {
        return mMapNextRace.get(trackId).RaceNumber;
    }


    /**
     * Collects the wagers whose RaceIds include raceId, in input order; the break stops a wager
     * being added twice when the id repeats in its list.
     */
    public List<TipSheetWagerJson> getWagerListForRace(int raceId, List<TipSheetWagerJson> wagers) {

        List<TipSheetWagerJson> ret = new ArrayList<>();

        for (TipSheetWagerJson wager : wagers) {

            for (Integer i : wager.RaceIds) {

                if (i == raceId) {

                    ret.add(wager);
                    break;

                }

            }
        }

        return ret;

    }

    /**
     * Refreshes countdown, blink and progress on each holder in the timer set, using one timestamp
     * so every row is measured from the same moment. Returns early before any holder exists, since
     * mContext is only set in onCreateViewHolder.
     */
    public void updateTrackAdapterTimes() {

        if (mContext == null) {

            return;
        }

        Set<ViewHolder> boundHolders = getAllBoundViewHolders();

        Resources res = mContext.getResources();


        if (boundHolders != null) {

            Date now = new Date();

            Long timeInMillis = now.getTime();




            for (ViewHolder activeHolder : boundHolders) {

                Date raceTime = activeHolder.mRace.getPostTime();

                SpannableStringBuilder cs = UtilityHelper.toHumanReadableTimeTrackHelper(raceTime, res, activeHolder, activeHolder.mRace, timeInMillis);

                // The background goes back to white each tick, so the in-progress grey below stays
                // only while the holder still reports inProgress.
                activeHolder.llContainer.setBackgroundColor(res.getColor(R.color.trackWiz_white));

                activeHolder.tvTimeLeft.setText(cs);


                // Same rules as manageBlinkEffect, repeated inline with the shared Resources.
                if (activeHolder.startsSoon && !activeHolder.anim.isRunning()) {

                    activeHolder.anim.start();

                } else if (activeHolder.inProgress) {

                    if (activeHolder.anim.isRunning()) {

                        activeHolder.anim.end();
                    }

                    if (!activeHolder.mTrackNav.finished) {
                        activeHolder.llContainer.setBackgroundColor(res.getColor(R.color.trackWiz_gray2));

                    }

                } else {

                    if (activeHolder.anim.isRunning() && !activeHolder.startsSoon) {

                        activeHolder.anim.end();
                    }

                }

                // Progress is recomputed from the post time only; timeInMillis goes to the
                // countdown text but not here.
                float progressBarValue = UtilityHelper.progressBarValue(raceTime);

                activeHolder.progressBar.setProgress(progressBarValue);




            }


        }

    }



    /**
     * Takes effect on the next bind; no refresh is triggered here.
     */
    public void setTipSheetList(List<TipSheetJson> tipSheetJsonList) {
        mTipSheetList = tipSheetJsonList;
    }


    /**
     * Maps an adapter position to a track Id through getSortedListCorrectIndex, returning -1 when
     * the position is negative or maps past the end of mSortedList.
     */
    public int getIdFromIndex(int index) {
        if (index >= 0) {

            int sortedIndex = getSortedListCorrectIndex(index);


            if (sortedIndex < mSortedList.size()) return mSortedList.get(sortedIndex).Id;
        }
        return -1;
    }

    /**
     * Same mapping as getIdFromIndex, with "Header" as the fallback name.
     */
    public String getNameFromIndex(int index) {
        if (index >= 0) {

            int sortedIndex = getSortedListCorrectIndex(index);


            if (sortedIndex < mSortedList.size()) return mSortedList.get(sortedIndex).Name;
        }
        return "Header";
    }

    /**
     * Returns the stored preference for the track at the position, or -1 when the position maps
     * past the list or the track has no cached nav.
     */
    public int getPreferenceFromIndex(int selectedIndex) {

        if (selectedIndex >= 0) {

            int sortedListIndex = getSortedListCorrectIndex(selectedIndex);

            if (sortedListIndex < mSortedList.size()) {

                TrackNavJson trackNavJson = mMapTrackNav.get(mSortedList.get(sortedListIndex).Id);

                if (trackNavJson != null) {

                    return HorseProvider.getTrackPreference(trackNavJson.TrackId);
                }
            }
        }

        return -1;


    }

    /**
     * One row per non-empty section header plus one per track; expansion flags are not counted
     * because collapsed rows stay in place, hidden. With 2 favorites, 3 active and 1 finished
     * track this gives 3 + 6 = 9.
     */
    @Override
    public int getItemCount() {

        int count = 0;

        // Add all the Headers
        if (favoriteTracksCount > 0) {
            count++;
        }

        if (activeTracksCount > 0) {
            count++;
        }

        if (completedTracksCount > 0) {

            count++;
        }

        if (hiddenTracksCount > 0) {

            count++;
        }

        if (mSortedList != null) {

            count += mSortedList.size();

        }

        return count;
    }


    /**
     * Returns the cached nav for the track at the position, or null when the position is negative,
     * maps past the list or has no nav.
     */
    public TrackNavJson getTrackNavFromIndex(int selectedIndex) {

        if (selectedIndex >= 0) {

            int sortedListIndex = getSortedListCorrectIndex(selectedIndex);

            if (sortedListIndex < mSortedList.size()) {

                TrackNavJson trackNavJson = mMapTrackNav.get(mSortedList.get(sortedListIndex).Id);

                if (trackNavJson != null) {

                    return trackNavJson;
                }
            }
        }


        return null;
    }


    /* Returns the correct index with headers in mind, gets called by getIdFromIndex */
    private int getSortedListCorrectIndex(int selectedIndex) {

        // Walks the sections in list order, adding one header each, and subtracts the headers
        // counted so far once the position falls inside a section. With 2 favorites, 3 active and
        // 1 finished, position 5 passes the favorites (5 >= 2 + 1) and lands in active (5 < 2 + 3
        // + 2), giving 5 - 2 = 3, the second active track; position 8 gives 8 - 3 = 5, the
        // finished track.
        if (selectedIndex < 0) {

            return 0;
        }

        int offset = 0;

        // Favorites
        if (favoriteTracksCount > 0) {
            offset++;
        }

        if (favoriteTracksCount > 0) {

            if (selectedIndex < favoriteTracksCount + offset) {

                return selectedIndex - offset;
            }

        }

        // Active Tracks
        if (activeTracksCount > 0) {
            offset++;
        }

        if (activeTracksCount > 0) {

            if (selectedIndex < (favoriteTracksCount + activeTracksCount + offset)) {

                return selectedIndex - offset;
            }

        }

        // Completed
        if (completedTracksCount > 0) {
            offset++;
        }

        if (completedTracksCount > 0) {

            if (selectedIndex < (favoriteTracksCount + activeTracksCount + completedTracksCount + offset)) {

                return selectedIndex - offset;
            }

        }

        // Hidden
        if (hiddenTracksCount > 0) {
            offset++;
        }

        // Anything past the finished section is treated as hidden, so positions beyond the last
        // row come out past the end of mSortedList, which the callers check.
        return selectedIndex - offset;
    }

    /**
     * Counts tracks per section with the same precedence as getSortedTrackLookUpJsonList, but
     * reads each nav from HorseProvider.getTrackNavToday instead of the cached map. The finished
     * total is counted before the preference checks, so it includes finished favorites and hidden
     * tracks. Results reach the fields only at the end.
     */
    private void CalculateTypesOfTracksCounters(List<TrackLookupJson> trackLookupList) {

        int _completedTracksCount = 0;
        int _favoriteTracksCount = 0;
        int _hiddenTracksCount = 0;
        int _activeTracksActiveCount = 0;

        int _allCompletedTracksCount = 0;

        for (TrackLookupJson trackLookupJson : trackLookupList) {

            TrackNavJson trackNavJson = HorseProvider.getTrackNavToday(trackLookupJson.Id);

            if (trackNavJson != null) {

                if (trackNavJson.finished) {

                    _allCompletedTracksCount += 1;

                }

                int preference = HorseProvider.getTrackPreference(trackNavJson.TrackId);

                // Favoriting overrides completed race status
                if (preference == UserPreference.Favorite.getIntValue()) {

                    _favoriteTracksCount += 1;
                    continue;

                } else if (preference == UserPreference.Hide.getIntValue()) {

                    _hiddenTracksCount += 1;
                    continue;

                } else if (trackNavJson.finished) {

                    _completedTracksCount += 1;
                    continue;

                }

                if (!trackNavJson.finished) {

                    _activeTracksActiveCount += 1;


                }
            }


        }

        completedTracksCount = _completedTracksCount;
        favoriteTracksCount = _favoriteTracksCount;
        hiddenTracksCount = _hiddenTracksCount;
        activeTracksCount = _activeTracksActiveCount;

        allFinishedTracksCount = _allCompletedTracksCount;
    }

    /**
     * Each setter recomputes its header from the counters alone, so their order among themselves
     * does not matter, but all must run after the counters are updated.
     */
    private void setIndiciesOfHeaders() {

        setIndexOfFavoriteTrackHeader();
        setIndexOfActiveTrackHeader();
        setIndexOfCompletedTrackHeader();
        setIndexOfHiddenTrackHeader();

    }

    /**
     * The favorites block always comes first, so its header is at 0 whenever there is a favorite.
     */
    private void setIndexOfFavoriteTrackHeader() {

        if (favoriteTracksCount > 0) {

            favoritesHeaderCellIndex = 0;

        } else {

            favoritesHeaderCellIndex = -1;
        }

    }

    /**
     * The finished header follows the favorites and active blocks, each counting its header plus
     * its tracks: with 2 favorites and 3 active that is (1 + 2) + (1 + 3) = 7.
     */
    private void setIndexOfCompletedTrackHeader() {

        int preTrackCount = 0;

        if (favoriteTracksCount > 0) {

            preTrackCount += 1; // Header Division
            preTrackCount += favoriteTracksCount;
        }

        if (activeTracksCount > 0) {

            preTrackCount += 1; // Header Division
            preTrackCount += activeTracksCount;
        }

        //Use the count, zero-based
        if (completedTracksCount > 0) {

            completedTracksHeaderCellIndex = preTrackCount;

        } else {

            completedTracksHeaderCellIndex = -1;
        }

    }

    /**
     * The hidden header follows all three earlier blocks: with 2 favorites, 3 active and 1
     * finished it sits at 3 + 4 + 2 = 9.
     */
    private void setIndexOfHiddenTrackHeader() {

        int preTrack = 0;

        if (favoriteTracksCount > 0) {

            preTrack += 1; // Header Division
            preTrack += favoriteTracksCount;
        }

        if (activeTracksCount > 0) {

            preTrack += 1; // Header Division
            preTrack += activeTracksCount;
        }

        if (completedTracksCount > 0) {

            preTrack += 1; // Header Division
            preTrack += completedTracksCount;
        }

        //Use the count, zero-based
        if (hiddenTracksCount > 0) {

            hiddenTracksHeaderCellIndex = preTrack;

        } else {

            hiddenTracksHeaderCellIndex = -1;
        }


    }

    /* Tries to set the activeTracksHeaderCellIndex */
    private void setIndexOfActiveTrackHeader() {

        // With 2 favorites the active header sits at 1 + 2 = 3, or at 0 when there are no
        // favorites.
        int preTrackCount = 0;

        if (favoriteTracksCount > 0) {

            preTrackCount += 1; // Header Division
            preTrackCount += favoriteTracksCount;
        }

        //Use the count, zero-based
        if (activeTracksCount > 0) {

            activeTracksHeaderCellIndex = preTrackCount;

        } else {

            activeTracksHeaderCellIndex = -1;
        }

    }

    /*
    In here we will do any section divider logic.
    1) Determine if the divider should be shown.
    2) Set text and arrow for show/hide
    */
    private void handleTrackSections(ViewHolder vh) {

        // Set text and arrow
        boolean shouldShowSection = determineIfSectionHeaderSectionShouldBeShown(vh.getViewHolderParentDividerType());
        String[] sectionTitles = getHeaderTitleForSection(vh.getViewHolderParentDividerType());

        // Text and arrow are only made visible when the section has tracks; otherwise just the
        // arrow is hidden and the text keeps what it had.
        if (shouldShowSection) {

            vh.dividerShowMoreText.setVisibility(View.VISIBLE);
            vh.dividerTrackArrow.setVisibility(View.VISIBLE);

            // True while the section is collapsed, which makes handleSectionExpansion pick the
            // second title and the collapse arrow; an expanded section gets the first title and
            // the expanded arrow. Both titles are identical for the four named sections, so only
            // the arrow changes.
            boolean shouldExpand = shouldExpandViewHolderDivider(vh.getViewHolderParentDividerType());

            // Sets the text and the image
            handleSectionExpansion(shouldExpand, vh, sectionTitles);

        } else {

            vh.dividerTrackArrow.setVisibility(View.GONE);

        }

    }

    private void handleSectionExpansion(boolean isExpanded, ViewHolder vh, String[] sectionTitles) {

        if (isExpanded) {

            vh.dividerShowMoreText.setText(sectionTitles[1]);
            vh.dividerTrackArrow.setImageResource(R.drawable.arrow_white_collapse);

        } else {

            vh.dividerShowMoreText.setText(sectionTitles[0]);
            vh.dividerTrackArrow.setImageResource(R.drawable.arrow_white_expanded);

        }

    }

    /**
     * Titles carry the section's current count, such as "Active tracks (3)"; the default case only
     * serves a type outside the four sections, such as None.
     */
    private String[] getHeaderTitleForSection(TypeOfTrackHeaderDivider dividerType) {

        switch (dividerType) {

            case ActiveTracks:

                return new String[]{"Active tracks (" + activeTracksCount +")", "Active tracks (" + activeTracksCount +")"};

            case FavoriteTracks:

                return new String[]{"Favorite tracks (" + favoriteTracksCount +")", "Favorite tracks (" + favoriteTracksCount +")"};

            case CompletedTracks:

                return new String[]{"Finished tracks (" + completedTracksCount +")", "Finished tracks (" + completedTracksCount +")"};

            case HiddenTracks:

                return new String[]{"Hidden tracks (" + hiddenTracksCount +")", "Hidden tracks (" + hiddenTracksCount +")"};

            default:

                return new String[]{"Hide Nothing (" + hiddenTracksCount +")", "Show Nothing (" + hiddenTracksCount +")"};

        }
    }


    /**
     * None or any other type without a section gives false.
     */
    private boolean determineIfSectionHeaderSectionShouldBeShown(TypeOfTrackHeaderDivider dividerType) {


        switch (dividerType) {

            case ActiveTracks:

                return shouldShowActiveTracksSection();

            case FavoriteTracks:

                return shouldShowFavoritesSection();

            case CompletedTracks:

                return shouldShowCompletedSection();

            case HiddenTracks:

                return shouldShowHiddenSection();

        }

        return false;

    }

    private boolean shouldShowFavoritesSection() {

        return (favoriteTracksCount > 0);
    }

    private boolean shouldShowCompletedSection() {

        return (completedTracksCount > 0);
    }

    private boolean shouldShowHiddenSection() {

        return hiddenTracksCount > 0;
    }

    private boolean shouldShowActiveTracksSection() {

        return activeTracksCount > 0;
    }

    /**
     * Cell relative boolean functions
     */

    private boolean isPositionForFavoriteTrack(int position) {

        // A section's tracks occupy the positions after its header up to header + count: with the
        // favorites header at 0 and 2 favorites that is 1 and 2. The count check makes an empty
        // section match nothing.
        if (favoriteTracksCount > 0 && position > favoritesHeaderCellIndex && position < (favoritesHeaderCellIndex + favoriteTracksCount + 1)) {

            return true;
        }

        return false;
    }

    private boolean isPositionForActiveTrack(int position) {

        if (activeTracksCount > 0 && position > activeTracksHeaderCellIndex && position < (activeTracksHeaderCellIndex + activeTracksCount + 1)) {

            return true;
        }

        return false;
    }

    private boolean isPositionForCompletedTrack(int position) {

        if (completedTracksCount > 0) {

            // Small offset for the header
            int minIndex = completedTracksHeaderCellIndex;
            // With the finished header at 7 and 1 finished track, only position 8 passes (7 < 8 <
            // 9).
            int maxIndex = completedTracksHeaderCellIndex + completedTracksCount + 1;

            if (position > minIndex && position < maxIndex) {

                return true;
            }

        }

        return false;
    }

    private boolean isPositionHiddentrack(int position) {

        if (hiddenTracksCount > 0) {

            // Small offset for the header
            int minIndex = hiddenTracksHeaderCellIndex;
            // Same window as the other sections: from hidden header + 1 to hidden header +
            // hiddenTracksCount.
            int maxIndex = hiddenTracksHeaderCellIndex + hiddenTracksCount + 1;

            if (position > minIndex && position < maxIndex) {

                return true;
            }

        }

        return false;
    }

    private boolean isInFavoritesHeaderPosition(int position) {

        return (position == favoritesHeaderCellIndex);
    }

    private boolean isInCompletedTracksHeaderPostion(int position) {

        return (position == completedTracksHeaderCellIndex);
    }

    private boolean isInActiveTrackHeadersPosition(int position) {

        return (position == activeTracksHeaderCellIndex);
    }

    private boolean isInHiddenTrackHeaderPostion(int position) {

        return (position == hiddenTracksHeaderCellIndex);
    }

    /*
     * This function simply checks if the user already expanded a divider. If they did,
     * populate the cell as normal, if not, explicitly hide the cell
     */
    private void determineIfCellsShouldBeExpanded(boolean isExpanded, ViewHolder vh, int position) {

        if (isExpanded) {

            int correctCellPosition = getSortedListCorrectIndex(position);

            // Holders join the timer set here and nowhere else, so only rows bound as expanded
            // tracks are ticked by updateTrackAdapterTimes.
            mBoundViewHolders.add(vh);

            onBindHelper(vh, correctCellPosition);

        } else {

            // Hiding card and divider as well leaves the row with no visible content while it
            // keeps its position, so no positions shift when a section collapses.
            vh.llContainer.setVisibility(View.GONE);
            vh.cardView.setVisibility(View.GONE);
            vh.parentDividerLinearLayout.setVisibility(View.GONE);

        }

    }

    /*
    * 1) Sets the track's respective expandable value to true, will tell the adapter to expand the track
    * 2) Updates the divider's text and arrow
    * */
    private void expandCellsUnderDivider(ViewHolder vh) {

        // The flag is set before handleTrackSections so the header immediately shows the expanded
        // title and arrow; the click listener then rebinds all rows.
        setExpandValue(vh.getViewHolderParentDividerType(), true);

        // Sets the text and arrow and expansion
        handleTrackSections(vh);

        getAmountOfCellsToExpandBy(vh.getViewHolderParentDividerType());

        return;
    }

    private void unExpandSection(ViewHolder vh) {

        // Collapsing also runs ApplyFilter, so sections, counts and header positions are rebuilt
        // from current preferences and finish states before the rebind.
        setExpandValue(vh.getViewHolderParentDividerType(), false);

        // Sets the text and arrow and collapses section
        handleTrackSections(vh);

        // Recreate the dataset...otherwise order may change
        ApplyFilter();

    }

    /**
     * Answers whether a tap should expand the section, true while it is collapsed; None and other
     * types give false and so always take the collapse path.
     */
    private boolean shouldExpandViewHolderDivider(TypeOfTrackHeaderDivider dividerType) {

        if (dividerType == TypeOfTrackHeaderDivider.CompletedTracks) {

            return !completedTracksExpanded;

        } else if (dividerType == TypeOfTrackHeaderDivider.FavoriteTracks) {

            return !favoriteTracksExpanded;

        } else if (dividerType == TypeOfTrackHeaderDivider.ActiveTracks) {

            return !activeTracksExpanded;

        } else if (dividerType == TypeOfTrackHeaderDivider.HiddenTracks) {

            return !hiddenTracksExpanded;

        }

        return false;

    }

    /**
     * Types outside the four sections change nothing.
     */
    private void setExpandValue(TypeOfTrackHeaderDivider dividerType, boolean shouldSet) {

        if (dividerType == TypeOfTrackHeaderDivider.CompletedTracks) {

            completedTracksExpanded = shouldSet;

        } else if (dividerType == TypeOfTrackHeaderDivider.FavoriteTracks) {

            favoriteTracksExpanded = shouldSet;

        } else if (dividerType == TypeOfTrackHeaderDivider.ActiveTracks) {

            activeTracksExpanded = shouldSet;

        } else if (dividerType == TypeOfTrackHeaderDivider.HiddenTracks) {

            hiddenTracksExpanded = shouldSet;

        }

    }

    private int getAmountOfCellsToExpandBy(TypeOfTrackHeaderDivider dividerType) {

        if (dividerType == TypeOfTrackHeaderDivider.CompletedTracks) {

            return completedTracksCount;

        } else if (dividerType == TypeOfTrackHeaderDivider.FavoriteTracks) {

            return favoriteTracksCount;

        } else if (dividerType == TypeOfTrackHeaderDivider.ActiveTracks) {

            return activeTracksCount;

        } else if (dividerType == TypeOfTrackHeaderDivider.HiddenTracks) {

            return hiddenTracksCount;

        }

        return 0;

    }

    /**
     * Number of header rows currently shown, one per non-empty section; onBindViewHolder adds it
     * to the track count to find the last valid position.
     */
    public int getOffset() {

        int _offset = 0;

        if (favoriteTracksCount > 0) {

            _offset++;
        }

        if (activeTracksCount > 0) {

            _offset++;
        }

        if (completedTracksCount > 0) {


            _offset++;
        }

        if (hiddenTracksCount > 0) {

            _offset++;
        }

        return _offset;
    }
}
