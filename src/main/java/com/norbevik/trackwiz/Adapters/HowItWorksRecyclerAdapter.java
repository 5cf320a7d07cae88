/*
 * FEEDS A RECYCLERVIEW ONE IMAGE PER ENTRY OF A DRAWABLE RESOURCE ID ARRAY GIVEN AT CONSTRUCTION.
 * EACH ROW IS INFLATED FROM ROW_HOWITWORKSIMAGE AND SHOWS THE ID AT ITS POSITION.
 */
package com.norbevik.trackwiz.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norbevik.trackwiz.Helpers.UtilityHelper;
import com.norbevik.trackwiz.R;

public class HowItWorksRecyclerAdapter extends RecyclerView.Adapter<HowItWorksRecyclerAdapter.ViewHolder> {

    /**
     * THE ARRAY IS HELD AS GIVEN, NOT COPIED, AND NULL MEANS ZERO ROWS. NOTHING HERE NOTIFIES THE
     * RECYCLERVIEW WHEN THE ARRAY'S CONTENTS CHANGE.
     */
    private int[] imageResourceIdList;


    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView imgViewIcon;

        public ViewHolder(View itemView) {
            super(itemView);

            imgViewIcon = (ImageView) itemView.findViewById(R.id.ivImage);
        }
    }


    public HowItWorksRecyclerAdapter(int[] imageResourceIdList)
    {
        this.imageResourceIdList = imageResourceIdList;
    }


    @NonNull
    @Override
    public HowItWorksRecyclerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_howitworksimage, parent, false);
        HowItWorksRecyclerAdapter.ViewHolder vh = new HowItWorksRecyclerAdapter.ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull HowItWorksRecyclerAdapter.ViewHolder holder, int position) {

        // A FAILURE WHILE SETTING THE IMAGE GOES TO UTILITYHELPER.REPORT INSTEAD OF BEING THROWN
        // OUT OF THE BIND. THE POSITION CHECK SKIPS ANY INDEX PAST THE ARRAY'S END.
        try {
            if (imageResourceIdList != null) {
                if (position < imageResourceIdList.length) {
                    holder.imgViewIcon.setImageResource(imageResourceIdList[position]);
                }
            }
        }
        catch (Exception e) {
            UtilityHelper.report(e);
        }

    }

    @Override
    public int getItemCount() {
        return imageResourceIdList != null ? imageResourceIdList.length : 0;
    }


}
