/*
 * SHOWS ONE ROW PER TIP SHEET: THE SHEET NAME, ITS PROVIDER'S IMAGE AND LAST-WIN DETAILS, AND A
 * NESTED LIST OF ITS WAGERS. PROVIDER, TRACK AND WAGER TYPE DATA ARE LOOKED UP THROUGH
 * HORSEPROVIDER AND WAGERTYPEENUM WHILE EACH ROW IS BOUND. A SHEET COUNTS AS LOCKED WHEN ITS FIRST
 * WAGER IS LOCKED. A LOCKED SHEET SWAPS ITS WAGER LIST FOR A SUBSCRIBE PANEL, AND A TAP ON IT
 * OPENS THE SUBSCRIBE DIALOG INSTEAD OF REPORTING THE PROVIDER TO THE CALLBACK. CALLERS FEED ROWS
 * WITH UPDATEDATASET AND REGISTER THE CALLBACK WITH SETONTIPSHEETINTERFACE.
 */
package com.norbevik.trackwiz.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norbevik.trackwiz.Helpers.Enums.WagerTypeEnum;
import com.norbevik.trackwiz.Helpers.HorseProvider;
import com.norbevik.trackwiz.Helpers.UtilityHelper;
import com.norbevik.trackwiz.Helpers.ViewHelper;
import com.norbevik.trackwiz.R;
import com.norbevik.trackwiz.WebApi.HorseTipSheetAppJson;
import com.norbevik.trackwiz.WebApi.TipSheetProviderJson;
import com.norbevik.trackwiz.WebApi.TrackLookupJson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HorseTipSheetAppAdapter extends RecyclerView.Adapter<HorseTipSheetAppAdapter.ViewHolder>
{
    /**
     * BACKING ROWS. UPDATEDATASET REPLACES THEM WHOLESALE AND MAY SET THEM TO NULL, WHICH
     * GETITEMCOUNT AND ONBINDVIEWHOLDER TREAT AS AN EMPTY LIST.
     */
    private List<HorseTipSheetAppJson>      mList = new ArrayList<>();
    /**
     * TAKEN FROM THE PARENT IN ONCREATEVIEWHOLDER, SO IT IS ONLY SET ONCE A HOLDER EXISTS.
     * ONBINDVIEWHOLDER USES IT FOR THE NESTED LAYOUT MANAGER, AND THE CLICK HANDLER CASTS IT TO
     * ACTIVITY.
     */
    private Context                               mContext = null;
    /**
     * UNTIL THIS IS SET, ROW TAPS DO NOTHING AT ALL, WHETHER THE SHEET IS LOCKED OR NOT.
     */
    private TipSheetSelectedInterface             mCallback = null;

    /**
     * IS PASSED WHATEVER HORSEPROVIDER.GETPROVIDERFROMID RETURNS FOR THE TAPPED SHEET'S
     * PROVIDERID, WITH NO NULL CHECK IN BETWEEN.
     */
    public interface TipSheetSelectedInterface {
        void onTipSheetSelected(TipSheetProviderJson providerJson);
    }

    //==============================================================================================
    // LET THE ADAPTER BUILD VIEWS DYNAMICALLY
    //==============================================================================================

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext              = parent.getContext();

        View view             = LayoutInflater.from(mContext).inflate(R.layout.row_tipsheets_race, parent, false);
        final ViewHolder vh   = new ViewHolder(view);

        // LOCKED TIP SHEETS ASK TO SUBSCRIBE, OTHERWISE REPORT THE SELECTED PROVIDER
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // THE LISTENER IS SET ONCE PER HOLDER, SO ISLOCKED AND MTIPSHEET ARE READ AT TAP
                // TIME AND BELONG TO THE ROW THE HOLDER WAS LAST BOUND TO.
                if ((vh != null) && (mCallback != null))
                {
                    if (vh.isLocked)
                    {
                        // THE CAST NEEDS THE RECYCLERVIEW'S CONTEXT TO BE AN ACTIVITY.
                        ViewHelper.displaySubscribeDialog((Activity) mContext);
                    }
                    else
                    {
                        mCallback.onTipSheetSelected(HorseProvider.getProviderFromId(vh.mTipSheet.ProviderId));
                    }
                }
            }

        });

        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position)
    {
        if ((mList != null) && (position < mList.size())) {

            holder.mTipSheet = mList.get(position);

            if (holder.mTipSheet != null) {

                holder.tvName.setText(holder.mTipSheet.TipSheetName);

                TipSheetProviderJson tipSheetProvider = HorseProvider.getProviderFromId(holder.mTipSheet.ProviderId);

                // CANCEL ANY PICASSO LOAD STILL RUNNING FOR THIS RECYCLED IMAGEVIEW AND CLEAR IT.
                // THIS KEEPS A PREVIOUS ROW'S PICTURE FROM LANDING HERE, AND A PROVIDER WITH NO
                // IMAGEURL SHOWS A BLANK IMAGE.
                Picasso.get().cancelRequest(holder.profile_image);
                holder.profile_image.setImageDrawable(null);

                if (tipSheetProvider != null) {

                    if (tipSheetProvider.ImageUrl != null) {
                        // FIT() SCALES THE IMAGE TO THE VIEW'S MEASURED SIZE, SO THE LOAD WAITS
                        // UNTIL LAYOUT HAS HAPPENED.
                        Picasso.get().load(tipSheetProvider.ImageUrl).fit().into(holder.profile_image);
                    }

                    TrackLookupJson trackLookupJson = HorseProvider.getTrack(tipSheetProvider.LastWinTrackId);

                    if ((trackLookupJson != null) && (trackLookupJson.Name != null)) {
                        // E.G. A TRACK NAME N AND LASTWINRACENUMBER 5 GIVE "N, Race 5". THE TEXT
                        // IS ONLY SET WHEN A TRACK WITH A NAME IS FOUND.
                        holder.tvRecentWinTrack.setText(trackLookupJson.Name + ", Race " + tipSheetProvider.LastWinRaceNumber);
                    }

                    WagerTypeEnum wagerTypeEnum = WagerTypeEnum.fromInt(tipSheetProvider.LastWinBetType);

                    // THE CHECKS COVER A MISSING ENUM, DESCRIPTION OR NAME. IN ANY OF THOSE CASES
                    // THE WIN TYPE TEXT IS NOT SET.
                    if ((wagerTypeEnum != null) && (wagerTypeEnum.getDesc() != null) && (wagerTypeEnum.getDesc().Name != null)) {
                        holder.tvRecentWinType.setText(wagerTypeEnum.getDesc().Name);
                    }

                    if (tipSheetProvider.LastWinDateUtc != null) {

                        // THE STORED STRING IS PARSED AS UTC AND THEN SHOWN IN PARENTHESES AS A
                        // RELATIVE AGE FROM TOHUMANREADABLETIMEHISTORY. A NULL PARSE RESULT LEAVES
                        // THE TEXT UNSET.
                        Date winTime = UtilityHelper.getDateFromStringUTC(tipSheetProvider.LastWinDateUtc);

                        if (winTime != null) {
                            holder.tvTimeAgo.setText("(" + UtilityHelper.toHumanReadableTimeHistory(winTime) + ")");
                        }
                    }
                }

                // SETUP THE WAGERS AS AN ADAPTER
                TipSheetWagerAdapter sheetAdapter = new TipSheetWagerAdapter();
                // A FRESH WAGER ADAPTER AND LAYOUT MANAGER ARE ATTACHED ON EVERY BIND, SO THE
                // NESTED LIST IS REBUILT FROM THIS SHEET'S WAGERS.
                LinearLayoutManager manager       = new LinearLayoutManager(mContext);
                holder.rvBets.setLayoutManager(manager);
                holder.rvBets.setAdapter(sheetAdapter);
                sheetAdapter.updateDataSet(holder.mTipSheet.Wagers, holder.mTipSheet.ProviderId, null);
                // RUNS LAST BECAUSE IT DECIDES WHETHER THE NESTED LIST OR THE SUBSCRIBE PANEL IS
                // VISIBLE. IT ALSO SETS THE ISLOCKED FLAG THAT THE CLICK HANDLER READS.
                checkIfNeedToLock(holder);
            }
        }
    }


    @Override
    public int getItemCount() {
       return (mList != null) ? mList.size() : 0;
    }



    //==============================================================================================
    // REPLACE THE TIP SHEETS SHOWN BY THIS ADAPTER
    //==============================================================================================


    public void updateDataSet(List<HorseTipSheetAppJson> list)
    {
        mList = list;
        notifyDataSetChanged();
    }

    //==============================================================================================
    // FIRE A CALLBACK WHEN A TIP SHEET IS SELECTED
    //==============================================================================================


    public void setOnTipSheetInterface(TipSheetSelectedInterface callback)
    {
        mCallback = callback;
    }

    //==============================================================================================
    // VIEW HOLDER
    //==============================================================================================

    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * ROW DATA AND LOCK STATE FROM THE LATEST BIND, READ LATER BY THE CLICK LISTENER.
         */
        HorseTipSheetAppJson mTipSheet  = null;
        boolean isLocked                = false;
        TextView tvName;
        RecyclerView rvBets;
        LinearLayout llSubscribe;
        ImageView profile_image;
        TextView tvRecentWinTrack, tvRecentWinType, tvTimeAgo;


        public ViewHolder(View itemView)
        {
            super(itemView);
            rvBets            = (RecyclerView) itemView.findViewById(R.id.rvBets);
            tvName            = (TextView) itemView.findViewById(R.id.tvProviderName);

            llSubscribe       = (LinearLayout) itemView.findViewById(R.id.llSubscribe);
            profile_image     = (ImageView) itemView.findViewById(R.id.profile_image);
            tvRecentWinTrack  = (TextView) itemView.findViewById(R.id.tvRecentWinTrack);
            tvRecentWinType   = (TextView) itemView.findViewById(R.id.tvRecentWinBet);
            tvTimeAgo         = (TextView) itemView.findViewById(R.id.tvTimeAgo);

            ImageView ivFavorite   = (ImageView) itemView.findViewById(R.id.ivFavorite);
            TextView textFavCount  = (TextView) itemView.findViewById(R.id.tvFavoriteCount);

            // THE FAVORITE ICON, FAVORITE COUNT AND RECENT-WIN CARD ARE HIDDEN HERE, ONCE PER
            // HOLDER, RATHER THAN ON EACH BIND.
            ivFavorite.setVisibility(View.GONE);
            textFavCount.setVisibility(View.GONE);

            View cardRecentWin = itemView.findViewById(R.id.cardRecentWin);
            cardRecentWin.setVisibility(View.GONE);

        }
    }


    /**
     * PUBLIC, BUT EXPECTS HOLDER.MTIPSHEET TO BE NON-NULL, WHICH ONBINDVIEWHOLDER CHECKS BEFORE
     * CALLING IT. WITH A NULL OR EMPTY WAGER LIST, NEITHER THE VISIBILITIES NOR THE LOCK FLAG ARE
     * TOUCHED.
     */
    public void checkIfNeedToLock(ViewHolder holder)
    {
        if ((holder.mTipSheet.Wagers != null) && (holder.mTipSheet.Wagers.isEmpty() == false)) {
            // WE ONLY NEED TO LOOK AT THE FIRST WAGER AND THE USER EITHER HAS ACCESS TO ALL WAGERS
            // IN THE LIST OR NONE OF THEM
            if (holder.mTipSheet.Wagers.get(0).IsLocked) {
                holder.rvBets.setVisibility(View.GONE);
                holder.llSubscribe.setVisibility(View.VISIBLE);
                holder.isLocked  = true;
            }
            else {
                holder.rvBets.setVisibility(View.VISIBLE);
                holder.llSubscribe.setVisibility(View.GONE);
                holder.isLocked  = false;
            }
        }
    }

}
