/*
 * Lists tip-sheet summaries from expert providers, one card per summary. Each card shows the
 * provider name and image, the most recent win (track, race, wager type, how long ago) and a
 * favourites count. A nested list shows that summary's wagers, with a new TipSheetWagerAdapter for
 * each bind. Providers and tracks are looked up by id through HorseProvider. After binding,
 * checkIfNeedToLock decides from the first wager whether the wager list or the subscribe panel is
 * shown.
 */
package com.norbevik.trackwiz.Adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norbevik.trackwiz.Helpers.Enums.WagerTypeEnum;
import com.norbevik.trackwiz.Helpers.HorseProvider;
import com.norbevik.trackwiz.Helpers.NavigationHelper;
import com.norbevik.trackwiz.Helpers.UtilityHelper;
import com.norbevik.trackwiz.R;
import com.norbevik.trackwiz.WebApi.RaceTipSheetSummaryJson;
import com.norbevik.trackwiz.WebApi.TipSheetProviderJson;
import com.norbevik.trackwiz.WebApi.TipSheetWagerJson;
import com.norbevik.trackwiz.WebApi.TrackLookupJson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class FavoriteExpertsAdapter extends RecyclerView.Adapter<FavoriteExpertsAdapter.ViewHolder> {
    private List<RaceTipSheetSummaryJson> mList = new ArrayList<>();
    private Context mContext = null;
    private TipSheetSelectedInterface mCallback = null;

    @Override
    public FavoriteExpertsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View v = inflater.inflate(R.layout.row_tipsheets_race, parent, false);

        final ViewHolder vh = new ViewHolder(v);

        // The favourite control is hidden once at creation, so every holder this adapter makes
        // lacks it.
        vh.llFavorite.setVisibility(View.GONE);

        return vh;
    }

    @Override
    public void onBindViewHolder(FavoriteExpertsAdapter.ViewHolder holder, int position) {
        if (mList != null && position < mList.size()) {
            holder.mTipSheet = mList.get(position);
            if (holder.mTipSheet != null) {
                if (holder.mTipSheet.TipSheetName != null) {
                    holder.tvName.setText(holder.mTipSheet.TipSheetName);
                    holder.tvName.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the view's space, so the card layout stays
                    // the same when a field is missing.
                    holder.tvName.setVisibility(View.INVISIBLE);
                }

                TrackLookupJson track = HorseProvider.getTrack(holder.mTipSheet.LastWinTrackId);
                if (track != null && track.Name != null) {
                    // Built from the looked-up track name and the race number, e.g. a track named
                    // "Oaks Park" with race 5 gives "Oaks Park, Race 5".
                    holder.tvRecentWinTrack.setText(track.Name + ", Race " + holder.mTipSheet.LastWinRaceNumber);
                    holder.tvRecentWinTrack.setVisibility(View.VISIBLE);
                } else {
                    holder.tvRecentWinTrack.setVisibility(View.INVISIBLE);
                }

                if (WagerTypeEnum.fromInt(holder.mTipSheet.LastWinBetType).getDesc() != null
                        && WagerTypeEnum.fromInt(holder.mTipSheet.LastWinBetType).getDesc().Name != null) {
                    holder.tvRecentWinType.setText(WagerTypeEnum.fromInt(holder.mTipSheet.LastWinBetType).getDesc().Name);
                    holder.tvRecentWinType.setVisibility(View.VISIBLE);
                } else {
                    holder.tvRecentWinType.setVisibility(View.INVISIBLE);
                }

                if (holder.mTipSheet.LastWinDateUtc != null && UtilityHelper.getDateFromStringUTC(holder.mTipSheet.LastWinDateUtc) != null) {
                    // The UTC date string is parsed twice, once for the null check and once for
                    // display, and the relative time is wrapped in parentheses.
                    holder.tvTimeAgo.setText("(" + UtilityHelper.toHumanReadableTimeHistory(UtilityHelper.getDateFromStringUTC(holder.mTipSheet.LastWinDateUtc)) + ")");
                    holder.tvTimeAgo.setVisibility(View.VISIBLE);
                } else {
                    holder.tvTimeAgo.setVisibility(View.INVISIBLE);
                }

                // Appended only after the wager name was set above, so the setText does not wipe
                // out the " Boxed" suffix.
                if(holder.mTipSheet.LastWinBoxed) {
                    holder.tvRecentWinType.append(" " +
                            "Boxed");
                }


                TipSheetProviderJson provider = HorseProvider.getProviderFromId(holder.mTipSheet.ProviderId);
                if (provider != null) {
                    Picasso.get().load(provider.ImageUrl).fit().into(holder.profile_image);
                } else {
                    // Cancelling first stops a load started for this recycled view from landing
                    // after the image is cleared.
                    Picasso.get().cancelRequest(holder.profile_image);
                    holder.profile_image.setImageDrawable(null);
                }


            }

            holder.tvFavoriteCount.setText(holder.mTipSheet.Favorites + " Favs");
            holder.tvFavoriteCount.setVisibility(View.VISIBLE);
            // Each bind gets a new nested adapter and layout manager. It receives the wagers
            // together with the provider id and the summary.
            TipSheetWagerAdapter adapter = new TipSheetWagerAdapter();
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            holder.rvBets.setLayoutManager(layoutManager);
            holder.rvBets.setAdapter(adapter);

            if (holder.mTipSheet != null && holder.mTipSheet.Wagers != null) {
                adapter.updateDataSet(holder.mTipSheet.Wagers, holder.mTipSheet.ProviderId, holder.mTipSheet);
            }


            // Run last so that the lock state decides the final visibility of the wager list and
            // the subscribe panel.
            checkIfNeedToLock(holder);
        }
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    public void updateDataSet(List<RaceTipSheetSummaryJson> list) {
        // A null list is accepted: getItemCount then reports zero rows.
        mList = list;
        notifyDataSetChanged();
    }

    public void setOnTipSheetInterface(TipSheetSelectedInterface callback) {
        mCallback = callback;
    }

    public interface TipSheetSelectedInterface {
        public void onTipSheetSelected(TipSheetProviderJson sheetProviderJson);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        RecyclerView rvBets;
        TextView tvRecentWinTrack;
        TextView tvRecentWinType;
        TextView tvTimeAgo;
        ImageView profile_image;
        RaceTipSheetSummaryJson mTipSheet;
        LinearLayout llFavorite;
        ImageView ivFavorite;
        TextView tvFavoriteCount;
        LinearLayout llSubscribe;
        /**
         * Set only by checkIfNeedToLock; it mirrors whether the subscribe panel replaced the wager
         * list.
         */
        boolean isLocked;

        public ViewHolder(View v) {
            super(v);
            rvBets = (RecyclerView) v.findViewById(R.id.rvBets);
            tvName = (TextView) v.findViewById(R.id.tvProviderName);
            llSubscribe = (LinearLayout) v.findViewById(R.id.llSubscribe);
            profile_image = (ImageView) v.findViewById(R.id.profile_image);
            llFavorite = (LinearLayout) v.findViewById(R.id.llFavorite);
            ivFavorite = (ImageView) v.findViewById(R.id.ivFavorite);
            tvFavoriteCount = (TextView) v.findViewById(R.id.tvFavoriteCount);
            tvRecentWinTrack = (TextView) v.findViewById(R.id.tvRecentWinTrack);
            tvRecentWinType = (TextView) v.findViewById(R.id.tvRecentWinBet);
            tvTimeAgo = (TextView) v.findViewById(R.id.tvTimeAgo);
        }
    }

    /**
     * Only the first wager's IsLocked flag is checked. When Wagers is null or empty, visibility
     * and isLocked keep their values from the holder's previous binding.
     */
    public void checkIfNeedToLock(FavoriteExpertsAdapter.ViewHolder holder) {
        if (holder.mTipSheet.Wagers != null && !holder.mTipSheet.Wagers.isEmpty()) {
            TipSheetWagerJson bet = holder.mTipSheet.Wagers.get(0);
            if (bet != null && bet.IsLocked) {
                holder.rvBets.setVisibility(View.GONE);
                holder.llSubscribe.setVisibility(View.VISIBLE);
                holder.isLocked = true;
            } else {
                holder.rvBets.setVisibility(View.VISIBLE);
                holder.llSubscribe.setVisibility(View.GONE);
                holder.isLocked = false;
            }
        }

    }

    /**
     * Expects mContext to be an Activity, because it casts it to get the screen size and to
     * navigate. The dialog is sized to 80% of the screen width and 70% of its height.
     */
    private void displaySubDialog() {

        final Dialog dialog = new Dialog(mContext);
        dialog.setContentView(R.layout.dialog_subscribe);

        Window window = dialog.getWindow();
        window.setLayout((int) (getScreenWidth((Activity) mContext) * 0.8), (int) (getScreenHeight((Activity) mContext) * 0.7));

        TextView tvSubscribe = dialog.findViewById(R.id.tvSubscribe);
        TextView tvLater = dialog.findViewById(R.id.tvLater);

        tvSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the subscription screen and then finishes the current activity, so back
                // navigation does not return to this list.
                NavigationHelper.gotoSubscription((Activity) mContext);
                ((Activity) mContext).finish();
            }
        });

        tvLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    public static int getScreenWidth(Activity activity) {
        Point size = new Point();
        // Reads the size of the activity's default display in pixels, as reported by
        // Display.getSize.
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        return size.x;
    }

    public static int getScreenHeight(Activity activity) {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        return size.y;
    }


}
