package com.norbevik.trackwiz.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norbevik.trackwiz.Helpers.Enums.AlertEnum;
import com.norbevik.trackwiz.Helpers.Enums.ChartEnum;
import com.norbevik.trackwiz.Helpers.Enums.ContentsPermissionEnum;
import com.norbevik.trackwiz.Helpers.Enums.SortEnum;
import com.norbevik.trackwiz.Helpers.HorseProvider;
import com.norbevik.trackwiz.Helpers.NavigationHelper;
import com.norbevik.trackwiz.Helpers.SortHelper;
import com.norbevik.trackwiz.Helpers.TimeAxisValueFormatter;
import com.norbevik.trackwiz.Helpers.TransformationHelper;
import com.norbevik.trackwiz.Helpers.UtilityHelper;
import com.norbevik.trackwiz.Helpers.ViewHelper;
import com.norbevik.trackwiz.R;
import com.norbevik.trackwiz.WebApi.HorseAlertJson;
import com.norbevik.trackwiz.WebApi.HorseDetailsJson;
import com.norbevik.trackwiz.WebApi.HorseRaceDynamicJson;
import com.norbevik.trackwiz.WebApi.HorseRaceJson;
import com.norbevik.trackwiz.WebApi.LiveOddsJson;
import com.norbevik.trackwiz.WebApi.PastResultJson;
import com.norbevik.trackwiz.WebApi.RaceHeaderAppJson;
import com.norbevik.trackwiz.WebApi.RaceJson;
import com.norbevik.trackwiz.WebApi.TipSheetProviderJson;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * This class is utilized as a recycler view adapter for populate the viewpager for displaying various details about the race and horse
 */
public class HorseDetailsAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    //region Globals
    private LayoutInflater layoutInflater;
    //Context
    private Context mContext = null;
    //List of horse details
    private List<HorseRaceJson> mList = new ArrayList<>();
    //List of sorted horses
    private List<HorseRaceJson> mSortedList = new ArrayList<>();
    //List of race headers
    private List<RaceHeaderAppJson> mRaceHeaders = new ArrayList<>();
    //Interface for calling the callbacks for selecting a horse, favoriting a horse, or selecting an expert
    private HorseSelectedInterface mCallback;

    /**
     * Stays null until setHorses gets a non-null race. Favoriting, the like icons and the Final
     * Odds label all depend on it.
     */
    private RaceJson mRaceDetails = null;
    /**
     * May be null. The stats page replaces null with an empty HorseDetailsJson when it binds.
     */
    private HorseDetailsJson mDetails;
    //Variable allowing to know if the race is finished or not
    private boolean raceFinished = false;
    //variable allowing to know if the user is viewing the favorite page or not
    public boolean viewingFavorites = false;
    //currently selected horse
    private HorseRaceJson mSelectedHorse;
    //endregion

    //region Constructors

    /**
     * Constructor for the adapter
     * @param c the context
     * @param selectedHorse the selected horse
     * @param details details of the selected horse
     */
    public HorseDetailsAdapter(Context c, HorseRaceJson selectedHorse, HorseDetailsJson details) {
        // onCreateViewHolder later replaces this with the parent's context.
        mContext = c;
        // mSelectedHorse is set only here. It drives the alerts page, the morning line and the
        // lifetime figures on the charts page.
        mSelectedHorse = selectedHorse;
        mDetails = details;
    }
    //endregion

    //region Public Interface Methods

    /**
     * Updates the pieces of the view
     * @param details the new details
     */
    public void UpdateData(HorseDetailsJson details)
    {
        //save the details
        mDetails = details;
        //notify the changes
        notifyDataSetChanged();
    }

    /**
     * Creates a view holder for a horse row
     * @param viewGroup the parent view
     * @param rowHorse the row layout, inflated when null
     * @return the view holder
     */
    public ViewHolder createHorseViewAdapter(ViewGroup viewGroup, FrameLayout rowHorse) {
        Context context = viewGroup.getContext();
        //if row is null
        if (rowHorse == null) {
            //inflate it
            rowHorse = (FrameLayout) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_horse, viewGroup, false);

            //row clicked
            rowHorse.setOnClickListener(new View.OnClickListener() {
                // Only a row inflated here gets this click listener. The tap finds its holder by
                // walking up from the clicked view to the nearest view whose tag is a ViewHolder.
                @Override
                public void onClick(View view) {
                    //get the viewholder associated with the clicked view
                    ViewHolder viewHolder = getViewHolder(view);
                    //check for validity
                    if (viewHolder != null) {
                        //if the callback exists and the viewholder's horse is valid
                        if (mCallback != null && viewHolder.mHorse != null)
                            //notify of the selected horse
                            mCallback.onHorseSelected(viewHolder.mHorse);
                    }
                }
            });

        }

        //create a new viewholder
        final ViewHolder viewHolder = new ViewHolder(rowHorse);
        //hide the star
        viewHolder.ivStar.setVisibility(View.GONE);

        //expert icons layout clicked
        viewHolder.llExpertIcons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //if the callback exists and the viewHolder's horse has a provider count great than 0
                if(mCallback != null && viewHolder.mHorse.providers.size() > 0)
                    //notify callback
                    mCallback.onExpertIconSelected();
            }
        });
        //like layout clicked
        viewHolder.llFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setFavorite ignores the tap when there is no race, no permission, a finished
                // race or no callback.
                setFavorite(view);
            }
        });

        // The star starts hidden on every new holder, and setWinningHorses shows it only for a
        // placed favorite when race headers exist.
        return viewHolder;
    }

    /**
     * Creates a view holder for a particular view type
     * @param viewGroup the parent view
     * @param position the view type
     * @return the view holder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        Context context = viewGroup.getContext();
        // mContext is switched to the parent's context before any holder is built. The inner
        // holder constructors create layout managers from mContext, and the tip sheet tap casts it
        // to Activity.
        mContext = context;
        View row;
        //branch based on view type
        switch (position) {
            //alerts type
            case 0:
                //create row from alerts page
                row = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.page_alerts, viewGroup, false);
                // The switch value is the view type from getItemViewType, 0 to 5, not an adapter
                // position.
                return new ViewHolderAlerts(row);
            //charts type
            case 1:
                //create row from charts page
                row = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.page_charts, viewGroup, false);
                return new ViewHolderCharts(row);
            //odds type
            case 2:
                //create row from odds page
                row = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.page_odds, viewGroup, false);
                //and return
                return  new ViewHolderOdds(row);
            //stats type
            case 3:
                //create row from stats page
                row = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.page_stats, viewGroup, false);
                //and return
                return new ViewHolderStats(row);
            case 4:
                //create row from tipsheets page
                row = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.page_tipsheets, viewGroup, false);
                //and return
                return  new ViewHolderTipsheets(row);
            case 5:
                //a header was created
                //so create a header area
                row = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.horse_details_row_header, viewGroup, false);
                return  new ViewHolderHeader(row);
        }

        // Only types 0 to 5 are produced for the ten positions, so this is reached only for an
        // unknown type.
        return null;
    }

    /**
     * View is bound to the view holder
     * @param viewHolder the viewholder being bound
     * @param position the position of the view holder
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        //create inflater
        layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //get the view type
        int type = viewHolder.getItemViewType();
        //branch on the view type
        switch (type) {
            //alerts view type
            case 0:
                //get the alert view holder
                final ViewHolderAlerts alertsHolder = (ViewHolderAlerts) viewHolder;
                //remove all the rows from the container
                alertsHolder.llAlerts.removeAllViews();
                // Counts only the rows actually added, so skipped LikelyLongshot alerts do not
                // break the alternation: even rows are white, odd rows gray.
                int alertCounter = 0;

                //hide the entire container if the horse has an empty alert list
                if (mSelectedHorse != null && mSelectedHorse.Alerts != null && mSelectedHorse.Alerts.isEmpty())
                    alertsHolder.cardAlert.setVisibility(View.GONE);
                    //otherwise show it
                else
                    alertsHolder.cardAlert.setVisibility(View.VISIBLE);

                //check that the horse is valid and alerts exist
                if(mSelectedHorse != null && mSelectedHorse.Alerts != null) {

                    //calculate the density
                    float scale = mContext.getResources().getDisplayMetrics().density;
                    // One dp rounded to whole pixels, and every size below is a multiple of it.
                    // Example: density 2.625 gives 3 px, so the 60 dp icon becomes 180 px rather
                    // than 157.5.
                    int dpAsPixels = (int) (1 * scale + .5f);

                    //set the horse name
                    alertsHolder.tvHorseName.setText("Alerts for "+mSelectedHorse.HorseName);

                    //go through each of the alerts
                    for (HorseAlertJson alert : mSelectedHorse.Alerts)
                    {
                        //get the alert triad
                        AlertEnum alertTriad = AlertEnum.fromInt(alert.Image);
                        //if the enum is a likely longshot skip it
                        if(alertTriad == AlertEnum.LikelyLongshot) continue;
                        //create add alert layout
                        alertsHolder.llAddAlert = new LinearLayout(mContext);

                        //set the gravity, orientation, and layout parameters
                        alertsHolder.llAddAlert.setGravity(Gravity.CENTER_VERTICAL);
                        alertsHolder.llAddAlert.setOrientation(LinearLayout.HORIZONTAL);
                        alertsHolder.llAddAlert.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                        //create an image view for displaying the icon
                        alertsHolder.ivAlertImg = new ImageView(mContext);
                        //set the layout params
                        alertsHolder.ivAlertImg.setLayoutParams(new LinearLayout.LayoutParams(60 * dpAsPixels, 60 *dpAsPixels));
                        alertsHolder.ivAlertImg.setPadding(0, 14 * dpAsPixels, 0, 14 * dpAsPixels);
                        //get the enum
                        AlertEnum ae = AlertEnum.fromInt(alert.Image);

                        //set the image resource
                        alertsHolder.ivAlertImg.setImageResource(ae.getIcon());
                        //add the image view to the layout
                        alertsHolder.llAddAlert.addView(alertsHolder.ivAlertImg);
                        //create a text view for displaying the cotnets of the alert
                        TextView contents = new TextView(mContext);

                        //set the layout params
                        contents.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                        //setup the contetns
                        contents.setText(alert.Text+"");
                        //set the padding
                        contents.setPadding(18 * dpAsPixels, 14 * dpAsPixels, 13 * dpAsPixels, 14 * dpAsPixels);
                        // A bare number passed to setTextSize is read as sp.
                        contents.setTextSize(20);
                        //set the color
                        contents.setTextColor(mContext.getResources().getColor(R.color.trackWiz_dark1));
                        //add it to the add alert layout
                        alertsHolder.llAddAlert.addView(contents);
                        //add the alert to the main alert container
                        alertsHolder.llAlerts.addView(alertsHolder.llAddAlert);
                        //set the background color of the add alert
                        alertsHolder.llAddAlert.setBackgroundColor((alertCounter % 2) == 0 ? mContext.getResources().getColor(R.color.trackWiz_white) : mContext.getResources().getColor(R.color.equiBase_gray1));
                        alertCounter++;
                    }

                    //if no alert is shown, hide the card as for an empty list and show no alert layout
                    if(alertCounter == 0) {
                        alertsHolder.cardAlert.setVisibility(View.GONE);
                        alertsHolder.flNoAlerts.setVisibility(View.VISIBLE);
                    }
                    //otherwise hide it
                    else
                        alertsHolder.flNoAlerts.setVisibility(View.GONE);
                }
                    //horse or alerts are invalid
                else
                    //show no alerts layout
                    alertsHolder.flNoAlerts.setVisibility(View.VISIBLE);

                // The card and the no-alerts panel are judged on the alerts shown, after
                // LikelyLongshot alerts are skipped. A null list keeps the card visible and shows
                // the panel.
                break;
            //Charts view type
            case 1:
                //get the charts viewholder
                final ViewHolderCharts chartsPage = (ViewHolderCharts) viewHolder;
                //calculate race results
                List<Integer> raceResults = calculateRaceResults();
                //set the text values of the race results
                chartsPage.historyStartsTop.setText(raceResults.get(0).toString());
                // calculateRaceResults returns starts, firsts, seconds and thirds in that order,
                // and it is rerun on every bind.
                chartsPage.historyFirstTop.setText(raceResults.get(1).toString());
                chartsPage.historySecondTop.setText(raceResults.get(2).toString());
                chartsPage.historyThirdTop.setText(raceResults.get(3).toString());
                //get the chart enum preference
                ChartEnum chartEnum = HorseProvider.getChartPreference();
                //if the preference is the full chart set the recycler view to the full chart adapter
                if(chartEnum == ChartEnum.FullChart)
                    chartsPage.recyclerHistory.setAdapter(chartsPage.mHistoryAdapter);
                    //else if preference is to the simple chart set the recycler view to the simple chart adpater
                else if(chartEnum == ChartEnum.SimpleChart)
                    chartsPage.recyclerHistory.setAdapter(chartsPage.mHistorySimpleAdapter);
                    //else if the preference is to the similar races chart set the recycler view to the similar races chart adapter
                else if(chartEnum == ChartEnum.SimilarSurface)
                    chartsPage.recyclerHistory.setAdapter(chartsPage.historySimpleAdapterSimilar);
                    //else if the preference is to the class rating chart set the recycler view to the historySimpleDetailAdapter
                else if(chartEnum == ChartEnum.ClassRating)
                    chartsPage.recyclerHistory.setAdapter(chartsPage.historySimpleDetailAdapter);

                //hide the no similar races text view
                chartsPage.tvNoSimilarRaces.setVisibility(View.GONE);
                //show the recycler view
                chartsPage.recyclerHistory.setVisibility(View.VISIBLE);
                chartsPage.UpdateCurrentChartText(chartEnum);

                //if the details are valid
                if (mDetails != null)
                {
                    //if the past results are valid and the result count is greater than 0
                    if (mDetails.PastResults != null && mDetails.PastResults.size() != 0)
                    {
                        //hide no charts
                        chartsPage.flNoCharts.setVisibility(View.GONE);
                        //show history table
                        chartsPage.cardHistory.setVisibility(View.VISIBLE);
                        //show hint text
                        chartsPage.llHints.setVisibility(View.VISIBLE);

                        //set the past results to the simple chart adapter
                        chartsPage.mHistorySimpleAdapter.setPastResults(mDetails.PastResults);
                        //set the past results to the simple detatild chart adpater
                        chartsPage.historySimpleDetailAdapter.setPastResults(mDetails.PastResults);
                        //show the details for the simple chart
                        chartsPage.historySimpleDetailAdapter.showDetails();

                        //set the past results for the full chart adapter
                        chartsPage.mHistoryAdapter.setPastResults(mDetails.PastResults);
                        //set the similar past results for the similar chart adapter
                        chartsPage.historySimpleAdapterSimilar.setSimilarPastResults(mDetails.PastResults);

                        //if the similar chart adapter has no items and the stored preference is to the similar race chart
                        if (chartsPage.historySimpleAdapterSimilar.getItemCount() == 0 && chartEnum == ChartEnum.SimilarSurface) {
                            //hide the recycler view
                            chartsPage.recyclerHistory.setVisibility(View.GONE);
                            //show the no similar races text view
                            chartsPage.tvNoSimilarRaces.setVisibility(View.VISIBLE);
                        }

                        //create two spannable builders
                        SpannableStringBuilder ss = new SpannableStringBuilder();
                        SpannableStringBuilder ss2 = new SpannableStringBuilder();

                        //append the amount of past races to the second spannable
                        ViewHelper.appendSpannable(mContext.getResources(), ss2, mDetails.PastResults.size()+" Past Races", 1.0f, R.color.v9_text_black);

                        //append the stats for the current horse
                        ViewHelper.appendSpannable(mContext.getResources(), ss, "Lifetime Win: "+mSelectedHorse.CareerWinPct+"%", .75f, R.color.v9_text_gray);
                        ViewHelper.appendSpannable(mContext.getResources(), ss, " | Lifetime in the Money: "+mSelectedHorse.InMoneyPct+"%", .75f, R.color.v9_text_gray);
                        ViewHelper.appendSpannable(mContext.getResources(), ss, "\n$/Race: $"+mSelectedHorse.AvgWinningsPerRace, .75f, R.color.v9_text_gray);
                        ViewHelper.appendSpannable(mContext.getResources(), ss, " | Avg Speed Last 4 Races: "+mSelectedHorse.AvgSpeedL4+" ft/s", .75f, R.color.v9_text_gray);

                        //set to the past races text view
                        chartsPage.tvPastRaces.setText(ss);
                    }
                    //past results are invalid or count is 0
                    else
                    {
                        //show no charts
                        chartsPage.flNoCharts.setVisibility(View.VISIBLE);
                        //hide chart card
                        chartsPage.cardHistory.setVisibility(View.GONE);
                        //hide the hints layout
                        chartsPage.llHints.setVisibility(View.GONE);
                    }
                }

                // With null details, the visibilities keep whatever the last bind left. A chart
                // preference other than the four known values leaves the list's adapter unchanged.
                break;
            case 2:
                //get the odds view holder
                final ViewHolderOdds viewHolderOdds = (ViewHolderOdds) viewHolder;

                //rounded background for the selected point
                GradientDrawable closeGradient = new GradientDrawable();
                closeGradient.setColor(mContext.getResources().getColor(R.color.v9_divider_color));
                // 5 dp rounded to whole pixels. At density 2.625 that is 13.125, drawn as 13 px.
                closeGradient.setCornerRadius(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, mContext.getResources().getDisplayMetrics())));

                viewHolderOdds.llSelectedPoint.setBackground(closeGradient);

                //if the details are valid
                if(mDetails != null)
                {
                    //handle the chart
                    chartHandler(viewHolderOdds);
                    //if the horse name is valid
                    if(mDetails.HorseName != null)
                        viewHolderOdds.tvOddsFor.setText("Odds for "+mDetails.HorseName);
                    else
                        viewHolderOdds.tvOddsFor.setText("Odds");
                }
                // With null details, the chart and labels keep the last bind's content.
                break;
            // Once created here, the empty details stay in mDetails, so after the stats page
            // binds, the other pages also see non-null details until UpdateData replaces them.
            case 3:
                //get the stats view holder
                final ViewHolderStats statsViewHolder = (ViewHolderStats) viewHolder;
                //if the details are invalid
                if(mDetails == null)
                    //create a new set of details
                    mDetails = new HorseDetailsJson();

                //if the rest days are below 0
                if(mDetails.RestDays < 0)
                    //hide the layout
                    statsViewHolder.llRestDays.setVisibility(View.GONE);

                //set the rest days
                statsViewHolder.tvRestDays.setText(""+mDetails.RestDays);
                // These counts come from ViewHolderStats.raceResults, computed once when the
                // holder was built, so UpdateData does not refresh them. The charts page
                // recomputes its own counts on every bind.
                statsViewHolder.tvStartsTop.setText(""+String.valueOf(statsViewHolder.raceResults.get(0)));
                statsViewHolder.tvFirstTop.setText(""+String.valueOf(statsViewHolder.raceResults.get(1)));
                statsViewHolder.tvSecondTop.setText(""+String.valueOf(statsViewHolder.raceResults.get(2)));
                statsViewHolder.tvThirdTop.setText(""+String.valueOf(statsViewHolder.raceResults.get(3)));
                //start setting data into TVs
                //if the owner name is valid
                if(mDetails.OwnerName != null)
                    statsViewHolder.tvOwner.setText(mDetails.OwnerName);
                else
                    statsViewHolder.tvOwner.setText("");

                //if the text is truncated
                if(isTextTruncated(statsViewHolder.tvOwner.getText().toString(), statsViewHolder.tvOwner))
                    //show the show more text
                    statsViewHolder.tvOwnerShowMore.setVisibility(View.VISIBLE);
                    //otherwise the text is expanded or not truncated
                else
                    //hide the show more text
                    statsViewHolder.tvOwnerShowMore.setVisibility(View.GONE);

                //if the classification description is valid
                if(mDetails.getClassificationDesc() != null)
                    statsViewHolder.tvGender.setText(mDetails.getClassificationDesc());
                else
                    statsViewHolder.tvGender.setText("N/A");

                //if the horse name is valid
                if(mDetails.HorseName != null)
                    statsViewHolder.tvStatsHorseName.setText("Stats for "+mDetails.HorseName);
                else
                    statsViewHolder.tvStatsHorseName.setText("Stats");

                //set the age of the horse
                statsViewHolder.tvAge.setText(mDetails.HorseAge+"");
                //if the horse weight is greater than 0
                if(mDetails.Weight > 0)
                    //display it
                    statsViewHolder.tvWeight.setText(mDetails.Weight+" lb.");
                else
                    statsViewHolder.tvWeight.setText("N/A");
                //if the jockey name is valid
                if(mDetails.JockeyName != null)
                    statsViewHolder.tvJockey.setText(mDetails.JockeyName+"");
                else
                    statsViewHolder.tvJockey.setText("N/A");

                //if the trainer name is valid
                if(mDetails.TrainerName != null)
                    statsViewHolder.tvTrainer.setText(mDetails.TrainerName+"");
                else
                    statsViewHolder.tvTrainer.setText("N/A");

                //set the claiming price
                statsViewHolder.tvClaiming.setText("$"+mDetails.ClaimingPrice);

                //if the medical description exists
                if(mDetails.getMedicalDesc() != null)
                    statsViewHolder.tvEquip.setText(""+mDetails.getMedicalDesc());
                else
                    statsViewHolder.tvEquip.setText("N/A");

                //if details are valid
                if(mDetails != null)
                {
                    //set listings
                    statsViewHolder.tvStarts.setText(""+mDetails.JockeyYearRaces);
                    statsViewHolder.tvFirst.setText(""+mDetails.JockeyYearWin);
                    statsViewHolder.tvSecond.setText(""+mDetails.JockeyYearPlace);
                    statsViewHolder.tvThird.setText(""+mDetails.JockeyYearShow);
                    statsViewHolder.tvStartsOnHorse.setText(""+mDetails.JockeyRaces);
                    statsViewHolder.tvFirstOnHorse.setText(""+mDetails.JockeyWin);
                    statsViewHolder.tvSecondonHorse.setText(""+mDetails.JockeyPlace);
                    statsViewHolder.tvThirdOnHorse.setText(""+mDetails.JockeyShow);
                    // One decimal in the default locale: 33.333 shows as "33.3%", or "33,3%" where
                    // a comma is the decimal mark.
                    statsViewHolder.tvWPSOnHorse.setText(String.format("%.1f%%",mDetails.GetWPS(true)));
                    //set the WPS
                    statsViewHolder.tvWPSYear.setText(String.format("%.1f%%",mDetails.GetWPS(false)));
                }

                //format the workout date
                String horseWorkoutFormated  = UtilityHelper.toHumanReadableDate(UtilityHelper.getDateFromString(mDetails.WorkoutDate));
                //if the workout date is missing or defaulted and there are no days since a workout
                if((horseWorkoutFormated.contains("Jan 1st") || mDetails.WorkoutDate == null) && mDetails.WorkoutDaysAgo <= 0)
                {
                    //set displays to N/A
                    statsViewHolder.tvDate.setText("N/A");
                    // All workout fields fall back together only when the date is missing or
                    // formats as Jan 1st and WorkoutDaysAgo is 0 or less. A positive day count
                    // alone keeps the detailed branch.
                    statsViewHolder.tvDaysAgo.setText("N/A");
                    statsViewHolder.tvLocation.setText("N/A");
                    statsViewHolder.tvHeatRank.setText("N/A");
                    statsViewHolder.tvDistance.setText("N/A");
                    statsViewHolder.tvTime.setText("N/A");
                    statsViewHolder.tvSpeed.setText("N/A");
                }
                //otherwise there is workout data
                else
                {
                    //if the workout date is not null
                    if(mDetails.WorkoutDate != null)
                        //show it
                        statsViewHolder.tvDate.setText(""+UtilityHelper.toHumanReadableDate(UtilityHelper.getDateFromString(mDetails.WorkoutDate)));
                    //otherwise date is invalid
                    else
                        //show N/A
                        statsViewHolder.tvDate.setText("N/A");

                    //display days ago
                    statsViewHolder.tvDaysAgo.setText(""+mDetails.WorkoutDaysAgo);
                    //if location is valid
                    if(mDetails.WorkoutLocation != null)
                        //show display
                        statsViewHolder.tvLocation.setText(""+mDetails.WorkoutLocation);
                    //otherwise invalid
                    else
                        //show n/a
                        statsViewHolder.tvLocation.setText("N/A");

                    //set the heat rank
                    statsViewHolder.tvHeatRank.setText(""+UtilityHelper.toOrdinal(mDetails.WorkoutHeatRank));
                    //if distance is set
                    if(mDetails.WorkoutDistance != null)
                        //show it
                        statsViewHolder.tvDistance.setText(""+mDetails.WorkoutDistance);
                    //otherwise its not valid
                    else
                        //show N/A
                        statsViewHolder.tvDistance.setText("N/A");

                    //if time is set
                    if(mDetails.WorkoutTime != null)
                        //show it
                        statsViewHolder.tvTime.setText(""+mDetails.WorkoutTime);
                    //otherwise its not valid
                    else
                        //show N/A
                        statsViewHolder.tvTime.setText("N/A");

                    //if time is set
                    if(mDetails.WorkoutTime != null)
                        //show the speed
                        statsViewHolder.tvSpeed.setText(""+mDetails.WorkoutSpeed);
                    //otherwise its not valid
                    else
                        //show N/A
                        statsViewHolder.tvSpeed.setText("N/A");
                }

                break;
            // Null details leave the tip sheet adapter with its earlier data, and the empty panel
            // follows that adapter's item count.
            case 4:
                //get the tipsheets view holder
                final ViewHolderTipsheets tipsheetsViewHolder = (ViewHolderTipsheets) viewHolder;
                //if details are valid
                if (mDetails != null)
                    //update the data with tipsheets
                    tipsheetsViewHolder.horseTipSheetAppAdapter.updateDataSet(mDetails.TipSheets);

                //if the adapter has no items
                if (tipsheetsViewHolder.horseTipSheetAppAdapter.getItemCount() == 0)
                    //show no tip sheet layout
                    tipsheetsViewHolder.noTipSheets.setVisibility(View.VISIBLE);
                    //otherwise
                else
                    //hide the layout
                    tipsheetsViewHolder.noTipSheets.setVisibility(View.GONE);

                break;
            // All headers share view type 5, and their holders are recycled between positions. The
            // subtitle and chart-info views are therefore reset before each position sets its own.
            case 5:
                //get the header holder
                final ViewHolderHeader headerHolder = (ViewHolderHeader) viewHolder;
                //set the subtitle visible
                headerHolder.tvHeaderSubtitle.setVisibility(View.VISIBLE);
                //hide the chart info
                headerHolder.llHeaderChartInfo.setVisibility(View.GONE);
                //branch on position
                switch (position)
                {
                    //Alerts
                    case 0:
                        //if the horse is valid
                        if(mDetails != null && mDetails.HorseName != null)
                            //show it
                            headerHolder.tvHeaderTitle.setText("Alerts for "+mDetails.HorseName);
                        //otherwise invalid
                        else
                            //just say alerts
                            headerHolder.tvHeaderTitle.setText("Alerts");
                        //show the header description without the chart data
                        headerHolder.tvHeaderSubtitle.setText("");

                        //store the count of bad, good, and info alerts
                        int badCount = 0;
                        // These counts come from mDetails.Alerts, while the alerts page lists
                        // mSelectedHorse.Alerts.
                        int goodCount = 0;
                        int infoCount = 0;

                        //if the mdetail and its alerts are valid
                        if (mDetails != null && mDetails.Alerts != null)
                            //go through the details
                            for (HorseAlertJson alert : mDetails.Alerts)
                            {
                                //get the category
                                int category = AlertEnum.getCategory(alert.Image);
                                //branch on category
                                switch (category)
                                {
                                    //bad alert
                                    case 2:
                                        //increase the bad alert count
                                        badCount++;
                                        break;
                                    //good alert
                                    case 1:
                                        //increase the good alert count
                                        goodCount++;
                                        break;
                                    //info alert
                                    case 0:
                                        //increase the info alert cout
                                        infoCount++;
                                        break;
                                    //invalid category
                                    default:
                                        break;
                                }
                            }
                        //if at least one alert exists
                        if(goodCount > 0 || badCount > 0 || infoCount > 0)
                            //show the counts
                            headerHolder.tvHeaderSubtitle.setText(goodCount+" Good, "+badCount+" Bad, "+infoCount+" Info");
                        // The subtitle stays empty when no alert falls in category 0, 1 or 2.
                        break;
                    //Charts
                    case 2:
                        //hide the subtitle
                        headerHolder.tvHeaderSubtitle.setVisibility(View.GONE);
                        //show the chart info
                        headerHolder.llHeaderChartInfo.setVisibility(View.VISIBLE);
                        //show the header title
                        headerHolder.tvHeaderTitle.setText("Race History");
                        //show no header subtitle
                        headerHolder.tvHeaderSubtitle.setText("");
                        break;
                    //Odds
                    case 4:
                        //show header title
                        headerHolder.tvHeaderTitle.setText("Odds Timeline");
                        //show no header subtitle
                        headerHolder.tvHeaderSubtitle.setText("");
                        break;
                    //Stats
                    case 6:
                        //show header title
                        headerHolder.tvHeaderTitle.setText("Stats");
                        //show no header subtitle
                        headerHolder.tvHeaderSubtitle.setText("");
                        break;
                    //Tip Sheets
                    case 8:
                        //If details are valid
                        if (mDetails != null && mDetails.HorseName != null)
                            //show it
                            headerHolder.tvHeaderTitle.setText("Experts on "+mDetails.HorseName);
                        //otherwise invalid
                        else
                            //just show "experts"
                            headerHolder.tvHeaderTitle.setText("Experts");
                            //hide header subtitle
                        headerHolder.tvHeaderSubtitle.setText("");

                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Will get the view holder associated with a row
     * @param view the sub view of the recycler view row
     * @return null if the view holder isn't found else return the found view holder
     */
    private ViewHolder getViewHolder(View view) {
        //go through the views
        while (view != null) {
            //get the tag
            Object tag = view.getTag();
            //if the tag is valid and is a view holder
            if (tag != null && tag instanceof ViewHolder)
                //return the view holder
                return (ViewHolder) tag;
            //get the parent view
            ViewParent parent = view.getParent();
            //if the parent view is a view
            if (parent instanceof View)
                //set the current view to the parent
                view = (View) parent;
            //otherwise parent is something unknown
            else
                //null out the view
                view = null;
        }
        //couldn't find the viewHolder for any potential parent
        return null;
    }
    //endregion

    //region Private Setting View Methods

    /**
     * Checks the current status of a race
     */
    private void checkRaceStatus() {
        //if the race details are not null
        if (mRaceDetails != null) {
            //branch based on the race status
            switch (mRaceDetails.getRaceStatus()) {
                //cancelled race
                case Cancelled:
                    //set race finished to true
                    raceFinished = true;
                    break;
                //race finished
                case Finished:
                    //set race finished to true
                    raceFinished = true;
                    break;
                //race in process
                case InProgress:
                    //set race finished to true
                    raceFinished = true;
                    break;
                //results processing
                case ResultsPending:
                    //set race finished to true
                    raceFinished = true;
                    break;
                //any other status
                default:
                    //set race finished to false
                    raceFinished = false;
                    // raceFinished changes only here, and only while mRaceDetails is set.
                    // setFavorite refuses any change while it is true, so cancelled, in-progress,
                    // results-pending and finished races all lock favoriting, and every other
                    // status unlocks it.
                    break;
            }
        }
    }

    /**
     * Updates static data to the view
     * @param viewHolder the view holder being updated
     */
    private void updateWithStaticData(ViewHolder viewHolder)
    {
        //create a spannable string builder
        SpannableStringBuilder ss = new SpannableStringBuilder();
        //get the resources for the adapter
        Resources resources = mContext.getResources();
        //if the denominator is greater than 1 and does not parity the numerator
        if(viewHolder.mHorse.LiveOddsDenominator > 1 && viewHolder.mHorse.LiveOddsDenominator != viewHolder.mHorse.LiveOddsNumerator) {
            // Odds read as numerator:denominator only when the denominator is above 1 and differs
            // from the numerator. Example: 5 and 2 give "5:2", and 3 and 1 give "3".
            ViewHelper.appendSpannable(resources, ss, String.format("%d:%d", viewHolder.mHorse.LiveOddsNumerator, viewHolder.mHorse.LiveOddsDenominator), 1.0f, viewHolder.blackNumber ? R.color.trackWiz_black : R.color.trackWiz_black);
        }
            //otherwise parity is equal
        else
            ViewHelper.appendSpannable(resources, ss,  String.format("%d", viewHolder.mHorse.LiveOddsNumerator), 1.0f, viewHolder.blackNumber ? R.color.trackWiz_black : R.color.trackWiz_black);

        //display the of the spannable string builder
        viewHolder.tvOddsInfo.setText(ss);
        //alternate view holder
        viewHolder.tvOddsInfoAlt.setText(ss);

        //if the horse has been scratched
        if(viewHolder.mHorse.IsScratched) {
            //show the scratch text
            viewHolder.tvScratched.setVisibility(View.VISIBLE);
            //color the text accordingly
            viewHolder.tvScratched.setBackgroundColor(Color.BLACK & 0x80FFFFFF);
            // The background above is Color.BLACK with its alpha cut to 0x80, 128 of 255, so about
            // half transparent. Unscratched rows use INVISIBLE, which keeps the label's space in
            // the layout.
            viewHolder.tvScratched.setTextColor(Color.LTGRAY);
            //set the text
            viewHolder.tvScratched.setText("Scratched");
        }
        //otherwise
        else
            //hide the scratch text entirely
            viewHolder.tvScratched.setVisibility(View.INVISIBLE);

        //manage the like functionality
        manageLike(viewHolder);
    }

    /**
     * Will handle the formatting of the race place, number, and color of the result
     * @param viewHolder the view holder being modified
     */
    private void setWinningHorses(ViewHolder viewHolder)
    {
        //get the place of the horse
        int place = viewHolder.mHorse.horsePlace;
        //get the finish place of the horse
        int finishPlace = viewHolder.mHorse.finishPlace;
        //if the place of the horse is less than 50
        if (place < 50) {
            //show the result
            viewHolder.llResult.setVisibility(View.VISIBLE);
            //create a spannable string to format the place
            SpannableStringBuilder ss = new SpannableStringBuilder();
            //grab the resources for the view
            Resources resources = mContext.getResources();
            //branch on the place
            switch (place)
            {
                //horse came 1st, so set as winner
                case 1:
                    // The word comes from horsePlace, which handleFamilyWin may lower to the best
                    // place in the horse's group. The ordinal below comes from finishPlace.
                    ViewHelper.appendSpannable(resources, ss, String.format("WINNER"), 1.0f, R.color.whiteText);
                    break;
                //horse came 2nd, so set as place
                case 2:
                    ViewHelper.appendSpannable(resources, ss, String.format("PLACE"), 1.0f, R.color.whiteText);
                    break;
                //horse came 3rd, so set as show
                case 3:
                    ViewHelper.appendSpannable(resources, ss, String.format("SHOW"), 1.0f, R.color.whiteText);
                    break;
                //horse came 4th, so set as fourth
                case 4:
                    ViewHelper.appendSpannable(resources, ss, String.format("FOURTH"), 1.0f, R.color.whiteText);
                    // Places below 1 or from 5 to 49 match no case and leave the result word
                    // empty, and 50 and above hide the result area. The star is updated only when
                    // race headers exist; otherwise it keeps its last state.
                    break;
            }
            //set the place text view 
            viewHolder.tvPlaceNumber.setText(UtilityHelper.toOrdinal(finishPlace).toUpperCase());
            //setup the display in the respective text view
            viewHolder.tvResult.setText(ss);
            //if the headers are within the header list
            if (mRaceHeaders.size() > 0)
                //if the horse is a favorite
                if (viewHolder.mHorse.found)
                    //show the star
                    viewHolder.ivStar.setVisibility(View.VISIBLE);
                    //otherwise
                else
                    //hide the star
                    viewHolder.ivStar.setVisibility(View.GONE);
        }
            //horse place is not valid in any way 
        else {
            //hide the win place
            viewHolder.llResult.setVisibility(View.GONE);
        }

        //if the race details are valid
        if(mRaceDetails != null)
        {
            //if the race results are ready
            if(mRaceDetails.resultsReady())
            {
                //set the live odds to the final odds
                viewHolder.tvLiveOdds.setText("Final Odds");
                //set the live odds to the final odds
                viewHolder.tvLiveOddsAlt.setText("Final Odds");
                //hide the money
                viewHolder.tvMoneyInfo.setVisibility(View.GONE);
            }
            //otherwise still in progress
            else
            {
                //set the live odds to the live odds
                viewHolder.tvLiveOdds.setText("Live Odds");
                //set the live odds to the live odds
                viewHolder.tvLiveOddsAlt.setText("Live Odds");
                //show the money
                viewHolder.tvMoneyInfo.setVisibility(View.VISIBLE);
            }
        }
        //race details are null
        else
        {
            //set the live odds to the live odds
            viewHolder.tvLiveOdds.setText("Live Odds");
            //set the live odds to the live odds
            viewHolder.tvLiveOddsAlt.setText("Live Odds");
            //show the money
            viewHolder.tvMoneyInfo.setVisibility(View.VISIBLE);
        }


        //if the view holder is set to display black number
        if (viewHolder.blackNumber == true) {
            //color the live odds
            viewHolder.tvLiveOdds.setTextColor(mContext.getResources().getColor(R.color.v9_text_gray));
            //color the alternate live odds
            viewHolder.tvLiveOddsAlt.setTextColor(mContext.getResources().getColor(R.color.v9_text_gray));
            //set the live odds background
            viewHolder.llLiveOdds.setBackground(mContext.getResources().getDrawable(R.drawable.custom_odds_whitebg));
            //set the alternate live odds background
            viewHolder.llLiveOddsAlt.setBackground(mContext.getResources().getDrawable(R.drawable.custom_odds_whitebg));
        }
            //otherwise
        else {
            //color the live odds
            viewHolder.tvLiveOdds.setTextColor(mContext.getResources().getColor(R.color.v9_text_gray));
            //color the alternate live odds
            viewHolder.tvLiveOddsAlt.setTextColor(mContext.getResources().getColor(R.color.v9_text_gray));
            //set the live odds background
            viewHolder.llLiveOdds.setBackground(mContext.getResources().getDrawable(R.drawable.custom_odds_whitebg));
            //set the alternate live odds background
            viewHolder.llLiveOddsAlt.setBackground(mContext.getResources().getDrawable(R.drawable.custom_odds_whitebg));
        }
    }

    //endregion

    //region Data Setup Methods

    /**
     * Grabs the index by the horse ID
     * @param horseId the horse ID
     * @return the index
     */
    public int getIndexByHorseId(int horseId)
    {
        //if the sorted list is not null
        if (mSortedList != null) {
            //go through the list
            for (int i = 0; i < mSortedList.size(); i ++) {
                //if the content of the object is not null
                if(mSortedList.get(i) != null)
                    //if the horse id matches the current horse id
                    if(mSortedList.get(i).HorseId == horseId)
                        //return the index
                        return i;
            }
        }
        //not found
        return 0;
    }


    /**
     * Will sort the list by a particular sort
     * @param sort the sort
     */
    private void sortList(SortEnum sort) {
        //if the current list is valid
        if(mList != null)
        {
            //sort it by duplication of trhe sorted list
            mSortedList = new ArrayList<HorseRaceJson>(mList);
            //if the sort is not null
            if(sort != null)
            {
                //if the raceDetails and the maintained list of horses are not null and above 1 (for comparison)
                if(mRaceDetails != null && mList.size() > 1)
                    //sort a list of HorseRaceJsons by its type and the race details
                    mSortedList = SortHelper.sortHorseJson(mList, sort, mRaceDetails);
            }
        }
    }

    /**
     * Updates the race headers list
     * @param headers the new headers for the current list of horses
     */
    public void updateRaceHeaders(List<RaceHeaderAppJson> headers) {
        //clear the list
        mRaceHeaders.clear();
        //headers are not null
        if (headers != null)
            //add them to the list
            mRaceHeaders.addAll(headers);
    }


    /**
     * Updates the dynamic list of the values associated with a horse
     * @param dynamics tshe list of json objects representing dynamic data
     * @param overrideLikes are the likes being overridden
     * @return which rows of the sorted list were updated, or null when no dynamics are given
     */
    public boolean[] updateDynamicData(List<HorseRaceDynamicJson> dynamics, boolean overrideLikes) {
        //create a boolean array
        boolean[] arr = null;
        //if the list is not null
        if (dynamics != null) {
        //create a neww array of booleans
        arr =new boolean[mList.size()];
            //go through each of the horsejson objects
        for (HorseRaceJson json : mList) {
            //set its populate to false
            boolean populate = false;
            //go through each of the dynamics
            for (HorseRaceDynamicJson dynamic : dynamics) {
                //if the dynamic is not null and the dynamic's horse id is equal to the horsejsons
                if (dynamic != null && dynamic.HorseId == json.HorseId){
                    //if the horse's scratch status does not equal the horse scratch status
                    if (json.IsScratched != dynamic.IsScratched) {
                        //modify the json
                        json.IsScratched = dynamic.IsScratched;
                        //populate
                        populate = true;
                    }
                    //if the likes should be overridden
                    if(overrideLikes)
                        //if the json's likes currently differ from the dynamic
                        if (json.LikesCount != dynamic.LikesCount) {
                            //update the likes count
                            json.LikesCount = dynamic.LikesCount;
                            //populate
                            populate = true;
                        }
                    //if the json has a denominator not associated with the dynamic
                    if (json.LiveOddsDenominator != dynamic.LiveOddsDenominator) {
                        //set the denominator
                        json.LiveOddsDenominator = dynamic.LiveOddsDenominator;
                        //populate
                        populate = true;
                    }
                    //if the numerator does not equal the dynamic's numerator
                    if (json.LiveOddsNumerator != dynamic.LiveOddsNumerator) {
                        //set the numerator
                        json.LiveOddsNumerator = dynamic.LiveOddsNumerator;
                        //populate
                        populate = true;
                    }
                    //if populate returns true
                    if (populate)
                        //grab the dynamic values for the json
                        json.updateDynamicValues();

                    //the matching dynamic was handled
                    break;
                }
            }
            //the row has been updated
            arr[mSortedList.indexOf(json)] = populate;

        }
            }
        //return the array
        return arr;
    }

    /**
     * Will set the list of horses
     * @param list the list of horses for a certain
     * @param raceJson the race details
     * @param sort the sort for the list
     */
    public void setHorses(List<HorseRaceJson> list, RaceJson raceJson, SortEnum sort) {
        // Order matters. mRaceDetails must be set before updateValues, which gets it together with
        // mRaceHeaders, so updateRaceHeaders has to run before this call for the headers to count.
        // Sorting then works on the updated values. sortByFinishPosition runs on the caller's race
        // object itself, and a null raceJson keeps the previous race details. Null horses are
        // dropped. Any exception is reported and not rethrown, and the notify below is then
        // skipped.
        try {
            //if the race details are not null
            if(raceJson != null) {
                //set the race details
                mRaceDetails = raceJson;
                //sort by the finish position
                mRaceDetails.sortByFinishPosition();
                //update the race finished status
                checkRaceStatus();
            }
            //clear the current list
            mList.clear();
            //list is not null
            if (list != null)
                //go through the horses
                for (HorseRaceJson h : list)
                    //if horse is not null add it
                    if (h != null)
                        mList.add(h);
            //context is not null
            if(mContext != null)
                //go through the horses in the list
                for (HorseRaceJson json : mList)
                    //horse is valid
                    if (json != null)
                        //update its values by the race details and race headers
                        json.updateValues(mContext, mRaceDetails, mRaceHeaders);

            //sort the list
            sortList(sort);

            //notify the recycler view that this needs to bind
            notifyDataSetChanged();
        }catch (Exception e){
            //report the exception
            UtilityHelper.report(e);
        }

    }

    /**
     * Will get the current list of the horses
     * @return the list of horses
     */
    public List<HorseRaceJson> getmList() {
        // This is the adapter's own list, not a copy, and changes made through it are not followed
        // by a notify.
        return mList;
    }


    /**
     * Sets the callback interface
     * @param mCallback the new callback interface
     */
    public void setOnHorseSelected(HorseSelectedInterface mCallback) {
        // With a null callback, row taps, expert taps and favorite taps do nothing.
        this.mCallback = mCallback;
    }

    /**
     * Sets the context for the adapater
     * @param context the new context
     */
    public void setContext(Context context) {
        //if the context is not null
        if (context != null)
            //set its context
            mContext = context;
    }

    /**
     * Will handle the favorite icon
     * @param viewHolder the view holder to manage
     */
    private void manageLike(ViewHolder viewHolder)
    {
        //if the race details are valid and the horse is valid
        if(mRaceDetails != null && viewHolder.mHorse != null)
        {
            //branch on like status
            switch (viewHolder.mHorse.likeStatus) {
                //not loaded
                case -1:
                    //show an empty star
                    viewHolder.ivFavorite.setImageResource(R.drawable.v9_star_empty);
                    //horse is not liked
                    viewHolder.favorite = false;
                    break;
                //locally unliked
                case 0:
                    //show an empty star
                    viewHolder.ivFavorite.setImageResource(R.drawable.v9_star_empty);
                    //horse is not liked
                    viewHolder.favorite = false;
                    break;
                //locally liked
                case 1:
                    //horse is liked
                    viewHolder.favorite = true;
                    //show a filled star
                    viewHolder.ivFavorite.setImageResource(R.drawable.v9_star_filled);
                    break;
                //neutral status
                case 2:
                    //show an empty star
                    viewHolder.ivFavorite.setImageResource(R.drawable.v9_star_empty);
                    //horse is not liked
                    viewHolder.favorite = false;
                    break;
                //liked later
                case 3:
                    //horse is liked
                    viewHolder.favorite = true;
                    //show a filled star
                    viewHolder.ivFavorite.setImageResource(R.drawable.v9_star_filled);
                    // Statuses -1, 0 and 2 show an empty star, while 1 and 3 show a filled one.
                    // setFavorite reads the resulting flag to choose unfavorite (0) or favorite
                    // (1). Any other status leaves the icon and flag from the holder's previous
                    // bind.
                    break;
            }

            //update the favorite count
            viewHolder.tvFavoriteCount.setText(viewHolder.mHorse.LikesCount+" Favs");
            //if locally liked
            if (viewHolder.favorite)
                //show at least one like
                if (viewHolder.mHorse.LikesCount <= 0) {
                    // A liked horse never shows fewer than one, and an unliked horse with a
                    // negative count shows zero. Example: liked with LikesCount -2 shows "1 Favs",
                    // unliked with -2 shows "0 Favs".
                    viewHolder.tvFavoriteCount.setText(""+"1 Favs");
                }
            //count is negative
            if (viewHolder.mHorse.LikesCount < 0) {
                //locally unliked
                if (!viewHolder.favorite) {
                    //show 0 instead of the negative count
                    viewHolder.tvFavoriteCount.setText("" + "0 Favs");
                }
            }
        }
    }

    /**
     * Will handle the alerts for a particular horse
     * @param viewHolder the view holder to manage
     */
    private void handleAlerts(ViewHolder viewHolder)
    {
        //hide trophy emoji
        viewHolder.tvTopEmoji.setVisibility(View.GONE);
        //hide top alert
        viewHolder.tvTopType.setVisibility(View.GONE);
        //show not top alert layout
        viewHolder.llNoTopAlert.setVisibility(View.VISIBLE);
        //hide topAlert layout
        viewHolder.llTopAlert.setVisibility(View.GONE);

        //alert tracker
        AlertEnum topAlert = null;
        //if the horse is valid
        if(viewHolder.mHorse != null)
        {
            //if the alerts are not null and alert images are not null
            if(viewHolder.mHorse.Alerts != null && viewHolder.ivAlerts != null) {
                //go through each of the alert imgs
                for (ImageView imger : viewHolder.ivAlerts)
                {
                    //if the image view is good
                    if(imger != null)
                        //hide the image view
                        imger.setVisibility(View.INVISIBLE);
                }
                // Only one badge is shown, chosen across the whole list. TopJockey or TopHorses is
                // taken only while nothing is chosen yet, and LikelyLongshot can also replace
                // TopJockey. Once TopHorses or LikelyLongshot is chosen, it stays. Example:
                // TopJockey, TopHorses, LikelyLongshot ends as LikelyLongshot, and TopHorses,
                // LikelyLongshot ends as TopHorses. Separately, count fills the six icon slots in
                // order with the first six alerts that are not LikelyLongshot, and slots past
                // count stay hidden from the reset above. The more-alerts marker compares the raw
                // list size, LikelyLongshot included, against the same six.
                int count = 0;
                //go through each of the alerts for the horse
                for (HorseAlertJson alert : viewHolder.mHorse.Alerts)
                {
                    //first top jockey alert when no top alert is set yet
                    if((topAlert == null && AlertEnum.fromInt(alert.Image) == AlertEnum.TopJockey))
                    {
                        //top alert is set the top alert
                        topAlert = AlertEnum.TopJockey;
                    }
                    //likely longshot when no top alert or top jockey is set
                    else if((topAlert == null || topAlert == AlertEnum.TopJockey) && AlertEnum.fromInt(alert.Image) == AlertEnum.LikelyLongshot)
                    {
                        //set top alert to likely longshot
                        topAlert = AlertEnum.LikelyLongshot;
                    }
                    //top horses alert
                    else if(((topAlert == null || AlertEnum.fromInt(alert.Image) == AlertEnum.TopJockey || AlertEnum.fromInt(alert.Image) == AlertEnum.LikelyLongshot) && AlertEnum.fromInt(alert.Image) == AlertEnum.TopHorses))
                    {
                        //set top alert to top horses
                        topAlert = AlertEnum.TopHorses;
                    }
                    //if count is below maximum and is not likely longshot
                    if(count < 6 && AlertEnum.fromInt(alert.Image) != AlertEnum.LikelyLongshot)
                    {
                        //get the image view
                        ImageView iv = viewHolder.ivAlerts[count];
                        //increase count
                        count++;
                        //get the status and image by enum for the alert
                        AlertEnum status = AlertEnum.fromInt(alert.Image);
                        //img is valid
                        if(iv != null)
                        {
                            //set the visibility to invisible
                            if(status.getIcon() == 2131231219)
                                iv.setVisibility(View.INVISIBLE);
                            //set the image resourve
                            iv.setImageResource(status.getIcon());
                            //set the visibility to visible
                            iv.setVisibility(View.VISIBLE);
                        }


                    }
                }
                //if there are more then the substantiatible amount of alerts
                if(viewHolder.mHorse.Alerts.size() > 6)
                    //show the more alerts
                    viewHolder.moreAlerts.setVisibility(View.VISIBLE);
                    //otheriwse
                else
                    //hide the more alerts
                    viewHolder.moreAlerts.setVisibility(View.INVISIBLE);
            }


        }
        //top alert exists
        if(topAlert != null) {
            //setup the top alerts
            SetupTopAlert(topAlert, viewHolder);
        }
    }

    /**
     * Shows the badge for the chosen top alert. handleAlerts hides these views on every bind
     * before calling this, so a recycled row never keeps a previous horse's badge.
     */
    private void SetupTopAlert(AlertEnum topAlert, ViewHolder viewHolder)
    {
        //show trophy emoji
        viewHolder.tvTopEmoji.setVisibility(View.VISIBLE);
        //show top alert string
        viewHolder.tvTopType.setVisibility(View.VISIBLE);
        //hide the not top alert layout
        viewHolder.llNoTopAlert.setVisibility(View.GONE);
        //show topAlert layout
        viewHolder.llTopAlert.setVisibility(View.VISIBLE);

        //branch on top alert
        switch (topAlert)
        {
            case TopHorses:
                //show the top horse text
                viewHolder.tvTopType.setText("Top Horse");
                //show the fire emoji
                viewHolder.tvTopEmoji.setText("\uD83D\uDD25");
                break;
            case TopJockey:
                //show the top jockey text
                viewHolder.tvTopType.setText("Top Jockey");
                //show the horse riding emoji
                viewHolder.tvTopEmoji.setText("\uD83C\uDFC7");
                break;
            case LikelyLongshot:
                //show the top longshot text
                viewHolder.tvTopType.setText("Likely Longshot");
                //show the rocket emoji
                viewHolder.tvTopEmoji.setText("\uD83D\uDE80");
                break;
        }

    }

    /**
     * Will handle the providers for a particular horse
     * @param viewHolder the view holder to manage
     */
    private void handleProviders(ViewHolder viewHolder)
    {
        //horse provider info is valid
        if(viewHolder.mHorse != null && viewHolder.mHorse.providers != null)
            //provider image views are not null
            if(viewHolder.ivProviders != null)
            {
                //go through each of the providirs
                for (ImageView imger : viewHolder.ivProviders)
                    //if the image is not null
                    if(imger != null)
                        //hide the image
                        imger.setVisibility(View.INVISIBLE);

                // At most three provider icons are shown, filled in list order. All three slots
                // are hidden first, so a recycled row shows none of a previous horse's icons. A
                // null provider still uses up its slot and leaves it hidden. Picasso loads the
                // images asynchronously, cropped and fitted to the slot.
                int count = 0;
                //for each of the proviers in the horse
                for(TipSheetProviderJson json : viewHolder.mHorse.providers)
                {
                    //if the count is below the providers list
                    if(count < 3)
                    {
                        //grab the image view by count
                        ImageView iv = viewHolder.ivProviders[count];
                        //increase count
                        count++;
                        //provider and image view are valid
                        if(iv != null && json != null)
                        {
                            //load the url into the image view
                            Picasso.get().load(json.ImageUrl).centerCrop().fit().transform(new TransformationHelper.CircleTransform()).into(iv);
                            //show the image view
                            iv.setVisibility(View.VISIBLE);
                        }


                    }
                }
            }
    }
    //endregion

    //region Adapter Functionality Methods

    /**
     * Will set the favorite of a particular horse
     * @param selectedView the selected view
     */
    private void setFavorite(View selectedView) {
        //if the race details are not null, and have permissions, and the race is not finished and the callback exists
        if(mRaceDetails == null || mRaceDetails.getPermittedContent() == ContentsPermissionEnum.NoPermission || raceFinished || mCallback == null) return;
        //grab the view holder of the selected view
        ViewHolder selectedHView = getViewHolder(selectedView);
        //if the horse is not null and is not scratched
        if (selectedHView.mHorse != null && !selectedHView.mHorse.IsScratched) {
            //if the horse is a favorite
            if (selectedHView.favorite) {
                //unfavorite the horse
                mCallback.onHorseFavorited(0, selectedHView.mHorse.ProgramNumber, selectedHView.mHorse.HorseId);
            } else {
                //favorite the horse
                mCallback.onHorseFavorited(1, selectedHView.mHorse.ProgramNumber, selectedHView.mHorse.HorseId);
            }
        }
    }


    /**
     * Will handle the family win of the horse
     * @param viewHolder the given view holder
     * @param list the list of horse json data
     */
    public void handleFamilyWin(ViewHolder viewHolder, List<HorseRaceJson> list) {
        //get the original place of the horse
        int place = viewHolder.mHorse.horsePlace;
        //if the list is null or view holder is not a winner
        if (list == null || viewHolder.mHorse == null || viewHolder.mHorse.horsePlace >= 50 || viewHolder.mHorse.horsePlace <= 0) return;
        //grab the number of the hose
        HorseRaceJson horie = viewHolder.mHorse;
        // Horses are grouped by base program number: trailing characters are cut until only digits
        // remain or one character is left. Example: "12A" becomes "12", while "AB" stops at "A".
        // Nothing changes unless this horse's place is 1 to 49.
        String number = horie.ProgramNumber;
        // count never changes, so each pass cuts exactly one character.
        int count = 1;
        //strip trailing characters until only digits remain
        while (!TextUtils.isDigitsOnly(number) && number.length() > 1)
        {
            number = number.substring(0, number.length() - count);
        }
        //array list of scanned horse
        List<HorseRaceJson> checked;
        // Other horses that are scratched, or are this same horse, are skipped, and each matching
        // HorseId is counted once. The lowest place among the matches replaces this horse's place
        // on the shared horse object. Example: "2B" at place 4, with "2" at place 2 and a
        // scratched "2A" at place 1, ends at place 2.
        checked = new ArrayList<>();
        //go through the list of horses
        for (HorseRaceJson json : list)
        {
            //replace any potential letters from the program number
            String tempNumber = json.ProgramNumber;
            //if the horse is not scratched and IDs do not match
            if (!json.IsScratched && horie.HorseId != json.HorseId) {
                //if program number is valid
                if (json.ProgramNumber != null) {
                    //replace any potential letters from the program number
                    while (!TextUtils.isDigitsOnly(tempNumber) && tempNumber.length() > 1)
                        tempNumber = tempNumber.substring(0, tempNumber.length() - count);
                    //if the sliced program number matches the sliced program number of current json
                    if (tempNumber.equalsIgnoreCase(number)) {
                        //clear this bool to track matches
                        boolean checkedNumber = false;
                        //checks if json is already checked to see if its a potential family win
                        for (HorseRaceJson check : checked)
                            //if current check json matches current horse
                            if (check.HorseId == json.HorseId) {
                                //already checked
                                checkedNumber = true;
                                break;
                            }
                        //they are not already checked
                        if (!checkedNumber) {
                            //add the horse to the list
                            checked.add(json);
                            //check the horse's place
                            if (json.horsePlace < place)
                                //keep the best place
                                place = json.horsePlace;
                        }
                    }
                }

            }
        }
        //set place to the modified variable value
        viewHolder.mHorse.horsePlace = place;
    }
    //endregion

    //region TempOdds Methods

    public void chartHandler(final ViewHolderOdds viewHolderOdds)
    {
        //clear the formatted odds
        viewHolderOdds.formattedOdds.clear();
        //create a list of entries
        final List<Entry> entries = new ArrayList<>();
        //get the value of the morning line by the selected horse
        float numberMorningLine = ((mSelectedHorse != null)? (mSelectedHorse.MorningLineDenominator > 1 && mSelectedHorse.MorningLineNumerator != mSelectedHorse.MorningLineDenominator? ((float)mSelectedHorse.MorningLineNumerator/mSelectedHorse.MorningLineDenominator) : mSelectedHorse.MorningLineNumerator): ((float)0));
        //if the details are valid and the details liveodds list are not null and odds size are above 0
        if (mDetails != null && mDetails.LiveOdds != null && mDetails.LiveOdds.size() > 0) {
            //	Sort an array list of LiveOddsJson  by comparing
            Collections.sort(mDetails.LiveOdds, new Comparator<LiveOddsJson>() {
                // Sorting rewrites mDetails.LiveOdds itself and has to come first, because item 0
                // sets startTime and the last item sets endTime. Only odds later than 30 minutes
                // before the last update are plotted, and the morning line sits at x = last minus
                // first. Example: first odds at 14:00 and last at 16:00 give startTime 13:30 and
                // endTime 15:30. The morning line then plots at x = 7,200,000 ms and an odds at
                // 15:45 at x = 8,100,000, while an odds at 15:30 or earlier is skipped. Every
                // plotted x is larger than the morning line's, so entries stay in ascending x
                // order. The last item always passes the window, so a non-empty list yields at
                // least two points.
                public int compare(LiveOddsJson p1, LiveOddsJson p2) {
                    //grab the time comparison of the two different odds
                    return p1.getTime().compareTo(p2.getTime());
                }
            });
            //the previous odds value
            float previousNumerator = Float.MIN_VALUE;
            //count of repeated odds values
            int amountSame =0;
            //start of the timeline, 30 minutes before the first odds
            long startTime = mDetails.LiveOdds.get(0).getTime().getTime() - 30*60*1000;
            //30 minutes before the last odds
            long endTime = mDetails.LiveOdds.get(mDetails.LiveOdds.size() - 1).getTime().getTime() -30*60*1000;
            //add the calculated morning line to the list of entries
            entries.add(new Entry(endTime-startTime,  numberMorningLine));

            //if the selected horse is not null
            if (mSelectedHorse != null)
                //add the morning line to the formatted odds
                viewHolderOdds.formattedOdds.add(oddsFormatter(mSelectedHorse.MorningLineNumerator, mSelectedHorse.MorningLineDenominator));

            //go through the live odds from the details
            for (LiveOddsJson odds: mDetails.LiveOdds)
            {
                //calculate the current numerator
                float currNumerator;
                //if the denominator is greater than 1 and parity does not match
                if (odds.LiveOddsDenominator > 1 && odds.LiveOddsNumerator != odds.LiveOddsDenominator)
                    //divide the parity
                    currNumerator = (float) odds.LiveOddsNumerator / odds.LiveOddsDenominator;
                    //otherwise
                else
                    //current numerator becomes the parity
                    currNumerator = odds.LiveOddsNumerator;


                    //compute the x value using the offset and the time of the odds
                    long xval = 0;
                    //get the time of the odds
                    long parseTime = odds.getTime().getTime();
                    //if the time is greater than the end time
                    if (parseTime > endTime) {
                        //offset from the start time
                        xval = parseTime - startTime;
                        //if the current numerator and the previous numerator match
                        if(previousNumerator == currNumerator)
                        {
                            //the amount same has been increased
                            amountSame++;
                        }
                        //else doesn match
                        else
                        {
                            //reset the amount same
                            amountSame = 0;
                        }
                        //if the amount same is greater then 1
                        if(amountSame > 1)
                        {
                            //remove the last entry
                            entries.remove(entries.size() - 1);
                            // A run of equal consecutive values keeps only its first point and its
                            // latest one. From the third equal value on, the previous point and
                            // its label are dropped before the new one is added. Example: live
                            // values 3, 3, 3, 3 plot as two points, the first 3 and the fourth 3.
                            // entries and formattedOdds are trimmed together, so one label still
                            // belongs to one point.
                            viewHolderOdds.formattedOdds.remove(viewHolderOdds.formattedOdds.size()-1);
                        }

                        //add the new odds
                        entries.add(new Entry(xval, currNumerator));

                        //add the numerator to the list
                        viewHolderOdds.formattedOdds.add(oddsFormatter(odds.LiveOddsNumerator, odds.LiveOddsDenominator));
                        // previousNumerator starts at Float.MIN_VALUE, which no ratio of whole
                        // odds equals, so the first plotted live value never counts as a repeat.
                        // The morning-line point is never compared.
                        previousNumerator = currNumerator;
                    }

            }

            //set the background color
            viewHolderOdds.chart.setBackgroundResource(R.color.trackWiz_white);

            //get the x axis of the chart
            XAxis xAxis = viewHolderOdds.chart.getXAxis();
            //set the value formatter
            xAxis.setValueFormatter(new TimeAxisValueFormatter(startTime));
            //set the text color
            xAxis.setTextColor(Color.BLACK);
            //set the position of the xaxis at the bottom
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

            //set the label count
            viewHolderOdds.chart.getXAxis().setLabelCount(4);

            //left axis label count
            viewHolderOdds.chart.getAxisLeft().setLabelCount(5);
            viewHolderOdds.chart.getAxisLeft().setTextColor(Color.BLACK);

            viewHolderOdds.chart.getAxisLeft().setTextSize(18);
            viewHolderOdds.chart.getXAxis().setTextSize(11);

            //no legend
            viewHolderOdds.chart.getLegend().setEnabled(false);

            //set the values
            LineDataSet dataSet = new LineDataSet(entries, ""); // add entries to dataset
            dataSet.setLineWidth(1.5f);

            //use the colors
            int gColor = mContext.getResources().getColor(R.color.v9_divider_color);
            // The line, circles and value text use the divider color, the same color as the
            // selected-point background set in onBindViewHolder.
            dataSet.setColor(gColor);
            dataSet.setValueTextColor(gColor);
            dataSet.setCircleColor(gColor);
            dataSet.setCircleRadius(6.5f);
            dataSet.setCircleHoleRadius(4f);
            // Point values are not drawn on the chart; the selected point's odds appear in
            // tvSelectedOdds instead.
            dataSet.setDrawValues(false);

            // Highlighting must stay on for a tap to select a point and reach onValueSelected.
            dataSet.setHighlightEnabled(true);
            dataSet.setDrawHighlightIndicators(true);
            dataSet.setHighLightColor(mContext.getResources().getColor(R.color.v9_text_blue));

            //create new line data
            LineData lineData = new LineData(dataSet);
            //set the data of the chart
            viewHolderOdds.chart.setData(lineData);

            viewHolderOdds.chart.getAxisLeft().setDrawGridLines(true);
            viewHolderOdds.chart.getAxisLeft().setDrawZeroLine(false);
            viewHolderOdds.chart.getAxisRight().setEnabled(false);
            viewHolderOdds.chart.getAxisRight().setDrawGridLines(false);
            viewHolderOdds.chart.getXAxis().setDrawGridLines(false);

            viewHolderOdds.chart.getDescription().setEnabled(false);
            // Zoom is off, but touch stays on so taps can still select points.
            viewHolderOdds.chart.setScaleEnabled(false);
            viewHolderOdds.chart.setTouchEnabled(true);

            //refresh the chart
            viewHolderOdds.chart.invalidate();
            // The listener captures this bind's entries list. A tapped point is matched by x
            // against entries, and its label is taken from formattedOdds at the same index, so the
            // two lists must be built and trimmed in step. Index 0 of both is the morning line
            // when mSelectedHorse is set.
            viewHolderOdds.chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                @Override
                public void onValueSelected(Entry e, Highlight h) {
                    String oddsTrbt = "-";
                    for (int i = 0; i < entries.size(); i++) {
                        Entry entry = entries.get(i);

                        if (entry.getX() == e.getX()) {
                            if (viewHolderOdds.formattedOdds.size() > i && viewHolderOdds.formattedOdds.size() > 0) {
                                oddsTrbt = viewHolderOdds.formattedOdds.get(i);
                                break;
                            }
                        }
                    }
                    viewHolderOdds.tvSelectedOdds.setText(String.format("Odds of %s",oddsTrbt));

                    // This recomputes startTime from mDetails at tap time. It matches the plotted
                    // x values only while mDetails.LiveOdds still holds the list the chart was
                    // built from.
                    long top = mDetails.LiveOdds.get(0).getTime().getTime() - 30*60*1000;
                    double xval = e.getX();

                    Date date = new Date((long) (top + xval));
                    // hh:mm aa gives a 12-hour time with an AM/PM marker in the default locale and
                    // time zone. Example: startTime 13:30 plus x = 8,100,000 ms shows 03:45 PM.
                    SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
                    String timeDisp = sdf.format(date);
                    viewHolderOdds.tvSelectedTime.setText(timeDisp);

                }

                @Override
                public void onNothingSelected() {

                }
            });

            // Labels follow oddsFormatter: 5 and 2 give "5:2", while 3 and 1, 2 and 2, or 7 and 0
            // give only the numerator ("3", "2", "7"). The morning-line point plots by the same
            // rule as a number, so 5/2 plots at 2.5 and 2/2 plots at 2.
            String morningLine = viewHolderOdds.formattedOdds.size() > 0 ? viewHolderOdds.formattedOdds.get(0) : "-";
            // The current odds are the label of the last plotted point. "-" is shown when there
            // are fewer labels than points.
            String oddsLine = viewHolderOdds.formattedOdds.size() > 0 && viewHolderOdds.formattedOdds.size() >= entries.size() ? viewHolderOdds.formattedOdds.get(entries.size() - 1) : "-";
            SpannableStringBuilder ss = new SpannableStringBuilder();
            ViewHelper.appendSpannable(mContext.getResources(), ss, String.format("Morning Line "), 1.0f, R.color.v9_text_gray);
            ViewHelper.appendSpannable(mContext.getResources(), ss,  String.format("%s", morningLine), 1.0f, R.color.v9_text_gray);
            //set the text of the tvMorningLine
            viewHolderOdds.tvMorningLine.setText(ss);

            SpannableStringBuilder ss2 = new SpannableStringBuilder();
            ViewHelper.appendSpannable(mContext.getResources(), ss2, String.format("Current Odds "), 1.0f, R.color.v9_text_gray);
            ViewHelper.appendSpannable(mContext.getResources(), ss2,  String.format("%s", oddsLine), 1.0f, R.color.v9_text_gray);
            //set the text of the tvCurrentOdds
            viewHolderOdds.tvCurrentOdds.setText(ss2);

            //get the last update and set it to the timeDisplay
            long xval = (long) entries.get(entries.size() - 1).getX();
            // The last entry always comes from the latest live odds, since that item always passes
            // the time window, so this shows its clock time. Example: latest odds at 16:00 means
            // startTime 13:30 plus x = 9,000,000 ms, shown as 04:00 PM.
            Date date = new Date((long) (startTime + xval));
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
            String timeDisp = sdf.format(date);
            //view holder last update value is set to the time display
            viewHolderOdds.tvLastUpdate.setText(timeDisp);
        }
    }

    /**
     * Will format the potential odds
     * @param numerator the numerator of the odds
     * @param denominator the denominator of the odds
     * @return the result of the conjoined odds
     */
    String oddsFormatter(int numerator, int denominator)
    {
        //if the denominator is not 1 and numerator and denominator do not parity
        if (denominator > 1 && denominator != numerator)
            //conjoin the numerator and denominator as a string
            return String.format("%d:%d", numerator, denominator);
            //otherwise denominator is invalid or parity
        else
            //show the numerator
            return String.format("%d", numerator);
    }

    /**
     * Will calculate the race results
     * @return a list of race results
     */
    private ArrayList<Integer> calculateRaceResults()
    {
        //create a var to track the total number of starts for the given horse
        int starts = 0;
        // Every past result counts as a start whatever its Finish value; only 1, 2 and 3 add to a
        // place count. Example: finishes 1, 1, 2, 0, 7 give [5, 2, 1, 0]. With null details or
        // results, all four counts are 0.
        int firsts = 0;
        int seconds = 0;
        int thirds = 0;
        //if the details are valid and the pass results are also valid
        if(mDetails != null && mDetails.PastResults != null)
        {
            //go through each of the pasts results
            for (PastResultJson result : mDetails.PastResults)
            {
                //increase the starts
                starts++;
                //branch on the result's finish status
                switch (result.Finish)
                {
                    //the horse won
                    case 1:
                        //increase the firsts
                        firsts++;
                        break;
                    //the horse came second
                    case 2:
                        //increase the seconds
                        seconds++;
                        break;
                    //the horse came third
                    case 3:
                        //increase the thirds
                        thirds++;
                        break;
                    //Default case
                    case 0:
                    default:
                        break;
                }
            }
        }
        //return the results
        return new ArrayList<Integer>(Arrays.asList(starts, firsts, seconds, thirds));
    }

    //endregion 

    //region Helpers

    /**
     * Checks if the text is expanded
     * @param txt the text
     * @param tv the text view
     * @return if the text is expanded
     */
    boolean isTextExpanded(String txt, TextView tv)
    {
        //if tv or txt are invalid
        if(tv == null || txt == null)
            return false;

        //get the tv layout
        Layout layout = tv.getLayout();

        //if layout is valid
        if(layout != null)
        {
            //if the layout line count is greater than 1
            int lines = layout.getLineCount();
            // True only once the view has been laid out and wraps onto more than one line.
            if(layout != null && lines > 1)
                return true;
        }

        return false;
    }

    /**
     * Will scan if the text is truncated
     * @param txt the text
     * @param tv the text view
     * @return if the text is truncated
     */
    boolean isTextTruncated(String txt, TextView tv)
    {
        //if tv or txt are invalid
        if(tv == null || txt == null)
            return false;
        //grab the layout
        Layout layout = tv.getLayout();
        //if layout is valid
        if(layout != null)
        {
            //get the number of lines
            int lines = layout.getLineCount();
            //if the last line is ellipsized
            if(lines > 0)
                if (layout.getEllipsisCount(lines-1) > 0)
                    return true;
        }

        // Only the last line's ellipsis is checked, which is the only line when max lines is one.
        // getLayout is null until the view's first layout pass, so right after a bind this can
        // report false and leave the show-more link hidden.
        return false;
    }

    //endregion

    //region Getters and Setters

    @Override
    public int getItemViewType(int position) {
        // Even positions 0, 2, 4, 6 and 8 are headers sharing type 5, each sitting directly above
        // its page at the next odd position: 1 alerts, 3 charts, 5 odds, 7 stats, 9 tip sheets.
        // The header bind switches on these same even positions, so the two mappings must change
        // together.
        switch(position){
            //Headers
            case 0:
            case 2:
            case 4:
            case 6:
            case 8:
                return 5;
            //Alerts
            case 1:
                return 0;
            //Charts
            case 3:
                return 1;
            //Odds
            case 5:
                return 2;
            //Stats
            case 7:
                return 3;
            //TipSheets
            case 9:
                return 4;
            // Unreachable for the fixed ten items; any other position would be returned as its own
            // type.
            default:
                //return position
                return position;
        }
    }

    /**
     * Gets the item count
     * @return the item count
     */
    @Override
    public int getItemCount() {
        // Fixed at ten items, five headers each followed by one page, regardless of data.
        return 10;
    }
    //endregion

    //region Interface

    /**
     * This interface will be utilized to interperate the callback interface
     */
    public interface HorseSelectedInterface {
        void onHorseSelected(HorseRaceJson selectedHorse);
        /**
         * val is 1 to favorite and 0 to unfavorite, and the second argument carries the horse's
         * program number.
         */
        void onHorseFavorited(int val, String horseName, int horseId);
        void onExpertIconSelected();
    }
    //endregion

    //region Nested View Holder Classes

    //region Row View Holder
    /**
     * This serves of that of a view holder, storing race details
     */
    public static class ViewHolder extends  RecyclerView.ViewHolder{

        //region Globals
        public HorseRaceJson mHorse;
        /**
         * Set by manageLike from likeStatus and read by setFavorite. It starts false on a new
         * holder.
         */
        private boolean favorite = false;
        public boolean blackNumber = false;
        public TextView tvResult, tvOddsInfo, tvOddsInfoAlt;
        public TextView tvHorseName, tvHorseNumber, tvHorsePost, tvHorsePostPct;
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
        public ImageView[] ivAlerts;
        public ImageView ivProvider1;
        public ImageView ivProvider2;
        public ImageView ivProvider3;
        public ImageView[] ivProviders;
        GradientDrawable gdRating= new GradientDrawable();
        GradientDrawable gdPostNum= new GradientDrawable();
        public TextView tvTopEmoji;
        public TextView tvTopType;
        public LinearLayout llNoTopAlert;
        public LinearLayout llTopAlert;
        //endregion

        /**
         * Constructor for the view holder, extracts subviews
         * @param view the view to extract sub views
         */
        public ViewHolder(FrameLayout view) {
            //super it to a recycler view
            super(view);
            tvResult = (TextView) view.findViewById(R.id.tvResult);
            tvOddsInfo = (TextView) view.findViewById(R.id.tvOddsInfo);
            tvOddsInfoAlt = (TextView) view.findViewById(R.id.tvOddsInfoAlt);
            tvHorseName = (TextView) view.findViewById(R.id.tvHorseName);
            tvHorseNumber = (TextView) view.findViewById(R.id.tvHorseNumber);
            tvHorsePost = (TextView) view.findViewById(R.id.tvHorsePost);
            tvHorsePostPct = (TextView) view.findViewById(R.id.tvHorsePostPct);
            llPostInfo = (LinearLayout) view.findViewById(R.id.llPostInfo);
            tvScratched = (TextView) view.findViewById(R.id.tvScratched);
            tvMoneyInfo = (TextView) view.findViewById(R.id.tvMoneyInfo);
            llAlerts = (LinearLayout)view.findViewById(R.id.llAlerts);
            llFavorite = (LinearLayout)view.findViewById(R.id.llFavorite);
            ivFavorite = (ImageView) view.findViewById(R.id.ivFavorite);
            tvFavoriteCount = (TextView) view.findViewById(R.id.tvFavoriteCount);
            llRowContainer = (LinearLayout) view.findViewById(R.id.llRowContainer);
            tvHorseJockey = (TextView) view.findViewById(R.id.tvHorseJockey);
            tvHorseTrainer = (TextView) view.findViewById(R.id.tvHorseTrainer);
            tvHorseJockeyPct = (TextView) view.findViewById(R.id.tvHorseJockeyPct);
            tvHorseTrainerPct = (TextView) view.findViewById(R.id.tvHorseTrainerPct);
            tvJockey = (TextView) view.findViewById(R.id.tvJockey);
            tvTrainer = (TextView) view.findViewById(R.id.tvTrainer);
            tvML = (TextView) view.findViewById(R.id.tvML);
            tvMLAlt = (TextView) view.findViewById(R.id.tvMLAlt);
            tvLiveOdds = (TextView) view.findViewById(R.id.tvliveOdds);
            tvLiveOddsAlt= (TextView) view.findViewById(R.id.tvliveOddsAlt);
            llLiveOdds = (LinearLayout) view.findViewById(R.id.llLiveOdds);
            llLiveOddsAlt = (LinearLayout) view.findViewById(R.id.llLiveOddsAlt);
            flTipSheetIcon = (LinearLayout) view.findViewById(R.id.flTipSheetIcon);
            tvCounter = (TextView) view.findViewById(R.id.tvCounter);
            tvPlaceNumber = (TextView) view.findViewById(R.id.tvPlace);
            llResult = (LinearLayout) view.findViewById(R.id.llResult);
            ivStar = (ImageView) view.findViewById(R.id.ivStar);
            tvRating = (TextView) view.findViewById(R.id.tvRating);
            tvStaticRatingText = (TextView) view.findViewById(R.id.tvStaticRatingText);
            llRating = (LinearLayout) view.findViewById(R.id.llRating);
            cardView = (CardView) view.findViewById(R.id.cardView);
            moreAlerts = (TextView) view.findViewById(R.id.tvMoreAlerts);
            llExpertIcons = (LinearLayout) view.findViewById(R.id.llExpertIcons);
            tvSort = (TextView) view.findViewById(R.id.tvSort);
            ivAlert1 = (ImageView) view.findViewById(R.id.ivAlert1);
            ivAlert2 = (ImageView) view.findViewById(R.id.ivAlert2);
            ivAlert3 = (ImageView) view.findViewById(R.id.ivAlert3);
            ivAlert4 = (ImageView) view.findViewById(R.id.ivAlert4);
            ivAlert5 = (ImageView) view.findViewById(R.id.ivAlert5);
            ivAlert6 = (ImageView) view.findViewById(R.id.ivAlert6);
            // Order matters: handleAlerts fills these slots by index, so slot n shows the n-th
            // displayed alert.
            ivAlerts = new ImageView[] {ivAlert1, ivAlert2, ivAlert3, ivAlert4, ivAlert5, ivAlert6};
            ivProvider1 = (ImageView) view.findViewById(R.id.provider_icon1);
            ivProvider2 = (ImageView) view.findViewById(R.id.provider_icon2);
            ivProvider3 = (ImageView) view.findViewById(R.id.provider_icon3);
            // Filled by handleProviders in this order, up to three.
            ivProviders = new ImageView[] {ivProvider1, ivProvider2, ivProvider3};

            tvTopEmoji = (TextView) view.findViewById(R.id.tvTopEmoji);
            tvTopType = (TextView) view.findViewById(R.id.tvTopType);
            llNoTopAlert = (LinearLayout) view.findViewById(R.id.llNoTopAlert);
            llTopAlert = (LinearLayout) view.findViewById(R.id.llTopAlert);
        }
    }
    //endregion

    //region Alerts View Holder
    /**
     * This class stores the races aspects
     */
    public class ViewHolderAlerts extends RecyclerView.ViewHolder{

        //region Globals
        //alert card
        CardView cardAlert;
        //alerts layout
        LinearLayout llAlerts;
        //horse name
        TextView tvHorseName;
        //alert count
        TextView tvAlertCount;
        //add alert layout
        LinearLayout llAddAlert;
        //alert image view
        ImageView ivAlertImg;
        //alert note text view
        TextView tvAlertNote;
        //no alerts frame layout
        FrameLayout flNoAlerts;
        //endregion 

        /**
         * Constructor of ViewHolder class used to identify the views
         * @param view
         */
        public ViewHolderAlerts(View view) {
            // llAddAlert and ivAlertImg are not looked up here; onBindViewHolder replaces them
            // with new views for each alert row.
            super(view);
            //retrieve views
            cardAlert = (CardView) view.findViewById(R.id.alertCard);
            llAlerts= (LinearLayout) view.findViewById(R.id.llFullAlertList);
            tvHorseName = (TextView) view.findViewById(R.id.tvHorseName);
            tvAlertCount = (TextView) view.findViewById(R.id.tvAlertCount);
            flNoAlerts = (FrameLayout) view.findViewById(R.id.flNoAlerts);
        }
    }
    //endregion

    //region Charts View Holder
    /**
     * This class stores the race details view aspects as they pertain to the chart page
     */
    public class ViewHolderCharts extends RecyclerView.ViewHolder{

        //region globals
        //FrameLayout no data
        FrameLayout flNoCharts;
        //chart card view
        CardView cardHistory;
        //hints text view
        LinearLayout llHints;
        //past races text view
        TextView tvPastRaces;
        //no simila races text view
        TextView tvNoSimilarRaces;
        //recycler view history
        RecyclerView recyclerHistory;
        //horse history simple adapter
        HorseHistorySimpleAdapter mHistorySimpleAdapter;
        //horse history adapter detail
        HorseHistorySimpleAdapter historySimpleDetailAdapter;
        //history adapter
        HorseHistoryAdapter mHistoryAdapter;
        //horse history adapter by similar surface
        HorseHistoryAdapter historySimpleAdapterSimilar;
        //text views for displaying race results from history
        TextView historyStartsTop, historyFirstTop, historySecondTop, historyThirdTop;
        //chart type text view
        TextView historyChartType;
        //endregion

        /**
         * Constructor of ViewHolder class used to identify the views
         * @param view
         */
        public ViewHolderCharts(View view) {
            // The race details are read once here and handed to all four adapters, so a holder
            // keeps the race it was created with. The layout manager uses the adapter's mContext,
            // which onCreateViewHolder updates first.
            super(view);
            //retrieve views
            flNoCharts = (FrameLayout) view.findViewById(R.id.flNoCharts);
            cardHistory = (CardView) view.findViewById(R.id.cardHistory);
            llHints = (LinearLayout) view.findViewById(R.id.llHints);
            tvPastRaces = (TextView) view.findViewById(R.id.tvPastRaces);
            tvNoSimilarRaces = (TextView) view.findViewById(R.id.tvNoSimilarRaces);
            recyclerHistory = (RecyclerView) view.findViewById(R.id.recyclerHistory);
            //create a horse history simple adapter
            mHistorySimpleAdapter = new HorseHistorySimpleAdapter();
            //create a horse history simple adapter detail
            historySimpleDetailAdapter = new HorseHistorySimpleAdapter();
            //get the raceDetails
            RaceJson raceDetails = HorseProvider.getSelectedRaceDetails();
            //create a horse history adapter
            mHistoryAdapter = new HorseHistoryAdapter();
            //create a horse history adapter for similar races
            historySimpleAdapterSimilar = new HorseHistoryAdapter();

            //set the current race of all their adapters
            mHistoryAdapter.setCurrentRace(raceDetails);
            mHistorySimpleAdapter.setCurrentRace(raceDetails);
            historySimpleDetailAdapter.setCurrentRace(raceDetails);
            historySimpleAdapterSimilar.setCurrentRace(raceDetails);
            //set the alyout manager for the simple chart
            recyclerHistory.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));

            //get the texviews for displaying the chart race results
            historyStartsTop = (TextView) view.findViewById(R.id.chartsStartsTop);
            historyFirstTop = (TextView) view.findViewById(R.id.chartsFirstTop);
            historySecondTop = (TextView) view.findViewById(R.id.chartsSecondTop);
            historyThirdTop = (TextView) view.findViewById(R.id.chartsThirdTop);
            //get the horse chart type text view
            historyChartType = (TextView) view.findViewById(R.id.chartType);
            //set each adapter for the click interface
            mHistoryAdapter.setOnClick(new HorseHistoryAdapter.onClickInterface() {
                // All four chart adapters, the no-similar-races text and a touch on empty space in
                // the list advance the same cycle. That touch is not consumed, so the list still
                // scrolls.
                @Override
                public void onClick() {
                    handleChartChange();
                }
            });
            mHistorySimpleAdapter.setOnClick(new HorseHistorySimpleAdapter.onClickInterface() {
                @Override
                public void onClick() {
                    handleChartChange();
                }
            });
            historySimpleDetailAdapter.setOnClick(new HorseHistorySimpleAdapter.onClickInterface() {
                @Override
                public void onClick() {
                    handleChartChange();
                }
            });
            historySimpleAdapterSimilar.setOnClick(new HorseHistoryAdapter.onClickInterface() {
                @Override
                public void onClick() {
                    handleChartChange();
                }
            });
            //if the no similar races text view is clicked
            tvNoSimilarRaces.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //change the chart
                    handleChartChange();
                }
            });
            //add a touch listener for the adapter
            recyclerHistory.setOnTouchListener(new View.OnTouchListener() {
                //on touch event
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    //if the event is a press down
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        //if no child is under the touch point
                        if (recyclerHistory.findChildViewUnder(motionEvent.getX(), motionEvent.getY()) == null) {
                        //handle a click of the adapter
                        handleChartChange();
                    }}
                    //the event is not consumed
                    return false;
                }
            });
        }

        /**
         * Switches to the next chart type
         */
        void handleChartChange() {
            
            //grab the chart preference
           ChartEnum scope= HorseProvider.getChartPreference();;
           //branch on the preference
            switch(scope){
                //full chart preference
                case FullChart:
                    //show the recycler view
                    recyclerHistory.setVisibility(View.VISIBLE);
                    //hide the no similar races text view
                    tvNoSimilarRaces.setVisibility(View.GONE);
                    //set the recycler view adapter to the simple chart adapter
                    recyclerHistory.setAdapter(mHistorySimpleAdapter);
                    //update the preference to the simple chart
                    HorseProvider.setChartPreference(ChartEnum.SimpleChart);
                    break;
                //simple chart preference
                case SimpleChart:
                    //hide the no similar races text view
                    tvNoSimilarRaces.setVisibility(View.GONE);
                    //set the recycler view adapter to the simnilar adapater
                    recyclerHistory.setAdapter(historySimpleAdapterSimilar);
                    //update the preference to the similar adapter
                    HorseProvider.setChartPreference(ChartEnum.SimilarSurface);
                    //if the similar surface adapter is empty
                    if (historySimpleAdapterSimilar.getItemCount() == 0) {
                        //hide the recycler view
                        recyclerHistory.setVisibility(View.GONE);
                        //show the text view 
                        tvNoSimilarRaces.setVisibility(View.VISIBLE);
                    }
                    // Simple to SimilarSurface is the one step that can hide the list: with no
                    // similar races the text shows instead, and tapping it moves on to
                    // ClassRating.
                    break;
                //similar surface preference
                case SimilarSurface:
                    //show the recycler view
                    recyclerHistory.setVisibility(View.VISIBLE);
                    //hide the no similar races text view
                    tvNoSimilarRaces.setVisibility(View.GONE);
                    //set the recycler view to the class rating adpater
                    recyclerHistory.setAdapter(historySimpleDetailAdapter);
                    //update the preference to the class rating chart
                    HorseProvider.setChartPreference(ChartEnum.ClassRating);
                    break;
                //class rating preference
                case ClassRating:
                    //show the recycler view
                    recyclerHistory.setVisibility(View.VISIBLE);
                    //hide the no similar races text view
                    tvNoSimilarRaces.setVisibility(View.GONE);
                    //set the recycler view to the full chart
                    recyclerHistory.setAdapter(mHistoryAdapter);
                    //update the preference to the full chart preference
                    HorseProvider.setChartPreference(ChartEnum.FullChart);
                    // The cycle runs FullChart, SimpleChart, SimilarSurface, ClassRating, then
                    // back to FullChart. The stored preference is what the next bind restores.
                    break;
                }
            //update the current chart text
            UpdateCurrentChartText(HorseProvider.getChartPreference());
        }

        /**
         * Shows the name of the current chart type
         * @param chart The current chart
         */
        private void UpdateCurrentChartText(ChartEnum chart){
            //display the chart type
            historyChartType.setText(ChartEnum.asString(chart));
        }
    }
    //endregion

    //region Odds View Holder
    /**
     * This class stores the race details view aspects as they pertain to the odds page
     */
    public class ViewHolderOdds extends RecyclerView.ViewHolder {
        /**
         * Filled by chartHandler on every odds bind.
         */
        LineChart chart;
        TextView tvCurrentOdds;
        //last update text view
       TextView tvLastUpdate;
       //morning line text view
       TextView tvMorningLine;
       //odds title text view
       TextView tvOddsFor;
       //selected odds text view
       TextView tvSelectedOdds;
       //selected time text view
       TextView tvSelectedTime;
        //selected point layout
        LinearLayout llSelectedPoint;

        //list of the formatted Odds
        List<String> formattedOdds = new ArrayList<>();

        /**
         * Constructor of ViewHolder class used to identify the views
         * @param view
         */
        public ViewHolderOdds(View view) {
            super(view);
            //retrieve views
            chart = (LineChart) view.findViewById(R.id.chartOdds);
            //current odds text view
            tvCurrentOdds = (TextView) view.findViewById(R.id.tvCurrentOdds);
            //last update text view
            tvLastUpdate = (TextView) view.findViewById(R.id.tvLastUpdate);
            //morning line text view
            tvMorningLine = (TextView) view.findViewById(R.id.tvMorningLine);
            //odds title text view
            tvOddsFor= (TextView) view.findViewById(R.id.tvOddsFor);
            //selected odds text view
            tvSelectedOdds = (TextView) view.findViewById(R.id.tvSelectedOdds);
            //selected time text view
            tvSelectedTime = (TextView) view.findViewById(R.id.tvSelectedTime);
            //selected point layout
            llSelectedPoint= (LinearLayout) view.findViewById(R.id.llSelectedPoint);
        }
    }
    //endregion

    //region Stats View Holder
    /**
     * This class stores the race details view aspects as they pertain to the stats page
     */
    public class ViewHolderStats extends RecyclerView.ViewHolder {
        //horse name
        TextView tvStatsHorseName;
        //horse gender
        TextView tvGender;
        //horse lbs
        TextView tvWeight;
        //horse age
        TextView tvAge;
        //horse jockey
        TextView tvJockey;
        //horse owner
        TextView tvOwner;
        //tv show more for horses owner
        TextView tvOwnerShowMore;
        //horse tainer
        TextView tvTrainer;
        //horse claim price
        TextView tvClaiming;
        //horse equip
        TextView tvEquip;

        //starts, first, second, third of top bar
        TextView tvStartsTop;
        TextView tvFirstTop;
        TextView tvSecondTop;
        TextView tvThirdTop;

        //jockey starts, wins, places, shows and WPS this year
        TextView tvStarts;
        TextView tvFirst;
        TextView tvSecond;
        TextView tvThird;
        TextView tvWPSYear;

        //starts, wins, shows, WPS stats on this horse
        TextView tvStartsOnHorse;
        TextView tvFirstOnHorse;
        TextView tvSecondonHorse;
        TextView tvThirdOnHorse;
        TextView tvWPSOnHorse;

        //race stats about last workout
        TextView tvDate;
        TextView tvDaysAgo;
        TextView tvLocation;
        TextView tvHeatRank;
        TextView tvDistance;
        TextView tvTime;
        TextView tvSpeed;
        //Layout showing how long ago Horse was in a race
        LinearLayout llRestDays, llOwner;
        TextView tvRestDays;

        List<Integer> raceResults;


        /**
         * Constructor of ViewHolder class used to identify the views
         * @param view
         */
        public ViewHolderStats(View view) {
            super(view);

            tvStatsHorseName = (TextView)view.findViewById(R.id.tvStatsHorseName);
            tvGender = (TextView)view.findViewById(R.id.tvGender);
            tvWeight = (TextView)view.findViewById(R.id.tvWeight);
            tvAge = (TextView)view.findViewById(R.id.tvAge);
            tvJockey = (TextView)view.findViewById(R.id.tvJockey);
            tvOwner = (TextView)view.findViewById(R.id.tvOwner);
            tvOwnerShowMore = (TextView)view.findViewById(R.id.tvOwnerShowMore);
            tvTrainer = (TextView)view.findViewById(R.id.tvTrainer);
            tvClaiming = (TextView)view.findViewById(R.id.tvClaiming);
            tvEquip = (TextView)view.findViewById(R.id.tvEquip);

            tvStartsTop = (TextView)view.findViewById(R.id.tvStartsTop);
            tvFirstTop = (TextView)view.findViewById(R.id.tvFirstTop);
            tvSecondTop = (TextView)view.findViewById(R.id.tvSecondTop);
            tvThirdTop = (TextView)view.findViewById(R.id.tvThirdTop);

            tvStarts = (TextView)view.findViewById(R.id.tvStarts);
            tvFirst = (TextView)view.findViewById(R.id.tvFirst);
            tvSecond = (TextView)view.findViewById(R.id.tvSecond);
            tvThird = (TextView)view.findViewById(R.id.tvThird);
            tvWPSYear = (TextView)view.findViewById(R.id.tvWPSYear);

            tvStartsOnHorse = (TextView)view.findViewById(R.id.tvStartsOnHorse);
            tvFirstOnHorse = (TextView)view.findViewById(R.id.tvFirstOnHorse);
            tvSecondonHorse = (TextView)view.findViewById(R.id.tvSecondonHorse);
            tvThirdOnHorse = (TextView)view.findViewById(R.id.tvThirdOnHorse);
            tvWPSOnHorse= (TextView)view.findViewById(R.id.tvWPSOnHorse);

            tvDate = (TextView)view.findViewById(R.id.tvDate);
            tvDaysAgo = (TextView)view.findViewById(R.id.tvDaysAgo);
            tvLocation = (TextView)view.findViewById(R.id.tvLocation);
            tvHeatRank = (TextView)view.findViewById(R.id.tvHeatRank);
            tvDistance = (TextView)view.findViewById(R.id.tvDistance);
            tvTime = (TextView)view.findViewById(R.id.tvTime);
            tvSpeed = (TextView)view.findViewById(R.id.tvSpeed);

            llRestDays = (LinearLayout) view.findViewById(R.id.llRestDays);
            llOwner = (LinearLayout) view.findViewById(R.id.llOwner);
            tvRestDays = (TextView) view.findViewById(R.id.tvRestDays);

            // Run at creation, so details that arrive later do not change this holder's top
            // counts.
            raceResults = calculateRaceResults();

            // Tapping the owner row toggles between one ellipsized line and up to five full lines.
            llOwner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handleOwnerChange();
                }
            });
        }

        /**
         * Truncation is checked first: a truncated owner expands, an owner wrapping past one line
         * collapses, and a one-line owner that fits is left alone.
         */
        private void handleOwnerChange() {

            //TextView Owner
            if(tvOwner != null && tvOwnerShowMore != null) {
                //If text is truncated
                if (isTextTruncated(tvOwner.getText().toString(), tvOwner)) {
                    //Expand
                    tvOwner.setEllipsize(null); // Expand to fit content
                    // With no ellipsis, text longer than five lines is cut without a marker, and
                    // the next tap collapses it because it then reads as expanded.
                    tvOwner.setMaxLines(5);
                    tvOwnerShowMore.setText("Show Less");
                }
                //If text is expanded
                else if(isTextExpanded(tvOwner.getText().toString(), tvOwner))
                {
                    tvOwner.setEllipsize(TextUtils.TruncateAt.END); // Collapse
                    tvOwnerShowMore.setText("Show More");
                    tvOwner.setMaxLines(1);
                }

            }
        }
    }
    //endregion

    //region TipSheet View Holder
    /**
     * This class stores the race details view aspects as they pertain to the tip sheets page
     */
    public class ViewHolderTipsheets extends RecyclerView.ViewHolder {
        //recycler view
        RecyclerView rvWagers;
        //frame layouts
        FrameLayout noTipSheets;
        //horse app adapter of provider
        HorseTipSheetAppAdapter horseTipSheetAppAdapter;

        /**
         * Constructor of ViewHolder class used to identify the views
         * @param view
         */
        public ViewHolderTipsheets(View view) {
            super(view);

            //inflate the views
            rvWagers = view.findViewById(R.id.rvWagers);
            noTipSheets = view.findViewById(R.id.flNoTipSheets);

            //create a linear layout manager for the rvWagers
            rvWagers.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
            //create a horseTipSHeetadapter
            horseTipSheetAppAdapter = new HorseTipSheetAppAdapter();
            //add a callback interface for the recyclerview
            horseTipSheetAppAdapter.setOnTipSheetInterface(new HorseTipSheetAppAdapter.TipSheetSelectedInterface() {
                // mContext must be an Activity by the time of the tap, since navigation casts it.
                @Override
                public void onTipSheetSelected(TipSheetProviderJson mProvider) {
                    //if today's day of month matches the selected date's
                    if(new Date().getDate() == HorseProvider.getSelectedDateNav().getDate().getDate()) {
                        //set the new selected provider
                        HorseProvider.setSelectedProvider(mProvider);
                        //goto the tip sheet display
                        NavigationHelper.gotoTipSheetActivity((Activity) mContext);
                    }
                }
            });
            //set hte adapter for the recycler view
            rvWagers.setAdapter(horseTipSheetAppAdapter);
        }
    }
    //endregion

    //region Page Header View Holder
    /**
     * This class stores the views of a page header
     */
    public class ViewHolderHeader extends RecyclerView.ViewHolder {
        //text views of the table
        TextView tvHeaderTitle;
        TextView tvHeaderSubtitle;
        LinearLayout llHeaderChartInfo;

        /**
         * Constructor of ViewHolder class used to identify the views
         * @param view
         */
        public ViewHolderHeader(View view) {
            super(view);
            //inflate the views
            tvHeaderTitle = view.findViewById(R.id.tvHeaderTitle);
            tvHeaderSubtitle= view.findViewById(R.id.tvHeaderSubtitle);
            llHeaderChartInfo= view.findViewById(R.id.llHeaderChartInfo);
        }
    }
    //endregion

    //endregion

    //region StickyHeader
    /**
     * This class is used to setup the sticky header for a recyclerview
     */
    public static class HeaderItemDecoration extends RecyclerView.ItemDecoration {
        //if view is dirty
        public static boolean refreshHeader = false;
        //the sticky header
        private int mStickyHeaderHeight;
        //the sticky header's width
        private int mStickyHeaderWidth;
        //current index
        private int mCurrentHeaderIndex;
        //the current view
        private View mCurrentHeader;
        //the interface
        private StickyHeaderInterface mListener;

        /**
         * Constructor used to setup the header item decoration
         * @param recyclerView
         * @param itemHeadersInterface 
         */
        public HeaderItemDecoration(RecyclerView recyclerView, StickyHeaderInterface itemHeadersInterface)
        {
            // The header view is not created here but on the first draw.
            mListener = itemHeadersInterface;
        }

        /**
         * On draw method
         * @param c the canvas
         * @param parent the view group
         * @param state the recyclerview state
         */
        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            // Child 0 is the topmost laid-out row, and its adapter position decides which header
            // sticks.
            View topChild = parent.getChildAt(0);
            
            if (topChild == null) {
                return;
            }

            int topChildPosition = parent.getChildAdapterPosition(topChild);
            // A row with no adapter position, such as one pending a data change, draws nothing
            // this frame.
            if (topChildPosition == RecyclerView.NO_POSITION) {
                return;
            }
            //get the current header view
            View currentHeader = getHeaderViewForItem(topChildPosition, parent);
            //bind the new header data
            mListener.bindHeaderData(mCurrentHeader, mCurrentHeaderIndex, false);
            //get the child in contact
            View childInContact = getChildInContact(parent, currentHeader.getBottom(), currentHeader.getTop());

            // With no row under the header's bottom edge, no header is drawn this frame.
            if (childInContact == null) {
                return;
            }

            super.onDrawOver(c, parent, state);

            // When the row under the header's bottom edge is itself a header, the current header
            // is pushed up by it instead of being drawn in place.
            if (mListener.isHeader(parent.getChildAdapterPosition(childInContact))) {
                moveHeader(c, currentHeader, childInContact);
                return;
            }

            drawHeader(c, currentHeader);
        }

        /**
         * Gets the header view for the current item position
         * @param itemPosition the current item position
         * @param parent the parent recycler view
         * @return the current header view
         */
        private View getHeaderViewForItem(int itemPosition, RecyclerView parent) {
            // The header view is inflated and bound as new when the represented header position
            // changes, when none exists yet, or when refreshHeader is set. refreshHeader is
            // static, so it is shared by every decoration, and the first one to draw clears it.
            int headerPosition = mListener.getHeaderPositionForItem(itemPosition);
            //if the header item is not current or the header is null or header is dirty
            if (headerPosition != mCurrentHeaderIndex || mCurrentHeader == null || refreshHeader) {
                //set the dirty header to false
                refreshHeader = false;
                //get the header layout
                int layout = mListener.getHeaderLayout(headerPosition);
                //inflate the header view
                mCurrentHeader = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
                //the current header index becomes the next index
                mCurrentHeaderIndex = headerPosition;
                //bind the new header view
                mListener.bindHeaderData(mCurrentHeader, headerPosition, true);
                //fix the header layout size
                fixLayoutSize(parent, mCurrentHeader);
                
            }

            return mCurrentHeader;
        }

        /**
         * Draw the header views
         * @param c the canvas
         * @param header the current header
         */
        private void drawHeader(Canvas c, View header) {
            c.save();
            // The header is always drawn at the top of the list with no offset.
            c.translate(0, 0);
            header.draw(c);
            c.restore();
        }

        /**
         * Moves the header by the size difference
         * @param c the canvas
         * @param currentHeader the previously held header
         * @param nextHeader the next header
         */
        private void moveHeader(Canvas c, View currentHeader, View nextHeader) {
            c.save();
            // Pushes the sticky header up so its bottom meets the top of the next header. Example:
            // a 120 px header with the next header's top at 80 px translates by -40 and is drawn
            // from -40 to 80.
            c.translate(0, nextHeader.getTop() - currentHeader.getHeight());
            currentHeader.draw(c);
            c.restore();
        }

        /**
         * Gets the view that is in contact with the header
         * @param parent
         * @param contactPoint
         * @param oldheaderContactPoint
         * @return
         */
        private View getChildInContact(RecyclerView parent, int contactPoint, int oldheaderContactPoint) {
            View childInContact = null;
            //go through the child views
            for (int i = 0; i < parent.getChildCount(); i++) {
                //grab the child
                View child = parent.getChildAt(i);
                // A child is in contact when it spans the header's bottom edge. The else branch
                // also accepts a header row that lies wholly inside the band from the header's top
                // to its bottom. The first match in child order wins.
                if (child.getBottom() > contactPoint) {
                    if (child.getTop() <= contactPoint) {
                        // This child overlaps the contactPoint
                        childInContact = child;
                        break;
                    }
                }else if (mListener.isHeader(parent.getChildAdapterPosition(child)) && child.getBottom() > oldheaderContactPoint && child.getTop() <= contactPoint && child.getTop() >= oldheaderContactPoint ) {
                    childInContact = child;
                    break;
                }
            }
            //return child in contact
            return childInContact;
        }

        /**
         * Properly measures and layouts the top sticky header.
         * @param parent ViewGroup: RecyclerView in this case.
         */
        private void fixLayoutSize(ViewGroup parent, View view) {

            // Specs for parent (RecyclerView)
            int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
            // Width is forced to the list width while height is unspecified, so the header takes
            // its natural height. The view is never attached, which is why it must be measured and
            // laid out by hand before draw.
            int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);

            // Specs for children (headers)
            int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, parent.getPaddingLeft() + parent.getPaddingRight(), view.getLayoutParams().width);
            int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, parent.getPaddingTop() + parent.getPaddingBottom(), view.getLayoutParams().height);

            view.measure(childWidthSpec, childHeightSpec);

            // Laid out at 0,0, so the header's getTop is 0 and its getBottom is its measured
            // height. onDrawOver passes these two values as the contact points to
            // getChildInContact.
            view.layout(0, 0, mStickyHeaderWidth = view.getMeasuredWidth(), mStickyHeaderHeight = view.getMeasuredHeight());
        }
    }
    //endregion

    //region NestedInterface

    /**
     * This is a nested interface allowing the adapter to utilize the {@link StickyHeaderInterface}
     */
    public interface StickyHeaderInterface {

        /**
         * This method gets called by {@link HeaderItemDecoration} to fetch the position of the header item in the adapter
         * that is used for (represents) item at specified position.
         * @param itemPosition int. Adapter's position of the item for which to do the search of the position of the header item.
         * @return int. Position of the header item "represented" by item at current position.
         */
        int getHeaderPositionForItem(int itemPosition);

        /**
         * This method gets called by {@link HeaderItemDecoration} to get layout resource id for the header item at specified adapter's position.
         * @param headerPosition int. position of the header item in the adapter.
         * @return int. Layout resource id.
         */
        int getHeaderLayout(int headerPosition);

        /**
         * This method gets called by {@link HeaderItemDecoration} to setup the header View.
         * @param header View. Header to set the data on.
         * @param headerPosition int. Position of the header item in the adapter.
         */
        void bindHeaderData(View header, int headerPosition, boolean isNewHeader);

        /**
         * This method gets called by {@link HeaderItemDecoration} to verify whether "represented" by item at specified position view should be kept after "header" View.
         * @param itemPosition int. Position of the item in the adapter.
         * @return boolean. True if "header" should stick to the top, false otherwise.
         */
        boolean isHeader(int itemPosition);
    }
    //endregion
}
