/*
 * Lists one row per tip sheet, each with the track name and a collapsible nested list that gets a
 * new TipSheetRaceAdapter on every bind. A click toggles that list by reading its current
 * visibility. After updateDataSet has run, binding expands only the row whose track is
 * HorseProvider's selected track and collapses the others.
 */
package com.norbevik.trackwiz.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norbevik.trackwiz.Helpers.HorseProvider;
import com.norbevik.trackwiz.R;
import com.norbevik.trackwiz.WebApi.TipSheetJson;
import com.norbevik.trackwiz.WebApi.TrackLookupJson;

import java.util.ArrayList;
import java.util.List;

public class TipSheetTrackAdapter extends RecyclerView.Adapter<TipSheetTrackAdapter.ViewHolder> {

    @Override
    public TipSheetTrackAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        mContext = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(mContext);

        View contactView = inflater.inflate(R.layout.row_tipsheets_track, parent, false);
        TipSheetTrackAdapter.ViewHolder vh = new TipSheetTrackAdapter.ViewHolder(contactView);
        //view clicked
        contactView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a second holder over the clicked view only to find its child views; the
                // holder returned from this method is not used here.
                ViewHolder vh = new ViewHolder(view);
                manageExpand(vh.rvTipSheetRaces, vh.ivArrow);
            }
        });



        return vh;
    }


    public void manageExpand(RecyclerView rvTipSheetRaces, ImageView ivArrow)
    {
        // Expansion is read from the view's visibility; binding sets it again from the selected
        // track.
        if(rvTipSheetRaces.getVisibility() == View.GONE)
        {
            rvTipSheetRaces.setVisibility(View.VISIBLE);
            ivArrow.setImageResource(R.drawable.arrow_white_expanded);
        }
        else
        {
            rvTipSheetRaces.setVisibility(View.GONE);
            ivArrow.setImageResource(R.drawable.arrow_white_collapse);
        }
    }


    @Override
    public void onBindViewHolder( ViewHolder holder, int i) {
        // Positions beyond mList are left as they are.
        if (mList != null && i < mList.size()) {

            // Get the data model based on position
            holder.mTipSheet = mList.get(i);
            // Set item views based on your views and data model

            TrackLookupJson track = null;

            track = HorseProvider.getLookupTable().getTrack(holder.mTipSheet.TrackId);
            if(track != null) {
                holder.tvTrackName.setText(track.Name);

            } else {
                // Shown when the lookup table has no track for the sheet's TrackId; such rows also
                // skip the expand rule below.
                holder.tvTrackName.setText("????????");
            }

            // Once updateDataSet has run, every row bound expands or collapses by the selected
            // track, so a recycled row drops the state of the track it showed before.
            if(onUpdate){ //expand or collapse based on whether or not this is the selected track
                // With no selected track, rows keep whatever expansion state they already had.
                if(HorseProvider.getSelectedTrack() !=  null && track != null) {
                    if (HorseProvider.getSelectedTrack().Id == track.Id) {
                        holder.rvTipSheetRaces.setVisibility(View.VISIBLE);
                        holder.ivArrow.setImageResource(R.drawable.arrow_white_expanded);

                    } else {
                        holder.rvTipSheetRaces.setVisibility(View.GONE);
                        holder.ivArrow.setImageResource(R.drawable.arrow_white_collapse);
                    }

                }
            }

            // The nested list gets a new adapter on every bind, with no tip sheets passed to it
            // here.
            TipSheetRaceAdapter adapter = new TipSheetRaceAdapter();

            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            holder.rvTipSheetRaces.setLayoutManager(layoutManager);
            holder.rvTipSheetRaces.setAdapter(adapter);
        }

    }

    @Override
    public int getItemCount() {
        if (mList != null)
            return mList.size();
        else
            return 0;
    }

    /**
     * Copies into the adapter's own list, so later changes to the caller's list do not affect it;
     * onUpdate is set after notifyDataSetChanged, but binding happens on a later layout pass and
     * sees it set.
     */
    public void updateDataSet(List<TipSheetJson> newTipSheetList) {
        mList.clear();
        mList.addAll(newTipSheetList);
        notifyDataSetChanged();
        //tell the on update boolean to be true
        onUpdate = true;
    }

    /*
    ViewHolder and Members
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvTrackName;
        public LinearLayout container;
        public RecyclerView rvTipSheetRaces;
        public ImageView ivArrow;
        public TipSheetJson mTipSheet;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTrackName = (TextView) itemView.findViewById(R.id.tvTrackName);
            container = (LinearLayout) itemView.findViewById(R.id.llTrack);
            rvTipSheetRaces = (RecyclerView) itemView.findViewById(R.id.rvTipSheetRaces);
            ivArrow = (ImageView) itemView.findViewById(R.id.ivArrow);
        }
    }

    private ArrayList<TipSheetJson> mList = new ArrayList<TipSheetJson>();
    private Context mContext = null;
    private boolean fromTrackView = false;
    /**
     * False until updateDataSet first runs; while false, binding leaves each row's expansion as
     * clicks or layout defaults set it.
     */
    boolean onUpdate = false;


}
