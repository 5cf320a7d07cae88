/*
 * Puts tappable buttons behind the rows of a TrackAdapter list. Swiping a row left past the button
 * width pins it open over fav and hide buttons on the right, and swiping right pins it over a
 * notify button on the left. onChildDraw draws the buttons on each frame and clamps the row offset
 * while buttonShowedState is not GONE. Touch listeners on the RecyclerView replace each other in
 * order: release picks the open side, the next touch down arms a handler, and the following move
 * or release hit-tests the recorded rectangles. That handler then calls SwipeControllerActions and
 * closes the row through resetCurrentItem.
 */
package com.norbevik.trackwiz.Helpers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.norbevik.trackwiz.Adapters.TrackAdapter;
import com.norbevik.trackwiz.Helpers.Enums.UserPreference;
import com.norbevik.trackwiz.R;
import com.norbevik.trackwiz.WebApi.TrackNavJson;

public class SwipeController extends ItemTouchHelper.Callback {

    /**
     * Set on touch release so the next convertToAbsoluteDirection returns 0 and the row is not
     * swiped away; cleared again when the open buttons are dismissed.
     */
    private boolean swipeBack = false;
    /**
     * Which side is pinned open: RIGHT_VISIBLE means the row moved left past the button width,
     * exposing fav and hide; LEFT_VISIBLE is the reverse and exposes notify.
     */
    private ButtonsState buttonShowedState = ButtonsState.GONE;
    /**
     * Hit-test rectangles in RecyclerView coordinates, set by drawButtons only for the open side
     * and null otherwise, so a tap can only trigger buttons that are showing.
     */
    private RectF buttonInstanceFav = null;
    private RectF buttonInstanceHide = null;
    private RectF buttonInstanceNotify = null;
    /**
     * Row under swipe or drag, set in onChildDraw and cleared by resetCurrentItem; buttonsShowing
     * reports on it.
     */
    private RecyclerView.ViewHolder currentItemViewHolder = null;
    private SwipeControllerActions buttonsActions = null;
    private Canvas currentCanvas = null;
    private Context context;
    private TrackAdapter adapter;
    private int currentViewHolderTrackId = -1;

    ButtonsState lastState = ButtonsState.GONE;
    int lastViewId = 0;
    int currentViewId = 0;

    /**
     * Width in dp, converted to pixels at each use, both as the open threshold and as the width of
     * the button area.
     */
    private static final float buttonWidth = 150;

    public SwipeController(Context context, TrackAdapter adapter, SwipeControllerActions buttonsActions) {
        this.buttonsActions = buttonsActions;
        this.context = context;
        this.adapter = adapter;
    }

    public boolean buttonsShowing() {

        // True from the first swipe or drag frame of a row until resetCurrentItem, so it can be
        // true before the row has locked open.
        return currentItemViewHolder != null;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

        // Rows whose llContainer is not visible cannot be swiped, and drag is never enabled for
        // any row.
        if (((TrackAdapter.ViewHolder)viewHolder).llContainer.getVisibility() == View.VISIBLE)
            return makeMovementFlags(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        else
            return makeMovementFlags(0, 0);
    }

    @Override
    public int convertToAbsoluteDirection(int flags, int layoutDirection) {
        // When swipeBack is set this returns 0, so ItemTouchHelper sees no swipe direction for the
        // released row and lets it settle back instead of dismissing it. swipeBack then stays true
        // only while buttons are open, which keeps later calls suppressed as well.
        if (swipeBack) {
            swipeBack = buttonShowedState != ButtonsState.GONE;
            return 0;
        }
        return super.convertToAbsoluteDirection(flags, layoutDirection);
    }

	/*
	 * React on confirmed swipe
	 */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }

	/*
	 * Draws the swiped item together with its buttons and keeps the item
	 * pinned open while buttons are showing
	 */

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

        currentCanvas = c;
        // Buttons are drawn for any action state, but the row is only tracked and its offset only
        // managed while it is swiped or dragged.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE || actionState == ItemTouchHelper.ACTION_STATE_DRAG) {

            if (buttonShowedState != ButtonsState.GONE) {
                // While open, the offset is clamped so the row never slides back over the buttons:
                // with a 300 px button width and LEFT_VISIBLE, a dX of 120 is drawn at 300, and
                // RIGHT_VISIBLE clamps a dX of -120 to -300.
                if (buttonShowedState == ButtonsState.LEFT_VISIBLE)
                    dX = Math.max(dX, UtilityHelper.convertDpToPixel(buttonWidth, context));
                if (buttonShowedState == ButtonsState.RIGHT_VISIBLE)
                    dX = Math.min(dX, -UtilityHelper.convertDpToPixel(buttonWidth, context));
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            } else {
                // Still closed: the release listener is reinstalled with this frame's dX, so the
                // release decision always uses the latest offset.
                setTouchListener(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
            currentItemViewHolder = viewHolder;
        }
        // Buttons are drawn on every call, whether or not the row is tracked.
        onDraw(c, viewHolder);

        // Only when closed; the open case already called super with the clamped offset, and a
        // second call with the raw dX would overwrite that clamp.
        if (buttonShowedState == ButtonsState.GONE) {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

	/*
	 * Button show & hide management
	 */

    /*in this case, no buttons were selected 
        however, because the user swiped, we'll show buttons, but if the user touches any of the three
        either the button gets selected or the buttons disappear on touch up */

    private void setTouchListener(final Canvas c, final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder, final float dX, final float dY, final int actionState, final boolean isCurrentlyActive) {
        // Replaces any earlier listener on the RecyclerView; returning false leaves each event to
        // the RecyclerView's own handling.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Release or cancel ends the gesture, and swipeBack is set here so the pending
                // convertToAbsoluteDirection call returns 0.
                swipeBack = event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP;
                if (swipeBack) {


                    // The offset captured when this listener was installed decides the side.
                    // Between minus and plus the width, the state stays GONE and the row springs
                    // back; with 300 px, a dX of -350 opens the right side and a dX of 200 opens
                    // nothing.
                    if (dX < -UtilityHelper.convertDpToPixel(buttonWidth, context))
                        buttonShowedState = ButtonsState.RIGHT_VISIBLE;
                    else if (dX > UtilityHelper.convertDpToPixel(buttonWidth, context))
                        buttonShowedState = ButtonsState.LEFT_VISIBLE;

                    // Once open, the next touch is awaited and item clicks are blocked, so tapping
                    // a button does not also click the row beneath.
                    if (buttonShowedState != ButtonsState.GONE) {
                        setTouchDownListener(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                        setItemsClickable(recyclerView, false);
                    }
                }
                return false;
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setTouchDownListener(final Canvas c, final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder, final float dX, final float dY, final int actionState, final boolean isCurrentlyActive) {
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch down arms the handler that acts on the following move or release; each
                // listener replaces the previous one rather than stacking.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    setTouchUpListener(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                }
                return false;
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setTouchUpListener(final Canvas c, final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder, final float dX, final float dY, final int actionState, final boolean isCurrentlyActive) {
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any move also counts, so starting to scroll closes the buttons, and the hit test
                // then uses the move position.
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_MOVE) {
                    // A do-nothing listener ends the chain so later touches no longer act on the
                    // buttons.
                    recyclerView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return false;
                        }
                    });
                    setItemsClickable(recyclerView, true);
                    // Lets the release of a fresh swipe pass through convertToAbsoluteDirection
                    // normally.
                    swipeBack = false;

                    if (buttonsActions != null) {

                        // Only rectangles recorded for the open side are non-null, so at most one
                        // callback fires and a touch outside them just closes the row; fav maps to
                        // onLeftClicked and hide to onRightClicked.
                        if (buttonInstanceFav != null && buttonInstanceFav.contains(event.getX(), event.getY())) {

                            buttonsActions.onLeftClicked(viewHolder.getAdapterPosition());

                        } else if (buttonInstanceHide != null && buttonInstanceHide.contains(event.getX(), event.getY())) {

                            buttonsActions.onRightClicked(viewHolder.getAdapterPosition());

                        } else if (buttonInstanceNotify != null && buttonInstanceNotify.contains(event.getX(), event.getY())) {

                            buttonsActions.onNotifyClicked(viewHolder.getAdapterPosition());
                        }
                    }

                    TrackNavJson mTnav = ((TrackAdapter.ViewHolder) viewHolder).mTrackNav;
                    boolean isSame = false;
                    if (lastViewId > 0 && mTnav != null && lastViewId == mTnav.TrackId)
                    {
                        isSame = true;
                        Log.d("Current", "New one");
                    }
                    // Closes the row: clears the tracked holder and the open state, and asks the
                    // adapter to rebind that row.
                    resetCurrentItem(isSame);
                }
                return false;
            }
        });
    }

    private void setItemsClickable(RecyclerView recyclerView, boolean isClickable) {
        // Covers only the child views attached right now; rows bound later keep their own
        // clickable state.
        for (int i = 0; i < recyclerView.getChildCount(); ++i) {
            recyclerView.getChildAt(i).setClickable(isClickable);
        }
    }

	/*
	 * Here we create the buttons
	 */

    private void drawButtons(Canvas c, RecyclerView.ViewHolder viewHolder) {

        // Total button area in pixels; the right side splits it in half between fav and hide, and
        // the left side gives all of it to notify.
        float buttonWidthWithoutPadding = UtilityHelper.convertDpToPixel(buttonWidth, context);
        View itemView = viewHolder.itemView;
        Paint p = new Paint();

        /*
            Fav Button - right most
         */
        int marginPaddingDP = 4;
        int marginPaddingPixels = (int) UtilityHelper.convertDpToPixel(marginPaddingDP, context);
        // Buttons are inset 4 dp from the row's top and bottom.
        int imageTop = itemView.getTop() + marginPaddingPixels;
        int imageBottom = itemView.getBottom() - marginPaddingPixels;
        int imageRight = itemView.getRight();

        // Example with a row right edge of 1080 and a 300 px area: fav spans 930 to 1080 and hide
        // spans 780 to 930.
        int favLeft = (int)(itemView.getRight() - buttonWidthWithoutPadding / 2);
        RectF favImageRect = new RectF(favLeft,imageTop, imageRight, imageBottom);
        // The rounded backgrounds use a transparent paint, so only the drawables and labels show.
        p.setColor(Color.TRANSPARENT);
        c.drawRoundRect(favImageRect, 16, 16, p);
        Drawable myFavIcon = context.getResources().getDrawable( R.drawable.track_button_fav);
        myFavIcon.setBounds(favLeft, imageTop, imageRight, imageBottom);
        myFavIcon.draw(c);

        // Each label offers the opposite of the stored preference for the track.
        if (isFavorite(viewHolder))
            drawText("UNFAV", c, favImageRect, p);
        else
            drawText("FAV", c, favImageRect, p);

        /*
            Hide Button - right center
         */
        int hideRight = favLeft;
        int hideLeft = (int)(itemView.getRight() - buttonWidthWithoutPadding);

        RectF hideImageRect = new RectF(hideLeft,imageTop, hideRight, imageBottom);
        p.setColor(Color.TRANSPARENT);
        c.drawRoundRect(hideImageRect, 16, 16, p);
        Drawable myHideIcon = context.getResources().getDrawable( R.drawable.track_button_hide);
        myHideIcon.setBounds(hideLeft, imageTop, hideRight, imageBottom);
        myHideIcon.draw(c);

        if (isHidden(viewHolder))
            drawText("UNHIDE", c, hideImageRect, p);
        else
            drawText("HIDE", c, hideImageRect, p);

        /* only record button areas while an item is being tracked */
        TrackAdapter.ViewHolder trackAdapterViewHolder = (TrackAdapter.ViewHolder) viewHolder;
        TrackNavJson mTnav = trackAdapterViewHolder.mTrackNav;
        // Both sides of the TrackId test below come from this holder's mTrackNav, so the test
        // passes for whichever holder is being drawn whenever a row is tracked and this holder has
        // a track nav.
        TrackNavJson currentViewHolder = currentItemViewHolder != null && trackAdapterViewHolder.mTrackNav != null ? trackAdapterViewHolder.mTrackNav : null;
        if (currentViewHolder != null && mTnav != null && currentViewHolder.TrackId == mTnav.TrackId) {
            /* then record fav and hide objects for when we're swiping so they can be handled in onTouch events */
            buttonInstanceFav = null;
            buttonInstanceHide = null;
            buttonInstanceNotify = null;

            if (buttonShowedState == ButtonsState.RIGHT_VISIBLE) {
                buttonInstanceFav = favImageRect;
                buttonInstanceHide = hideImageRect;
            }

        }

        /*
            Notify Button -- far left
         */
        float buttonWidthNotify = UtilityHelper.convertDpToPixel(buttonWidth, context);
        View itemViewNotify = viewHolder.itemView;
        Paint pNotify = new Paint();

        int imageTopNotify = itemViewNotify.getTop() + marginPaddingPixels;
        int imageBottomNotify = itemViewNotify.getBottom() - marginPaddingPixels;
        int imageLeftNotify = itemViewNotify.getLeft();
        // Notify spans the full area from the row's left edge, e.g. 0 to 300 px.
        int imageRightNotify = (int)(itemViewNotify.getLeft() + buttonWidthNotify);
        RectF notifyImageRect = new RectF(imageLeftNotify,imageTopNotify, imageRightNotify, imageBottomNotify);
        pNotify.setColor(Color.TRANSPARENT);
        c.drawRoundRect(notifyImageRect, 16, 16, pNotify);
        // Subscribed rows reuse the hide drawable with a turn-off label; other rows reuse the fav
        // drawable.
        if (isSubscribed(viewHolder)) {
            myHideIcon = context.getResources().getDrawable(R.drawable.track_button_hide);
            myHideIcon.setBounds(imageLeftNotify, imageTopNotify, imageRightNotify, imageBottomNotify);
            myHideIcon.draw(c);
            drawTextBottom("Notifications", c, notifyImageRect, pNotify);
            drawTextMiddle("Turn Off", c, notifyImageRect, pNotify);
        } else {
            myFavIcon = context.getResources().getDrawable(R.drawable.track_button_fav);
            myFavIcon.setBounds(imageLeftNotify, imageTopNotify, imageRightNotify, imageBottomNotify);
            myFavIcon.draw(c);
            drawTextBottom("Notifications", c, notifyImageRect, pNotify);
            drawTextMiddle("Result", c, notifyImageRect, pNotify);
        }

        Drawable bellIcon = context.getResources().getDrawable(R.drawable.notify_bell);
        // The bell is 43 by 49 dp, centred horizontally, with its centre 39 dp above the button
        // centre so it sits over both text lines.
        bellIcon.setBounds((int) (notifyImageRect.centerX() - UtilityHelper.convertDpToPixel(21.5f, context)), (int)(notifyImageRect.centerY() - UtilityHelper.convertDpToPixel(39, context) - UtilityHelper.convertDpToPixel(24.5f, context)), (int)(notifyImageRect.centerX() + UtilityHelper.convertDpToPixel(21.5f, context)),  (int)(notifyImageRect.centerY() - UtilityHelper.convertDpToPixel(39, context) + UtilityHelper.convertDpToPixel(24.5f, context)));
        bellIcon.draw(c);

        /* set notify object to offer up in on touch events if applicable */
        boolean isSwipedLeft = currentViewHolder != null && mTnav  != null && currentViewHolder.TrackId == mTnav.TrackId && buttonShowedState == ButtonsState.LEFT_VISIBLE;
        if (isSwipedLeft) {
            buttonInstanceFav = null;
            buttonInstanceHide = null;
            buttonInstanceNotify = null;

            buttonInstanceNotify = notifyImageRect;
        }
    }

    private void drawText(String text, Canvas c, RectF button, Paint p) {

        p.setColor(Color.WHITE);
        p.setAntiAlias(true);
        p.setTextSize(45);
        float textWidth = p.measureText(text);
        // Horizontal centring subtracts half the measured width (centre 855 and width 100 give x
        // 805), and the baseline sits half the 45 px text size below centre.
        c.drawText(text, button.centerX() - (textWidth / 2), button.centerY() + 45 / 2f, p);
    }

    private void drawTextTop(String text, Canvas c, RectF button, Paint p) {
        // Draws the bell bitmap stretched over the whole button; the text argument is not drawn.
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.notify_bell);
        c.drawBitmap(icon, null, button, p);
    }

    private void drawTextMiddle(String text, Canvas c, RectF button, Paint p) {

        p.setColor(Color.WHITE);
        p.setAntiAlias(true);
        p.setTextSize(40);
        float textWidth = p.measureText(text);
        // Baseline on the centre line, so this label sits above the bottom label drawn 60 px
        // lower.
        c.drawText(text, button.centerX() - (textWidth / 2), button.centerY(), p);
    }
    private void drawTextBottom(String text, Canvas c, RectF button, Paint p) {

        p.setColor(Color.WHITE);
        p.setAntiAlias(true);
        p.setTextSize(40);
        float textWidth = p.measureText(text);
        c.drawText(text, button.centerX() - (textWidth / 2), button.centerY() + 60, p);
    }

    public void onDraw(Canvas c, RecyclerView.ViewHolder viewHolder) {
        // drawButtons casts the holder to TrackAdapter.ViewHolder, so only that holder type may be
        // passed here.
        if (viewHolder != null) {
            drawButtons(c, viewHolder);
        }
    }

    public void resetCurrentItem(boolean isSwapping) {
        // The position is read before the holder is cleared; getAdapterPosition gives -1 for an
        // unbound holder, and then no rebind is requested.
        int adapterPosition = -1;
        if (currentItemViewHolder != null) {
            adapterPosition = currentItemViewHolder.getAdapterPosition();
        }
        currentItemViewHolder = null;
        buttonShowedState = ButtonsState.GONE;

        if (adapterPosition >= 0)
            this.adapter.notifyItemChanged(adapterPosition);
    }

    private boolean isSubscribed(RecyclerView.ViewHolder viewHolder)
    {
        boolean isSubcribed = false;
        TrackAdapter.ViewHolder mTrackAdapterViewHolder = (TrackAdapter.ViewHolder) viewHolder;
        // False when there is no track nav or no nav for the selected day; otherwise HorseProvider
        // checks the selected day's race navs with the next race index.
        if (mTrackAdapterViewHolder.mTrackNav != null && mTrackAdapterViewHolder.mTrackNav.getNavForSelectedDay() != null) {
            isSubcribed = HorseProvider.allRaceNavsContainAlert(mTrackAdapterViewHolder.mTrackNav.getSelectedDayRaceNavs(), mTrackAdapterViewHolder.mTrackNav.getNavForSelectedDay().getNextRaceIndex());
        }
        return isSubcribed;
    }

    private boolean isFavorite(RecyclerView.ViewHolder viewHolder)
    {
        TrackAdapter.ViewHolder mTrackAdapterViewHolder = (TrackAdapter.ViewHolder) viewHolder;
        // A null track nav counts as not favourite; the stored preference is compared with the
        // enum's int value.
        boolean isFavorite = mTrackAdapterViewHolder.mTrackNav != null && HorseProvider.getTrackPreference(mTrackAdapterViewHolder.mTrackNav.TrackId) == UserPreference.Favorite.getIntValue();
        return isFavorite;
    }

    private boolean isHidden(RecyclerView.ViewHolder viewHolder)
    {
        TrackAdapter.ViewHolder mTrackAdapterViewHolder = (TrackAdapter.ViewHolder) viewHolder;
        boolean isHidden = mTrackAdapterViewHolder.mTrackNav != null && HorseProvider.getTrackPreference(mTrackAdapterViewHolder.mTrackNav.TrackId) == UserPreference.Hide.getIntValue();
        return isHidden;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Returning false means rows are never reordered; drag is already disabled by
        // getMovementFlags.
        return false;
    }
}
