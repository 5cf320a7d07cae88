/*
 * Shows tip-sheet races as a flat list, one row per race. The first race of each track acts as
 * that track's header, and the other races of the track appear only while it is expanded.
 * updateDataSet flattens the tip sheets into raceIds and builds the race-to-track and
 * track-to-sheet maps plus the header positions, and binding depends on all of these. Each bound
 * row looks up today's race through HorseProvider and builds a nested TipSheetWagerAdapter with
 * the wagers that include that race. The first of those wagers decides whether the row is locked.
 * Clicking a row toggles its track in expandedTrackId and rebinds every row.
 */
package com.norbevik.trackwiz.Adapters;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norbevik.trackwiz.Helpers.HorseProvider;
import com.norbevik.trackwiz.Helpers.NavigationHelper;
import com.norbevik.trackwiz.Helpers.UtilityHelper;
import com.norbevik.trackwiz.Helpers.ViewHelper;
import com.norbevik.trackwiz.Managers.FireBaseUserManager;
import com.norbevik.trackwiz.R;
import com.norbevik.trackwiz.WebApi.DateNavJson;
import com.norbevik.trackwiz.WebApi.RaceNavJson;
import com.norbevik.trackwiz.WebApi.TipSheetJson;
import com.norbevik.trackwiz.WebApi.TipSheetSummaryJson;
import com.norbevik.trackwiz.WebApi.TipSheetWagerJson;
import com.norbevik.trackwiz.WebApi.TrackLookupJson;
import com.norbevik.trackwiz.WebApi.TrackNavJson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class TipSheetRaceAdapter extends RecyclerView.Adapter<TipSheetRaceAdapter.ViewHolder> {

    /**
     * Race ids in display order, made by concatenating the RaceIds of each sheet; a position in
     * this list is the adapter position.
     */
    private ArrayList<Integer> raceIds = new ArrayList<>();
    private List<TipSheetJson> allTipSheets;
    private List<TrackNavJson> allTrackNavJsonsWithTipSheets;
    private Context mContext = null;
    private HashMap<Integer, TipSheetJson> trackIdAndTipSheet = new HashMap<>(); //<track Id, tip sheet for that track>
    /**
     * Maps race id to track id; a race id listed under two sheets keeps the track of the later
     * sheet.
     */
    private HashMap<Integer, Integer> raceAndTrackId = new HashMap<>();
    private int currentTrackId = 0;
    /**
     * Positions in raceIds that hold the first race of a track; only these rows show the
     * track-name header.
     */
    private HashSet<Integer> headerIndecies = new HashSet<>();

    /**
     * Tracks whose non-header rows are visible; all tracks start collapsed.
     */
    private HashSet<Integer> expandedTrackId = new HashSet<>();

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        mContext = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(mContext);

        View contactView = inflater.inflate(R.layout.row_tipsheet_race, parent, false);
        final ViewHolder vh = new ViewHolder(contactView);


        // isLocked still has its default value here, because it is set only while binding.
        if(vh.isLocked) //handle locked
        {
            if(FireBaseUserManager.getCurrentUser().isAnonymous()) {
                ViewHelper.displayNonRegisteredDialog((Activity)mContext);
            }
            else
            {
                ViewHelper.displaySubscribeDialog((Activity)mContext);
            }
        }else //not locked handle expanding
        {
            manageExpand(vh.rvBets, vh.ivArrow, vh.repTrackId);
        }

        // The track name on a header row opens the provider's sheet for that track.
        vh.tvRace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HorseProvider.setSelectedProviderTrack(HorseProvider.getTrack(vh.repTrackId));
                NavigationHelper.gotoTipSheetTrackActivity((Activity)mContext);
            }
        });

        //view clicked
        contactView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                boolean isLocked = vh.isLocked;
                // repTrackId is 0 for rows whose binding found no valid race or track, so clicks
                // on those rows toggle nothing.
                if(vh.repTrackId > 0)
                {
                    if(expandedTrackId.contains(vh.repTrackId))
                    {
                        expandedTrackId.remove(vh.repTrackId);
                    }else
                    {
                        expandedTrackId.add(vh.repTrackId);
                    }
                }
                manageExpand(vh.rvBets, vh.ivArrow, vh.repTrackId);
                // A full rebind is needed because expanding a track changes the visibility of its
                // other rows, not only the clicked one.
                notifyDataSetChanged();

            }
        });

        return vh;

    }

    // shows or hides the bets depending on whether the track is expanded
    public void manageExpand(RecyclerView rvBets, ImageView ivArrow, int trackId)
    {
        if(expandedTrackId.contains(trackId)) //expanding
        {
            rvBets.setVisibility(View.VISIBLE);
            ivArrow.setImageResource(R.drawable.arrow_white_expanded);
        } else
        {
            rvBets.setVisibility(View.GONE);
            ivArrow.setImageResource(R.drawable.arrow_white_collapse);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int i) {
        // Reset first so a recycled holder does not keep the track of its previous row when this
        // position has none.
        holder.repTrackId=0;
        holder.entireCard.setVisibility(View.VISIBLE);
        try {
            if(raceIds != null && i < raceIds.size()) {
                int raceId = raceIds.get(i);
                // Unboxes the map value, so a race id with no track entry throws here and ends in
                // the catch below.
                int trackId = raceAndTrackId.get(raceId);
                if (raceId > 0 && trackId > 0) {
                    holder.repTrackId = trackId;

                    boolean raceFound = false;
                    TrackNavJson tnj = HorseProvider.getTrackNavToday(trackId);
                    if (tnj != null) {
                        DateNavJson today = tnj.getToday();
                        if (today != null) {
                            RaceNavJson race = today.getRace(raceId);
                            if (race != null) {
                                raceFound = true;
                                //track name
                                setTrackNameHeader(holder, trackId, i);

                                //sets the mtp
                                setCompletedText(holder, race);

                                //set up the wager list
                                TipSheetWagerAdapter adapter = new TipSheetWagerAdapter();
                                LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
                                holder.rvBets.setLayoutManager(layoutManager);
                                holder.rvBets.setAdapter(adapter);

                                // Must run before updateDataSet, because the lock flag it sets on
                                // the holder is passed to the wager adapter.
                                checkIfNeedToLock(holder, raceId);
                                adapter.updateDataSet(getWagerListForRace(raceId), trackId, holder.isLocked);
                            }
                        }
                    }
                    // Races missing from today's navigation data hide the whole card.
                    if (!raceFound)
                        holder.entireCard.setVisibility(View.GONE);
                    // Runs after binding so the bets list and arrow match the current expansion
                    // state of the track.
                    manageExpand(holder.rvBets, holder.ivArrow, holder.repTrackId);
                }
            }
        }catch (Exception e)
        {
            UtilityHelper.report(e);
        }
    }

    private void setTrackNameHeader(ViewHolder holder, int trackId, int i) {
        TrackLookupJson trackLookupJson = HorseProvider.getTrack(trackId);

        // A header row with a known track always shows its card; other rows show it only while
        // their track is expanded, so a collapsed track shows only its header.
        if(headerIndecies.contains(i) && trackLookupJson!= null) {
            holder.headerParent.setVisibility(View.VISIBLE);
            holder.tvRace.setVisibility(View.VISIBLE);
            holder.tvRace.setText(trackLookupJson.Name);
            Log.d("TrackName", trackLookupJson.Name);
            currentTrackId = trackId;
        } else //dont show the track name
        {
            holder.headerParent.setVisibility(View.GONE);
            if(expandedTrackId.contains(trackId))
                holder.entireCard.setVisibility(View.VISIBLE);
            else
                holder.entireCard.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the minutes-to-post text, yet in every case ends with tvMTP GONE and tvCompleted GONE.
     */
    private void setCompletedText(ViewHolder holder, RaceNavJson race) {
        String mtpHumanReadable = UtilityHelper.toHumanReadableMTP(race.getPostTime());
        holder.tvMTP.setText(mtpHumanReadable);
        if (holder.tvMTP.getText().toString().equalsIgnoreCase("Race Completed")) {
            holder.tvMTP.setVisibility(View.INVISIBLE);
            holder.tvCompleted.setVisibility(View.GONE);
        } else {
            holder.tvMTP.setVisibility(View.INVISIBLE);
            holder.tvCompleted.setVisibility(View.GONE);
        }

        holder.tvMTP.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        if (raceIds != null)
            return raceIds.size();
        else
            return 0;
    }

    /*
    Helpers
     */

    public List<TipSheetWagerJson> getWagerListForRace(int RaceId)
    {
        List<TipSheetWagerJson> wagerListforRace = new ArrayList<>();
        int trackId = raceAndTrackId.get(RaceId);
        TipSheetJson tipSheetJson = trackIdAndTipSheet.get(trackId);
        //get all of the wagers on the track that include this race

        for(TipSheetWagerJson wagerJson: tipSheetJson.Wagers)
        {
            List<Integer> raceIdsOnWager = wagerJson.RaceIds;
            for(Integer racesOnTheWager: raceIdsOnWager) {
                if (racesOnTheWager == RaceId) {
                    wagerListforRace.add(wagerJson);
                    break;
                }
            }

        }
        return wagerListforRace;
    }

    /**
     * The first wager for the race decides the lock state; with no wagers, isLocked stays as the
     * holder last had it.
     */
    public void checkIfNeedToLock(ViewHolder holder, int raceId)
    {
        List<TipSheetWagerJson> wagers = getWagerListForRace(raceId);
        if(!wagers.isEmpty())
        {
            TipSheetWagerJson firstWager = wagers.get(0);
            holder.isLocked = firstWager.IsLocked;
            if (firstWager.IsLocked) {
                holder.rvBets.setVisibility(View.GONE);
                holder.tvView.setVisibility(View.INVISIBLE);
                holder.ivArrow.setVisibility(View.VISIBLE);
                holder.isLocked = true;
            } else
            {
                holder.rvBets.setVisibility(View.GONE);
                holder.tvView.setVisibility(View.INVISIBLE);
                holder.ivArrow.setVisibility(View.VISIBLE);
                holder.isLocked = false;
            }
        }
    }

    /**
     * Rebuilds every index from scratch, so it must run before binding and again whenever the
     * sheets change.
     */
    public void updateDataSet(List<TipSheetJson> allTipSheets)
    {
        this.allTipSheets = allTipSheets;
        //clear out the map
        raceAndTrackId.clear();
        trackIdAndTipSheet.clear();
        raceIds.clear();
        headerIndecies.clear();


        //we need to create the secondaryIndex
        createTrackIdToTipSheetJson(allTipSheets);

        notifyDataSetChanged();
    }

    private void saveHeaderIndex(int index)
    {
        headerIndecies.add(index);
    }

    private void createTrackIdToTipSheetJson(List<TipSheetJson> allTipSheets)
    {
        for(TipSheetJson tipSheetJson : allTipSheets)
        {
            // Sheets for track 5 with races [11,12] and track 7 with [21] give raceIds [11,12,21],
            // header positions {0,2} and the map {11→5, 12→5, 21→7}.
            saveHeaderIndex(raceIds.size()); //the first race of each track is a header row
            trackIdAndTipSheet.put(tipSheetJson.TrackId, tipSheetJson); //<track Id, tip sheet json>
            raceIds.addAll(tipSheetJson.RaceIds);
            createRaceIdToTrackIdMap(tipSheetJson);
        }
    }

    private void createRaceIdToTrackIdMap(TipSheetJson tipSheetJson)
    {
        for(int raceId : tipSheetJson.RaceIds)
        {
            raceAndTrackId.put(raceId, tipSheetJson.TrackId); //<RaceId, track id>
        }
    }


    /**
     * Caches the row's views along with the track id and lock state from its last bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvRace;
        public TextView tvCompleted;
        public RecyclerView rvBets;
        public ImageView ivArrow;
        public ImageView ivLock;
        public TextView tvMTP;
        public LinearLayout headerParent;
        public TextView tvView;
        public boolean isLocked;
        /**
         * Track id from the last successful bind, or 0 when none; the click listeners read it.
         */
        int repTrackId;
        CardView entireCard;



        public ViewHolder(View itemView) {
            super(itemView);
            tvRace = (TextView) itemView.findViewById(R.id.tvRace);
            tvCompleted = (TextView) itemView.findViewById(R.id.tvCompleted);
            rvBets = (RecyclerView) itemView.findViewById(R.id.rvBets);
            ivArrow = (ImageView) itemView.findViewById(R.id.ivArrow);
            ivLock = (ImageView) itemView.findViewById(R.id.ivLock);
            tvMTP = (TextView) itemView.findViewById(R.id.tvMTP);
            headerParent = (LinearLayout) itemView.findViewById(R.id.headerParent);
            tvView = (TextView) itemView.findViewById(R.id.tvView);
            entireCard = (CardView) itemView.findViewById(R.id.entireCard);

        }
    }

    /**
     * Callback type for a chosen tip-sheet summary; nothing in this adapter calls it.
     */
    public interface TipSheetSelectedInterface {

        void onSummarySelected(TipSheetSummaryJson selectedSummary);
    }

}
