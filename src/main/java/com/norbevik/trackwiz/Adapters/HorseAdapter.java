/*
 * Binds one race's horses to RecyclerView rows. Each row shows the horse's rating, saddle number,
 * jockey and trainer, odds, alerts, tip-sheet providers, favorite state and finish result.
 * setHorses drops null horses, calls updateValues on each, and builds mSortedList through
 * sortList; onBindViewHolder then reads only mSortedList by position. updateDynamicData later
 * patches scratch state, likes and live odds on the same horse objects in mList and returns
 * per-row change flags for the caller to refresh. Row taps, the expert icon area and the favorite
 * button report through HorseSelectedInterface, each resolving its holder by walking up to the
 * row's tag.
 */
package com.norbevik.trackwiz.Adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.norbevik.trackwiz.Helpers.Enums.AlertEnum;
import com.norbevik.trackwiz.Helpers.Enums.ContentsPermissionEnum;
import com.norbevik.trackwiz.Helpers.Enums.SortEnum;
import com.norbevik.trackwiz.Helpers.HorseProvider;
import com.norbevik.trackwiz.Helpers.SortHelper;
import com.norbevik.trackwiz.Helpers.TransformationHelper;
import com.norbevik.trackwiz.Helpers.UtilityHelper;
import com.norbevik.trackwiz.Helpers.ViewHelper;
import com.norbevik.trackwiz.R;
import com.norbevik.trackwiz.WebApi.HorseAlertJson;
import com.norbevik.trackwiz.WebApi.HorseRaceDynamicJson;
import com.norbevik.trackwiz.WebApi.HorseRaceJson;
import com.norbevik.trackwiz.WebApi.RaceHeaderAppJson;
import com.norbevik.trackwiz.WebApi.RaceJson;
import com.norbevik.trackwiz.WebApi.TipSheetProviderJson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class HorseAdapter extends RecyclerView.Adapter<HorseAdapter.ViewHolder> {
    /**
     * Every non-null horse from the last setHorses call, in the caller's order. updateDynamicData
     * edits these objects in place and then looks each one up in mSortedList with contains and
     * indexOf.
     */
    private List<HorseRaceJson> mList = new ArrayList<>();
    /**
     * Rows actually displayed, by adapter position. getItemCount and onBindViewHolder read only
     * this list. sortList replaces it with a new list each time rather than clearing it.
     */
    private List<HorseRaceJson> mSortedList = new ArrayList<>();
    /**
     * Handed to updateValues during setHorses. When it is non-empty, setWinningHorses shows the
     * star on result rows whose horse is flagged found.
     */
    private List<RaceHeaderAppJson> mRaceHeaders = new ArrayList<>();
    private Context mContext = null;
    private HorseSelectedInterface mCallback;
    /**
     * Replaced only when setHorses gets non-null details, so it otherwise keeps its last value.
     * While it is null, sorting is skipped, setFavorite does nothing and manageLike returns early.
     */
    private RaceJson mRaceDetails = null;
    /**
     * Recomputed by checkRaceStatus on each bind, but only while mRaceDetails is non-null. When
     * true it hides the favorite star and blocks setFavorite.
     */
    private boolean raceFinished = false;

    public boolean viewingFavorites = false;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Set by manageLike from likeStatus. setFavorite reads it to choose between sending 0 and
         * 1.
         */
        private boolean favorite = false;

        // real horse json for this row
        public HorseRaceJson mHorse;

        /**
         * True when the parsed number color equals the trackWiz_black resource. It is left
         * unchanged on a bind whose NumberColor is null or empty.
         */
        public boolean blackNumber = false;

        public TextView tvResult;
        public TextView tvOddsInfo;
        public TextView tvOddsInfoAlt;
        public TextView tvHorseName;
        public TextView tvHorseNumber;
        public TextView tvHorsePost;
        public TextView tvHorsePostPct;
        public LinearLayout llPostInfo;
        public TextView tvScratched;
        public TextView tvMoneyInfo;
        public LinearLayout llAlerts;
        public LinearLayout llFavorite;
        public ImageView ivFavorite;
        public TextView tvFavoriteCount;
        public LinearLayout llRowContainer;
        public TextView tvHorseJockey;
        public TextView tvHorseTrainer;
        public TextView tvHorseJockeyPct;
        public TextView tvHorseTrainerPct;
        public TextView tvJockey;
        public TextView tvTrainer;
        public TextView tvML;
        public TextView tvMLAlt;
        public TextView tvLiveOdds;
        public TextView tvLiveOddsAlt;
        public LinearLayout llLiveOdds;
        public LinearLayout llLiveOddsAlt;
        public LinearLayout flTipSheetIcon;
        public TextView tvCounter;
        public TextView tvPlaceNumber;
        public LinearLayout llResult;
        public ImageView ivStar;
        public TextView tvRating;
        public TextView tvStaticRatingText;
        public LinearLayout llRating;
        public CardView cardView;
        public TextView moreAlerts;
        public LinearLayout llExpertIcons;
        public TextView tvSort;
        public ImageView ivAlert1;
        public ImageView ivAlert2;
        public ImageView ivAlert3;
        public ImageView ivAlert4;
        public ImageView ivAlert5;
        public ImageView ivAlert6;
        /**
         * Six alert slots that handleAlerts fills by index in alert order.
         */
        public ImageView[] ivAlerts;
        public ImageView ivProvider1;
        public ImageView ivProvider2;
        public ImageView ivProvider3;
        /**
         * Three slots that handleProviders fills by index with provider images.
         */
        public ImageView[] ivProviders;

        /**
         * Each holder owns its drawables, so recoloring one row's rating or number badge never
         * changes another row.
         */
        GradientDrawable gdRating;
        GradientDrawable gdPostNum;

        public TextView tvTopEmoji;
        public TextView tvTopType;
        public LinearLayout llNoTopAlert;
        public LinearLayout llTopAlert;

        /**
         * Looks up every child view once, so binding never calls findViewById. The two arrays let
         * the alert and provider helpers fill slots by index.
         */
        public ViewHolder(FrameLayout row) {
            super(row);

            tvResult = (TextView) row.findViewById(R.id.tvResult);
            tvOddsInfo = (TextView) row.findViewById(R.id.tvOddsInfo);
            tvOddsInfoAlt = (TextView) row.findViewById(R.id.tvOddsInfoAlt);
            tvHorseName = (TextView) row.findViewById(R.id.tvHorseName);
            tvHorseNumber = (TextView) row.findViewById(R.id.tvHorseNumber);
            tvHorsePost = (TextView) row.findViewById(R.id.tvHorsePost);
            tvHorsePostPct = (TextView) row.findViewById(R.id.tvHorsePostPct);
            llPostInfo = (LinearLayout) row.findViewById(R.id.llPostInfo);
            tvScratched = (TextView) row.findViewById(R.id.tvScratched);
            tvMoneyInfo = (TextView) row.findViewById(R.id.tvMoneyInfo);
            llAlerts = (LinearLayout) row.findViewById(R.id.llAlerts);
            llFavorite = (LinearLayout) row.findViewById(R.id.llFavorite);
            ivFavorite = (ImageView) row.findViewById(R.id.ivFavorite);
            tvFavoriteCount = (TextView) row.findViewById(R.id.tvFavoriteCount);
            llRowContainer = (LinearLayout) row.findViewById(R.id.llRowContainer);
            tvHorseJockey = (TextView) row.findViewById(R.id.tvHorseJockey);
            tvHorseTrainer = (TextView) row.findViewById(R.id.tvHorseTrainer);
            tvHorseJockeyPct = (TextView) row.findViewById(R.id.tvHorseJockeyPct);
            tvHorseTrainerPct = (TextView) row.findViewById(R.id.tvHorseTrainerPct);
            tvJockey = (TextView) row.findViewById(R.id.tvJockey);
            tvTrainer = (TextView) row.findViewById(R.id.tvTrainer);
            tvML = (TextView) row.findViewById(R.id.tvML);
            tvMLAlt = (TextView) row.findViewById(R.id.tvMLAlt);
            tvLiveOdds = (TextView) row.findViewById(R.id.tvliveOdds);
            tvLiveOddsAlt = (TextView) row.findViewById(R.id.tvliveOddsAlt);
            llLiveOdds = (LinearLayout) row.findViewById(R.id.llLiveOdds);
            llLiveOddsAlt = (LinearLayout) row.findViewById(R.id.llLiveOddsAlt);
            flTipSheetIcon = (LinearLayout) row.findViewById(R.id.flTipSheetIcon);
            tvCounter = (TextView) row.findViewById(R.id.tvCounter);
            tvPlaceNumber = (TextView) row.findViewById(R.id.tvPlace);
            llResult = (LinearLayout) row.findViewById(R.id.llResult);
            ivStar = (ImageView) row.findViewById(R.id.ivStar);
            tvRating = (TextView) row.findViewById(R.id.tvRating);
            tvStaticRatingText = (TextView) row.findViewById(R.id.tvStaticRatingText);
            llRating = (LinearLayout) row.findViewById(R.id.llRating);
            cardView = (CardView) row.findViewById(R.id.cardView);
            moreAlerts = (TextView) row.findViewById(R.id.tvMoreAlerts);
            llExpertIcons = (LinearLayout) row.findViewById(R.id.llExpertIcons);
            tvSort = (TextView) row.findViewById(R.id.tvSort);
            ivAlert1 = (ImageView) row.findViewById(R.id.ivAlert1);
            ivAlert2 = (ImageView) row.findViewById(R.id.ivAlert2);
            ivAlert3 = (ImageView) row.findViewById(R.id.ivAlert3);
            ivAlert4 = (ImageView) row.findViewById(R.id.ivAlert4);
            ivAlert5 = (ImageView) row.findViewById(R.id.ivAlert5);
            ivAlert6 = (ImageView) row.findViewById(R.id.ivAlert6);
            ivAlerts = new ImageView[] { ivAlert1, ivAlert2, ivAlert3, ivAlert4, ivAlert5, ivAlert6 };
            ivProvider1 = (ImageView) row.findViewById(R.id.provider_icon1);
            ivProvider2 = (ImageView) row.findViewById(R.id.provider_icon2);
            ivProvider3 = (ImageView) row.findViewById(R.id.provider_icon3);
            ivProviders = new ImageView[] {ivProvider1, ivProvider2, ivProvider3 };

            gdRating = new GradientDrawable();
            gdPostNum = new GradientDrawable();

            tvTopEmoji = (TextView) row.findViewById(R.id.tvTopEmoji);
            tvTopType = (TextView) row.findViewById(R.id.tvTopType);
            llNoTopAlert = (LinearLayout) row.findViewById(R.id.llNoTopAlert);
            llTopAlert = (LinearLayout) row.findViewById(R.id.llTopAlert);
        }
    }

    /**
     * Inflates row_horse only when convertView is null, and onCreateViewHolder always passes null.
     * The row click listener is attached only to freshly inflated rows. It resolves the holder at
     * tap time, because a recycled row is later bound to a different horse. mContext is also
     * refreshed whenever the parent's context differs.
     */
    public ViewHolder createHorseViewAdapter(ViewGroup parent, FrameLayout convertView) {
        Context context = parent.getContext();

        if (context != mContext) {
            setContext(context);
        }

        if (convertView == null) {
            convertView = (FrameLayout)LayoutInflater.from(parent.getContext()).inflate(R.layout.row_horse, parent, false);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View item) {
                    // onBindViewHolder tags the item view with its current holder, so this lookup
                    // always gets the horse bound at the time of the tap.
                    ViewHolder holder = getViewHolder(item);
                    if (holder != null) {
                        if (mCallback != null && holder.mHorse != null) {
                            mCallback.onHorseSelected(holder.mHorse);
                        }
                    }
                }
            });
        }

        final ViewHolder viewHolder = new ViewHolder(convertView);
        // The star starts hidden; setWinningHorses can reveal it for result rows.
        viewHolder.ivStar.setVisibility(View.GONE);
        viewHolder.llExpertIcons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mHorse is read when the icon is tapped. A horse with no providers ignores the
                // tap.
                if (mCallback != null && viewHolder.mHorse.providers.size() > 0) {
                    mCallback.onExpertIconSelected();
                }
            }
        });
        viewHolder.llFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setFavorite finds the holder by walking up from the tapped view to the tagged
                // row.
                setFavorite(v);
            }
        });

        return viewHolder;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Always inflates a new row, because no view is passed in.
        return createHorseViewAdapter(parent, null);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Resources resources = mContext.getResources();
        // getViewHolder relies on this tag to find the holder from any child view inside a click
        // listener.
        holder.itemView.setTag(holder);

        if (mSortedList != null && position < mSortedList.size()) {
            //Horse
            holder.mHorse = mSortedList.get(position);
            holder.ivStar.setVisibility(View.GONE);

            if (holder.mHorse != null) {
                // Refreshes raceFinished before it decides whether the favorite star is shown.
                checkRaceStatus();

                if (holder.mHorse.IsScratched || raceFinished) {
                    holder.ivFavorite.setVisibility(View.INVISIBLE);
                } else {
                    holder.ivFavorite.setVisibility(View.VISIBLE);
                }

                // A count of zero hides the tip-sheet badge but keeps its space, because INVISIBLE
                // still takes part in layout.
                int tipCount = holder.mHorse.mTipCount;
                if (tipCount == 0) {
                    holder.flTipSheetIcon.setVisibility(View.INVISIBLE);
                } else {
                    holder.flTipSheetIcon.setVisibility(View.VISIBLE);
                    holder.tvCounter.setText("" + tipCount);
                }

                // Must run before setWinningHorses, which reads the horsePlace this may lower for
                // coupled entries.
                handleFamilyWin(holder, mSortedList);
                setWinningHorses(holder);

                // One decimal place, so 72.46 shows as 72.5. A rating of zero or less is
                // overwritten with TBD.
                holder.tvRating.setText(String.format("%.1f", holder.mHorse.TrackWizRating));
                if (holder.mHorse.TrackWizRating <= 0) {
                    holder.tvRating.setText("TBD");
                }

                // Colors by strict bands: above 70 great, above 40 good, above 20 okay, above 0
                // bad, otherwise TBD. A rating of exactly 40 therefore lands in okay. The 3dp
                // radius and 1dp stroke are converted to pixels for the device density. When
                // mRatingDrawable is null, the whole block is skipped and the previous background
                // stays.
                if (holder.mHorse.mRatingDrawable != null) {
                    if (holder.mHorse.TrackWizRating > 70) {
                        holder.gdRating.setColor(resources.getColor(R.color.rating_great_lite));
                        holder.gdRating.setCornerRadius(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, mContext.getResources().getDisplayMetrics())));
                        holder.gdRating.setStroke(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, mContext.getResources().getDisplayMetrics())), resources.getColor(R.color.rating_great));
                        holder.tvRating.setTextColor(resources.getColor(R.color.rating_great));
                        holder.tvStaticRatingText.setTextColor(resources.getColor(R.color.rating_great));
                    } else if (holder.mHorse.TrackWizRating > 40) {
                        holder.gdRating.setColor(resources.getColor(R.color.rating_good_lite));
                        holder.gdRating.setCornerRadius(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, mContext.getResources().getDisplayMetrics())));
                        holder.gdRating.setStroke(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, mContext.getResources().getDisplayMetrics())), resources.getColor(R.color.rating_good));
                        holder.tvRating.setTextColor(resources.getColor(R.color.rating_good));
                        holder.tvStaticRatingText.setTextColor(resources.getColor(R.color.rating_good));
                    } else if (holder.mHorse.TrackWizRating > 20) {
                        holder.gdRating.setColor(resources.getColor(R.color.rating_okay_lite));
                        holder.gdRating.setCornerRadius(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, mContext.getResources().getDisplayMetrics())));
                        holder.gdRating.setStroke(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, mContext.getResources().getDisplayMetrics())), resources.getColor(R.color.rating_okay));
                        holder.tvRating.setTextColor(resources.getColor(R.color.rating_okay));
                        holder.tvStaticRatingText.setTextColor(resources.getColor(R.color.rating_okay));
                    } else if (holder.mHorse.TrackWizRating > 0) {
                        holder.gdRating.setColor(resources.getColor(R.color.rating_bad_lite));
                        holder.gdRating.setCornerRadius(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, mContext.getResources().getDisplayMetrics())));
                        holder.gdRating.setStroke(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, mContext.getResources().getDisplayMetrics())), resources.getColor(R.color.rating_bad));
                        holder.tvRating.setTextColor(resources.getColor(R.color.rating_bad));
                        holder.tvStaticRatingText.setTextColor(resources.getColor(R.color.rating_bad));
                    } else {
                        holder.gdRating.setColor(resources.getColor(R.color.rating_tbd_lite));
                        holder.gdRating.setCornerRadius(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, mContext.getResources().getDisplayMetrics())));
                        holder.gdRating.setStroke(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, mContext.getResources().getDisplayMetrics())), resources.getColor(R.color.rating_tbd));
                        holder.tvRating.setTextColor(resources.getColor(R.color.rating_tbd));
                        holder.tvStaticRatingText.setTextColor(resources.getColor(R.color.rating_tbd));
                    }

                    holder.llRating.setBackground(holder.gdRating);
                }

                handleAlerts(holder);
                handleProviders(holder);

                // Defaults to a black saddle with a white number. The parsed mSaddleColor and
                // mNumberColor replace them only when the raw color strings are non-empty.
                int saddleColor = resources.getColor(R.color.trackWiz_black);
                int numberColor = resources.getColor(R.color.trackWiz_white);
                if (holder.mHorse.SaddleColor != null && holder.mHorse.SaddleColor.length() > 0) {
                    saddleColor = holder.mHorse.mSaddleColor;
                }

                if (holder.mHorse.NumberColor != null && holder.mHorse.NumberColor.length() > 0) {
                    numberColor = holder.mHorse.mNumberColor;

                    if (numberColor == resources.getColor(R.color.trackWiz_black)) {
                        holder.blackNumber = true;
                    } else {
                        holder.blackNumber = false;
                    }
                }

                // The stroke uses the fill color, so the badge is one solid color with rounded
                // corners.
                holder.gdPostNum.setColor(saddleColor);
                holder.gdPostNum.setCornerRadius(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, mContext.getResources().getDisplayMetrics())));
                holder.gdPostNum.setStroke(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, mContext.getResources().getDisplayMetrics())), saddleColor);
                holder.tvHorseNumber.setBackground(holder.gdPostNum);

                if (holder.mHorse.HorseName != null) {
                    String sHorseNameNumber = holder.mHorse.HorseName;

                    holder.tvHorseName.setText(sHorseNameNumber);
                }

                holder.tvHorseNumber.setTextColor(numberColor);
                if (holder.mHorse.ProgramNumber != null) { holder.tvHorseNumber.setText(holder.mHorse.ProgramNumber); }

                // PostPositionPct is printed as is; 12 gives "(wins 12%)".
                holder.tvHorsePost.setText(""+holder.mHorse.PostPosition);
                holder.tvHorsePostPct.setText("(wins "+holder.mHorse.PostPositionPct+"%)");

                // Resets the long labels on every bind, because a recycled row may still show the
                // short forms set below.
                holder.tvJockey.setText("Jockey: ");
                holder.tvTrainer.setText("Trainer: ");

                if(holder.mHorse.JockeyName != null) { holder.tvHorseJockey.setText(""+holder.mHorse.JockeyName); }
                if(holder.mHorse.JockeyGrade != null) { holder.tvHorseJockeyPct.setText(" ("+holder.mHorse.JockeyGrade+")"); }
                if(holder.mHorse.TrainerName != null) { holder.tvHorseTrainer.setText(""+holder.mHorse.TrainerName); }
                if(holder.mHorse.TrainerGrade != null) { holder.tvHorseTrainerPct.setText(" ("+holder.mHorse.TrainerGrade+")"); }

                // A name longer than 16 characters switches its label to the short form to save
                // width. A 17-letter jockey name gets "J: ".
                if (holder.mHorse.JockeyName != null && holder.mHorse.JockeyName.length() > 16) { holder.tvJockey.setText("J: "); }
                if (holder.mHorse.TrainerName != null && holder.mHorse.TrainerName.length() > 16) { holder.tvTrainer.setText("T: "); }

                // A payoff of 4.5 reads "$1 wins $4.50". Zero or less reads Not Available.
                if (holder.mHorse.mWinAmount > 0) {
                    holder.tvMoneyInfo.setText(String.format("$1 wins $%.2f", holder.mHorse.mWinAmount));
                } else {
                    holder.tvMoneyInfo.setText("Not Available");
                }

                // The morning line shows as numerator:denominator only when the denominator is
                // above 1 and differs from the numerator. So 5/2 reads "ML: 5:2", while 3/1 reads
                // "ML: 3" and 4/4 reads "ML: 4".
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                boolean blackText = holder.blackNumber;
                String leadText = "ML: ";
                ViewHelper.appendSpannable(resources, ssb, leadText, 1f, R.color.v9_text_gray);
                if (holder.mHorse.MorningLineDenominator > 1 && holder.mHorse.MorningLineDenominator != holder.mHorse.MorningLineNumerator) {
                    leadText = String.format("%d:%d", holder.mHorse.MorningLineNumerator, holder.mHorse.MorningLineDenominator);
                    blackText = holder.blackNumber;
                    ViewHelper.appendSpannable(resources, ssb, leadText, 1f, R.color.v9_text_gray);
                } else {
                    leadText = String.format("%d", holder.mHorse.MorningLineNumerator);
                    blackText = holder.blackNumber;
                    ViewHelper.appendSpannable(resources, ssb, leadText, 1f, R.color.v9_text_gray);
                }

                holder.tvML.setText(ssb);
                holder.tvMLAlt.setText(ssb);

                // Live odds, the scratched overlay and the favorite state are handled there.
                updateWithStaticData(holder);

                // A list of zero or one horse never shows the result strip, overriding what
                // setWinningHorses chose above.
                if (mList.size() <= 1) {
                    holder.llResult.setVisibility(View.GONE);
                }

                // The extra stat beside the row follows the current sort preference. Sorts not
                // listed here hide it.
                switch (HorseProvider.getSortPreference(0)) {
                    case AvgMoneyPerRace:
                        holder.tvSort.setVisibility(View.VISIBLE);
                        holder.tvSort.setText("$" + holder.mHorse.AvgWinningsPerRace);
                        break;
                    case AvgSpeedLastFour:
                        holder.tvSort.setVisibility(View.VISIBLE);
                        if (holder.mHorse.AvgSpeedLast4 > 0) {
                            holder.tvSort.setText(holder.mHorse.AvgSpeedL4 + " ft/s");
                        } else {
                            holder.tvSort.setText("N/A");
                        }

                        break;
                    case WinPercent:
                        holder.tvSort.setVisibility(View.VISIBLE);
                        holder.tvSort.setText(holder.mHorse.CareerWinPct + "%");
                        break;
                    case InMoneyPercent:
                        holder.tvSort.setVisibility(View.VISIBLE);
                        holder.tvSort.setText(holder.mHorse.InMoneyPct + "%");
                        break;
                    case HorseClass:
                        holder.tvSort.setVisibility(View.VISIBLE);
                        holder.tvSort.setText("Class:" + holder.mHorse.ClassRating);
                        break;
                    default:
                        holder.tvSort.setVisibility(View.GONE);
                        break;
                }
            }
        }

        // The background is reset on every bind, including out-of-range positions.
        holder.itemView.setBackgroundColor(resources.getColor(R.color.equiBaseWhite));
    }

    @Override
    public int getItemCount() {
        // Counts displayed rows, not mList. A null mSortedList counts as zero.
        int size = 0;
        if (mSortedList != null) {
            size = mSortedList.size();
        }

        return size;
    }

    /**
     * Walks from the given view up through its parents until one carries a ViewHolder tag, which
     * onBindViewHolder sets on each item view. Returns null if the walk reaches a parent that is
     * not a View without finding a tag.
     */
    private ViewHolder getViewHolder(View v) {
        ViewHolder holder = null;
        View temp = v;
        while (temp != null) {
            Object tag = temp.getTag();
            if (tag != null && tag instanceof ViewHolder) {
                holder = (ViewHolder) tag;
                break;
            }

            ViewParent parent = temp.getParent();
            if (parent instanceof View) {
                temp = (View)parent;
            } else {
                temp = null;
            }
        }

        return holder;
    }

    /**
     * Cancelled, Finished, InProgress and ResultsPending all count as finished here; any other
     * status clears the flag. With no race details, the previous value is kept.
     */
    private void checkRaceStatus() {
        if (mRaceDetails != null) {
            switch (mRaceDetails.getRaceStatus()) {
                case Cancelled:
                    raceFinished = true;
                    break;
                case Finished:
                    raceFinished = true;
                    break;
                case InProgress:
                    raceFinished = true;
                    break;
                case ResultsPending:
                    raceFinished = true;
                    break;
                default:
                    raceFinished = false;
                    break;
            }
        }
    }

    /**
     * Live odds use the same rule as the morning line: 7/2 shows 7:2 and 5/1 shows 5. Ends with
     * manageLike, so a like count changed by updateDynamicData appears when the row is rebound.
     */
    private void updateWithStaticData(ViewHolder holder) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        Resources resources = mContext.getResources();

        String leadText;
        boolean blackText = holder.blackNumber;

        if (holder.mHorse.LiveOddsDenominator > 1 && holder.mHorse.LiveOddsDenominator != holder.mHorse.LiveOddsNumerator) {
            leadText = String.format("%d:%d", holder.mHorse.LiveOddsNumerator, holder.mHorse.LiveOddsDenominator);
            blackText = holder.blackNumber;
            ViewHelper.appendSpannable(resources, ssb, leadText, 1f, R.color.trackWiz_black);
        } else {
            leadText = String.format("%d", holder.mHorse.LiveOddsNumerator);
            blackText = holder.blackNumber;
            ViewHelper.appendSpannable(resources, ssb, leadText, 1f, R.color.trackWiz_black);
        }

        holder.tvOddsInfo.setText(ssb);
        holder.tvOddsInfoAlt.setText(ssb);

        // INVISIBLE rather than GONE keeps the overlay's layout space when the horse is not
        // scratched.
        if (holder.mHorse.IsScratched) { //check if scratched
            holder.tvScratched.setVisibility(View.VISIBLE);
            holder.tvScratched.setBackgroundColor(0x80000000);
            holder.tvScratched.setTextColor(Color.LTGRAY);
            holder.tvScratched.setText("Scratched");
        } else {
            holder.tvScratched.setVisibility(View.INVISIBLE);
        }

        manageLike(holder);
    }

    /**
     * A horsePlace under 50 counts as a finish result and shows the result strip; 50 or more hides
     * it. Only places 1 to 4 get a label. Any other place under 50 shows an empty label but still
     * shows the finishPlace ordinal.
     */
    private void setWinningHorses(ViewHolder holder) {
        int placeValue = holder.mHorse.horsePlace;
        int realPlace = holder.mHorse.finishPlace;
        if (placeValue < 50) {
            holder.llResult.setVisibility(View.VISIBLE);
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            Resources resources = mContext.getResources();
            String resultText;

            switch (placeValue) {
                case 1:
                    resultText = String.format("WINNER");
                    ViewHelper.appendSpannable(resources, ssb, resultText, 1f, R.color.whiteText);
                    break;
                case 2:
                    resultText = String.format("PLACE");
                    ViewHelper.appendSpannable(resources, ssb, resultText, 1f, R.color.whiteText);
                    break;
                case 3:
                    resultText = String.format("SHOW");
                    ViewHelper.appendSpannable(resources, ssb, resultText, 1f, R.color.whiteText);
                    break;
                case 4:
                    resultText = String.format("FOURTH");
                    ViewHelper.appendSpannable(resources, ssb, resultText, 1f, R.color.whiteText);
                    break;
            }

            // The ordinal comes from finishPlace, the horse's own finish, while the label uses
            // horsePlace, which handleFamilyWin may have lowered. So entry 1A that finished third
            // beside a winning horse 1 shows WINNER with the ordinal of 3.
            holder.tvPlaceNumber.setText(UtilityHelper.toOrdinal(realPlace).toUpperCase());
            holder.tvResult.setText(ssb);

            // The star is touched only when race headers exist. Otherwise it stays hidden, as
            // onBindViewHolder left it.
            if (mRaceHeaders.size() > 0) {
                if (holder.mHorse.found) {
                    holder.ivStar.setVisibility(View.VISIBLE);
                } else {
                    holder.ivStar.setVisibility(View.GONE);
                }
            }
        } else {
            holder.llResult.setVisibility(View.GONE);
        }

        // Once results are ready, the odds label reads Final Odds and the payoff line is hidden.
        // With no race details, it behaves as if results were not ready.
        if (mRaceDetails != null) {
            if (mRaceDetails.resultsReady()) {
                holder.tvLiveOdds.setText("Final Odds");
                holder.tvLiveOddsAlt.setText("Final Odds");
                holder.tvMoneyInfo.setVisibility(View.GONE);
            } else {
                holder.tvLiveOdds.setText("Live Odds");
                holder.tvLiveOddsAlt.setText("Live Odds");
                holder.tvMoneyInfo.setVisibility(View.VISIBLE);
            }
        } else {
            holder.tvLiveOdds.setText("Live Odds");
            holder.tvLiveOddsAlt.setText("Live Odds");
            holder.tvMoneyInfo.setVisibility(View.VISIBLE);
        }

        if (!holder.blackNumber) {
            holder.tvLiveOdds.setTextColor(mContext.getResources().getColor(R.color.v9_text_gray));
            holder.tvLiveOddsAlt.setTextColor(mContext.getResources().getColor(R.color.v9_text_gray));
            holder.llLiveOdds.setBackground(mContext.getResources().getDrawable(R.drawable.custom_odds_whitebg));
            holder.llLiveOddsAlt.setBackground(mContext.getResources().getDrawable(R.drawable.custom_odds_whitebg));
        } else {
            holder.tvLiveOdds.setTextColor(mContext.getResources().getColor(R.color.v9_text_gray));
            holder.tvLiveOddsAlt.setTextColor(mContext.getResources().getColor(R.color.v9_text_gray));
            holder.llLiveOdds.setBackground(mContext.getResources().getDrawable(R.drawable.custom_odds_whitebg));
            holder.llLiveOddsAlt.setBackground(mContext.getResources().getDrawable(R.drawable.custom_odds_whitebg));
        }
    }

    /**
     * Linear search of the displayed rows by HorseId. It returns 0 for the first row, for an
     * absent id and for a null list alike, so callers cannot tell these cases apart.
     */
    public int getIndexByHorseId(int horseId) {
        int index = 0;
        if (mSortedList != null) {
            for (int i = 0; i < mSortedList.size(); i++) {
                if (mSortedList.get(i) != null && mSortedList.get(i).HorseId == horseId) {
                    index = i;
                    break;
                }
            }
        }

        return index;
    }

    /**
     * Always starts from a fresh copy of mList, so mSortedList is a separate list object. The
     * SortHelper result replaces that copy only when a sort is given, race details exist and there
     * are at least two horses. Otherwise rows keep mList order.
     */
    private void sortList(SortEnum sort) {
        if (mList != null) {
            mSortedList = new ArrayList<>(mList);
            if (sort != null && mRaceDetails != null && mList.size() > 1) {
                mSortedList = SortHelper.sortHorseJson(mList, sort, mRaceDetails);
            }
        }
    }

    /**
     * Copies the headers into the adapter's own list, and a null argument clears it. No notify is
     * issued. The new headers reach updateValues only on the next setHorses, and reach the result
     * star on the next bind.
     */
    public void updateRaceHeaders(List<RaceHeaderAppJson> headers) {
        mRaceHeaders.clear();
        if (headers != null) {
            mRaceHeaders.addAll(headers);
        }
    }

    /**
     * Merges live data into mList horses in place, matched by HorseId. Scratch state and live odds
     * always update. Likes update only when isUpcoming is true or viewingFavourites is false.
     * Returns null when lightWeightHorses is null. There is no notify here, so the caller must use
     * the returned flags to refresh rows.
     */
    public boolean[] updateDynamicData(List<HorseRaceDynamicJson> lightWeightHorses, boolean isUpcoming, boolean viewingFavourites){
        boolean[] horsesChanged = null;
        if (lightWeightHorses != null) {
            // The array is sized from mList but indexed by position in mSortedList. A horse the
            // scratched filter keeps out of mSortedList has no row, so it gets no flag.
            horsesChanged = new boolean[mList.size()];
            for (HorseRaceJson horse : mList) {
                boolean changed = false;

                for (HorseRaceDynamicJson resolved : lightWeightHorses) {
                    // Skips null entries and other horses. The break after the first match means
                    // any later entries for the same id are ignored.
                    if (resolved == null || resolved.HorseId != horse.HorseId) { continue; }

                    if (horse.IsScratched != resolved.IsScratched) {
                        horse.IsScratched = resolved.IsScratched;
                        changed = true;
                    }

                    if ((isUpcoming || !viewingFavourites) && (horse.LikesCount != resolved.LikesCount)) {
                        horse.LikesCount = resolved.LikesCount;
                        changed = true;
                    }

                    if (horse.LiveOddsDenominator != resolved.LiveOddsDenominator) {
                        horse.LiveOddsDenominator = resolved.LiveOddsDenominator;
                        changed = true;
                    }

                    if (horse.LiveOddsNumerator != resolved.LiveOddsNumerator) {
                        horse.LiveOddsNumerator = resolved.LiveOddsNumerator;
                        changed = true;
                    }

                    // Derived values are recomputed only when a field actually changed, for
                    // example live odds moving from 5:2 to 3:1.
                    if (changed) {
                        horse.updateDynamicValues();
                    }

                    break;
                }

                // contains and indexOf search mSortedList with equals, which yields this horse's
                // row position.
                if (mSortedList.contains(horse))
                    horsesChanged[mSortedList.indexOf(horse)] = changed;
            }
        }

        return horsesChanged;
    }

    /**
     * Replaces all horses and refreshes the list, in this order: store the race details and sort
     * their finish positions, rebuild mList without nulls, call updateValues on each horse, then
     * sort and notify. Any exception is passed to UtilityHelper.report and not rethrown.
     */
    public void setHorses(List<HorseRaceJson> horses, RaceJson raceDetails, SortEnum sort) {

        try {
            if (raceDetails != null) {
                // save race details
                mRaceDetails = raceDetails;
                // The finish positions are sorted before the race details are handed to each
                // horse's updateValues below.
                mRaceDetails.sortByFinishPosition();
            }

            mList.clear();

            if (horses != null) {
                for (HorseRaceJson horse : horses) {
                    if (horse != null) {
                        mList.add(horse);
                    }
                }
            }

            // Until a context is set, either by setContext or by the first onCreateViewHolder,
            // updateValues is skipped for this call.
            if (mContext != null) {
                for (HorseRaceJson horse : mList) {
                    if (horse != null) {
                        horse.updateValues(mContext, mRaceDetails, mRaceHeaders);
                    }
                }
            }

            sortList(sort);

            // refresh the list
            notifyDataSetChanged();
        } catch (Exception ex) {
            UtilityHelper.report(ex);
        }

    }

    /**
     * Returns the adapter's own list, not a copy. Changes to it also change what the next sortList
     * copies.
     */
    public List<HorseRaceJson> getmList() { return mList; }

    /**
     * Holds a single listener; a later call replaces it, and null silences all callbacks.
     */
    public void setOnHorseSelected(HorseSelectedInterface callback) {
        mCallback = callback;
    }

    /**
     * Ignores null, so an existing context is kept.
     */
    public void setContext(Context context) {
        if (context != null) {
            mContext = context;
        }
    }

    /**
     * likeStatus 1 and 3 show a filled star and mark the holder favorite. -1, 0 and 2 show an
     * empty star. Any other value keeps the icon and flag from the previous bind. Returns early,
     * leaving the count text untouched, when race details or the horse are missing.
     */
    private void manageLike(ViewHolder holder) {
        if(mRaceDetails == null || holder.mHorse == null) { return; }
        switch (holder.mHorse.likeStatus) {
            case -1:
                holder.ivFavorite.setImageResource(R.drawable.v9_star_empty);
                holder.favorite = false;
                break;
            case 0:
                holder.ivFavorite.setImageResource(R.drawable.v9_star_empty);
                holder.favorite = false;
                break;
            case 1:
                holder.favorite = true;
                holder.ivFavorite.setImageResource(R.drawable.v9_star_filled);
                break;
            case 2:
                holder.ivFavorite.setImageResource(R.drawable.v9_star_empty);
                holder.favorite = false;
                break;
            case 3:
                holder.favorite = true;
                holder.ivFavorite.setImageResource(R.drawable.v9_star_filled);
                break;
        }

        // The count text is adjusted to match the local state. A favorited horse with zero or
        // fewer likes reads 1 Favs, and a negative count on an unfavorited horse reads 0 Favs.
        // LikesCount -1 with likeStatus 1 reads 1 Favs.
        holder.tvFavoriteCount.setText(holder.mHorse.LikesCount + " Favs");
        if(holder.favorite && holder.mHorse.LikesCount <= 0) {
            holder.tvFavoriteCount.setText("1 Favs");
        }
        if(holder.mHorse.LikesCount < 0 && !holder.favorite) {
            holder.tvFavoriteCount.setText("0 Favs");
        }
    }

    /**
     * Resets the top-alert area, then picks at most one top alert while filling up to six icon
     * slots in alert order. The first TopJockey, LikelyLongshot or TopHorses becomes the top
     * alert, but a later LikelyLongshot still replaces TopJockey. So [TopHorses, LikelyLongshot]
     * picks TopHorses, while [TopJockey, TopHorses, LikelyLongshot] picks LikelyLongshot.
     */
    private void handleAlerts(ViewHolder holder) {
        holder.tvTopEmoji.setVisibility(View.GONE);
        holder.tvTopType.setVisibility(View.GONE);
        holder.llNoTopAlert.setVisibility(View.VISIBLE);
        holder.llTopAlert.setVisibility(View.GONE);

        AlertEnum topAlert = null;
        if (holder.mHorse != null && holder.mHorse.Alerts != null && holder.ivAlerts != null) {
            for (ImageView i : holder.ivAlerts) {
                if (i != null) {
                    i.setVisibility(View.INVISIBLE);
                }
            }

            // Counts only alerts that get an icon, because longshots are skipped before the
            // increment.
            int count = 0;
            for(HorseAlertJson alert : holder.mHorse.Alerts) {
                if (topAlert == null && AlertEnum.fromInt(alert.Image) == AlertEnum.TopJockey) {
                    topAlert = AlertEnum.TopJockey;
                }
                else if (topAlert == AlertEnum.TopJockey || topAlert == null) {
                    if (AlertEnum.fromInt(alert.Image) == AlertEnum.LikelyLongshot) {
                        topAlert = AlertEnum.LikelyLongshot;
                    } else if (topAlert == null
                            || AlertEnum.fromInt(alert.Image) == AlertEnum.TopJockey
                            || AlertEnum.fromInt(alert.Image) == AlertEnum.LikelyLongshot) {
                        if (AlertEnum.fromInt(alert.Image) == AlertEnum.TopHorses) {
                            topAlert = AlertEnum.TopHorses;
                        }
                    }
                }

                // longshot alerts get no icon
                if (AlertEnum.fromInt(alert.Image) == AlertEnum.LikelyLongshot) {
                    continue;
                }

                if (count < 6) {
                    ImageView curImageView = holder.ivAlerts[count];
                    AlertEnum alertEnum = AlertEnum.fromInt(alert.Image);
                    if (curImageView != null) {
                        if (alertEnum.getIcon() == 2131231219) {
                            curImageView.setVisibility(View.INVISIBLE);
                        }

                        curImageView.setImageResource(alertEnum.getIcon());
                        curImageView.setVisibility(View.VISIBLE);
                    }
                }

                count++;
            }

            // Compares the full Alerts list, longshots included, against six.
            if(holder.mHorse.Alerts.size() > 6) {
                holder.moreAlerts.setVisibility(View.VISIBLE);
            } else {
                holder.moreAlerts.setVisibility(View.INVISIBLE);
            }
        }

        if (topAlert != null) {
            SetupTopAlert(topAlert, holder);
        }
    }

    /**
     * Swaps the placeholder for the top-alert badge, then sets the badge's label and emoji by
     * alert type.
     */
    private void SetupTopAlert(AlertEnum topAlert, ViewHolder holder) {
        holder.tvTopEmoji.setVisibility(View.VISIBLE);
        holder.tvTopType.setVisibility(View.VISIBLE);
        holder.llNoTopAlert.setVisibility(View.GONE);
        holder.llTopAlert.setVisibility(View.VISIBLE);
        switch (topAlert) {
            case TopHorses:
                holder.tvTopType.setText("Top Horse");
                holder.tvTopEmoji.setText("\uD83D\uDD25");
                break;
            case TopJockey:
                holder.tvTopType.setText("Top Jockey");
                holder.tvTopEmoji.setText("\uD83C\uDFC7");
                break;
            case LikelyLongshot:
                holder.tvTopType.setText("Likely Longshot");
                holder.tvTopEmoji.setText("\uD83D\uDE80");
                break;
            default:
                break;
        }
    }

    /**
     * Hides all three provider slots, then loads the first three provider images with Picasso.
     * Each image is center-cropped to fit its view and made circular by CircleTransform. Loading
     * is asynchronous, so an image appears once fetched. A null provider leaves its slot hidden
     * but still uses up a position.
     */
    private void handleProviders(ViewHolder holder) {
        if(holder.mHorse != null && holder.mHorse.providers != null && holder.ivProviders != null) {
            for (ImageView i : holder.ivProviders) {
                if (i != null) {
                    i.setVisibility(View.INVISIBLE);
                }
            }

            int count = 0;
            for (TipSheetProviderJson provider : holder.mHorse.providers) {
                if (count < 3) {
                    ImageView curImageView = holder.ivProviders[count];
                    if (curImageView != null && provider != null) {
                        Picasso.get()
                                .load(provider.ImageUrl)
                                .centerCrop()
                                .fit()
                                .transform(new TransformationHelper.CircleTransform())
                                .into(curImageView);

                        curImageView.setVisibility(View.VISIBLE);
                    }
                }

                count++;
            }
        }
    }

    /**
     * Sends a request through the listener instead of changing state itself: 0 when the row shows
     * as favorited, 1 otherwise. Requires race details, content permission other than
     * NoPermission, a race checkRaceStatus does not count as finished, and a listener. Scratched
     * horses are ignored. The star and the favorite flag change only on a later bind, through
     * manageLike.
     */
    private void setFavorite(View v) {
        // check for a valid race
        if (mRaceDetails != null) {
            if (mRaceDetails.getPermittedContent() != ContentsPermissionEnum.NoPermission
                    && !raceFinished
                    && mCallback != null) {
                ViewHolder holder = getViewHolder(v);
                if (holder.mHorse != null && !holder.mHorse.IsScratched) {
                    if (holder.favorite) {
                        mCallback.onHorseFavorited(0, holder.mHorse.ProgramNumber, holder.mHorse.HorseId);
                    } else {
                        mCallback.onHorseFavorited(1, holder.mHorse.ProgramNumber, holder.mHorse.HorseId);
                    }
                }
            }
        }
    }

    /**
     * Gives coupled entries the best place among them, and writes it into mHorse.horsePlace so it
     * persists across later binds. Runs only when the horse's own place is from 1 to 49 and it has
     * a program number. Scratched horses, the horse itself and repeats of one HorseId are skipped.
     */
    public void handleFamilyWin(ViewHolder holder, List<HorseRaceJson> horses) {
        int place = holder.mHorse.horsePlace;

        if (horses != null && holder.mHorse != null && holder.mHorse.horsePlace < 50 && holder.mHorse.horsePlace > 0
                && holder.mHorse.ProgramNumber != null) {
            HorseRaceJson curHorse = holder.mHorse;
            String currHorseProgram = curHorse.ProgramNumber;
            // Drops trailing characters until the number is all digits or one character long. Both
            // 1A and 1X become 1, so they match horse 1 below.
            while( !TextUtils.isDigitsOnly(currHorseProgram)
                    && currHorseProgram.length() > 1){
                currHorseProgram = currHorseProgram.substring(0, currHorseProgram.length( ) - 1);
            }

            List<HorseRaceJson> familyHorses = new ArrayList<>();
            for(HorseRaceJson horse : horses) {
                if (!horse.IsScratched && curHorse.HorseId != horse.HorseId && horse.ProgramNumber != null) {
                    String scrachedProgramNum = horse.ProgramNumber;

                   while( !TextUtils.isDigitsOnly(scrachedProgramNum)
                            && scrachedProgramNum.length() > 1 )
                    {
                        scrachedProgramNum = scrachedProgramNum.substring(0, scrachedProgramNum.length() - 1);
                    }

                    if (scrachedProgramNum.equalsIgnoreCase(currHorseProgram)) {
                        boolean found = false;
                        for (HorseRaceJson fHoarse : familyHorses) {
                            if (fHoarse.HorseId == horse.HorseId) {
                                found = true;
                                break;
                            }
                        }

                        if (!found) {
                            familyHorses.add(horse);
                            if (horse.horsePlace < place) {
                                place = horse.horsePlace;
                            }
                        }
                    }
                }
            }

            holder.mHorse.horsePlace = place;
        }
    }

    /**
     * Callbacks the hosting screen supplies through setOnHorseSelected. In onHorseFavorited, type
     * is 1 when the row was not shown as favorited and 0 when it was.
     */
    public interface HorseSelectedInterface {
        void onHorseSelected(HorseRaceJson horse);
        void onHorseFavorited(int type, String programNumber, int horseId);
        void onExpertIconSelected();
    }
}
