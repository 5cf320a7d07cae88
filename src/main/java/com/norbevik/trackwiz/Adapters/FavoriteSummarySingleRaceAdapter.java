/*
 * Feeds a RecyclerView with one square badge per favorite horse, showing the program number on a
 * saddle-colored background. setHorses copies the incoming list and sorts it by OrderId, with
 * zero-order horses last; onItemMove then reorders it as rows are dragged. Touching a row reports
 * a drag start to mDragStartListener, and a long press shows the trash image and starts a platform
 * drag that carries the horse id as plain text. removeHorseFromFavorites clears the server flags
 * for a horse and its family ids, then drops it from the list. mContext is captured only in
 * onCreateViewHolder, so binding, removal and showing the trash all need a row to have been
 * created first.
 */
package com.norbevik.trackwiz.Adapters;

import android.content.ClipData;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norbevik.trackwiz.R;
import com.norbevik.trackwiz.WebApi.EquiStarWebApi;
import com.norbevik.trackwiz.WebApi.HorseRaceJson;
import com.norbevik.trackwiz.WebApi.MobileAppResponseJson;
import com.norbevik.trackwiz.WebApi.UserAdjustmentForTrack;
import com.koushikdutta.async.future.FutureCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Provide views to RecyclerView with data from mFavSortedList.
 */

public class FavoriteSummarySingleRaceAdapter extends RecyclerView.Adapter<FavoriteSummarySingleRaceAdapter.ViewHolder> {

    // Callback interface for horse selection events
    public interface FavoriteHorseSelectedInterface {
        public void onFavoriteHorseSelected(HorseRaceJson horse);
        public boolean onHorseMarked(int horseId);
    }

    public interface OnDragStartListener {
        void onDragStarted(RecyclerView.ViewHolder viewHolder);
    }

    /**
     * Owned by the adapter: setHorses and removeHorseFromFavorites change its contents in place
     * instead of replacing the list, and getList hands out this same instance.
     */
    private List<UserAdjustmentForTrack> mFavSortedList = new ArrayList<UserAdjustmentForTrack>();
    private Context mContext = null;

    /**
     * Stored by setOnHorseSelected.
     */
    private FavoriteHorseSelectedInterface mCallback;

    /**
     * Must be set before any row receives a touch, because the row touch listener calls it with no
     * null check.
     */
    public FavoriteSummaryAdapter.OnStartDragListener mDragStartListener;
    /**
     * Provide a reference to the type of views that you are using (custom ViewHolder)
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayoutManager mLayoutManager;
        public LinearLayout llNameMoney;
        public TextView tvHorseNumber;
        /**
         * The item last bound to this holder; the long-click handler reads its HorseId to build
         * the drag payload.
         */
        public UserAdjustmentForTrack mHorseList;
        public ViewHolder(View v) {
            super(v);
            llNameMoney = (LinearLayout) v.findViewById(R.id.llNameMoney);
            tvHorseNumber = (TextView) v.findViewById(R.id.tvHorseNumber);
        }
    }

    /**
     * Assigned from outside the adapter; while it is null, showTrashImage does nothing.
     */
    public ImageView parentTrash=null;
    private static class MyDragShadowBuilder extends View.DragShadowBuilder {

        // The drag shadow image, defined as a drawable object.
        private static Drawable shadow;

        // Constructor that receives the dragged view.
        public MyDragShadowBuilder(View v) {

            // Stores the View parameter passed to myDragShadowBuilder.
            super(v);
        }

        // Defines a callback that sends the drag shadow dimensions
        // and touch point back to the system.
        @Override
        public void onProvideShadowMetrics (Point size, Point touch) {
            // Defines local variables
            int width;
            // A 200x60 view gives a shadow of 200x60 with the touch point at (100, 60), so the
            // finger sits under the bottom middle of the shadow.
            int height;

            // Sets the width of the shadow to the width of the original View
            width = getView().getWidth();

            // Sets the height of the shadow to the height of the original View
            height = getView().getHeight();

            // Sets the size parameter's width and height values. These get back to the system
            // through the size parameter.
            size.set(width, height);

            // Sets the touch point horizontally centered at the bottom edge of the drag shadow
            touch.set(width / 2, height);
        }

        // Defines a callback that draws the drag shadow in a Canvas that the system constructs
        // from the dimensions passed in onProvideShadowMetrics().
        @Override
        public void onDrawShadow(Canvas canvas) {

            super.onDrawShadow(canvas);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Kept for later binding, removal and trash display, which all read resources through it.
        mContext = parent.getContext();
        final LinearLayout v = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.row_horse_name, parent, false);

        // Create a new view.
        final FavoriteSummarySingleRaceAdapter.ViewHolder vh = new ViewHolder(v);


        // The 20 px right padding spaces the badges apart, and WRAP_CONTENT keeps each row only as
        // wide as its badge.
        v.setPadding(0, 0, 20, 0);

        // Let the row width wrap its content
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        v.setLayoutParams(lp);

        v.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Returning false below leaves the event unconsumed, so the same press can still
                // go on to trigger the long-click listener and its drag.
                int action = MotionEventCompat.getActionMasked(event);
                // Notify the drag listener whenever a down is detected
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        mDragStartListener.onStartDrag(vh);
                }
                return false;
            }
        });

        v.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                // Shows the trash target before the drag begins, so it is already visible as a
                // drop area.
                showTrashImage();

                // Plain-text ClipData carrying the horse id
                ClipData dragData = ClipData.newPlainText("HorseId", "" + vh.mHorseList.HorseId);

                // Instantiates the drag shadow builder.
                View.DragShadowBuilder myShadow = new View.DragShadowBuilder(vh.itemView);

                // Initiate the drag.
                v.startDrag(dragData, myShadow, null,0);

                // Returning true consumes the long press, so no ordinary click follows the drag.
                return true;
            }
        });

        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        Resources r = mContext.getResources();
        // The tag is set before the bounds check, so even an out-of-range position leaves the view
        // pointing at its holder.
        viewHolder.itemView.setTag(viewHolder);

        if (mFavSortedList == null || position >= mFavSortedList.size())
            return;

        TextView tvHorseNumber = viewHolder.tvHorseNumber;

        // The name and money block is hidden, so each row shows only the number badge.
        viewHolder.llNameMoney.setVisibility(View.GONE);
        tvHorseNumber.setTextColor(mContext.getResources().getColor(R.color.trackWiz_white));
        tvHorseNumber.setText("12");

        UserAdjustmentForTrack horselist = mFavSortedList.get(position);
        viewHolder.mHorseList = horselist;

        // Black badge with white digits is the fallback when the item gives no color or an
        // unparsable one.
        int saddleColor = mContext.getResources().getColor(R.color.equiBaseBlack);
        int numberColor = mContext.getResources().getColor(R.color.trackWiz_white);

        // Color.parseColor throws on bad input; the empty catch keeps the default color rather
        // than failing the bind. Null or empty strings skip parsing.
        try {
            if (viewHolder.mHorseList.SaddleColor != null && viewHolder.mHorseList.SaddleColor.length() > 0) {
                saddleColor = Color.parseColor(viewHolder.mHorseList.SaddleColor);
            }
        } catch (Exception e) {}
        try {
            if (viewHolder.mHorseList.NumberColor != null && viewHolder.mHorseList.NumberColor.length() > 0) {
                numberColor = Color.parseColor(viewHolder.mHorseList.NumberColor);
            }
        } catch (Exception e) {}

        tvHorseNumber.setTextColor(numberColor);

        // Both the fill and the 2 dp stroke use the saddle color, so the badge reads as one solid
        // rounded square.
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(saddleColor); // Changes this drawable to use a single color instead of a gradient
        // Dip values are converted to pixels and rounded. At density 2.0, the 3 dp radius becomes
        // 6 px and the 2 dp stroke becomes 4 px.
        gd.setCornerRadius(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, mContext.getResources().getDisplayMetrics())));
        gd.setStroke(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, mContext.getResources().getDisplayMetrics())), saddleColor);
        tvHorseNumber.setBackground(gd);
        tvHorseNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);

        //use layout height/width from dimension res
        ViewGroup.LayoutParams hnLp = tvHorseNumber.getLayoutParams();
        // Width and height come from the same dimension, which keeps the badge square.
        hnLp.height = mContext.getResources().getDimensionPixelSize(R.dimen.provider_horse_num_dim);
        hnLp.width = mContext.getResources().getDimensionPixelSize(R.dimen.provider_horse_num_dim);
        tvHorseNumber.setLayoutParams(hnLp);

        // A null ProgramNumber shows an empty badge; otherwise getDisplayName supplies the text.
        tvHorseNumber.setText(horselist.ProgramNumber == null ? "" : horselist.getDisplayName());
    }

    /**
     * Return the size of mFavSortedList (invoked by the layout manager)
     */
    @Override
    public int getItemCount() {
        return mFavSortedList != null ? mFavSortedList.size() : 0;
    }

    /**
     * Moves one element by repeated adjacent swaps, shifting the items in between by one place.
     * For from=1 and to=3, swapping (1,2) and then (2,3) turns [A,B,C,D] into [A,C,D,B]. The
     * method always returns true.
     */
    public boolean onItemMove(int fromPosition, int toPosition) {
        if (mFavSortedList != null) {
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(mFavSortedList, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(mFavSortedList, i, i - 1);
                }
            }
            notifyItemMoved(fromPosition, toPosition);
        }
        return true;
    }

    public void setOnHorseSelected(FavoriteHorseSelectedInterface cb) {
        mCallback = cb;
    }

    /**
     * Ignores its argument and only forces every visible row to rebind.
     */
    public void enableSelectMode(boolean enable) {
        notifyDataSetChanged();
    }

    /**
     * Linear scan by HorseId; returns false for an empty list.
     */
    public boolean horseContained(int horseId) {
        if (mFavSortedList != null) {
            for (UserAdjustmentForTrack h : mFavSortedList) {
                if (h.HorseId == horseId)
                    return true;
            }
        }

        return false;
    }

    /**
     * The caller's list is copied rather than kept, so later changes to it do not reach the
     * adapter.
     */
    public void setHorses(List<UserAdjustmentForTrack> newHorses) {
        mFavSortedList.clear();

        if (newHorses != null) {
            mFavSortedList.addAll(newHorses);
            if (mFavSortedList != null) {
                // Horses with OrderId 0 sort last, the rest ascending by OrderId
                Collections.sort(mFavSortedList, new Comparator<UserAdjustmentForTrack>() {
                    // A zero OrderId ranks after every nonzero one; the rest sort ascending.
                    // OrderIds [3, 0, 1] become [1, 3, 0]. Equal OrderIds, including two zeros,
                    // compare as 0, and Collections.sort is stable, so such horses keep their
                    // incoming order.
                    public int compare(UserAdjustmentForTrack h1, UserAdjustmentForTrack h2) {
                        if (h1.OrderId == h2.OrderId) {
                            return 0;
                        } else if (h1.OrderId == 0) {
                            return 1;
                        } else if (h2.OrderId == 0) {
                            return -1;
                        } else if (h1.OrderId < h2.OrderId) {
                            return -1;
                        } else if (h1.OrderId > h2.OrderId) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }
                });
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Returns the live internal list, so changes made through it skip the adapter's change
     * notifications.
     */
    public List<UserAdjustmentForTrack> getList() {
        return mFavSortedList;
    }

    /**
     * Only the first entry with a matching HorseId is handled, because the loop breaks after it.
     */
    public void removeHorseFromFavorites(int horsePk) {
        int removeIdx = -1;
        if (mFavSortedList != null) {
            for (int idx=0; idx<mFavSortedList.size(); ++idx) {
                UserAdjustmentForTrack hsf = mFavSortedList.get(idx);
                if (hsf != null && hsf.HorseId == horsePk) {
                    // Sends 0, 0 flags for the horse and then for each id in familyIdList. The
                    // callbacks ignore their results, and the local removal below happens without
                    // waiting for any reply.
                    EquiStarWebApi.setUserAdjustmentFlag(mContext, hsf.RaceId, hsf.HorseId,
                            0, 0, new FutureCallback<MobileAppResponseJson>() {
                                @Override
                                public void onCompleted(Exception e, MobileAppResponseJson mobileAppResponseJson) {
                                }
                            });
                    for (Integer familyPk : hsf.familyIdList) {
                        EquiStarWebApi.setUserAdjustmentFlag(mContext, hsf.RaceId, familyPk,
                                0, 0, new FutureCallback<MobileAppResponseJson>() {
                                    @Override
                                    public void onCompleted(Exception e, MobileAppResponseJson mobileAppResponseJson) {
                                    }
                                });
                    }

                    removeIdx = idx;
                    break;
                }
            }

            if (removeIdx >= 0) {
                // Removes by index after the loop ends, so the list is never changed while it is
                // being iterated.
                mFavSortedList.remove(removeIdx);
                notifyDataSetChanged();
            }
        }

    }

    /**
     * Gives the trash image a square size taken from fav_delete_margin_dim, centers it with no
     * margins and tints it gray. FrameLayout params are built here, so they take effect only if
     * parentTrash sits in a FrameLayout.
     */
    public void showTrashImage() {
        if (parentTrash != null) {
            Resources resources = mContext.getResources();
            FrameLayout.LayoutParams trashLp = new FrameLayout.LayoutParams(
                    (int)resources.getDimension(R.dimen.fav_delete_margin_dim),
                    (int)resources.getDimension(R.dimen.fav_delete_margin_dim));
            trashLp.gravity = Gravity.CENTER;
            trashLp.setMargins(0, 0, 0, 0);

            parentTrash.setLayoutParams(trashLp);
            parentTrash.setColorFilter(Color.GRAY);
            parentTrash.invalidate();
        }
    }
}
