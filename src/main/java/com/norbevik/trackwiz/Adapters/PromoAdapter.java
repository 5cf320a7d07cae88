/*
 * Feeds a RecyclerView an endlessly repeating strip of promotion banners. updateDataSet stores the
 * list and its size, and getItemCount reports Integer.MAX_VALUE so scrolling never reaches an end.
 * onBindViewHolder wraps each position back onto the list with a modulo. Each banner image loads
 * through Picasso, and tapping it hands the bound banner to the callback set by
 * setOnBannerSelected.
 */
package com.norbevik.trackwiz.Adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norbevik.trackwiz.R;
import com.norbevik.trackwiz.WebApi.PromotionBannerJson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class PromoAdapter extends RecyclerView.Adapter<PromoAdapter.ViewHolder> {

    private List<PromotionBannerJson> mList = new ArrayList<>();
    private Context mContext = null;
    /**
     * Cached size of mList, set only by updateDataSet; it is the modulo divisor in
     * onBindViewHolder, so it must stay in step with the list.
     */
    public int bannerCount = 0;

    public class ViewHolder extends RecyclerView.ViewHolder {
        PromotionBannerJson promo;
        ImageView promoImage;

        public ViewHolder(View view) {
            super(view);
            promoImage = (ImageView) view.findViewById(R.id.promoImage);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view;
        view = LayoutInflater.from(mContext).inflate(R.layout.row_promobanner, parent, false);
        final PromoAdapter.ViewHolder vh = new PromoAdapter.ViewHolder(view);
        // The listener reads vh.promo at tap time rather than at creation, so a recycled holder
        // reports whichever banner was bound to it last.
        vh.promoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mCallback != null){
                    mCallback.onBannerSelected(vh.promo);
                }
            }
        });
        return vh;
    }

    private BannerSelectedInterface mCallback = null;

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // Without this guard an empty list would reach position % 0 and throw, because
        // getItemCount still reports a huge count.
        if(mList == null || bannerCount <= 0)
            return;

        // Wraps the unbounded position onto the real list; with 3 banners, position 7 gives 7 % 3
        // = 1, the second banner.
        holder.promo = mList.get(position % bannerCount);
        holder.promoImage.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        holder.promoImage.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        Picasso.get().load(holder.promo.ImageUrl).centerInside().fit().into(holder.promoImage);
    }

    @Override
    public int getItemCount() {
        // Any non-null list, even an empty one, reports the maximum count, which is what makes the
        // strip loop.
        if(mList != null) return Integer.MAX_VALUE;

        return 0;
    }

    public void updateDataSet(List<PromotionBannerJson> list){
        Log.d("Banner Adapter", "Notify Data Change");
        this.mList = list;
        this.bannerCount = list.size();
        this.notifyDataSetChanged();
    }

    public interface BannerSelectedInterface{
        void onBannerSelected(PromotionBannerJson promo);
    }

    public void setOnBannerSelected(BannerSelectedInterface cb){
        this.mCallback = cb;
    }

}
