/*
 * Binds a list of race tip-sheet summaries into RecyclerView cards. Each card shows a provider
 * name, image, last-win line, favorite star and count, and a nested list of wagers. updateDataSet
 * supplies the list and the current race, and onBindViewHolder fills each reused holder; the click
 * handlers set up in onCreateViewHolder read whatever tip sheet the holder currently carries. A
 * card tap passes the provider to the registered TipSheetSelectedInterface. A star tap changes a
 * per-race, per-provider flag in the adjustment list returned by HorseProvider, adjusts the shown
 * count and sends the choice to the server; flags 1 and 3 render as favorited, 0 and 2 as not.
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

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norbevik.trackwiz.Helpers.Enums.ContentsPermissionEnum;
import com.norbevik.trackwiz.Helpers.Enums.WagerTypeEnum;
import com.norbevik.trackwiz.Helpers.HorseProvider;
import com.norbevik.trackwiz.Helpers.ViewHelper;
import com.norbevik.trackwiz.R;
import com.norbevik.trackwiz.WebApi.EquiStarWebApi;
import com.norbevik.trackwiz.WebApi.MobileAppResponseJson;
import com.norbevik.trackwiz.WebApi.RaceJson;
import com.norbevik.trackwiz.WebApi.RaceTipSheetSummaryJson;
import com.norbevik.trackwiz.WebApi.TipSheetProviderJson;
import com.norbevik.trackwiz.WebApi.TipSheetWagerJson;
import com.norbevik.trackwiz.WebApi.TrackLookupJson;
import com.norbevik.trackwiz.WebApi.UserProviderAdjustmentJson;
import com.koushikdutta.async.future.FutureCallback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RaceTipSheetSummaryAdapter extends RecyclerView.Adapter<RaceTipSheetSummaryAdapter.ViewHolder>{

    /**
     * Rows to display, replaced wholesale by updateDataSet; a null list yields zero items.
     */
    private List<RaceTipSheetSummaryJson> mList;
    /**
     * Taken from the parent in onCreateViewHolder, so it is null until the first holder is
     * created.
     */
    private Context mContext;
    private TipSheetSelectedInterface mCallback;
    /**
     * The race whose tip sheets are shown; both click handlers ignore a card whose first wager's
     * first race id does not match its RaceId.
     */
    private RaceJson mRaceDetails;

    public RaceTipSheetSummaryAdapter(){
        this.mList = new ArrayList<>();
        this.mContext = null;
        this.mCallback = null;
        this.mRaceDetails = null;
    }

    /**
     * Inner, not static, so the constructor can read the adapter's mContext for the nested layout
     * manager.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        RaceTipSheetSummaryJson mTipSheet;
        LinearLayoutManager mLayoutManager;
        RecyclerView rvBets;
        TipSheetWagerAdapter mWagerAdapter;
        TextView tvName,  tvFavoriteCount, tvRecentWinTrack, tvRecenWinRaceNum, tvRecentWinType, tvTimeAgo;
        ImageView profile_image, ivFavorite;
        LinearLayout llSubscribe, llFavorite;
        CardView cardTip;

        /**
         * Set by checkIfNeedToLock from the first wager; a locked card opens the subscribe dialog
         * on tap and ignores star taps.
         */
        boolean isLocked;
        /**
         * Whether the star is drawn filled; the star click handler reads it to decide between
         * unfavoriting and favoriting.
         */
        boolean favorite;
        /**
         * Receives the result of toggleProviderLikeStatus but is reset to 0 before every display
         * use, so the count shown equals Favorites.
         */
        int tempLike =0 ;

        public ViewHolder(View itemView){
            super(itemView);

            //------> Init Views
            this.rvBets = (RecyclerView)itemView.findViewById(R.id.rvBets);
            this.tvName = (TextView)itemView.findViewById(R.id.tvProviderName);
            this.llSubscribe = (LinearLayout)itemView.findViewById(R.id.llSubscribe);
            this.llFavorite = (LinearLayout)itemView.findViewById(R.id.llFavorite);
            this.profile_image = (ImageView)itemView.findViewById(R.id.profile_image);
            this.ivFavorite = (ImageView)itemView.findViewById(R.id.ivFavorite);
            this.tvFavoriteCount = (TextView)itemView.findViewById(R.id.tvFavoriteCount);
            this.tvRecentWinTrack = (TextView)itemView.findViewById(R.id.tvRecentWinTrack);
            this.tvRecenWinRaceNum = (TextView)itemView.findViewById(R.id.tvRecentWinRaceNum);
            this.tvRecentWinType = (TextView)itemView.findViewById(R.id.tvRecentWinBet);
            this.tvTimeAgo = (TextView)itemView.findViewById(R.id.tvTimeAgo);
            this.cardTip = (CardView)itemView.findViewById(R.id.cardTip);

            // Each holder owns its own wager adapter, refilled on every bind with that row's
            // wagers.
            this.mWagerAdapter = new TipSheetWagerAdapter();
            // mContext has already been set by onCreateViewHolder before this constructor runs, so
            // the layout manager gets the parent's context.
            this.mLayoutManager = new LinearLayoutManager(mContext);
            this.rvBets.setLayoutManager(this.mLayoutManager);
            this.rvBets.setAdapter(this.mWagerAdapter);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        // Must be stored before the ViewHolder is built, because the holder's constructor reads
        // this field.
        this.mContext = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(this.mContext);

        View view = inflater.inflate(R.layout.row_tipsheets_race, parent, false);
        // Final so the anonymous listeners below can capture it; they read vh.mTipSheet at click
        // time, which the latest bind has set.
        final ViewHolder vh = new ViewHolder(view);


        //-----> Check if is locked or what not
        vh.cardTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The tap counts only when the first wager of the bound sheet belongs to the
                // current race and a callback is registered; the race-id match appears twice in
                // the condition.
                if(vh != null && mRaceDetails != null && vh.mTipSheet != null &&
                        vh.mTipSheet.Wagers != null && vh.mTipSheet.Wagers.size() > 0 &&
                        vh.mTipSheet.Wagers.get(0).RaceIds != null && vh.mTipSheet.Wagers.get(0).RaceIds.size() > 0 &&
                        vh.mTipSheet.Wagers.get(0).RaceIds.get(0) == mRaceDetails.RaceId &&
                        mCallback != null && mRaceDetails.RaceId == vh.mTipSheet.Wagers.get(0).RaceIds.get(0)){

                    // The parent's context is cast to Activity for the dialog.
                    if(vh.isLocked)
                        ViewHelper.displaySubscribeDialog((Activity)mContext);
                    else{

                        // Looks the provider up by id, so the object handed to the callback comes
                        // from HorseProvider rather than from this row.
                        TipSheetProviderJson provider = HorseProvider.getProviderFromId(vh.mTipSheet.ProviderId);
                        if(provider != null){

                            //-----> Only selectable for the current day
                            Date currentDate = new Date();
                            // Only day-of-month numbers are compared: today's and the navigation's
                            // selected date. If they differ, the tap does nothing.
                            int currentDay = currentDate.getDate();
                            Date selectedDate = HorseProvider.getSelectedDateNav().getDate();
                            if (currentDay != selectedDate.getDate()){
                                return;
                            }

                            //-----> Is this the last winner
                            if(vh.mTipSheet.LastWinDateUtc != null){

                                // Copies the row's last-win details onto the provider before
                                // handing it off, and only when the row has a last-win date.
                                provider.LastWinTrackId = vh.mTipSheet.LastWinTrackId;
                                provider.LastWinRaceNumber = vh.mTipSheet.LastWinRaceNumber;
                                provider.LastWinBoxed = vh.mTipSheet.LastWinBoxed;
                                provider.LastWinBetType = vh.mTipSheet.LastWinBetType;
                                provider.LastWinDateUtc = vh.mTipSheet.LastWinDateUtc;
                            }

                            mCallback.onTipSheetSelected(provider);
                        }
                    }
                }
            }
        });

        vh.llFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same race match as the card tap, plus a permission check: with NoPermission on
                // the race, the star does nothing.
                if(mRaceDetails != null &&
                        mRaceDetails.getPermittedContent() != ContentsPermissionEnum.NoPermission &&
                        vh != null && vh.mTipSheet != null &&
                        vh.mTipSheet.Wagers != null && vh.mTipSheet.Wagers.size() > 0 &&
                        vh.mTipSheet.Wagers.get(0).RaceIds != null && vh.mTipSheet.Wagers.get(0).RaceIds.size() > 0 &&
                        vh.mTipSheet.Wagers.get(0).RaceIds.get(0) == mRaceDetails.RaceId){

                    if(vh.isLocked)
                        return;

                    // This repeats a guard already established by the outer condition, so it
                    // always passes here.
                    if(vh.mTipSheet.Wagers.get(0).RaceIds != null &&
                                vh.mTipSheet.Wagers.get(0).RaceIds.size() > 0){

                        // Currently favorited, so this branch unfavorites: outline star, flag
                        // update with apiFlag 0, and a count lowered by one regardless of the
                        // toggle result.
                        if(vh.favorite){

                            vh.ivFavorite.setImageResource(R.drawable.favstar_whiteline);
                            vh.favorite = false;
                            // With apiFlag 0, an entry at 2 or 3 becomes 0 and one at 0 or 1
                            // becomes 2; the result is discarded on the next lines.
                            vh.tempLike = toggleProviderLikeStatus( vh.mTipSheet.Wagers.get(0).RaceIds.get(0), vh.mTipSheet.ProviderId, 0);
                            vh.mTipSheet.Favorites-- ;
                            vh.tempLike = 0;
                            vh.tvFavoriteCount.setText(vh.mTipSheet.Favorites+vh.tempLike+" Favs");

                            // Keeps the label from showing a negative count, e.g. Favorites
                            // dropping from 0 to -1 shows "0 Favs".
                            if(( (vh.mTipSheet.Favorites + vh.tempLike) < 0))
                                vh.tvFavoriteCount.setText("0 Favs");

                            //-----> Update server
                            EquiStarWebApi.setUserProviderAdjustmentFlag(mContext, vh.mTipSheet.Wagers.get(0).RaceIds.get(0),
                                    vh.mTipSheet.ProviderId, 0, new FutureCallback<MobileAppResponseJson>() {
                                @Override
                                public void onCompleted(Exception e, MobileAppResponseJson result) {}
                            });

                            if(mCallback != null)  {
                                // Stores the new status on the row so a later rebind draws the
                                // star to match.
                                vh.mTipSheet.likeStatus = 0;
                                mCallback.onTipSheetFavorited(0);
                            }
                        }
                        else{

                            // Not favorited, so this branch favorites: filled star and a flag
                            // update with apiFlag 1.
                            vh.ivFavorite.setImageResource(R.drawable.favstar_whitefilled);
                            vh.favorite = true;
                            // With apiFlag 1 an existing entry at 2 or 3 becomes 1, one at 0 or 1
                            // becomes 3, and a new entry gets 3; -1 comes back only when
                            // HorseProvider has no adjustment list, and then the count is not
                            // raised.
                            vh.tempLike = toggleProviderLikeStatus( vh.mTipSheet.Wagers.get(0).RaceIds.get(0), vh.mTipSheet.ProviderId, 1);
                            // Only a result of 1 or 3 bumps the local count. That covers a first
                            // favorite on a new entry, or a favorite on an entry that was at 0, 1
                            // or 2.
                            if(vh.tempLike ==3 || vh.tempLike == 1)
                                vh.mTipSheet.Favorites++;

                            vh.tempLike = 0;

                            vh.tvFavoriteCount.setText(vh.mTipSheet.Favorites+vh.tempLike+" Favs");

                            //--------> Added extra conditions for if there are no favs
                            if(( (vh.mTipSheet.Favorites + vh.tempLike)  == 0) && vh.favorite)
                                vh.tvFavoriteCount.setText("1 Favs");

                            if(( (vh.mTipSheet.Favorites + vh.tempLike) < 0))
                                vh.tvFavoriteCount.setText("0 Favs");

                            //-----> Update server
                            EquiStarWebApi.setUserProviderAdjustmentFlag(mContext, vh.mTipSheet.Wagers.get(0).RaceIds.get(0)
                                    , vh.mTipSheet.ProviderId, 1, new FutureCallback<MobileAppResponseJson>() {
                                @Override
                                public void onCompleted(Exception e, MobileAppResponseJson result) {}
                            });

                            // As in the unfavorite branch, the callback receives the plain 0/1
                            // choice, not the stored 2/3-style flag.
                            if(mCallback != null) {
                                vh.mTipSheet.likeStatus = 1;
                                mCallback.onTipSheetFavorited(1);
                            }
                        }
                    }
                }
            }
        });

        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder myViewHolder, int position){

        // Positions past the end of the list are skipped, leaving the holder as it was.
        if(this.mList != null && position < this.mList.size()){

            //--------> Add proper data
            final ViewHolder vh = myViewHolder;
            // Stored on the holder so the click listeners created once in onCreateViewHolder act
            // on this row.
            vh.mTipSheet = this.mList.get(position);

            //-----> Check we have valid data
            if(vh.mTipSheet != null && vh.mTipSheet.Wagers!= null && vh.mTipSheet.Wagers.size() > 0 &&
                    vh.mTipSheet.Wagers.get(0).RaceIds != null &&
                    vh.mTipSheet.Wagers.get(0).RaceIds.size() > 0){

                //-----> Set back to visible
                if(vh.cardTip != null)
                    vh.cardTip.setVisibility(View.VISIBLE);

                //-----> Add data
                if(vh.mTipSheet.TipSheetName != null){

                    // Long names get a smaller font: a 16-character name uses size 20, one of 15
                    // or fewer uses 26.
                    if(vh.mTipSheet.TipSheetName.length() > 15){    vh.tvName.setTextSize(20);   }
                    else{           vh.tvName.setTextSize(26);          }
                    vh.tvName.setText(vh.mTipSheet.TipSheetName);
                }
                else
                    vh.tvName.setText("Not Available");

                //-----> Last win data
                TrackLookupJson trackData = vh.mTipSheet.trackLookupJson;
                if(trackData != null && trackData.Name != null){

                    vh.tvRecentWinTrack.setText(trackData.Name);
                    // Race number gets an "R" prefix, e.g. 5 shows as "R5"; it is shown only when
                    // the track name is known.
                    vh.tvRecenWinRaceNum.setText("R"+vh.mTipSheet.LastWinRaceNumber);
                }
                else{
                    vh.tvRecentWinTrack.setText("");
                    vh.tvRecenWinRaceNum.setText("");
                }

                WagerTypeEnum wagerType = vh.mTipSheet.wager;
                if(wagerType != null && wagerType.getDesc() != null && wagerType.getDesc().Name != null){
                    vh.tvRecentWinType.setText(wagerType.getDesc().Name);
                }
                else
                    vh.tvRecentWinType.setText("");

                String timeAgo = vh.mTipSheet.lastWinDate;
                // Wrapped in parentheses, e.g. a value "2h" shows as "(2h)".
                if(timeAgo != null)
                    vh.tvTimeAgo.setText("("+timeAgo+")");

                //----> Check for boxed | Straight if Not
                if(vh.mTipSheet.LastWinBoxed)
                    vh.tvRecentWinType.append(" Boxed");

                //----> Add Image
                TipSheetProviderJson provider = vh.mTipSheet.mProvider;
                if(provider != null && provider.ImageUrl != null){
                    Picasso.get().load(provider.ImageUrl).fit().into(vh.profile_image);
                } else {
                    // Cancelling stops an earlier Picasso load for this reused ImageView from
                    // arriving after the image has been cleared.
                    Picasso.get().cancelRequest(vh.profile_image);
                    vh.profile_image.setImageDrawable(null);
                }

                //-----------------------------------------------------------------------------

                if(vh.mTipSheet.Wagers != null)
                    vh.mWagerAdapter.updateDataSet(vh.mTipSheet.Wagers, vh.mTipSheet.ProviderId, vh.mTipSheet);

                //-----------------------------------------------------------------------------

                //-----------------------------------> Favorites
                vh.tvFavoriteCount.setText(vh.mTipSheet.Favorites+" Favs");

                int flag = -1;
                if(vh.mTipSheet.Wagers != null && vh.mTipSheet.Wagers.size() > 0){
                    // flag stays -1 only when the first wager has no RaceIds, which the outer
                    // check already excludes.
                    if(vh.mTipSheet.Wagers.get(0).RaceIds != null)
                        flag = vh.mTipSheet.likeStatus;
                }

                //----> Update accordingly
                if(flag != -1){
                    // Flags 1 and 3 draw a filled star and set favorite; 0 and 2 draw an outline;
                    // any other value leaves the star as it was.
                    switch(flag){

                        case 0:
                            vh.ivFavorite.setImageResource(R.drawable.favstar_whiteline);
                            vh.favorite = false;
                            break;

                        case 1:
                            vh.favorite = true;
                            vh.ivFavorite.setImageResource(R.drawable.favstar_whitefilled);
                            break;

                        case 2:
                            vh.ivFavorite.setImageResource(R.drawable.favstar_whiteline);
                            vh.favorite = false;
                            break;

                        case 3:
                            vh.favorite = true;
                            vh.ivFavorite.setImageResource(R.drawable.favstar_whitefilled);
                            break;
                    }
                }
                else{

                    vh.ivFavorite.setImageResource(R.drawable.favstar_whiteline);
                    vh.favorite = false;
                }

                // Same count rules as the star handler: zero with a favorite shows "1 Favs" and a
                // negative count shows "0 Favs".
                vh.tvFavoriteCount.setText(vh.mTipSheet.Favorites+" Favs");
                if(vh.favorite && vh.mTipSheet.Favorites == 0)
                    vh.tvFavoriteCount.setText("1 Favs");

                if(vh.mTipSheet.Favorites < 0)
                    vh.tvFavoriteCount.setText("0 Favs");

                //---------------------------------------------------------

                this.checkIfNeedToLock(vh); //----> Check if Needs to be locked
            }
            else{  if(vh.cardTip != null)  vh.cardTip.setVisibility(View.GONE); }
        }
    }

    @Override
    public int getItemCount(){

        int size = 0;
        if(this.mList != null){
            size = mList.size();
        }
        return size;
    }

    /**
     * Null arguments keep the previous race or list, but a full refresh is requested either way.
     */
    public void updateDataSet(List<RaceTipSheetSummaryJson>  tipsheets, RaceJson race) {

        //---------> Update
        if(race != null){
            this.mRaceDetails = race;
        }

        if(tipsheets != null){

            // The caller's list is kept by reference, not copied.
            this.mList = tipsheets;

            //-----> Need to restore this obj
            for(RaceTipSheetSummaryJson tip: mList)
                tip.updateValues();
        }

        this.notifyDataSetChanged();
    }

    /**
     * Copies new favorite counts into the existing rows without redrawing. It returns one flag per
     * current row in list order, or null when there is no list. Example: old rows A(3 favs), B(5
     * favs) and new list [B(6 favs)] give [false, true], and B now holds 6.
     */
    public boolean[] updateDynamicData(List<RaceTipSheetSummaryJson>  newList){

        boolean didFavsChange[] = null;
        if(this.mList != null){

            didFavsChange = new boolean[this.mList.size()];
            int cnt = 0;

            for(RaceTipSheetSummaryJson oldItem: this.mList){

                boolean didPointsChange = false;
                // Items are matched by TipSheetId; the first match ends the search and items
                // absent from newList are marked unchanged.
                for(RaceTipSheetSummaryJson changedItem: newList){

                    if(changedItem.TipSheetId != oldItem.TipSheetId)
                        continue;

                    //--------->Fav Changed
                    if(oldItem.Favorites != changedItem.Favorites){
                        oldItem.Favorites = changedItem.Favorites;
                        didPointsChange = true;
                    }
                    break;
                }

                didFavsChange[cnt] = didPointsChange;
                cnt++;
            }
        }

        return didFavsChange;
    }

    public void setOnTipSheetInterface(TipSheetSelectedInterface callback) {
        this.mCallback = callback;
    }

    /**
     * Implemented by the screen hosting the list; onTipSheetFavorited gets 1 after favoriting and
     * 0 after unfavoriting.
     */
    public interface TipSheetSelectedInterface {

        public void onTipSheetSelected(TipSheetProviderJson selectedProvider);
        public void onTipSheetFavorited(int favFlag);
    }

    /**
     * Only the first wager decides the lock. A locked row hides the bets list and shows the
     * subscribe view, and an unlocked row does the opposite; with no wagers, nothing here changes.
     */
    public void checkIfNeedToLock(ViewHolder vh){

        //----> Is this the kind of tip sheet that needs locking @ All
        if(vh.mTipSheet.Wagers != null && !vh.mTipSheet.Wagers.isEmpty()){

            TipSheetWagerJson mTipSheetWager = vh.mTipSheet.Wagers.get(0);
            if(mTipSheetWager != null){

                if(mTipSheetWager.IsLocked){

                    vh.rvBets.setVisibility(View.GONE);
                    vh.llSubscribe.setVisibility(View.VISIBLE);
                    vh.isLocked = true;
                }
                else{

                    vh.rvBets.setVisibility(View.VISIBLE);
                    vh.llSubscribe.setVisibility(View.GONE);
                    vh.isLocked = false;
                }
            }
        }
    }

    /**
     * Returns the flag of the first non-null adjustment whose ProviderId matches, or -1 when there
     * is none or no list; the raceId argument plays no part in the match.
     */
    public int checkProviderLikeStatus(int raceId, int providerId){

        int flag = - 1;
        List<UserProviderAdjustmentJson> fSelectedUserProviderAdjustments = HorseProvider.getfSelectedRaceUserProviderAdjustments();

        if(fSelectedUserProviderAdjustments != null){
            for(UserProviderAdjustmentJson entry : fSelectedUserProviderAdjustments){
                if(entry != null){
                    if(entry.ProviderId == providerId){
                        flag = entry.UserAdjustmentFlags;
                        break;
                    }
                }
            }
        }

        return flag;
    }

    /**
     * Flips the stored flag for this race and provider and returns the new value, or -1 without
     * any change when HorseProvider has no list. The values 2 and 3 act as one state and 0 and 1
     * as the other: from 2 or 3 the flag becomes apiFlag itself, and otherwise it becomes 2 +
     * apiFlag. For example, 0 with apiFlag 1 becomes 3, and 3 with apiFlag 0 becomes 0.
     */
    public int toggleProviderLikeStatus(int raceId, int providerId, int apiFlag){

        int flag = -1;
        List<UserProviderAdjustmentJson> fSelectedUserProviderAdjustments = HorseProvider.getfSelectedRaceUserProviderAdjustments();

        if(fSelectedUserProviderAdjustments != null){
            for(UserProviderAdjustmentJson entry : fSelectedUserProviderAdjustments){
                if(entry != null && entry.RaceId == raceId && entry.ProviderId == providerId){

                    if((entry.UserAdjustmentFlags == 2) || (entry.UserAdjustmentFlags == 3)){
                        entry.UserAdjustmentFlags = apiFlag;  }
                    else{
                        entry.UserAdjustmentFlags = 2 + apiFlag; }

                    flag = entry.UserAdjustmentFlags;
                    return flag;
                }
            }

            // No entry matched, so one is added to the shared list: apiFlag 0 stores 0 and apiFlag
            // 1 stores 3.
            UserProviderAdjustmentJson adjustment = new UserProviderAdjustmentJson();
            adjustment.ProviderId = providerId;
            adjustment.RaceId = raceId;

            if(apiFlag == 0){    adjustment.UserAdjustmentFlags = apiFlag;  }
            else{                adjustment.UserAdjustmentFlags = 2 + apiFlag; }

            fSelectedUserProviderAdjustments.add(adjustment);
            flag = adjustment.UserAdjustmentFlags;
            return flag;
        }
        else{ return flag; }
    }

    /**
     * Returns a new list of the rows whose provider currently has flag 1 or 3; rows without a
     * first wager race id are left out.
     */
    public List<RaceTipSheetSummaryJson> getFavProviders(){

        List<RaceTipSheetSummaryJson> listOfFavs  = new ArrayList<>();

        if(this.mList != null){

            for(RaceTipSheetSummaryJson tipSheet : this.mList){

                if(tipSheet != null && tipSheet.Wagers != null && tipSheet.Wagers.size() > 0){
                    if(tipSheet.Wagers.get(0).RaceIds != null && tipSheet.Wagers.get(0).RaceIds.size() > 0){

                        int flag = checkProviderLikeStatus(tipSheet.Wagers.get(0).RaceIds.get(0), tipSheet.ProviderId);
                        if(flag == 1 || flag == 3)
                            listOfFavs.add(tipSheet);
                    }
                }
            }
        }

        return listOfFavs;
    }
}
