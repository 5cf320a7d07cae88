/*
 * Shows a user's favorite horses for a track as a card list, grouped by race, where horses can be
 * reordered or removed by dragging. updateDataSet keeps only favorites, groups them per race with
 * organizeHorses, and sizes the per-race touch-helper and drag-listener arrays. onBindViewHolder
 * then fills each card's llHorses with one row per race group through addBetViewsBoxed or
 * addBetViews. Each row hosts a horizontal FavoriteSummarySingleRaceAdapter whose drags are driven
 * by SimpleItemTouchHelperCallback, which sends the new order to EquiStarWebApi when a drag ends.
 * A trash icon in each row accepts plain-text drags carrying a horse id.
 */
package com.norbevik.trackwiz.Adapters;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norbevik.trackwiz.Helpers.Enums.WagerDesc;
import com.norbevik.trackwiz.Helpers.Enums.WagerTypeEnum;
import com.norbevik.trackwiz.Helpers.NavigationHelper;
import com.norbevik.trackwiz.Helpers.UtilityHelper;
import com.norbevik.trackwiz.R;
import com.norbevik.trackwiz.WebApi.EquiStarWebApi;
import com.norbevik.trackwiz.WebApi.MobileAppResponseJson;
import com.norbevik.trackwiz.WebApi.RaceTipSheetSummaryJson;
import com.norbevik.trackwiz.WebApi.UserAdjustmentForTrack;
import com.koushikdutta.async.future.FutureCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds a three-level list: outer items are cards, each card holds race groups, and each group
 * holds the favorite horses of one race with coupled entries folded into the first one.
 */
public class FavoriteSummaryAdapter extends RecyclerView.Adapter<FavoriteSummaryAdapter.ViewHolder> {

    /**
     * Card data built by organizeHorses; when data is present it holds one card whose inner lists
     * are the race groups.
     */
    private List<List<List<UserAdjustmentForTrack>>> mList = new ArrayList<>();
    /**
     * Taken from the parent in onCreateViewHolder, so it stays null until the first holder is
     * created; the add methods and the drag callbacks depend on it.
     */
    private Context mContext = null;
    private boolean showTimeStamp = false;
    /**
     * When true, onBindViewHolder shows the subscription prompt instead of the race rows;
     * updateDataSet resets it to false.
     */
    private boolean lockCards = false;
    private int mProviderId;
    private int trackId;
    private RaceTipSheetSummaryJson mSumTipSheet;
    /**
     * Indexed by race-group position and sized in updateDataSet to the number of groups in the
     * first card; each slot is replaced whenever a row for that race is built.
     */
    ItemTouchHelper[] touchHelper;
    /**
     * Parallel to touchHelper, with the same length and index; each listener starts a drag on the
     * helper in the same slot.
     */
    OnStartDragListener[] dragListeners;


    /**
     * Inflates a card and stores the parent's context for later use by the row builders and the
     * subscription click.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        mContext = viewGroup.getContext();
        // create a new view
        View v = LayoutInflater.from(mContext).inflate(R.layout.row_tipsheet_bet, viewGroup, false);

        ViewHolder vh = new ViewHolder(v);
        // Both click listeners are empty, so taps on the card or its info area do nothing.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        vh.llInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });


        return vh;
    }

    /**
     * Rebuilds the card's content from scratch on every bind, so a recycled holder never keeps
     * rows from the position it showed before.
     */
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        // Guards against a bind that arrives after the list has been replaced by a shorter one.
        if (mList == null || position >= mList.size()) {
            return;
        }
        try {
            viewHolder.llBetType.setVisibility(View.GONE);
            // Clears rows added by an earlier bind; without this, race rows would pile up each
            // time the holder is reused.
            viewHolder.llHorses.removeAllViewsInLayout();
            if (!lockCards) {
                showDataForSubscribers(viewHolder);
                // Removes the subscription click left over from a locked bind of this recycled
                // holder.
                viewHolder.subscribeNowParent.setOnClickListener(null);
                // The divider is hidden only under the last card, so cards are separated but the
                // list does not end with a line.
                if (position == mList.size() - 1) {
                    viewHolder.border.setVisibility(View.GONE);
                } else {
                    viewHolder.border.setVisibility(View.VISIBLE);
                }
                viewHolder.mWager = mList.get(position);
                // The card header always takes its label from the Win wager description.
                WagerTypeEnum wte = WagerTypeEnum.Win;
                if (wte == null || wte.getDesc() == null) {

                } else {
                    WagerDesc wd = wte.getDesc();
                    if (wd.Name == null) {

                    } else {

                        viewHolder.tvBetType.setText(wd.Name);
                        viewHolder.tvTimeStamp.setVisibility(View.GONE);
                        // Groups with more than one horse go into a single scrollable row; a group
                        // of one horse gets its own row from addBetViews.
                        for (int i = 0; i < viewHolder.mWager.size(); i++) {
                            if (viewHolder.mWager != null) {
                                if (viewHolder.mWager.get(i).size() > 1) {
                                    addBetViewsBoxed(viewHolder, i);
                                } else {
                                    addBetViews(viewHolder, i);
                                }

                            }
                        }
                    }
                }
            } else {
                showSubcribingOption(viewHolder);
                // Sends the user to subscription; mContext must be an Activity for the cast to
                // succeed.
                viewHolder.subscribeNowParent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NavigationHelper.gotoSubscription((Activity) mContext);
                    }
                });
            }

            // Runs after both branches, so the footer ends up hidden even though
            // showDataForSubscribers made it visible.
            viewHolder.footerDataParent.setVisibility(View.GONE);
        } catch (Exception e) {
            // Any failure while binding is reported and the card is left partly filled rather than
            // crashing the list.
            UtilityHelper.report(e);
        }

    }

    /**
     * Locked state: only the subscription prompt is visible.
     */
    private void showSubcribingOption(ViewHolder viewHolder) {
        viewHolder.subscribeNowParent.setVisibility(View.VISIBLE);
        viewHolder.raceInfoParent.setVisibility(View.GONE);
        viewHolder.footerDataParent.setVisibility(View.GONE);
    }

    /**
     * Unlocked state: the race info and footer are shown and the subscription prompt is hidden.
     */
    private void showDataForSubscribers(ViewHolder viewHolderAdapter) {
        viewHolderAdapter.subscribeNowParent.setVisibility(View.GONE);
        viewHolderAdapter.raceInfoParent.setVisibility(View.VISIBLE);
        viewHolderAdapter.footerDataParent.setVisibility(View.VISIBLE);
    }

    /**
     * Adds one row for a race group holding several horses: a race label such as " R3: " followed
     * by a horizontal list of all the group's horses, with drag reordering and a trash target.
     */
    public void addBetViewsBoxed(final ViewHolder vh, final int raceIndex) {
        // The label uses the race number of the group's first horse; organizeHorses puts only
        // horses of one race in a group.
        int raceNumber = vh.mWager.get(raceIndex).get(0).RaceNumber;
        View v = LayoutInflater.from(mContext).inflate(R.layout.row_bet_summary, vh.llHorses, false);
        TextView tvRace = (TextView) v.findViewById(R.id.tvBetType);
        RecyclerView recyclerview = (RecyclerView) v.findViewById(R.id.recyclerSumHorses);
        tvRace.setTextColor(mContext.getResources().getColor(R.color.v9_text_gray));
        FavoriteSummarySingleRaceAdapter recyclerAdapter = new FavoriteSummarySingleRaceAdapter();
        final ImageView ivRemove = (ImageView) v.findViewById(R.id.ivRemove);
        tvRace.setText(" R" + raceNumber + ": ");
        tvRace.setTextSize(18);
        recyclerAdapter.setHorses(vh.mWager.get(raceIndex));
        // The row adapter receives the trash icon so it can refer to it during drags.
        recyclerAdapter.parentTrash = ivRemove;
        // Layout manager that always reports it can scroll horizontally, matching the horizontal
        // orientation set below.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollHorizontally() {
                return true;
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setNestedScrollingEnabled(true);
        recyclerview.setAdapter(recyclerAdapter);

        // One callback per row, bound to this row's adapter, so moves and the later order upload
        // affect only this race.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(recyclerAdapter);

        // The arrays exist only after updateDataSet found data; if the index is out of range, the
        // row is shown without drag support.
        if (touchHelper != null && raceIndex >= 0 && raceIndex < touchHelper.length) {
            touchHelper[raceIndex] = new ItemTouchHelper(callback);

            touchHelper[raceIndex].attachToRecyclerView(recyclerview);
            // Long-press drag is disabled in the callback, so this listener is the only way the
            // row adapter can start a drag.
            dragListeners[raceIndex] = new OnStartDragListener() {
                @Override
                public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
                    touchHelper[raceIndex].startDrag(viewHolder);
                }
            };

            // provide a callback reference to the adapter
            recyclerAdapter.mDragStartListener = dragListeners[raceIndex];
        }

        // The trash icon acts as a drop target for drags whose clip data carries a horse id as
        // plain text.
        ivRemove.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View view, DragEvent dragEvent) {

                switch (dragEvent.getAction()) {
                    // Returning true here registers the icon for the rest of this drag's events;
                    // returning false means it gets no further events until the drag ends.
                    case DragEvent.ACTION_DRAG_STARTED:

                        // Determines if this View can accept the dragged data
                        if (dragEvent.getClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {

                            // invalidate the view to force a redraw in the new tint
                            ivRemove.invalidate();
                            // returns true to indicate that the View can accept the dragged data.
                            return true;

                        }
                        return false;

                    // Red tint while the dragged item is over the trash, gray after it leaves.
                    case DragEvent.ACTION_DRAG_ENTERED:
                        ivRemove.setColorFilter(Color.RED);
                        view.invalidate();
                        return true;

                    case DragEvent.ACTION_DRAG_LOCATION:
                        return true;

                    case DragEvent.ACTION_DRAG_EXITED:
                        ivRemove.setColorFilter(Color.GRAY);
                        view.invalidate();
                        return true;

                    // Handles a drop by parsing the clip text as a horse id and asking the row
                    // adapter to remove that horse from favorites.
                    case DragEvent.ACTION_DROP:
                        // Gets the item containing the dragged data
                        ClipData.Item item = dragEvent.getClipData().getItemAt(0);

                        // Gets the text data from the item.
                        CharSequence dragData = item.getText();

                        ivRemove.clearColorFilter();
                        Resources r2 = mContext.getResources();
                        // Resets the icon to a square of fav_delete_margin_dim, centered, with a
                        // right margin of minus that same size; if the dimension is 40px, the
                        // right margin is -40.
                        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(
                                (int) r2.getDimension(R.dimen.fav_delete_margin_dim),
                                (int) r2.getDimension(R.dimen.fav_delete_margin_dim));
                        params2.gravity = Gravity.CENTER;
                        params2.setMargins(0, 0, -(int) r2.getDimension(R.dimen.fav_delete_margin_dim), 0);
                        ivRemove.setLayoutParams(params2);

                        // Invalidates the view to force a redraw
                        view.invalidate();

                        try {
                            // Text such as "57" removes horse 57; zero or negative ids are ignored
                            // but still count as a handled drop, while non-numeric text returns
                            // false.
                            int horseId = Integer.parseInt(dragData.toString());
                            if (horseId > 0) {
                                recyclerAdapter.removeHorseFromFavorites(horseId);
                            }
                        } catch (NumberFormatException e) {
                            return false;
                        }

                        // Returns true. DragEvent.getResult() will return true.
                        return true;
                    // Sent to every registered listener when the drag finishes, dropped or not, so
                    // the tint and layout are restored here as well.
                    case DragEvent.ACTION_DRAG_ENDED:
                        // Turns off any color tinting
                        ivRemove.clearColorFilter();
                        Resources r1 = mContext.getResources();
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                (int) r1.getDimension(R.dimen.fav_delete_margin_dim),
                                (int) r1.getDimension(R.dimen.fav_delete_margin_dim));
                        params.gravity = Gravity.CENTER;
                        params.setMargins(0, 0, -(int) r1.getDimension(R.dimen.fav_delete_margin_dim), 0);
                        ivRemove.setLayoutParams(params);

                        // Invalidates the view to force a redraw
                        view.invalidate();

                        dragEvent.getResult();

                        // returns true; the value is ignored.
                        return true;

                    default:
                        break;
                }
                return false;
            }
        });

        vh.llHorses.addView(v);
    }

    /**
     * Adds one row per horse in the group, each with its own race label, horizontal list, touch
     * helper and trash target.
     */
    public void addBetViews(final ViewHolder vh, final int raceIndex) {
        // onBindViewHolder calls this only for single-horse groups, so this loop runs once and the
        // whole group handed to setHorses is that one horse.
        for (UserAdjustmentForTrack uath : vh.mWager.get(raceIndex)) {
            try {
                View v = LayoutInflater.from(mContext).inflate(R.layout.row_bet_summary, vh.llHorses, false);
                TextView tvRace = (TextView) v.findViewById(R.id.tvBetType);
                LinearLayout llRaces = (LinearLayout) v.findViewById(R.id.llRaces);
                tvRace.setTextColor(mContext.getResources().getColor(R.color.v9_text_gray));
                tvRace.setText(" R" + uath.RaceNumber + ": ");
                tvRace.setTextSize(18);
                FavoriteSummarySingleRaceAdapter recyclerAdapter = new FavoriteSummarySingleRaceAdapter();
                LinearLayoutManager layoutManager = new LinearLayoutManager(mContext) {
                    @Override
                    public boolean canScrollHorizontally() {
                        return true;
                    }
                };

                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                RecyclerView recyclerview = (RecyclerView) v.findViewById(R.id.recyclerSumHorses);
                recyclerview.setLayoutManager(layoutManager);
                recyclerview.setNestedScrollingEnabled(true);
                recyclerview.setAdapter(recyclerAdapter);

                ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(recyclerAdapter);
                // For several rows with the same raceIndex, each would replace the slot, and the
                // last one would keep the helper and listener.
                if (touchHelper != null && raceIndex >= 0 && raceIndex < touchHelper.length) {
                    touchHelper[raceIndex] = new ItemTouchHelper(callback);

                    touchHelper[raceIndex].attachToRecyclerView(recyclerview);
                    dragListeners[raceIndex] = new OnStartDragListener() {
                        @Override
                        public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
                            touchHelper[raceIndex].startDrag(viewHolder);
                        }
                    };

                    // provide a callback reference to the adapter
                    recyclerAdapter.mDragStartListener = dragListeners[raceIndex];
                }

                final ImageView ivRemove = (ImageView) v.findViewById(R.id.ivRemove);
                ivRemove.setOnDragListener(new View.OnDragListener() {
                    @Override
                    public boolean onDrag(View view, DragEvent dragEvent) {

                        switch (dragEvent.getAction()) {
                            // Same drop-target protocol as in addBetViewsBoxed: accept only
                            // plain-text drags.
                            case DragEvent.ACTION_DRAG_STARTED:

                                // Determines if this View can accept the dragged data
                                if (dragEvent.getClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {

                                    // returns true to indicate that the View can accept the dragged data.
                                    return true;

                                }

                                // Returns false. During the current drag and drop operation, this View will
                                // not receive events again until ACTION_DRAG_ENDED is sent.
                                return false;

                            case DragEvent.ACTION_DRAG_ENTERED:
                                ivRemove.setColorFilter(Color.RED);
                                view.invalidate();
                                return true;

                            case DragEvent.ACTION_DRAG_LOCATION:
                                return true;
                            case DragEvent.ACTION_DRAG_EXITED:
                                ivRemove.setColorFilter(Color.GRAY);
                                view.invalidate();
                                return true;

                            // Parses the dropped text as a horse id and removes that horse through
                            // this row's adapter; non-numeric text returns false.
                            case DragEvent.ACTION_DROP:
                                // Gets the item containing the dragged data
                                ClipData.Item item = dragEvent.getClipData().getItemAt(0);

                                // Gets the text data from the item.
                                CharSequence dragData = item.getText();

                                ivRemove.clearColorFilter();
                                Resources r2 = mContext.getResources();
                                FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(
                                        (int) r2.getDimension(R.dimen.fav_delete_margin_dim),
                                        (int) r2.getDimension(R.dimen.fav_delete_margin_dim));
                                params2.gravity = Gravity.CENTER;
                                params2.setMargins(0, 0, -(int) r2.getDimension(R.dimen.fav_delete_margin_dim), 0);
                                ivRemove.setLayoutParams(params2);

                                // Invalidates the view to force a redraw
                                view.invalidate();

                                try {
                                    int horseId = Integer.parseInt(dragData.toString());
                                    if (horseId > 0) {
                                        recyclerAdapter.removeHorseFromFavorites(horseId);
                                    }
                                } catch (NumberFormatException e) {
                                    return false;
                                }

                                // Returns true. DragEvent.getResult() will return true.
                                return true;
                            // Clears the tint and restores the icon's centered, negatively
                            // margined layout after any drag.
                            case DragEvent.ACTION_DRAG_ENDED:
                                // Turns off any color tinting
                                ivRemove.clearColorFilter();
                                Resources r1 = mContext.getResources();
                                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                        (int) r1.getDimension(R.dimen.fav_delete_margin_dim),
                                        (int) r1.getDimension(R.dimen.fav_delete_margin_dim));
                                params.gravity = Gravity.CENTER;
                                params.setMargins(0, 0, -(int) r1.getDimension(R.dimen.fav_delete_margin_dim), 0);
                                ivRemove.setLayoutParams(params);

                                // Invalidates the view to force a redraw
                                view.invalidate();

                                dragEvent.getResult();

                                // returns true; the value is ignored.
                                return true;

                            default:
                                break;
                        }

                        return false;
                    }
                });


                // The horses and trash reference are set after the listeners are attached; the
                // drop handler reads the adapter only when a drop happens.
                recyclerAdapter.setHorses(vh.mWager.get(raceIndex));
                recyclerAdapter.parentTrash = ivRemove;
                vh.llHorses.addView(v);
            } catch (Exception e) {
                System.out.println("Error Reading in FreeBets Adapter: Race");
            }
        }
    }

    /**
     * Builds a saddle-cloth badge for one horse, adds it to llRaces, then attaches the row view v
     * to the card.
     */
    public void addHorses(final ViewHolder vh, final LinearLayout llRaces, final View v, final int horseIndex, final int raceIndex) {
        UserAdjustmentForTrack e = vh.mWager.get(raceIndex).get(horseIndex);
        try {

            LinearLayout ll = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.row_horse_name, null, false);
            ll.setPadding(0, 0, 20, 0);
            final TextView tvHorseNumber = (TextView) ll.findViewById(R.id.tvHorseNumber);
            View llNameMoney = ll.findViewById(R.id.llNameMoney);
            llNameMoney.setVisibility(View.GONE);
            float d = mContext.getResources().getDisplayMetrics().density;
            tvHorseNumber.setTextColor(mContext.getResources().getColor(R.color.trackWiz_white));
            // The initial text is replaced by the program number at the end.
            tvHorseNumber.setText("12");

            // Default colors, black cloth with a white number, are used when the horse has no
            // color or Color.parseColor rejects the string.
            int saddleColor = mContext.getResources().getColor(R.color.equiBaseBlack);
            int numColor = mContext.getResources().getColor(R.color.trackWiz_white);
            try {
                if (e.SaddleColor != null && e.SaddleColor.length() > 0) {
                    saddleColor = Color.parseColor(e.SaddleColor);
                }
            } catch (Exception ee) {
            }
            try {
                if (e.NumberColor != null && e.NumberColor.length() > 0) {
                    numColor = Color.parseColor(e.NumberColor);
                }
            } catch (Exception ee) {

            }
            tvHorseNumber.setTextColor(numColor);
            // The badge background is a rounded rectangle of 3dp radius with a 2dp stroke in the
            // fill color, so the border merges with the fill.
            GradientDrawable gd = new GradientDrawable();
            gd.setColor(saddleColor);
            gd.setCornerRadius(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    3, mContext.getResources().getDisplayMetrics())));
            gd.setStroke(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    2, mContext.getResources().getDisplayMetrics())), saddleColor);
            tvHorseNumber.setBackground(gd);
            tvHorseNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

            // Makes the badge a square of provider_horse_num_dim pixels; this assumes the inflated
            // view already has layout params.
            ViewGroup.LayoutParams params = tvHorseNumber.getLayoutParams();
            params.height = mContext.getResources().getDimensionPixelSize(R.dimen.provider_horse_num_dim);
            params.width = mContext.getResources().getDimensionPixelSize(R.dimen.provider_horse_num_dim);
            tvHorseNumber.setLayoutParams(params);
            tvHorseNumber.setText((e.ProgramNumber == null) ? "" : e.ProgramNumber);
            llRaces.addView(ll);

        } catch (Exception ee) {
            UtilityHelper.report(ee);
        }
        // ViewGroup.addView throws if v already has a parent, so each call needs a fresh row view.
        vh.llHorses.addView(v);
    }


    @Override
    public int getItemCount() {
        return (mList != null) ? mList.size() : 0;
    }

    /**
     * Number of race groups in the first card; since organizeHorses produces one card, this is the
     * total number of groups.
     */
    public int getInnerItemCount() {
        return (mList != null && mList.size() > 0) ? mList.get(0).size() : 0;
    }

    /**
     * Replaces all data: resets the tip sheet and track, rebuilds the cards from the adjustment
     * list, and sizes the drag arrays to the number of race groups.
     */
    public void updateDataSet(List<UserAdjustmentForTrack> v, int providerId, RaceTipSheetSummaryJson sumTipSheet) {
        mSumTipSheet = null;
        trackId = 0;
        mProviderId = providerId;
        // Empties the current list first, so a null input leaves the adapter with no cards.
        mList.clear();
        if (v != null) {
            mList = organizeHorses(v);
        }
        // With no groups, the drag arrays keep their previous value, and the row builders check
        // bounds before using them.
        if (mList != null && mList.size() > 0 && mList.get(0) != null) {
            touchHelper = new ItemTouchHelper[mList.get(0).size()];
            dragListeners = new OnStartDragListener[mList.get(0).size()];
        }
        notifyDataSetChanged();
        showTimeStamp = true;
        lockCards = false;
        if (sumTipSheet != null) {
            mSumTipSheet = sumTipSheet;
        }
    }

    /**
     * Groups favorite horses by race and merges coupled entries that share a base program number
     * into the family list of the first entry.
     */
    private List<List<List<UserAdjustmentForTrack>>> organizeHorses(List<UserAdjustmentForTrack> v) {
        List<List<UserAdjustmentForTrack>> tempTracks = new ArrayList<>();

        // Example: favorites in race 3 with ids 10 ("1"), 11 ("1A") and 12 ("4"), plus id 20 ("2")
        // in race 5, give one card with groups [10 (family 11), 12] and [20].
        for (UserAdjustmentForTrack ua : v) {
            // only favorite horses are grouped
            if (ua.UserAdjustmentFlags == 1) {
                boolean wasAdded = false;
                // Race groups are found by comparing with the first horse in each group; input
                // order decides group order and the order within a group.
                for (List<UserAdjustmentForTrack> uaList : tempTracks) {

                    if (uaList.get(0).RaceNumber == ua.RaceNumber) {
                        // strip trailing letters so coupled entries share the base program number
                        String progNum1 = ua.ProgramNumber;
                        // Trailing characters are removed one at a time until the rest is digits
                        // only or one character long: "12B" becomes "12", while "A" stays "A".
                        while (progNum1 != null && !TextUtils.isDigitsOnly(progNum1) && progNum1.length() > 1){
                            progNum1 = progNum1.substring(0,progNum1.length()-1);
                        }
                        boolean matchNotFound = true;
                        for (UserAdjustmentForTrack uaTemp : uaList) {
                            // An entry is never compared with itself, so a repeated HorseId is
                            // appended again unless it matches another entry's base number.
                            if (ua.HorseId != uaTemp.HorseId) {
                                if (uaTemp.ProgramNumber != null) {
                                    String progNum = uaTemp.ProgramNumber;
                                    while (!TextUtils.isDigitsOnly(progNum) && progNum.length() > 1){
                                        progNum = progNum.substring(0,progNum.length()-1);
                                    }
                                    // Equal base numbers mean a coupled entry: the new horse is
                                    // not listed on its own but recorded in the existing entry's
                                    // familyIdList, which is later given the same order.
                                    if (progNum.equalsIgnoreCase(progNum1)) {
                                        matchNotFound = false;

                                        boolean familyExists = false;
                                        // Checks for an existing id so the same id is not added to
                                        // the family list twice.
                                        for (Integer familyId : uaTemp.familyIdList) {
                                            if (familyId == ua.HorseId) {
                                                familyExists = true;
                                                break;
                                            }
                                        }
                                        if (!familyExists) {
                                            uaTemp.familyIdList.add(ua.HorseId);
                                        }
                                    }
                                }
                            }
                        }
                        // A horse with no coupled match in its race becomes a new entry in that
                        // race's group.
                        if (matchNotFound) {
                            uaList.add(ua);
                        }
                        wasAdded = true;
                        break;
                    }

                }

                // No group yet for this race, so a new group starts with this horse.
                if (!wasAdded) {
                    List<UserAdjustmentForTrack> uaTempList = new ArrayList<>();
                    uaTempList.add(ua);
                    tempTracks.add(uaTempList);
                }
            }
        }

        // All groups are wrapped in a single outer list, so the adapter shows exactly one card.
        List<List<List<UserAdjustmentForTrack>>> finalList = new ArrayList<>();
        finalList.add(tempTracks);
        return finalList;
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvBetType;
        LinearLayout llHorses;
        View border;
        LinearLayout llInfo;
        TextView tvTimeStamp;
        TextView tvNotes;
        public LinearLayout subscribeNowParent;
        public LinearLayout raceInfoParent;
        public LinearLayout footerDataParent;
        LinearLayout llBetType;
        /**
         * Race groups for the bound position, set in onBindViewHolder and read by the row builders
         * by race index.
         */
        List<List<UserAdjustmentForTrack>> mWager;


        public ViewHolder(View view) {
            super(view);
            tvBetType = (TextView) view.findViewById(R.id.tvBetType);
            tvNotes = (TextView) view.findViewById(R.id.tvNotes);
            llHorses = (LinearLayout) view.findViewById(R.id.llHorses);
            border = (View) view.findViewById(R.id.border);
            llInfo = (LinearLayout) view.findViewById(R.id.llInfo);
            tvTimeStamp = (TextView) view.findViewById(R.id.tvTimeStamp);

            subscribeNowParent = (LinearLayout) view.findViewById(R.id.subscriptionParent);
            raceInfoParent = (LinearLayout) view.findViewById(R.id.raceInfo);
            footerDataParent = (LinearLayout) view.findViewById(R.id.footerParent);
            llBetType = (LinearLayout) view.findViewById(R.id.llBetType);

        }
    }

    /**
     * Drag handling for one race row: moves are applied to the row adapter as they happen, and the
     * final order is uploaded when the drag ends.
     */
    public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

        private final FavoriteSummarySingleRaceAdapter mAdapter;

        public SimpleItemTouchHelperCallback(FavoriteSummarySingleRaceAdapter adapter) {
            mAdapter = adapter;
        }

        /**
         * Long-press and swipe are both off, so drags start only through OnStartDragListener and
         * no item can be swiped away.
         */
        @Override
        public boolean isLongPressDragEnabled() {
            return false;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return false;
        }

        /**
         * Items move left or right, matching the horizontal row; the swipe flags have no effect
         * while swiping is disabled.
         */
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            final int dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            final int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
            return makeMovementFlags(dragFlags, swipeFlags);
        }

        /**
         * Forwards each step of the move to the row adapter; returning true tells ItemTouchHelper
         * the move happened so it keeps animating.
         */
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
            return true;

        }

        /**
         * Called when a drag interaction ends; sends every horse's 1-based position in the row to
         * the server with flag 1, whether or not the order changed.
         */
        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // call a service to update changes
            List<UserAdjustmentForTrack> checkList = mAdapter.getList();
            if (checkList != null) {
                int i = 0;
                // Example: row [A with family A2, B] sends order 1 for A, order 1 for A2 and order
                // 2 for B; the pre-increment gives the horse its position before its family reuses
                // it.
                for (UserAdjustmentForTrack uta : checkList) {
                    EquiStarWebApi.setUserAdjustmentFlag(mContext, uta.RaceId,
                            uta.HorseId,
                            1, ++i,
                            new FutureCallback<MobileAppResponseJson>() {
                                @Override
                                public void onCompleted(Exception e, MobileAppResponseJson result) {
                                }
                            });
                    for (Integer familyId : uta.familyIdList) {
                        EquiStarWebApi.setUserAdjustmentFlag(mContext, uta.RaceId,
                                familyId,
                                1, i,
                                new FutureCallback<MobileAppResponseJson>() {
                                    @Override
                                    public void onCompleted(Exception e, MobileAppResponseJson result) {
                                    }
                                });
                    }

                }
            }
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        }
    }

    /**
     * Callback the row adapter uses to start a drag on an item, since long-press dragging is
     * turned off.
     */
    public interface OnStartDragListener {
        void onStartDrag(RecyclerView.ViewHolder viewHolder);
    }

}
