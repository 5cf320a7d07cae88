/*
 * Turns one race screen into a single RecyclerView list made of sections in a fixed order: a
 * consensus header with one nested consensus-bets row, a payouts row once results are in, a header
 * followed by horse rows, and a header followed by tip sheet rows or a no-picks placeholder.
 * getConsensusBuffer counts the rows in each section. getItemCount, getItemViewType,
 * getHeaderPosition and onBindViewHolder all recompute those counts in the same order to map a
 * list position to a section and an offset inside it. Horse and tip sheet rows are created and
 * bound by the child adapters, with the position shifted by the rows in front of them; header,
 * consensus and payouts rows are built here from the public fields. HeaderItemDecoration pins the
 * current header to the top and turns taps on it into StickyHeaderInterface calls, while taps on
 * the header inside the list go to RaceContentInterface.
 */
package com.norbevik.trackwiz.Adapters;

import android.content.Context;
import android.graphics.Canvas;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norbevik.trackwiz.Helpers.Enums.SortEnum;
import com.norbevik.trackwiz.Helpers.Enums.WagerTypeEnum;
import com.norbevik.trackwiz.Helpers.HorseProvider;
import com.norbevik.trackwiz.R;
import com.norbevik.trackwiz.WebApi.BetJson;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter with the content of a race (header/summary, horse row, payouts and header row)
 */

public class RaceContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    // class variables
    private Context mContext = null;
    /**
     * Supplies the single nested row of the consensus section; that section (2 rows) exists only
     * while this is non-null and has items.
     */
    public ConsensusBetsAdapter consensusBetsAdapter;
    /**
     * Creates and binds the horse rows; its item count plus one header row sizes the horse
     * section, and the fallback path of getItemViewType reads its count directly.
     */
    public HorseAdapter horseAdapter;
    /**
     * Creates and binds the tip sheet rows (view types 0 and -1); when it is null or empty, the
     * list shows the no-picks placeholder section instead.
     */
    public RaceTipSheetSummaryAdapter raceTipSheetSummaryAdapter;
    /**
     * Receives taps on the header row inside the list; each listener skips the call while this is
     * null.
     */
    RaceContentInterface mCallback;

    /**
     * algorithmTitle is the tip sheet header title, horseTitle the horse header title, and
     * horseDetail the detail line of both the horse and the consensus headers.
     */
    public String algorithmTitle, horseTitle, horseDetail;
    /**
     * Copied into the header switch on bind, and again right after onAlertSwitchToggled returns,
     * so the callback has to update this field before returning for the switch to show the new
     * state.
     */
    public boolean alertSwitchOn;
    /**
     * Source of the extra rows in the payouts section; only non-null bets with WagerType above 3
     * and a positive WagerAmount are shown.
     */
    public List<BetJson> AvailableBets = new ArrayList<>();
    /**
     * Amounts shown in the payouts row, each formatted to two decimals after a dollar sign.
     */
    public double payout1Win, payout1Place, payout1Show, payout2Place, payout2Show, payout3Show;
    /**
     * When true, a payouts row (one item) follows the consensus section and the horse header hides
     * its alert toggle.
     */
    public boolean resultsIn = false;


    /**
     * Callbacks used by the sticky header decoration
     */
    public interface StickyHeaderInterface {

        /**
         * Called for a single tap in the left part of a horse header that is as wide as its
         * llAlert view; the decoration ignores the returned value.
         */
        boolean alertSwitch();

        /**
         * Called for a tap on a consensus header that lands between the start of the llCalc area
         * and the start of the llInfo area, both measured from the right edge.
         */
        void calcClicked();

        /**
         * Called for a tap on a consensus header to the right of the header width minus the llInfo
         * width.
         */
        void infoClicked();

        /**
         * Called for a tap on a horse header inside the rightmost strip, which is as wide as its
         * llSort view.
         */
        void sortClicked();

        /**
         * Layout inflated for the pinned copy. It must contain views with the ids llAlert, llSort,
         * llCalc and llInfo, because their measured widths are read without a null check.
         */
        int getHeaderLayout(int headerPosition);

        /**
         * Called with isNewHeader true once after a fresh inflate, and with false on every later
         * draw, so the pinned copy follows data changes.
         */
        void bindHeaderData(View header, int headerPosition, boolean isNewHeader);

        /**
         * Maps any adapter position to the position of the header above it;
         * RecyclerView.NO_POSITION means no pinned header is drawn.
         */
        int getHeaderPositionForItem(int itemPosition);

        /**
         * Decides whether the child touching the pinned header's bottom edge is a header that
         * pushes the pinned one up.
         */
        boolean isHeader(int itemPosition);

        /**
         * isConsensusHeader and isHorseHeader pick which tap regions apply; a tap on any other
         * kind of header does nothing.
         */
        boolean isConsensusHeader(int itemPosition);

        boolean isHorseHeader(int itemPosition);
    }


    /**
     * Draws the current section header pinned on top of the list and handles taps on it.
     */
    public static class HeaderItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * Supplies the header layouts, data and tap targets, and is consulted on every draw and
         * every tap.
         */
        private StickyHeaderInterface mListener;
        /**
         * Set from the pinned header's measured size in fixLayoutSize. Taps with y up to this
         * height are intercepted, and the width is the reference for the right-aligned tap
         * regions.
         */
        private int mStickyHeaderHeight;
        private int mStickyHeaderWidth;
        /**
         * Cached inflated copy of the header, reused across draws until the header position
         * changes, the cache is cleared, or refreshHeader is set.
         */
        private View mCurrentHeader;
        /**
         * Adapter position of the header currently held in mCurrentHeader.
         */
        private int mCurrentHeaderIndex;
        /**
         * widthX is the measured width of the header's llAlert view and defines the left tap
         * region; beginningX is the parent's x plus that width.
         */
        private float widthX, beginningX;
        /**
         * Measured widths of llSort, llCalc and llInfo; each is counted inward from the header's
         * right edge to form a tap region.
         */
        private float widthXSort;
        private float widthXCalc;
        private float widthXllInfo;
        /**
         * Static, so it is shared by every decoration instance. Setting it forces the next draw to
         * re-inflate and re-measure the header, after which it is reset to false.
         */
        public static boolean refreshHeader;

        /**
         * Attaches tap handling to the RecyclerView right away; the hit tests use the sizes
         * captured by the most recent header inflate.
         */
        public HeaderItemDecoration(final RecyclerView recyclerView, StickyHeaderInterface listener) {
            mListener = listener;

            recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {

                GestureDetector gestureDetector =
                        new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
                            @Override
                            public boolean onSingleTapUp(MotionEvent e) {
                                // Example for a consensus header 1080 px wide with llCalc 300 px
                                // and llInfo 120 px: x from 780 to 960 triggers calcClicked, and x
                                // above 960 triggers infoClicked. On a horse header, the rightmost
                                // llSort width goes to sortClicked and the leftmost llAlert width
                                // to alertSwitch.
                                if (mListener.isHorseHeader(mCurrentHeaderIndex)) {
                                    if (mListener != null && e.getX() >= (mStickyHeaderWidth - widthXSort)) {
                                        mListener.sortClicked();
                                    } else if (mListener != null && e.getX() <= widthX) {
                                        mListener.alertSwitch();
                                    }
                                } else if (mListener.isConsensusHeader(mCurrentHeaderIndex)) {
                                    if (mListener != null && e.getX() >= (mStickyHeaderWidth - widthXCalc) && e.getX() <= (mStickyHeaderWidth - widthXllInfo)) {
                                        mListener.calcClicked();
                                        Log.d("calc", "Clicked");
                                    } else if (mListener != null && e.getX() > (mStickyHeaderWidth - widthXllInfo)) {
                                        mListener.infoClicked();
                                    }
                                }
                                // Returning true makes onInterceptTouchEvent claim the up event,
                                // so the row drawn under the pinned header does not also get the
                                // tap.
                                return true;
                            }

                            @Override
                            public void onLongPress(MotionEvent e) {
                            }
                        });

                @Override
                public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
                    // Only touches whose y falls within the pinned header's height go through the
                    // gesture detector; touches below it reach the list as usual.
                    if (e.getY() <= mStickyHeaderHeight) {
                        return gestureDetector.onTouchEvent(e);
                    }
                    return false;
                }

                @Override
                public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
                }

                @Override
                public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
                }
            });
        }


        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            // The first attached child is the topmost visible row, and its section decides which
            // header is pinned.
            View topChild = parent.getChildAt(0);
            if (topChild == null) {
                return;
            }

            int topChildPosition = parent.getChildAdapterPosition(topChild);
            if (topChildPosition == RecyclerView.NO_POSITION) {
                return;
            }

            View currentHeader = getHeaderViewForItem(topChildPosition, parent);
            if (currentHeader == null) {
                return;
            }

            // Rebinds the cached header on every draw with isNewHeader false, so changes such as
            // the alert state appear without re-inflating.
            mListener.bindHeaderData(mCurrentHeader, mCurrentHeaderIndex, false);

            // Looks for the row level with the pinned header's bottom edge; if none is found,
            // nothing is drawn this frame.
            View childInContact = getChildInContact(parent, currentHeader.getBottom(), currentHeader.getTop());
            if (childInContact == null) {
                return;
            }

            super.onDrawOver(c, parent, state);
            // When that row is itself the next header, the pinned one is drawn shifted up so the
            // incoming header seems to push it off; otherwise it is drawn at the top.
            if (mListener.isHeader(parent.getChildAdapterPosition(childInContact))) {
                moveHeader(c, currentHeader, childInContact);
                return;
            }

            drawHeader(c, currentHeader);
        }

        private View getHeaderViewForItem(int itemPosition, RecyclerView parent) {

            int headerPosition = mListener.getHeaderPositionForItem(itemPosition);

            if (headerPosition == RecyclerView.NO_POSITION) {
                mCurrentHeader = null;
                return null;
            }
            // Re-inflates only when the section changes, nothing is cached, or refreshHeader was
            // set; otherwise the same view is reused, so the measured widths stay the same between
            // draws.
            if (headerPosition != mCurrentHeaderIndex || mCurrentHeader == null || refreshHeader) {
                refreshHeader = false;
                int layoutResId = mListener.getHeaderLayout(headerPosition);
                mCurrentHeader = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);

                mCurrentHeaderIndex = headerPosition;
                mListener.bindHeaderData(mCurrentHeader, headerPosition, true);
                // Measuring has to follow binding, because the bound text can change the header's
                // size. It also has to come before the widths below are read, since they are zero
                // until the view is measured.
                fixLayoutSize(parent, mCurrentHeader);

                // These widths define the tap regions used in onSingleTapUp.
                widthX = mCurrentHeader.findViewById(R.id.llAlert).getMeasuredWidth();
                widthXSort = mCurrentHeader.findViewById(R.id.llSort).getMeasuredWidth();
                widthXCalc = mCurrentHeader.findViewById(R.id.llCalc).getMeasuredWidth();
                widthXllInfo = mCurrentHeader.findViewById(R.id.llInfo).getMeasuredWidth();
                beginningX = parent.getX() + widthX;
            }

            return mCurrentHeader;
        }

        private void drawHeader(Canvas c, View header) {
            c.save();
            c.translate(0, 0);
            header.draw(c);
            c.restore();
        }

        private void moveHeader(Canvas c, View currentHeader, View nextHeader) {
            c.save();
            // Example: with a 120 px header and the next header's top at 80 px, the copy is drawn
            // at y = -40, so only its lower two thirds stay visible above the incoming header.
            c.translate(0, nextHeader.getTop() - currentHeader.getHeight());
            currentHeader.draw(c);
            c.restore();
        }

        /**
         * Scans the children from top to bottom and returns the first one that crosses
         * contactPoint, the pinned header's bottom. A header row lying wholly between top and
         * contactPoint also counts, so a header sitting inside the pinned area is found as well.
         */
        private View getChildInContact(RecyclerView parent, int contactPoint, final int top) {
            View childInContact = null;
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                if (child.getBottom() > contactPoint) {
                    if (child.getTop() <= contactPoint) {
                        // This child overlaps the contactPoint
                        childInContact = child;
                        break;
                    }
                } else if (mListener.isHeader(parent.getChildAdapterPosition(child))) {
                    // look for head rows to enable them as stick header
                    if (child.getBottom() > top && child.getTop() <= contactPoint && child.getTop() >= top) {
                        // This child overlaps the contactPoint
                        childInContact = child;
                        break;
                    }

                }
            }

            return childInContact;
        }

        private void fixLayoutSize(ViewGroup parent, View view) {

            // Specs for parent (RecyclerView)
            int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
            // The width is fixed exactly to the list width and the height is unspecified, so the
            // header takes its natural height.
            int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);

            // Specs for children (headers)
            int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                    parent.getPaddingLeft() + parent.getPaddingRight(),
                    view.getLayoutParams().width);
            // getChildMeasureSpec subtracts the list's padding and applies the header's own layout
            // params, as a parent layout would.
            int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                    parent.getPaddingTop() + parent.getPaddingBottom(),
                    view.getLayoutParams().height);

            view.measure(childWidthSpec, childHeightSpec);

            // The measured size is stored in mStickyHeaderWidth and mStickyHeaderHeight while the
            // view is laid out; these values drive the touch handling.
            view.layout(0, 0, mStickyHeaderWidth = view.getMeasuredWidth(), mStickyHeaderHeight = view.getMeasuredHeight());

        }
    }


    // constructor
    public RaceContentAdapter() {
        super();
    }


    // creates the holder for each view type
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Kept for binding the sort label and inflating exotic payout rows later, so both of those
        // depend on at least one holder having been created first.
        mContext = parent.getContext();
        RecyclerView.ViewHolder holder = null;
        // View types come from getItemViewType: -1 and 0 are tip sheet rows, 1 is consensus, 2 is
        // horse, 3 is header, 4 is the no-picks placeholder and 5 is payouts.
        switch (viewType) {
            case -1:      // RaceTipSheetSummaryAdapter
                holder = raceTipSheetSummaryAdapter.onCreateViewHolder(parent, viewType);
                // The last tip sheet row is made at least as tall as the list itself, so the list
                // can scroll far enough to bring the tip sheet section's header to the top.
                int height = parent.getMeasuredHeight();
                holder.itemView.setMinimumHeight(height);
                break;
            case 0:      // RaceTipSheetSummaryAdapter
                holder = raceTipSheetSummaryAdapter.onCreateViewHolder(parent, viewType);
                break;
            case 1: {     // HORSE CONSENSUS BET entries
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_consensus, parent, false);
                // One nested list shows every consensus bet, so the consensus section always has
                // exactly this one row below its header.
                holder = new ViewHolderCons(itemView);
                ((ViewHolderCons) holder).consRecycler.setAdapter(consensusBetsAdapter);
                break;
            }
            case 2:      // Horse rows
                // The horse adapter receives the same viewType, 2.
                holder = horseAdapter.onCreateViewHolder(parent, viewType);
                break;
            case 3: {      // raceheader
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_header, parent, false);
                holder = new ViewHolder(itemView);
                // The listeners are attached once, when the holder is created. They read
                // alertSwitchOn and mCallback at tap time, so later changes to those fields still
                // take effect.
                setHeaderListeners((ViewHolder) holder);
                break;
            }
            case 4: {     // ViewHolderNoPicks
                View headView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_no_picks, parent, false);
                holder = new ViewHolderNoPicks(headView);
                break;
            }
            case 5: {     // ViewHolderPayouts
                View headView = LayoutInflater.from(parent.getContext()).inflate(R.layout.race_payouts, parent, false);
                holder = new ViewHolderPayouts(headView);
                break;
            }
        }

        // An unrecognised view type leaves holder null.
        return holder;

    }


    // adds listeners to the header
    public void setHeaderListeners(final ViewHolder viewHolder) {

        // when toggle is clicked to set notification/alert on
        viewHolder.llAlert.setOnClickListener(new View.OnClickListener() {
            // After the callback runs, the switch is set from alertSwitchOn instead of being
            // toggled, so that field alone decides the shown state.
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onAlertSwitchToggled();
                    viewHolder.switchCompat.setChecked(alertSwitchOn);
                }
            }
        });

        // when sort is clicked
        viewHolder.llSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onSortClicked();
                }
            }
        });


        // when calculator is clicked
        viewHolder.tvCalc.setOnClickListener(new View.OnClickListener() {
            // Only the calculator text responds here, not the whole llCalc container as with the
            // other buttons.
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onCalcClicked();
                }
            }
        });

        // when info icon is clicked
        viewHolder.llInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                     mCallback.onInfoClicked();
                }
            }
        });

    }

    // binds data to each holder/views
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // amount of items in each section
        final int consensusItemsInBuffer = getConsensusBuffer(BufferType.Consensus);
        // All five counts are recomputed on each bind from the child adapters, so the offsets
        // match getItemViewType only if the child data does not change between the two calls.
        final int payoutsItemsInBuffer = getConsensusBuffer(BufferType.Payouts);
        final int horsesItemsInBuffer = getConsensusBuffer(BufferType.Horse);
        final int tipsheetItemsInBuffer = getConsensusBuffer(BufferType.Tipsheet);
        final int notipsheetItemsInBuffer = getConsensusBuffer(BufferType.NoTipsheets);

        // type of row to bind data
        int typeHolder = holder.getItemViewType();

        // tip sheet rows
        if(typeHolder == -1 || typeHolder == 0){
            // Subtracts the rows in front (consensus, payouts, the whole horse section and the tip
            // sheet header) to get the tip sheet index; for example, with 2 consensus rows, 1
            // payouts row and 9 horse-section rows, position 13 becomes tip sheet 0.
            raceTipSheetSummaryAdapter.onBindViewHolder((RaceTipSheetSummaryAdapter.ViewHolder) holder, position - (consensusItemsInBuffer + payoutsItemsInBuffer + horsesItemsInBuffer + 1));
            return;
        }

        switch (typeHolder) {
            case 2:      // bind Horse row
                // Subtracts the consensus and payouts rows plus the horse header; for example,
                // with 2 and 1 rows in front, position 4 becomes horse 0.
                horseAdapter.onBindViewHolder((HorseAdapter.ViewHolder) holder, position - (consensusItemsInBuffer + payoutsItemsInBuffer + 1));
                break;
            case 5:      // bind race payouts
                ViewHolderPayouts holderPayouts = (ViewHolderPayouts) holder;

                // For example, 5.6 is shown as $5.60; String.format uses the default locale here.
                String payoutString = "$%.2f";
                holderPayouts.tvPayout1Win.setText(String.format(payoutString, payout1Win));
                holderPayouts.tvPayout1Place.setText(String.format(payoutString, payout1Place));
                holderPayouts.tvPayout1Show.setText(String.format(payoutString, payout1Show));
                holderPayouts.tvPayout2Place.setText(String.format(payoutString, payout2Place));
                holderPayouts.tvPayout2Show.setText(String.format(payoutString, payout2Show));
                holderPayouts.tvPayout3Show.setText(String.format(payoutString, payout3Show));

                // The exotic rows are rebuilt from AvailableBets on every bind.
                populateExoticsLayout(holderPayouts.llExotics);

                break;
            case 3: {      // raceheader
                ViewHolder holderHeader = (ViewHolder) holder;

                holderHeader.llHeaderParent.setVisibility(View.VISIBLE);
                // The header's section is found by comparing the position with running section
                // totals; state 1 is the default for any header outside the consensus and horse
                // ranges.
                int headerState = 1;

                if (consensusItemsInBuffer > 0 && position < consensusItemsInBuffer) {
                    headerState = 2;
                } else if (horsesItemsInBuffer > 0 && position < consensusItemsInBuffer + payoutsItemsInBuffer + horsesItemsInBuffer) {
                    // For example, with section counts 2, 1 and 9, the horse header at position 3
                    // is below 12 and gets state 0.
                    headerState = 0;
                } else if (tipsheetItemsInBuffer > 0 && position < consensusItemsInBuffer + payoutsItemsInBuffer + horsesItemsInBuffer + tipsheetItemsInBuffer) {
                    headerState = 1;
                }else if (notipsheetItemsInBuffer > 0 && position < consensusItemsInBuffer + payoutsItemsInBuffer + horsesItemsInBuffer + notipsheetItemsInBuffer) {
                    headerState = 1;
                }

                switch (headerState) {

                    case 1:  // tip sheet header: algorithm title only, all buttons hidden
                        holderHeader.tvName.setText(algorithmTitle);
                        holderHeader.tvDetail.setText("");
                        holderHeader.llSort.setVisibility(View.GONE);
                        holderHeader.llAlert.setVisibility(View.GONE);
                        holderHeader.llCalc.setVisibility(View.GONE);
                        holderHeader.flRight.setVisibility(View.GONE);

                        break;
                    case 2:  // consensus header: title, info and calculator button
                        holderHeader.tvName.setText("Consensus Quick Picks");
                        holderHeader.tvDetail.setText(horseDetail);
                        holderHeader.llSort.setVisibility(View.GONE);
                        // INVISIBLE hides the alert area but keeps its space in the layout, unlike
                        // the GONE used for sort.
                        holderHeader.llAlert.setVisibility(View.INVISIBLE);
                        holderHeader.llCalc.setVisibility(View.VISIBLE);
                        holderHeader.flRight.setVisibility(View.VISIBLE);

                        break;
                    case 0:  // if horse bet, validate the toggle notification/alert of race state
                        holderHeader.tvName.setText(horseTitle);
                        holderHeader.tvDetail.setText(horseDetail);
                        holderHeader.switchCompat.setChecked(alertSwitchOn);
                        // Once results are in, the toggle is hidden but still takes up its space.
                        if (resultsIn == false) {
                            holderHeader.llAlert.setVisibility(View.VISIBLE);
                        } else {
                            holderHeader.llAlert.setVisibility(View.INVISIBLE);
                        }

                        // Set sort image and text
                        holderHeader.ivSortType.setImageResource(SortEnum.imageIdFromEnumWhite(HorseProvider.getSortPreference(0)));
                        // Both the icon and the label come from HorseProvider's sort preference
                        // for index 0, so a change there shows after the header is rebound.
                        holderHeader.tvSortType.setText(SortEnum.fromEnum(HorseProvider.getSortPreference(0), mContext, R.color.v9_text_blue));

                        holderHeader.flRight.setVisibility(View.VISIBLE);
                        holderHeader.llSort.setVisibility(View.VISIBLE);
                        holderHeader.llCalc.setVisibility(View.GONE);

                        break;
                }
                break;
            }
        }

    }


    // returns the total amount of items to display
    @Override
    public int getItemCount() {

        int consensusItemsInBuffer = getConsensusBuffer(BufferType.Consensus);
        int payoutsItemsInBuffer = getConsensusBuffer(BufferType.Payouts);
        int horsesItemsInBuffer = getConsensusBuffer(BufferType.Horse);
        int tipsheetItemsInBuffer = getConsensusBuffer(BufferType.Tipsheet);
        int notipsheetItemsInBuffer = getConsensusBuffer(BufferType.NoTipsheets);


        // Tipsheet and NoTipsheets are never both non-zero, so the total is consensus + payouts +
        // horse section + either the tip sheet rows or the 2-row placeholder; for example, 2 + 1 +
        // 9 + 4 = 16.
        return consensusItemsInBuffer + payoutsItemsInBuffer + horsesItemsInBuffer + tipsheetItemsInBuffer + notipsheetItemsInBuffer;
    }


    // determines the row/view type of each item to display
    @Override
    public int getItemViewType(int pos) {

        // amount of items in each section
        final int consensusItemsInBuffer = getConsensusBuffer(BufferType.Consensus);
        final int payoutsItemsInBuffer = getConsensusBuffer(BufferType.Payouts);
        final int horsesItemsInBuffer = getConsensusBuffer(BufferType.Horse);
        final int tipsheetItemsInBuffer = getConsensusBuffer(BufferType.Tipsheet);
        final int notipsheetItemsInBuffer = getConsensusBuffer(BufferType.NoTipsheets);

        // Position 0 is a header unless there is no consensus section but there is a payouts row;
        // in that case the payouts row comes first, with no header above it.
        if (pos == 0 && !(consensusItemsInBuffer == 0 && payoutsItemsInBuffer > 0)) {  // first header item
            return 3;

        } else if (consensusItemsInBuffer > 0 && pos < consensusItemsInBuffer) {       // consensus Bet
            return 1;

        } else if (payoutsItemsInBuffer > 0 && pos < consensusItemsInBuffer + payoutsItemsInBuffer) {     // RACE payouts
            return 5;

        } else if (horsesItemsInBuffer > 0 && pos == consensusItemsInBuffer + payoutsItemsInBuffer) {    // water mark row before horses
            // Each == check marks the header at the start of a section, for example position 3
            // when 2 consensus rows and 1 payouts row come first.
            return 3;

        } else if (horsesItemsInBuffer > 0 && pos < consensusItemsInBuffer + payoutsItemsInBuffer + horsesItemsInBuffer) {    // horse entry
            return 2;

        } else if (tipsheetItemsInBuffer > 0 && pos == consensusItemsInBuffer + payoutsItemsInBuffer + horsesItemsInBuffer) {    // water mark row before tipsheets
            return 3;

        } else if (tipsheetItemsInBuffer > 0 && pos < consensusItemsInBuffer + payoutsItemsInBuffer + horsesItemsInBuffer + tipsheetItemsInBuffer) {    // tipsheet entry
            // The final tip sheet row gets type -1 so onCreateViewHolder can stretch it; for
            // example, with a total of 16 it is position 15.
            if (pos == (consensusItemsInBuffer + payoutsItemsInBuffer + horsesItemsInBuffer + tipsheetItemsInBuffer - 1)) { // last item, stretched to the list height
                return -1;
            } else {
                return 0;
            }

        } else if (notipsheetItemsInBuffer > 0 && pos == consensusItemsInBuffer + payoutsItemsInBuffer + horsesItemsInBuffer) {    // water mark row before tipsheets
            // The no-picks section also starts with a header, followed by one type 4 row.
            return 3;

        } else if (notipsheetItemsInBuffer > 0 && pos < consensusItemsInBuffer + payoutsItemsInBuffer + horsesItemsInBuffer + notipsheetItemsInBuffer) {    // no tipsheets row
            return 4;

        } else {

            // fallback when no section matched
            if (resultsIn) {
                // Reached only for positions outside every section range. It uses fixed offsets
                // that assume a header, one consensus row and one payouts row come before the
                // horse header at position 3, with the tip sheet header at horse count + 4.
                if (pos == 0  || pos == 3 || pos == horseAdapter.getItemCount() + 4) {  // header item
                    return 3;
                } else if (pos == 1) {      // consensus row
                    return 1;
                } else if (pos == 2) {      // RACE payouts row
                    return 5;
                } else if (pos < horseAdapter.getItemCount() + 4) {           // horse entry
                    return 2;
                } else if (pos > horseAdapter.getItemCount() + 4 && raceTipSheetSummaryAdapter.getItemCount() == 0 ) {           // no tipsheets row
                    return 4;
                } else if (pos == getItemCount() -1 ) {           // last tipsheet entry
                    return -1;
                } else if (pos > horseAdapter.getItemCount() + 4 && raceTipSheetSummaryAdapter.getItemCount() > 0) {           // tipsheet entry
                    return 0;
                } else {
                    return 4;
                }
            } else {
                // The same layout without the payouts row, so the horse header is at position 2
                // and the tip sheet header at horse count + 3.
                if (pos == 0 || pos == 2 || pos == horseAdapter.getItemCount() + 3) {  // header item
                    return 3;
                } else if (pos == 1) {      // consensus row
                    return 1;
                } else if (pos < horseAdapter.getItemCount() + 3) {           // horse entry
                    return 2;
                } else if (pos > horseAdapter.getItemCount() + 3 && raceTipSheetSummaryAdapter.getItemCount() == 0 ) {           // no tipsheets row
                    return 4;
                } else if (pos == getItemCount() -1 ) {           // last tipsheet entry
                    return -1;
                } else if (pos > horseAdapter.getItemCount() + 3 && raceTipSheetSummaryAdapter.getItemCount() > 0) {           // tipsheet entry
                    return 0;
                } else {
                    return 4;
                }
            }
        }

    }


    /**
     * Returns the first header item position in a particular BufferType
     *
     * @param btype Report position of first item of this BufferType
     */
    public int getHeaderPosition(BufferType btype){
        // amount of items in each section
        final int consensusItemsInBuffer = getConsensusBuffer(BufferType.Consensus);
        final int payoutsItemsInBuffer = getConsensusBuffer(BufferType.Payouts);
        final int horsesItemsInBuffer = getConsensusBuffer(BufferType.Horse);
        final int tipsheetItemsInBuffer = getConsensusBuffer(BufferType.Tipsheet);
        final int notipsheetItemsInBuffer = getConsensusBuffer(BufferType.NoTipsheets);

        // The positions returned match the header positions that getItemViewType produces; for
        // example, with counts 2, 1 and 9, the horse header is at 3 and the tip sheet or
        // placeholder header at 12.
        switch (btype){
            case Consensus:
                if (consensusItemsInBuffer > 0) {
                    return 0;
                }
                break;

            case Payouts:
                // no header
                break;

            case Horse:          // WATER MARK
                // Returned even when the horse section is empty; the value is then where the next
                // section starts.
                return (consensusItemsInBuffer + payoutsItemsInBuffer);

            case Tipsheet:    // water mark
            case NoTipsheets:    // water mark
                return (consensusItemsInBuffer + payoutsItemsInBuffer + horsesItemsInBuffer);
        }

        // Returns -1, the same value as RecyclerView.NO_POSITION, when the consensus section is
        // absent, and for Payouts, which has no header.
        return -1;
    }



    /**
     * Describes the type of Buffer(Consensus, Horse, Tipsheet)
     */
    public enum BufferType {Consensus, Horse, Tipsheet, Payouts, NoTipsheets}

    // determines the amount of items for a particular BufferType
    public int getConsensusBuffer(BufferType type) {

        int items = 0;
        switch (type) {
            case Consensus:
                // A header plus one row holding the whole nested consensus list, or nothing when
                // that adapter is missing or empty.
                items = consensusBetsAdapter != null && consensusBetsAdapter.getItemCount() > 0 ? 2 : 0;
                return items;

            case Payouts:
                if (resultsIn) {
                    items = 1;
                    return items;
                } else {
                    return 0;
                }

            case Horse:
                // The horse rows plus their header; for example, 8 horses give 9.
                items = horseAdapter != null && horseAdapter.getItemCount() > 0 ? horseAdapter.getItemCount() + 1 : 0;
                return items;

            case Tipsheet:
                // The tip sheet rows plus their header, or 0 when there are none.
                items = raceTipSheetSummaryAdapter != null && raceTipSheetSummaryAdapter.getItemCount() > 0 ? raceTipSheetSummaryAdapter.getItemCount() + 1 : 0;
                return items;

            case NoTipsheets:
                // A header plus the placeholder row, counted exactly when there are no tip sheets,
                // so this count and Tipsheet are never both non-zero.
                items = raceTipSheetSummaryAdapter == null || raceTipSheetSummaryAdapter.getItemCount() == 0 ? 2 : 0;
                return items;

            default:
                return items;
        }
    }


    // Header row holder
    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Views of the section header row; onBindViewHolder hides some of them depending on the
         * section.
         */
        TextView tvName, tvDetail, tvSortType;
        SwitchCompat switchCompat;
        LinearLayout llSort, llAlert, llCalc, llInfo, llHeaderParent;
        ImageView ivSortType;
        FrameLayout flRight;
        TextView tvCalc;


        /**
         * Every id looked up here has to exist in row_header, since the bind and listener code use
         * these views without null checks.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tvtitle);
            tvDetail = (TextView) itemView.findViewById(R.id.tvinfo);
            switchCompat = (SwitchCompat) itemView.findViewById(R.id.switchRaceAlert);
            tvSortType = itemView.findViewById(R.id.tvSortType);
            llSort = itemView.findViewById(R.id.llSort);
            llAlert = itemView.findViewById(R.id.llAlert);
            ivSortType = itemView.findViewById(R.id.ivSortType);
            llCalc = itemView.findViewById(R.id.llCalc);
            flRight = itemView.findViewById(R.id.flRight);
            tvCalc = itemView.findViewById(R.id.tvCalc);
            llInfo = itemView.findViewById(R.id.llInfo);
            llHeaderParent = itemView.findViewById(R.id.llHeaderParent);

        }
    }

    // This object has a recyclerView (consRecycler)
    public class ViewHolderCons extends RecyclerView.ViewHolder {
        RecyclerView consRecycler;
        LinearLayoutManager mLayoutManager2;
        FrameLayout flConsensusParent;

        public ViewHolderCons(View itemView) {
            super(itemView);

            flConsensusParent = (FrameLayout) itemView.findViewById(R.id.flConsensusParent);

            consRecycler = (RecyclerView) itemView.findViewById(R.id.recyclerCons);

            // this not scrollable on this recycler. The scroll will be managed on the parent recyclerView
            mLayoutManager2 = new LinearLayoutManager(itemView.getContext()) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            consRecycler.setLayoutManager(mLayoutManager2);
            consRecycler.setNestedScrollingEnabled(false);

        }
    }

    // This object has a FrameLayout (flNoTipSheets)
    public class ViewHolderNoPicks extends RecyclerView.ViewHolder {
        FrameLayout flNoTipSheets;

        public ViewHolderNoPicks(View itemView) {
            super(itemView);

            flNoTipSheets = (FrameLayout) itemView.findViewById(R.id.flNoTipSheets);

        }
    }

    // This object displays race payouts available
    public class ViewHolderPayouts extends RecyclerView.ViewHolder {
        /**
         * Filled from the payout fields in onBindViewHolder; llExotics receives one inflated row
         * per qualifying bet.
         */
        TextView tvPayout1Win, tvPayout1Place, tvPayout1Show, tvPayout2Place, tvPayout2Show, tvPayout3Show;
        LinearLayout llRoot, llExotics;

        public ViewHolderPayouts(View itemView) {
            super(itemView);

            tvPayout1Win = itemView.findViewById(R.id.tvPayout1Win);
            tvPayout1Place = itemView.findViewById(R.id.tvPayout1Place);
            tvPayout1Show = itemView.findViewById(R.id.tvPayout1Show);

            tvPayout2Place = itemView.findViewById(R.id.tvPayout2Place);
            tvPayout2Show = itemView.findViewById(R.id.tvPayout2Show);

            tvPayout3Show = itemView.findViewById(R.id.tvPayout3Show);

            llRoot = itemView.findViewById(R.id.llRoot);

            llExotics = itemView.findViewById(R.id.llExotics);

        }
    }

    /**
     * Receives taps on the header row that is part of the list, as opposed to the pinned copy,
     * whose taps go through StickyHeaderInterface.
     */
    public interface RaceContentInterface {
        void onAlertSwitchToggled();

        void onSortClicked();

        void onCalcClicked();

        void onInfoClicked();
    }


    // assigns the interaction listener
    public void setRaceContentInterface(RaceContentInterface mCallback) {
        // Passing null turns off all four header tap callbacks.
        this.mCallback = mCallback;
    }

    // return the race payouts dynamically
    public void populateExoticsLayout(LinearLayout layout) {

        // needed to remove old-delivered view to avoid duplicates
        layout.removeAllViewsInLayout();
        // Uses the context captured in onCreateViewHolder.
        LayoutInflater inflater = LayoutInflater.from(mContext);

        for (BetJson bet : AvailableBets) {

            // Null entries, WagerType values of 3 or below, and bets with no positive amount are
            // skipped.
            if (bet != null && bet.WagerType > 3 && bet.WagerAmount > 0) {
                View wagerRow = inflater.inflate(R.layout.race_payouts_exotic, layout, false);

                TextView tvWagerAmount = wagerRow.findViewById(R.id.tvWagerAmount);
                TextView tvBet = wagerRow.findViewById(R.id.tvBet);
                TextView tvSelection = wagerRow.findViewById(R.id.tvSelection);
                TextView tvPayout = wagerRow.findViewById(R.id.tvPayout);

                // WagerAmount is divided by 100 before formatting, so 200 shows as $2.00.
                tvWagerAmount.setText(String.format("$%.2f",bet.WagerAmount/100.0));

                WagerTypeEnum wagerTypeEnum = WagerTypeEnum.fromInt(bet.WagerType);

                // Falls back to "-" when the wager type is unknown or has no name.
                if(wagerTypeEnum != null && wagerTypeEnum.getDesc() != null && wagerTypeEnum.getDesc().Name != null){
                    tvBet.setText(wagerTypeEnum.getDesc().Name);
                }else {
                    tvBet.setText("-");
                }

                if (bet.Selection != null) {

                    tvSelection.setText("");

                    // Counts the pieces so that every selection except the last is followed by ",
                    // "; for example, "3,5,7" becomes "3, 5, 7".
                    int sel = 0;
                    String selections[] = bet.Selection.split(",");

                    for (String strSel : selections) {
                        if (sel < selections.length - 1) {
                            tvSelection.append(strSel + ", ");
                        } else {
                            tvSelection.append(strSel);
                        }
                        sel++;
                    }

                    // PayoutAmount is formatted as it is, without the division applied to
                    // WagerAmount, and the same text is appended to the selection and also placed
                    // in tvPayout.
                    String payoutString = String.format(" $%.2f", bet.PayoutAmount);
                    tvSelection.append(payoutString);

                    tvPayout.setText(payoutString);

                } else {
                    // With no selection, tvPayout keeps the text it was inflated with.
                    tvSelection.setText("-");
                }

                layout.addView(wagerRow);
            }
        }
    }

}
