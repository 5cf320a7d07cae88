/*
 * Builds the five pages of a ViewPager for one horse: alerts (0), past-race history (1), a live
 * odds line chart (2), stats (3) and tip sheets (4). instantiateItem inflates the layout for a
 * position, fills it from the HorseRaceJson and HorseDetailsJson passed to the constructor, adds
 * it to the container and returns the view as the page key. Text views and history adapters found
 * while building a page are kept in fields, so later taps can change that page. handleChartChange
 * cycles the history page through four adapters and records the choice through HorseProvider.
 * handleOwnerChange toggles the owner line on the stats page. The shared field view always holds
 * the last inflated page, so statsHandler has to run right after the stats page is inflated.
 */
package com.norbevik.trackwiz.Adapters;

import android.app.Activity;
import android.content.Context;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.norbevik.trackwiz.Helpers.Enums.AlertEnum;
import com.norbevik.trackwiz.Helpers.Enums.ChartEnum;
import com.norbevik.trackwiz.Helpers.HorseProvider;
import com.norbevik.trackwiz.Helpers.NavigationHelper;
import com.norbevik.trackwiz.Helpers.TimeAxisValueFormatter;
import com.norbevik.trackwiz.Helpers.UtilityHelper;
import com.norbevik.trackwiz.Helpers.ViewHelper;
import com.norbevik.trackwiz.R;
import com.norbevik.trackwiz.WebApi.HorseAlertJson;
import com.norbevik.trackwiz.WebApi.HorseDetailsJson;
import com.norbevik.trackwiz.WebApi.HorseRaceJson;
import com.norbevik.trackwiz.WebApi.LiveOddsJson;
import com.norbevik.trackwiz.WebApi.PastResultJson;
import com.norbevik.trackwiz.WebApi.RaceJson;
import com.norbevik.trackwiz.WebApi.TipSheetProviderJson;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Fixed-size PagerAdapter. Each page is a view built on demand and returned as its own key. Fields
 * hold references into whichever pages were built most recently.
 */
public class HorsePageAdapter extends PagerAdapter {

    /**
     * Supplies the alerts, the morning-line odds and the lifetime figures shown on the history
     * page.
     */
    private HorseRaceJson mSelectedHorse;
    /**
     * Supplies the live odds, past results, stats and tip sheets. When it is null, the odds,
     * history and stats pages keep their layout defaults.
     */
    private HorseDetailsJson mDetails;

    private Context context;
    private ViewGroup mViewGroup;
    private LayoutInflater layoutInflater;
    /**
     * Overwritten by every instantiateItem call. statsHandler reads it, so it must still point at
     * the stats page when that method runs.
     */
    private View view;

    /**
     * Full-chart adapter, shown when the preference is FullChart.
     */
    private HorseHistoryAdapter mHistoryAdapter;
    /**
     * Simple-chart adapter, shown when the preference is SimpleChart.
     */
    private HorseHistorySimpleAdapter mHistorySimpleAdapter;

    /**
     * A second simple adapter switched into detail mode by showDetails. It is the one shown for
     * ClassRating.
     */
    private HorseHistorySimpleAdapter historySimpleDetailAdapter;
    /**
     * Fed through setSimilarPastResults and shown for SimilarSurface. It may hold fewer items than
     * the other adapters, which is why its count is checked before display.
     */
    private HorseHistoryAdapter historySimpleAdapterSimilar;

    private TextView tvPastRaces;
    private TextView tvNoSimilarRaces;

    private TextView historyStartsTop;
    private TextView historyFirstTop;
    private TextView historySecondTop;
    private TextView historyThirdTop;

    private TextView historyChartType;

    /**
     * Assigned while building the odds page. Written by chartHandler and by the chart's selection
     * listener.
     */
    private TextView tvCurrentOdds, tvLastUpdate, tvMorningLine, tvOddsFor, tvSelectedOdds, tvSelectedTime;
    /**
     * Parallel to the chart entries built in chartHandler: index i holds the display string for
     * entry i. Every add and remove on one list is mirrored on the other.
     */
    List<String> formattedOdds = new ArrayList<>();

    private RecyclerView recyclerHistory;

    public HorsePageAdapter(Context context, HorseRaceJson horse, HorseDetailsJson details) {
        this.context = context;
        this.mSelectedHorse = horse;
        this.mDetails = details;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity check works because instantiateItem returns the page view itself as the key
        // object.
        return view == object;
    }

    @Override
    public int getCount() {
        // Positions 0 to 4 map to the switch cases in instantiateItem.
        return 5;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        mViewGroup = container;
        layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        switch (position) {
            case 0:     //Alerts
                // Inflated without a parent, so layout params from the XML root are not applied.
                // The view is attached to the container explicitly before returning.
                view = layoutInflater.inflate(R.layout.page_alerts, null);
                LinearLayout alertList = view.findViewById(R.id.llFullAlertList);
                // Starts the alert list empty, so only rows built below appear in it.
                alertList.removeAllViews();

                // First pass on the card's visibility from the raw list. The row count below can
                // still hide the card when every alert was skipped.
                if (mSelectedHorse.Alerts == null || mSelectedHorse.Alerts.isEmpty()) {
                    view.findViewById(R.id.alertCard).setVisibility(View.GONE);
                } else {
                    view.findViewById(R.id.alertCard).setVisibility(View.VISIBLE);
                }
                if(mSelectedHorse.Alerts != null){
                    // Pixels for one dp, rounded to the nearest whole pixel before any sizes are
                    // multiplied from it. For example, density 2.75 gives 2.75 + 0.5 = 3.25,
                    // truncated to 3, so the 60 dp icon becomes 180 px.
                    int px1 = (int) (1 * context.getResources().getDisplayMetrics().density + 0.5f);

                    TextView horseName = view.findViewById(R.id.tvHorseName);
                    TextView alertCount = view.findViewById(R.id.tvAlertCount);

                    horseName.setText("Alerts for " + mSelectedHorse.HorseName);

                    //Static for now
                    alertCount.setText("3 Favorable, 3 Unfavorable");
                    alertCount.setVisibility(View.GONE);

                    int count = 0;
                    for (HorseAlertJson alert : mSelectedHorse.Alerts) {

                        // Skipped before any row is built, so these alerts neither get a row nor
                        // advance count. The striping below therefore alternates over visible rows
                        // only.
                        if(AlertEnum.fromInt(alert.Image) == AlertEnum.LikelyLongshot)
                            continue;

                        LinearLayout layout = new LinearLayout(context);
                        layout.setGravity(Gravity.CENTER_VERTICAL);
                        layout.setOrientation(LinearLayout.HORIZONTAL);
                        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                        ImageView img = new ImageView(context);
                        img.setLayoutParams(new LinearLayout.LayoutParams(60 * px1, 60 * px1));
                        img.setPadding(0, 14 * px1, 0, 14 * px1);
                        // The icon comes from mapping the alert's integer Image code through
                        // AlertEnum.
                        img.setImageResource(AlertEnum.fromInt(alert.Image).getIcon());
                        layout.addView(img);

                        TextView alertText = new TextView(context);
                        alertText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        // Concatenating with an empty string turns the value into text; a null
                        // Text is shown as the word null.
                        alertText.setText(alert.Text + "");
                        alertText.setPadding(18 * px1, 14 * px1, 13 * px1, 14 * px1);
                        alertText.setTextSize(20);
                        alertText.setTextColor(context.getResources().getColor(R.color.trackWiz_dark1));
                        layout.addView(alertText);

                        alertList.addView(layout);

                        // Striping by visible row index: row 0 is white, row 1 gray, row 2 white,
                        // and so on.
                        if(count % 2 == 0)
                            layout.setBackgroundColor(context.getResources().getColor(R.color.trackWiz_white));
                        else
                            layout.setBackgroundColor(context.getResources().getColor(R.color.equiBase_gray1));

                        count++;
                    }

                    // This is decided on the rows actually shown, so skipped LikelyLongshot
                    // alerts do not count as alerts here.
                    if(count == 0) {
                        view.findViewById(R.id.alertCard).setVisibility(View.GONE);
                        view.findViewById(R.id.flNoAlerts).setVisibility(View.VISIBLE);
                    } else
                        view.findViewById(R.id.flNoAlerts).setVisibility(View.GONE);
                }
                else{
                    // Alerts is null here: the card was already hidden above, so only the
                    // empty-state placeholder is shown.
                    view.findViewById(R.id.flNoAlerts).setVisibility(View.VISIBLE);
                }

                // Attaching here and returning the same view satisfies isViewFromObject.
                container.addView(view);
                return view;
            // Case order in the switch does not matter: position 2 is the odds page even though it
            // is written before position 1.
            case 2:     //Odds Chart
                view = layoutInflater.inflate(R.layout.page_odds, null);
                LineChart lineChart = view.findViewById(R.id.chartOdds);
                tvCurrentOdds = view.findViewById(R.id.tvCurrentOdds);
                tvLastUpdate = view.findViewById(R.id.tvLastUpdate);
                tvMorningLine = view.findViewById(R.id.tvMorningLine);
                tvOddsFor = view.findViewById(R.id.tvOddsFor);
                tvSelectedOdds = view.findViewById(R.id.tvSelectedOdds);
                tvSelectedTime = view.findViewById(R.id.tvSelectedTime);
                LinearLayout llSelectedPoint = view.findViewById(R.id.llSelectedPoint);

                // Rounded background for the selected-point box. 5 dp is converted to pixels and
                // rounded to a whole pixel; for example, 13.75 px becomes 14.
                GradientDrawable shape = new GradientDrawable();
                shape.setColor(context.getResources().getColor(R.color.v9_divider_color));
                float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().getDisplayMetrics());
                shape.setCornerRadius(Math.round(radius));

                llSelectedPoint.setBackground(shape);

                // chartHandler writes to the text view fields assigned just above, so they must be
                // looked up first. Without details the chart stays empty and every label keeps its
                // layout text.
                if (mDetails != null) {
                    chartHandler(view, lineChart);
                    if (mDetails.HorseName != null) {
                        tvOddsFor.setText("Odds for " + mDetails.HorseName);
                    } else {
                        tvOddsFor.setText("Odds");
                    }
                }

                container.addView(view);
                return view;
            // setUpReferencesForHorseHistoryPage creates the four adapters and finds the views.
            // The text fill, adapter choice and listener setup that follow all depend on it
            // running first.
            case 1:     //Charts
                ChartEnum preference;
                view = layoutInflater.inflate(R.layout.page_charts, null);
                setUpReferencesForHorseHistoryPage(view);
                setTextValueOfHorseHistory();
                // The stored preference decides which of the four adapters is shown first. The
                // label is updated to match.
                preference = HorseProvider.getChartPreference();
                UpdateCurrentChartText(preference);

                if (preference == ChartEnum.FullChart)
                    recyclerHistory.setAdapter(mHistoryAdapter);
                else if (preference == ChartEnum.SimpleChart)
                    recyclerHistory.setAdapter(mHistorySimpleAdapter);
                else if (preference == ChartEnum.SimilarSurface)
                    recyclerHistory.setAdapter(historySimpleAdapterSimilar);
                else if (preference == ChartEnum.ClassRating)
                    recyclerHistory.setAdapter(historySimpleDetailAdapter);

                // Resets the no-similar-races placeholder. It is shown again below only when the
                // similar-surface view is current and empty.
                tvNoSimilarRaces.setVisibility(View.GONE);

                // Listeners go on all four adapters because any of them can be on screen. A tap on
                // whichever is shown advances to the next chart type.
                mHistoryAdapter.setOnClick(new HorseHistoryAdapter.onClickInterface() {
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
                // The placeholder shown in place of an empty similar-surface list is tappable too,
                // so the cycle can continue from it.
                tvNoSimilarRaces.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleChartChange();
                    }
                });

                // A touch down on empty recycler space, where no child sits under the point, also
                // advances the chart. Returning false leaves scrolling and child clicks to the
                // RecyclerView.
                recyclerHistory.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            boolean isOutSideParent = recyclerHistory.findChildViewUnder(event.getX(), event.getY()) == null;
                            if (isOutSideParent) {
                                handleChartChange();
                            }
                        }

                        return false;
                    }
                });

                if(mDetails != null){
                    // With at least one past result, the history card and hints are shown and the
                    // same list is handed to all four adapters. An empty or null list shows the
                    // no-charts placeholder instead.
                    if(mDetails.PastResults != null && mDetails.PastResults.size() != 0){
                        view.findViewById(R.id.flNoCharts).setVisibility(View.GONE);
                        view.findViewById(R.id.cardHistory).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.llHints).setVisibility(View.VISIBLE);

                        mHistorySimpleAdapter.setPastResults(mDetails.PastResults);
                        historySimpleDetailAdapter.setPastResults(mDetails.PastResults);
                        // Switches this second simple adapter into its detail form, which is what
                        // the ClassRating choice displays.
                        historySimpleDetailAdapter.showDetails();
                        mHistoryAdapter.setPastResults(mDetails.PastResults);
                        historySimpleAdapterSimilar.setSimilarPastResults(mDetails.PastResults);

                        // Only when the similar-surface chart is the current choice and has
                        // nothing to show: the list is hidden and the tappable placeholder is
                        // shown.
                        if (historySimpleAdapterSimilar.getItemCount() == 0 && preference == ChartEnum.SimilarSurface) {
                            recyclerHistory.setVisibility(View.GONE);
                            tvNoSimilarRaces.setVisibility(View.VISIBLE);
                        }

                        SpannableStringBuilder builder = new SpannableStringBuilder();
                        SpannableStringBuilder spacing = new SpannableStringBuilder();

                        ViewHelper.appendSpannable(context.getResources(), spacing, mDetails.PastResults.size() + " Past Races", 1, R.color.v9_text_black);

                        // Two lines of gray text at 0.75 scale. The first holds lifetime win and
                        // in-the-money percentages; the \n in the third piece starts the line with
                        // earnings per race and average speed.
                        ViewHelper.appendSpannable(context.getResources(), builder, "Lifetime Win: " + mSelectedHorse.CareerWinPct + "%", .75f, R.color.v9_text_gray);
                        ViewHelper.appendSpannable(context.getResources(), builder, " | Lifetime in the Money: " + mSelectedHorse.InMoneyPct + "%", .75f, R.color.v9_text_gray);
                        ViewHelper.appendSpannable(context.getResources(), builder, "\n$/Race: $" + mSelectedHorse.AvgWinningsPerRace, .75f, R.color.v9_text_gray);
                        ViewHelper.appendSpannable(context.getResources(), builder, " | Avg Speed Last 4 Races: " + mSelectedHorse.AvgSpeedL4 + " ft/s", .75f, R.color.v9_text_gray);

                        tvPastRaces.setText(builder);
                    }
                    else{
                        view.findViewById(R.id.flNoCharts).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.cardHistory).setVisibility(View.GONE);
                        view.findViewById(R.id.llHints).setVisibility(View.GONE);
                    }
                }

                container.addView(view);
                return view;
            // statsHandler reads the field view, so this inflate must come first. No other page
            // may be built in between.
            case 3:     //Info/stats
                view = layoutInflater.inflate(R.layout.page_stats, null);

                if (mDetails != null) {
                    statsHandler();
                }

                // llOwner is looked up inside statsHandler. Tapping the owner row toggles the
                // owner text between one ellipsized line and up to five lines.
                llOwner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        handleOwnerChange();
                    }
                });

                container.addView(view);
                return view;
            case 4:     //Wagers
                view = layoutInflater.inflate(R.layout.page_tipsheets, null);

                RecyclerView rv = view.findViewById(R.id.rvWagers);
                // Vertical list of tip-sheet providers for this horse.
                rv.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
                HorseTipSheetAppAdapter adapter = new HorseTipSheetAppAdapter();
                adapter.setOnTipSheetInterface(new HorseTipSheetAppAdapter.TipSheetSelectedInterface() {
                    @Override
                    public void onTipSheetSelected(TipSheetProviderJson json) {

                        // Date.getDate returns only the day of the month. Navigation therefore
                        // happens when today's day number equals the selected date's day number;
                        // for example, the 5th matches the 5th.
                        Date date = new Date();
                        if (date.getDate() == HorseProvider.getSelectedDateNav().getDate().getDate()) {

                            HorseProvider.setSelectedProvider(json);
                            // Casts the constructor's context to Activity, so the adapter must be
                            // given an Activity context for this tap to work.
                            NavigationHelper.gotoTipSheetActivity((Activity) context);
                        }
                    }
                });

                rv.setAdapter(adapter);

                // Without details no data set is supplied. The placeholder choice below then rests
                // on whatever count the adapter reports by itself.
                if (mDetails != null)
                    adapter.updateDataSet(mDetails.TipSheets);

                FrameLayout flNoWagers = view.findViewById(R.id.flNoTipSheets);
                if (adapter.getItemCount() == 0) {
                    flNoWagers.setVisibility(View.VISIBLE);
                } else {
                    flNoWagers.setVisibility(View.GONE);
                }

                container.addView(view);
                return view;
            // Positions outside 0 to 4 build nothing and attach nothing.
            default:
                return null;
        }
    }

    /**
     * Plots odds over time. The x value is milliseconds after postTime and the y value is odds as
     * a decimal ratio. It dereferences mDetails and the odds text view fields, so it needs
     * non-null details and the odds page's views already assigned. Nothing is drawn when LiveOdds
     * is null or empty.
     */
    public void chartHandler(View view, LineChart lineChart) {

        // Cleared so the strings line up index for index with the fresh lineEntries list built
        // below.
        formattedOdds.clear();
        List<Entry> lineEntries = new ArrayList<>();

        float morningOdds;

        // Ratio rule shared with the loop below and with oddsFormatter. When the denominator is
        // above 1 and differs from the numerator, the numerator is divided by the denominator: 5/2
        // gives 2.5. Otherwise the numerator alone is used: 3/1 gives 3 and 4/4 gives 4.
        if (mSelectedHorse.MorningLineDenominator > 1 && mSelectedHorse.MorningLineNumerator != mSelectedHorse.MorningLineDenominator) {
            morningOdds = (float) mSelectedHorse.MorningLineNumerator / (float) mSelectedHorse.MorningLineDenominator;
        } else {
            morningOdds = mSelectedHorse.MorningLineNumerator;
        }

        if (mDetails.LiveOdds != null && mDetails.LiveOdds.size() > 0) {

            // Sorts mDetails.LiveOdds in place, earliest first. Both the time base here and the
            // selection listener rely on get(0) being the earliest reading.
            Collections.sort(mDetails.LiveOdds, new Comparator<LiveOddsJson>() {
                @Override
                public int compare(LiveOddsJson dateOdd, LiveOddsJson dateOdd2) {
                    return dateOdd.getTime().compareTo(dateOdd2.getTime());
                }
            });

            // Both times sit 30 minutes before a reading: postTime before the earliest,
            // morningLineTime before the latest. For readings at 12:00 and 13:00, postTime is
            // 11:30 and morningLineTime is 12:30.
            long postTime = mDetails.LiveOdds.get(0).getTime().getTime() - (30 * 60000);
            long morningLineTime = mDetails.LiveOdds.get(mDetails.LiveOdds.size() - 1).getTime().getTime() - (30 * 60000);

            // The morning line is always the first point. Its x is morningLineTime - postTime;
            // with the times above that is 3,600,000 ms. Its string sits at formattedOdds index 0.
            lineEntries.add(new Entry(morningLineTime - postTime, morningOdds));
            formattedOdds.add(oddsFormatter(mSelectedHorse.MorningLineNumerator, mSelectedHorse.MorningLineDenominator));

            // Starts the run tracking with a value no real reading produces, so the first plotted
            // reading always begins a new run.
            float lastOdd = Float.MIN_VALUE;
            float curOdd;
            int count = 0;

            for (LiveOddsJson odds : mDetails.LiveOdds) {

                if (odds.LiveOddsDenominator > 1 && odds.LiveOddsNumerator != odds.LiveOddsDenominator) {
                    curOdd = (float) odds.LiveOddsNumerator / (float) odds.LiveOddsDenominator;
                } else {
                    curOdd = (float) odds.LiveOddsNumerator;
                }

                long oddsTime = odds.getTime().getTime();

                // Only readings later than morningLineTime are plotted. With the times above, only
                // readings after 12:30 survive, and each is shifted to an offset from postTime.
                if (oddsTime > morningLineTime) {

                    oddsTime -= postTime;

                    // Collapses runs of equal odds. count is the number of consecutive repeats,
                    // and from the third equal value on, the previous point is replaced. For odds
                    // 3, 3, 3, 3 the plotted points go [a], [a, b], [a, c], [a, d], so a flat run
                    // keeps its first and latest points.
                    if (lastOdd == curOdd) {
                        count++;
                    } else {
                        count = 0;
                    }

                    if (count > 1) {
                        // Removes from both lists together so formattedOdds stays aligned with
                        // lineEntries.
                        lineEntries.remove(lineEntries.size() - 1);
                        formattedOdds.remove(formattedOdds.size() - 1);
                    }

                    lastOdd = curOdd;
                    lineEntries.add(new Entry(oddsTime, curOdd));
                    formattedOdds.add(oddsFormatter(odds.LiveOddsNumerator, odds.LiveOddsDenominator));
                }
            }
            lineChart.setBackgroundResource(R.color.trackWiz_white);

            XAxis xAxis = lineChart.getXAxis();
            // The formatter is given postTime, the base the x offsets are measured from, so it can
            // label the axis as times.
            xAxis.setValueFormatter(new TimeAxisValueFormatter(postTime));
            xAxis.setTextColor(Color.BLACK);
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            lineChart.getXAxis().setLabelCount(4);

            lineChart.getAxisLeft().setLabelCount(5);
            lineChart.getAxisLeft().setTextColor(Color.BLACK);
            lineChart.getAxisLeft().setTextSize(18f);

            lineChart.getXAxis().setTextSize(11f);

            lineChart.getLegend().setEnabled(false);

            LineDataSet set1 = new LineDataSet(lineEntries, "");

            set1.setLineWidth(1.5f);

            int color = context.getResources().getColor(R.color.v9_divider_color);
            set1.setColor(color);
            set1.setValueTextColor(color);
            set1.setCircleColor(color);
            set1.setCircleRadius(6.5f);
            set1.setCircleHoleRadius(4f);
            // Values are not drawn on the points. A tapped point's odds and time appear in the
            // selected-point text views instead.
            set1.setDrawValues(false);

            set1.setHighlightEnabled(true);
            set1.setDrawHighlightIndicators(true);
            set1.setHighLightColor(context.getResources().getColor(R.color.v9_text_blue));

            LineData data = new LineData(set1);
            lineChart.setData(data);

            lineChart.getAxisLeft().setDrawGridLines(true);
            lineChart.getAxisLeft().setDrawZeroLine(false);

            lineChart.getAxisRight().setEnabled(false);
            lineChart.getAxisRight().setDrawGridLines(false);

            lineChart.getXAxis().setDrawGridLines(false);

            lineChart.getDescription().setEnabled(false);

            // Zoom is off but touch stays on, so a tap highlights a point and fires the listener
            // below.
            lineChart.setScaleEnabled(false);
            lineChart.setTouchEnabled(true);

            lineChart.invalidate();

            // lineEntries is captured by the listener, but postTime is reassigned later in this
            // method, so the anonymous class cannot capture it. The listener recomputes it from
            // the sorted list instead.
            lineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

                @Override
                public void onValueSelected(Entry entry, Highlight h) {

                    String oddsValue = "-";

                    for (int i = 0; i < lineEntries.size(); i++) {
                        // Finds the display string by matching x. The first entry with the same x
                        // wins, and "-" stays when none matches or the string list is too short.
                        if (lineEntries.get(i).getX() == entry.getX() && formattedOdds.size() > i && formattedOdds.size() > 0) {
                            oddsValue = formattedOdds.get(i);
                            break;
                        }
                    }

                    tvSelectedOdds.setText(String.format("Odds of %s", oddsValue));

                    long postTime = mDetails.LiveOdds.get(0).getTime().getTime() - (30 * 60000);
                    // Adds the point's millisecond offset back to the base to get the reading's
                    // clock time.
                    postTime = (long) (postTime + entry.getX());

                    Date date = new Date(postTime);

                    // 12-hour clock with an AM/PM marker, in the device's default locale and time
                    // zone.
                    SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
                    String report_date = sdf.format(date);

                    tvSelectedTime.setText(report_date);
                }

                @Override
                public void onNothingSelected() {

                }
            });


            String morning = "-";
            // Index 0 is always the morning-line string whenever the list has content, because the
            // morning line was added first.
            if (formattedOdds.size() > 0) {
                morning = formattedOdds.get(0);
            }
            String current = "-";
            // The last string matches the last plotted point. The two lists are kept the same
            // length, so this normally yields the latest odds.
            if (formattedOdds.size() > 0 && formattedOdds.size() >= lineEntries.size()) {
                current = formattedOdds.get(lineEntries.size() - 1);
            }

            SpannableStringBuilder a = new SpannableStringBuilder();
            ViewHelper.appendSpannable(context.getResources(), a, String.format("Morning Line "), 1f, R.color.v9_text_gray);
            ViewHelper.appendSpannable(context.getResources(), a, String.format("%s", morning + ""), 1f, R.color.v9_text_gray);

            tvMorningLine.setText(a);

            SpannableStringBuilder b = new SpannableStringBuilder();
            ViewHelper.appendSpannable(context.getResources(), b, String.format("Current Odds "), 1f, R.color.v9_text_gray);
            ViewHelper.appendSpannable(context.getResources(), b, String.format("%s", current + ""), 1f, R.color.v9_text_gray);
            tvCurrentOdds.setText(b);

            // The last-update time is the clock time of the last plotted point. If no reading came
            // after morningLineTime, that point is the morning line itself: 11:30 plus 3,600,000
            // ms gives 12:30.
            postTime = (long) (postTime + lineEntries.get(lineEntries.size() - 1).getX());

            Date date = new Date(postTime);

            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
            String report_date = sdf.format(date);

            tvLastUpdate.setText(report_date);
        }
    }

    /**
     * Shows the show-more link when the owner text is either ellipsized or already spread over
     * several lines. Before the view has a layout, both checks return false and the link is
     * hidden.
     */
    public void updateOwnerView() {

        if (tvOwner != null && tvOwnerShowMore != null) {
            if (isTextTruncated(tvOwner.getText().toString(), tvOwner) || isTextExpanded(tvOwner.getText().toString(), tvOwner)) {
                tvOwnerShowMore.setVisibility(View.VISIBLE);
            } else {
                tvOwnerShowMore.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Truncation is checked first. An ellipsized line expands to at most five lines with "Show
     * Less"; multi-line text collapses back to one ellipsized line with "Show More". Without a
     * layout neither branch runs.
     */
    private void handleOwnerChange() {

        if (tvOwner != null && tvOwnerShowMore != null) {
            if (isTextTruncated(tvOwner.getText().toString(), tvOwner)) {
                tvOwner.setEllipsize(null);
                tvOwner.setMaxLines(5);
                tvOwnerShowMore.setText("Show Less");
            } else if (isTextExpanded(tvOwner.getText().toString(), tvOwner)) {
                tvOwner.setEllipsize(TextUtils.TruncateAt.END);
                tvOwnerShowMore.setText("Show More");
                tvOwner.setMaxLines(1);

            }
        }
    }

    /**
     * Same rule as the numeric ratio in chartHandler. (5, 2) gives "5:2", while (3, 1) and (4, 4)
     * give just the numerator, "3" and "4".
     */
    String oddsFormatter(int odd, int denom) {
        if (denom > 1 && denom != odd) {
            return String.format("%d:%d", odd, denom);
        } else {
            return String.format("%d", odd);
        }
    }

    /**
     * Truncation is read from the ellipsis count of the last laid-out line, so text cut at the end
     * reports true. text is only null-checked, and a view not yet laid out reports false.
     */
    boolean isTextTruncated(String text, TextView textView) {
        if (textView != null && text != null) {
            Layout layout = textView.getLayout();
            if (layout != null) {
                int lines = layout.getLineCount();
                if (lines > 0) {
                    int ellipsisCount = layout.getEllipsisCount(lines - 1);
                    if (ellipsisCount > 0) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    boolean isTextExpanded(String text, TextView textView) {
        if (textView != null && text != null) {
            Layout layout = textView.getLayout();
            if (layout != null) {
                int lines = layout.getLineCount();
                //change this value to be what ever you want to classify being expanded means
                if (lines > 1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Assigned by statsHandler. They stay null until the stats page has been built with details
     * present.
     */
    TextView tvOwner;
    TextView tvOwnerShowMore;
    LinearLayout llOwner;

    /**
     * Fills the stats page from mDetails. It finds its views through the field view, so it must
     * run before another page is inflated, and mDetails must be non-null.
     */
    private void statsHandler() {

        TextView tvStatsHorseName = view.findViewById(R.id.tvStatsHorseName);
        TextView tvGender = (TextView) view.findViewById(R.id.tvGender);
        TextView tvWeight = (TextView) view.findViewById(R.id.tvWeight);
        TextView tvAge = (TextView) view.findViewById(R.id.tvAge);
        TextView tvJockey = (TextView) view.findViewById(R.id.tvJockey);
        tvOwner = (TextView) view.findViewById(R.id.tvOwner);
        tvOwnerShowMore = (TextView) view.findViewById(R.id.tvOwnerShowMore);
        llOwner = view.findViewById(R.id.llOwner);
        TextView tvTrainer = (TextView) view.findViewById(R.id.tvTrainer);
        TextView tvClaiming = (TextView) view.findViewById(R.id.tvClaiming);
        TextView tvEquip = (TextView) view.findViewById(R.id.tvEquip);

        TextView tvStartsTop = (TextView) view.findViewById(R.id.tvStartsTop);
        TextView tvFirstTop = (TextView) view.findViewById(R.id.tvFirstTop);
        TextView tvSecondTop = (TextView) view.findViewById(R.id.tvSecondTop);
        TextView tvThirdTop = (TextView) view.findViewById(R.id.tvThirdTop);

        // The list holds starts, wins, seconds and thirds, in that order.
        List<Integer> aResults = calculateRaceResults();
        LinearLayout llRestDays = view.findViewById(R.id.llRestDays);

        // A negative value hides the rest-days row, but the number is still written into its
        // hidden text view.
        if (mDetails.RestDays < 0)
            llRestDays.setVisibility(View.GONE);

        TextView tvRestDays = view.findViewById(R.id.tvRestDays);
        tvRestDays.setText(mDetails.RestDays + "");

        //Race Results
        tvStartsTop.setText(aResults.get(0) + "");
        tvFirstTop.setText(aResults.get(1) + "");
        tvSecondTop.setText(aResults.get(2) + "");
        tvThirdTop.setText(aResults.get(3) + "");

        if (mDetails.OwnerName != null) {
            tvOwner.setText(mDetails.OwnerName);
        } else {
            tvOwner.setText("");
        }

        // The decision uses the view's current layout. If the view has not been laid out yet, this
        // returns false and the link starts hidden.
        if (isTextTruncated(tvOwner.getText().toString(), tvOwner)) {
            tvOwnerShowMore.setVisibility(View.VISIBLE);
        } else {
            tvOwnerShowMore.setVisibility(View.GONE);
        }

        if (mDetails.getClassificationDesc() != null)
            tvGender.setText(mDetails.getClassificationDesc());
        else
            tvGender.setText("N/A");

        if (mDetails.HorseName != null) {
            tvStatsHorseName.setText("Stats for " + mDetails.HorseName);
        } else {
            tvStatsHorseName.setText("Stats");
        }

        tvAge.setText(mDetails.HorseAge + "");

        if (mDetails.Weight > 0)
            tvWeight.setText(mDetails.Weight + " lb.");
        else
            tvWeight.setText("N/A");

        if (mDetails.JockeyName != null)
            tvJockey.setText(mDetails.JockeyName + "");
        else
            tvJockey.setText("N/A");

        if (mDetails.TrainerName != null)
            tvTrainer.setText(mDetails.TrainerName + "");
        else
            tvTrainer.setText("N/A");

        tvClaiming.setText("$" + mDetails.ClaimingPrice);

        if (mDetails.getMedicalDesc() != null)
            tvEquip.setText(mDetails.getMedicalDesc() + "");
        else
            tvEquip.setText("N/A");

        TextView tvStarts = view.findViewById(R.id.tvStarts);
        TextView tvFirst = view.findViewById(R.id.tvFirst);
        TextView tvSecond = view.findViewById(R.id.tvSecond);
        TextView tvThird = view.findViewById(R.id.tvThird);

        TextView tvStarts2 = view.findViewById(R.id.tvStarts);
        TextView tvFirst2 = view.findViewById(R.id.tvFirst);
        TextView tvSecond2 = view.findViewById(R.id.tvSecond);
        TextView tvThird2 = view.findViewById(R.id.tvThird);
        TextView tvWPS2 = view.findViewById(R.id.tvWPSYear);

        TextView tvStarts3 = view.findViewById(R.id.tvStartsOnHorse);
        TextView tvFirst3 = view.findViewById(R.id.tvFirstOnHorse);
        TextView tvSecond3 = view.findViewById(R
                .id.tvSecondonHorse);
        TextView tvThird3 = view.findViewById(R.id.tvThirdOnHorse);
        TextView tvWPS3 = view.findViewById(R.id.tvWPSOnHorse);

        // The first set of jockey counts comes from the year figures, the second from the
        // on-this-horse figures.
        tvStarts.setText(mDetails.JockeyYearRaces + "");
        tvFirst.setText(mDetails.JockeyYearWin + "");
        tvSecond.setText(mDetails.JockeyYearPlace + "");
        tvThird.setText(mDetails.JockeyYearShow + "");

        tvStarts3.setText(mDetails.JockeyRaces + "");
        tvFirst3.setText(mDetails.JockeyWin + "");
        tvSecond3.setText(mDetails.JockeyPlace + "");
        tvThird3.setText(mDetails.JockeyShow + "");
        // One decimal place plus a percent sign; a value of 33.333 shows as 33.3%. GetWPS(true)
        // feeds the on-horse row and GetWPS(false) the year row.
        tvWPS3.setText(String.format("%.1f%%", mDetails.GetWPS(true)));
        tvWPS2.setText(String.format("%.1f%%", mDetails.GetWPS(false)));

        TextView tvDate = view.findViewById(R.id.tvDate);
        TextView tvDaysAgo = view.findViewById(R.id.tvDaysAgo);
        TextView tvLocation = view.findViewById(R.id.tvLocation);
        TextView tvHeatRank = view.findViewById(R.id.tvHeatRank);
        TextView tvDistance = view.findViewById(R.id.tvDistance);
        TextView tvTime = view.findViewById(R.id.tvTime);
        TextView tvSpeed = view.findViewById(R.id.tvSpeed);

        // Workout details are shown when the date is non-null and its readable form does not
        // contain "Jan 1st", or when WorkoutDaysAgo is positive. The left operand is evaluated
        // first. Otherwise every workout field shows N/A.
        if ((!UtilityHelper.toHumanReadableDate(UtilityHelper.getDateFromString(mDetails.WorkoutDate)).contains("Jan 1st") && mDetails.WorkoutDate != null) || mDetails.WorkoutDaysAgo > 0) {
            //Workouts
            if (mDetails.WorkoutDate != null)
                tvDate.setText(UtilityHelper.toHumanReadableDate(UtilityHelper.getDateFromString(mDetails.WorkoutDate)) + "");
            else
                tvDate.setText("N/A");

            tvDaysAgo.setText(mDetails.WorkoutDaysAgo + "");

            if (mDetails.WorkoutLocation != null)
                tvLocation.setText(mDetails.WorkoutLocation + "");
            else
                tvLocation.setText("N/A");

            // The heat rank is shown as an ordinal from UtilityHelper.
            tvHeatRank.setText(UtilityHelper.toOrdinal(mDetails.WorkoutHeatRank) + "");

            if (mDetails.WorkoutDistance != null)
                tvDistance.setText(mDetails.WorkoutDistance + "");
            else
                tvDistance.setText("N/A");

            if (mDetails.WorkoutTime != null)
                tvTime.setText(mDetails.WorkoutTime + "");
            else
                tvTime.setText("N/A");

            if (mDetails.WorkoutTime != null)
                tvSpeed.setText(mDetails.WorkoutSpeed + "");
            else
                tvSpeed.setText("N/A");
        } else {
            tvDate.setText("N/A");
            tvDaysAgo.setText("N/A");
            tvLocation.setText("N/A");
            tvHeatRank.setText("N/A");
            tvDistance.setText("N/A");
            tvTime.setText("N/A");
            tvSpeed.setText("N/A");
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    /**
     * Advances the history chart one step: FullChart, then SimpleChart, then SimilarSurface, then
     * ClassRating, then back to FullChart. The new choice is stored through HorseProvider before
     * the label is refreshed from it. It uses the history page's fields, so that page must already
     * be built.
     */
    void handleChartChange() {
        switch (HorseProvider.getChartPreference()) {
            case FullChart:
                recyclerHistory.setVisibility(View.VISIBLE);
                tvNoSimilarRaces.setVisibility(View.GONE);
                recyclerHistory.setAdapter(mHistorySimpleAdapter);
                HorseProvider.setChartPreference(ChartEnum.SimpleChart);
                break;
            case SimpleChart:
                tvNoSimilarRaces.setVisibility(View.GONE);
                recyclerHistory.setAdapter(historySimpleAdapterSimilar);
                HorseProvider.setChartPreference(ChartEnum.SimilarSurface);
                // An empty similar-surface adapter swaps the list for the placeholder. The other
                // three cases make the list visible again.
                if (historySimpleAdapterSimilar.getItemCount() == 0) {
                    recyclerHistory.setVisibility(View.GONE);
                    tvNoSimilarRaces.setVisibility(View.VISIBLE);
                }
                break;
            case SimilarSurface:
                recyclerHistory.setVisibility(View.VISIBLE);
                tvNoSimilarRaces.setVisibility(View.GONE);
                recyclerHistory.setAdapter(historySimpleDetailAdapter);
                HorseProvider.setChartPreference(ChartEnum.ClassRating);
                break;
            case ClassRating:
                recyclerHistory.setVisibility(View.VISIBLE);
                tvNoSimilarRaces.setVisibility(View.GONE);
                recyclerHistory.setAdapter(mHistoryAdapter);
                HorseProvider.setChartPreference(ChartEnum.FullChart);
                break;
        }

        UpdateCurrentChartText(HorseProvider.getChartPreference());
    }

    /**
     * Builds a fresh set of the four history adapters each time the history page is inflated.
     * Every adapter gets the same current race from HorseProvider, and the list scrolls
     * horizontally.
     */
    private void setUpReferencesForHorseHistoryPage(View view) {

        tvPastRaces = (TextView) view.findViewById(R.id.tvPastRaces);
        tvNoSimilarRaces = (TextView) view.findViewById(R.id.tvNoSimilarRaces);

        recyclerHistory = (RecyclerView) view.findViewById(R.id.recyclerHistory);
        mHistorySimpleAdapter = new HorseHistorySimpleAdapter();
        historySimpleDetailAdapter = new HorseHistorySimpleAdapter();

        RaceJson currentRace = HorseProvider.getSelectedRaceDetails();

        mHistoryAdapter = new HorseHistoryAdapter();
        historySimpleAdapterSimilar = new HorseHistoryAdapter();

        mHistoryAdapter.setCurrentRace(currentRace);
        mHistorySimpleAdapter.setCurrentRace(currentRace);
        historySimpleDetailAdapter.setCurrentRace(currentRace);
        historySimpleAdapterSimilar.setCurrentRace(currentRace);

        recyclerHistory.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));

        historyStartsTop = (TextView) view.findViewById(R.id.chartsStartsTop);
        historyFirstTop = (TextView) view.findViewById(R.id.chartsFirstTop);
        historySecondTop = (TextView) view.findViewById(R.id.chartsSecondTop);
        historyThirdTop = (TextView) view.findViewById(R.id.chartsThirdTop);

        historyChartType = (TextView) view.findViewById(R.id.chartType);
    }

    /**
     * Needs the history text view fields from setUpReferencesForHorseHistoryPage, and
     * calculateRaceResults needs mDetails non-null.
     */
    private void setTextValueOfHorseHistory() {
        List<Integer> raceResults = calculateRaceResults();
        historyStartsTop.setText(raceResults.get(0).toString());
        historyFirstTop.setText(raceResults.get(1).toString());
        historySecondTop.setText(raceResults.get(2).toString());
        historyThirdTop.setText(raceResults.get(3).toString());
    }

    /**
     * The label text is whatever ChartEnum.asString returns for the given value.
     */
    private void UpdateCurrentChartText(ChartEnum chartType) {
        historyChartType.setText(ChartEnum.asString(chartType));
    }

    /**
     * Every past result counts as a start, but only finishes 1, 2 and 3 are tallied separately.
     * Finishes 1, 4, 2, 1 give [4, 2, 1, 0]. A null list gives four zeros, while mDetails itself
     * must be non-null.
     */
    private ArrayList<Integer> calculateRaceResults() {

        int starts = 0;
        int firsts = 0;
        int seconds = 0;
        int thirds = 0;

        if (mDetails.PastResults != null) {
            for (PastResultJson result : mDetails.PastResults) {
                starts++;
                switch (result.Finish) {
                    case 1:
                        firsts++;
                        break;
                    case 2:
                        seconds++;
                        break;
                    case 3:
                        thirds++;
                        break;
                }
            }
        }

        return new ArrayList<>(Arrays.asList(starts, firsts, seconds, thirds));
    }
}
