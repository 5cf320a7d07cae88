/*
 * Shows tip-sheet providers as lobby rows with a name, accuracy grade, description, profile image
 * and a title bar tinted with the provider's banner color. updateDataSet copies the given list
 * into the adapter's own list, tells the callback once a non-empty list arrives, and then
 * refreshes. onBindViewHolder stores each holder as its row view's tag, and the row click listener
 * climbs from the tapped view through its parents to find that tag and report the bound provider.
 * mContext is captured in onCreateViewHolder, so binding and setTextViewBackground rely on a view
 * having been created first.
 */
package com.norbevik.trackwiz.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.norbevik.trackwiz.Helpers.UtilityHelper;
import com.norbevik.trackwiz.R;
import com.norbevik.trackwiz.WebApi.DateNavJson;
import com.norbevik.trackwiz.WebApi.TipSheetProviderJson;
import com.norbevik.trackwiz.WebApi.TrackLookupJson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ProviderAdapter extends RecyclerView.Adapter<ProviderAdapter.ViewHolder> {

    private TipSheetRaceAdapter mAdapter;

    private DateNavJson mDateNav = null;
    private List<TipSheetProviderJson> mList = new ArrayList<>();
    private Context mContext = null;
    private String mFilterText = null;
    private ProviderAdapter.TipSheetSelectedInterface mCallback = null;

    private boolean inLobby, freePicks;

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvName, tvRating, tvNotes, tvExotics, tvDescription, tvShowMore;
        public LinearLayout llAccRating, llRatings, llSeasonRating, llMonthRating, llWeekRatings;
        public ImageView profile_image;
        public TextView tvMonthRating, tvWeekRating, tvSeasonRating;
        public LinearLayout llOverallRating;
        public RecyclerView rvRaces;
        public TrackLookupJson mTrack;
        /**
         * Set on each bind and read by the row click listener, so a tap always reports the
         * provider currently shown in the row.
         */
        public TipSheetProviderJson mProvider;

        public ViewHolder(View view) {
            super(view);

            tvName = (TextView)view.findViewById(R.id.tvName);
            tvRating = (TextView)view.findViewById(R.id.tvRating);
            tvNotes = (TextView)view.findViewById(R.id.tvNotes);
            tvExotics = (TextView)view.findViewById(R.id.tvExotics);
            rvRaces = (RecyclerView)view.findViewById(R.id.rvRaces);

            llAccRating = view.findViewById(R.id.llRating);
            llRatings = view.findViewById(R.id.llRatings);
            llSeasonRating = view.findViewById(R.id.llSeasonRating);
            llMonthRating = view.findViewById(R.id.llMonthRating);
            llWeekRatings = view.findViewById(R.id.llWeekRating);
            tvMonthRating = view.findViewById(R.id.tvMonthRating);
            tvWeekRating = view.findViewById(R.id.tvWeekRating);
            tvSeasonRating = view.findViewById(R.id.tvSeasonRating);
            // Uses the same id as llAccRating, so both fields refer to the same layout.
            llOverallRating = view.findViewById(R.id.llRating);

            tvDescription = view.findViewById(R.id.tvDescription);
            profile_image = view.findViewById(R.id.profile_image);
            tvShowMore = view.findViewById(R.id.tvShowMore);
        }
    }

    public ProviderAdapter(boolean inLobby, boolean freePicks){
        super();
        this.inLobby = inLobby;
        this.freePicks = freePicks;
    }

    @NonNull
    @Override
    public ProviderAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Kept for onBindViewHolder and setTextViewBackground, which load colors and drawables
        // through it.
        mContext = parent.getContext();
        View view;
        view = LayoutInflater.from(mContext).inflate(R.layout.row_providers_lobby, parent, false);

        final ProviderAdapter.ViewHolder vh = new ViewHolder(view);
        // The provider is found through getViewHolder at click time rather than captured here,
        // because the holder is rebound to different providers as rows recycle.
        vh.itemView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                ViewHolder holder = getViewHolder(v);
                if(holder != null && mCallback != null){
                    mCallback.onTipSheetSelected(holder.mProvider);
                }
            }
        });
        vh.tvShowMore.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
            }
        });
        // Hidden on every new row; nothing in this adapter makes it visible again.
        vh.tvShowMore.setVisibility(View.GONE);
        return vh;
    }

    public interface TipSheetSelectedInterface {
        public void onTipSheetSelected(TipSheetProviderJson provider);
        public void onPopulatedList();
    }

    public void setOnTipSheetInterface(TipSheetSelectedInterface cb){
        this.mCallback = cb;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Skips binding for positions past the end of the list, leaving the row as it was.
        if(mList != null && position < mList.size()){
            holder.mProvider = mList.get(position);
            // Hidden on every bind, so recycled rows never show the detailed rating breakdown.
            holder.llRatings.setVisibility(View.GONE);
            holder.tvName.setText(holder.mProvider.Name);
            holder.tvRating.setText(holder.mProvider.AccuracyGrade);
            // The grade text picks its background through UtilityHelper from the same
            // AccuracyGrade value.
            holder.llOverallRating.setBackground(UtilityHelper.getRatingDrawable(holder.mProvider.AccuracyGrade, mContext));

            holder.tvDescription.setText(holder.mProvider.Description);

            if(holder.mProvider.Description != null) holder.mProvider.Description.length();
            Picasso.get().load(holder.mProvider.ImageUrl).fit().into(holder.profile_image);

            // Black is the fallback tint when BannerColor is null or empty, or when
            // Color.parseColor rejects it and throws.
            int color = mContext.getResources().getColor(R.color.trackWiz_black);
            try {
                if(holder.mProvider.BannerColor != null && holder.mProvider.BannerColor.length() > 0){
                    color = Color.parseColor(holder.mProvider.BannerColor);
                }
            }catch(Exception e){

            }
            Drawable bgDrawable = ContextCompat.getDrawable(mContext, R.drawable.tipsheet_titlebar);
            // mutate() gives this row its own drawable state, so the color filter does not spread
            // to other views loaded from the same resource.
            bgDrawable = bgDrawable.mutate();
            bgDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            holder.tvName.setBackground(bgDrawable);

            // Links the row view to its holder so that getViewHolder can find the holder from a
            // clicked view.
            holder.itemView.setTag(holder);
        }
    }



    @Override
    public int getItemCount() {
        if (mList != null){
            return mList.size();
        }else{
            return 0;
        }
    }

    public int adjustAlpha(int color) {
        int NEW_ALPHA = Math.round(Color.alpha(color));
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(NEW_ALPHA, red, green, blue);
    }

    /**
     * Walks from v up through its parents and returns the first tag that is a ViewHolder. It
     * returns null when it reaches a parent that is not a View, such as the view root, without
     * finding one.
     */
    private ViewHolder getViewHolder(View v){
        while(v != null){
            Object tag = v.getTag();
            if(tag != null && tag instanceof  ViewHolder){
                return (ViewHolder) tag;
            }
            ViewParent parent = v.getParent();
            if(parent instanceof View){
                v = (View)parent;
            }else{
                v = null;
            }
        }
        return null;
    }

    public void updateDataSet(List<TipSheetProviderJson> list){

        // Clearing first means a null argument leaves the adapter with an empty list.
        mList.clear();
        if(list == null)
            return;

        for(TipSheetProviderJson tip : list){
        }

        // Copies the elements into the adapter's own list, so later changes to the caller's list
        // do not change what is shown.
        mList.addAll(list);
        // onPopulatedList fires only for a non-empty list, and before the refresh is requested.
        if (mList.size() > 0 && mCallback != null) {
            mCallback.onPopulatedList();
        }
        notifyDataSetChanged();

    }

    /**
     * Picks the background by accuracy band: 80 and above is green, 50 to 79 is orange, and
     * anything lower is red. For example, 80 gives green, 79 gives orange and 49 gives red. It
     * needs mContext, so it only works after onCreateViewHolder has run.
     */
    public void setTextViewBackground(LinearLayout ll, int accuracy) {
        if (accuracy >= 80) {
            ll.setBackground(mContext.getResources().getDrawable(R.drawable.custom_green_rating_bg));
        } else if (accuracy < 80 && accuracy >= 50) {
            ll.setBackground(mContext.getResources().getDrawable(R.drawable.custom_orange_rating_bg));
        } else {
            ll.setBackground(mContext.getResources().getDrawable(R.drawable.custome_red_rating_bg));
        }
    }
}
