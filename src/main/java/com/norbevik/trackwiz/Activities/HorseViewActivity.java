/*
 * Shows the detail screen for the horse currently selected in HorseProvider: a race summary line,
 * the horse's own row drawn by HorseAdapter, and the fetched details shown in two linked views.
 * onCreate builds the screen and starts a details request; when it returns, a ViewPager (pages 0
 * to 4) and a RecyclerView (section headers at positions 0, 2, 4, 6 and 8) both get the data and
 * the list is revealed. Tab clicks scroll the list and flip the pager, while pager swipes and the
 * sticky list header restyle the tab row through tabHandler and llTabHandler, so all three stay in
 * step. A shared preference flag decides whether favoriting the horse first shows an explanatory
 * dialog.
 */
package com.norbevik.trackwiz.Activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.norbevik.trackwiz.Adapters.HorseAdapter;
import com.norbevik.trackwiz.Adapters.HorseDetailsAdapter;
import com.norbevik.trackwiz.Adapters.HorsePageAdapter;
import com.norbevik.trackwiz.Helpers.Enums.AlertEnum;
import com.norbevik.trackwiz.Helpers.Enums.SortEnum;
import com.norbevik.trackwiz.Helpers.FavoriteHelper;
import com.norbevik.trackwiz.Helpers.HorseProvider;
import com.norbevik.trackwiz.Helpers.RecentWinsHelper;
import com.norbevik.trackwiz.Helpers.UtilityHelper;
import com.norbevik.trackwiz.Helpers.VibrationHelper;
import com.norbevik.trackwiz.Helpers.ViewHelper;
import com.norbevik.trackwiz.Managers.UserManager;
import com.norbevik.trackwiz.R;
import com.norbevik.trackwiz.WebApi.EquiStarWebApi;
import com.norbevik.trackwiz.WebApi.HorseAlertJson;
import com.norbevik.trackwiz.WebApi.HorseDetailsJson;
import com.norbevik.trackwiz.WebApi.HorseRaceJson;
import com.norbevik.trackwiz.WebApi.HorseTypes;
import com.norbevik.trackwiz.WebApi.RaceJson;
import com.norbevik.trackwiz.WebApi.RaceNavJson;
import com.norbevik.trackwiz.WebApi.TrackLookupJson;
import com.norbevik.trackwiz.WebApi.UserProfileJson;
import com.google.android.material.navigation.NavigationView;
import com.koushikdutta.async.future.FutureCallback;

import java.util.ArrayList;
import java.util.List;

public class HorseViewActivity extends TrackWizActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Sticky-header decoration built in setDecorator; it draws a pinned copy of the current
     * section header above rvHorse using the callbacks defined there.
     */
    private HorseDetailsAdapter.HeaderItemDecoration headerDecoration;
    HorseDetailsAdapter horseRecyclerAdapter;
    private RecyclerView rvHorse;
    private UserProfileJson userProfile;
    private TextView tvRaceInfo;
    /**
     * The horse this screen shows, read from HorseProvider in onCreate; header titles and alert
     * counts check it and its fields for null before use.
     */
    private HorseRaceJson mSelectedHorse;
    private HorseAdapter horseAdapter;
    private boolean favorite;
    /**
     * Preference file holding the "favorite_bool" flag; it is assigned in onCreate, before any
     * favorite tap can reach the handler that reads it.
     */
    private SharedPreferences sharedPref;
    private SharedPreferences.Editor spEditor;

    /**
     * The tips tab is a layout holding a label and a lock image rather than a single TextView, so
     * llTabHandler styles it separately from the four text tabs.
     */
    private LinearLayout llTips;
    private ImageView ivPickLock;

    private TextView tvAlerts, tvOdds, tvCharts, tvStats, tvTips;
    /**
     * Null until the details request returns, which is why every tab click handler checks it
     * before changing pages.
     */
    private ViewPager vpHorse;


    HorsePageAdapter horsePageAdapter;
    /**
     * Attaches the decoration to rvHorse, so it must run after rvHorse is assigned; onCreate calls
     * it after the adapter and layout manager are set.
     */
    void setDecorator() {
        headerDecoration =
                new HorseDetailsAdapter.HeaderItemDecoration(rvHorse, new HorseDetailsAdapter.StickyHeaderInterface() {
                    @Override
                    public int getHeaderPositionForItem(int itemPosition) {
                        // Walk back to the nearest header, falling back to the first position
                        int headerPosition = 0;

                        // Example: for item 5, isHeader(5) fails and isHeader(4) succeeds, giving
                        // 4; item 9 gives 8. Being a do-while, the body runs once even for a
                        // negative position, which then returns the fallback 0.
                        do {
                            if (isHeader(itemPosition)) {
                                headerPosition = itemPosition;
                                break;
                            }
                            itemPosition -= 1;
                        } while (itemPosition >= 0);
                        return headerPosition;
                    }

                    @Override
                    public int getHeaderLayout(int headerPosition) {
                        return R.layout.horse_details_row_header;
                    }

                    @Override
                    public boolean isHeader(int itemPosition) {
                        // Headers are the even positions 0 to 8, one per section. They match the
                        // scroll targets of the tab click handlers, and header position divided by
                        // two is the matching pager page.
                        return itemPosition == 0 || itemPosition == 2 || itemPosition == 4|| itemPosition == 6|| itemPosition == 8;
                    }

                    @Override
                    public void bindHeaderData(View header, int headerPosition, boolean isStickyHeader) {
                        // Only the pinned copy is filled in. Chart info is hidden and the subtitle
                        // shown by default, then each case overrides what it needs and highlights
                        // the matching tab, so scrolling the list keeps the tab row in step with
                        // the section on top.
                        if (isStickyHeader) {
                            LinearLayout llHeaderChartInfo = (LinearLayout) header.findViewById(R.id.llHeaderChartInfo);

                            TextView title = (TextView) header.findViewById(R.id.tvHeaderTitle);
                            TextView subtitle = (TextView) header.findViewById(R.id.tvHeaderSubtitle);

                            llHeaderChartInfo.setVisibility(View.GONE);
                            subtitle.setVisibility(View.VISIBLE);

                            switch (headerPosition) {
                                case 0:
                                    if (mSelectedHorse != null && mSelectedHorse.HorseName != null) {
                                        title.setText("Alerts for " + mSelectedHorse.HorseName);
                                    } else {
                                        title.setText("Alerts");
                                    }
                                    subtitle.setText("");
                                    if (mSelectedHorse != null && mSelectedHorse.Alerts != null) {
                                        // Example: three alerts whose categories are 1, 1 and 2
                                        // give the subtitle "2 Good, 1 Bad, 0 Info"; categories
                                        // other than 0, 1 and 2 are not counted at all.
                                        int good = 0,
                                            bad = 0,
                                            info = 0;
                                        for (HorseAlertJson alert : mSelectedHorse.Alerts) {
                                            switch (AlertEnum.getCategory(alert.Image)) {
                                                case 0: info++; break;
                                                case 1: good++; break;
                                                case 2: bad++; break;
                                            }
                                        }
                                        // With nothing counted, the subtitle keeps the empty text
                                        // set above.
                                        if(good > 0 || bad > 0 || info > 0) {
                                            subtitle.setVisibility(View.VISIBLE);
                                            subtitle.setText(good + " Good, " + bad + " Bad, " + info + " Info");
                                        }
                                    }
                                    tabHandler(tvAlerts,
                                            tvCharts,
                                            tvOdds,
                                            tvStats,
                                            tvStats);
                                    llTabHandler(llTips, tvTips, false);
                                    break;
                                case 2:
                                    title.setText("Race History");
                                    subtitle.setText("");
                                    subtitle.setVisibility(View.GONE);
                                    // Only the race history header shows the chart info strip, and
                                    // its subtitle is hidden to make room for it.
                                    llHeaderChartInfo.setVisibility(View.VISIBLE);

                                    tabHandler(tvCharts,
                                            tvAlerts,
                                            tvOdds,
                                            tvStats,
                                            tvStats);
                                    llTabHandler(llTips, tvTips, false);
                                    break;
                                case 4:
                                    title.setText("Odds Timeline");
                                    subtitle.setText("");
                                    llTabHandler(llTips, tvTips, false);
                                    tabHandler(tvOdds,
                                            tvAlerts,
                                            tvCharts,
                                            tvStats,
                                            tvStats
                                    );
                                    break;
                                case 6:
                                    title.setText("Stats");
                                    subtitle.setText("");
                                    tabHandler(tvStats,
                                            tvAlerts,
                                            tvCharts,
                                            tvOdds,
                                            tvOdds);
                                    llTabHandler(llTips, tvTips, false);
                                    break;
                                case 8:
                                    if (mSelectedHorse != null && mSelectedHorse.HorseName!= null) {
                                        title.setText("Experts on " + mSelectedHorse.HorseName);
                                    } else {
                                        title.setText("Experts");
                                    }
                                    subtitle.setText("");
                                    // tvAlerts is passed both as the selected view and as the
                                    // first unselected one; tabHandler applies the gray style
                                    // after the highlight, so all four text tabs end gray while
                                    // the tips tab alone is highlighted.
                                    tabHandler(tvAlerts, tvAlerts, tvCharts, tvOdds, tvStats
                                    );
                                    llTabHandler(llTips, tvTips, true);
                                    break;
                            }
                        }
                    }
                });
        rvHorse.addItemDecoration(headerDecoration);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish(); // close this activity and return to the previous one (if there is any)
                break;
        }

        // super is still called after finish(), so the home case also reaches the base class
        // handling.
        return super.onOptionsItemSelected(item);
    }
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Returning false reports that no navigation item was handled.
        return false;
    }
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features have to be requested before setContentView, so this order cannot be
        // swapped.
        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        setContentView(R.layout.activity_horseview2);
        userProfile = HorseProvider.getUserProfile();

        RaceJson track = HorseProvider.getSelectedRaceDetails();
        // Without a selected race, both the title and the race info line are skipped.
        if (track != null) {
            setTitle(String.format("Race #%s | %s | %s", track.RaceNumber, track.getTrackDesc(), track.getDistanceDesc()));
        }
        tvRaceInfo = (TextView) findViewById(R.id.tvRaceInfo);
        if (track != null && tvRaceInfo != null) {
            // Plain fallback text; when race navigation data exists it is replaced below by a
            // styled two-line version.
            tvRaceInfo.setText(String.format("Race %s | %s | %s", track.RaceNumber, track.getTrackDesc(), track.getDistanceDesc()));
            RaceNavJson raceNavJson = HorseProvider.getSelectedRaceNav();
            if (raceNavJson != null) {
                TrackLookupJson selectedTrack = HorseProvider.getSelectedTrack();
                SpannableStringBuilder str = new SpannableStringBuilder();
                // The first line shows the track name, or "???" when no track is selected, plus
                // the race number, at full size in white. The second line is appended at 0.8 size
                // in gray.
                ViewHelper.appendSpannable(getResources(), str, String.format("%s, Race %s\n", selectedTrack != null ? selectedTrack.Name : "???", track.RaceNumber), 1f, R.color.trackWiz_white);
                String purseString;
                // Purse is shown in thousands. Examples: 500 gives 0.5, under 1, so "500"; 12500
                // gives 12.5, which has a fraction, so "12.5k"; 25000 gives exactly 25, so "25k".
                // The one-decimal format rounds, so 12345 shows as "12.3k".
                float purse = (float) raceNavJson.Purse / 1000;
                if (purse < 1) {
                    purseString = "" + String.format("%,d", raceNavJson.Purse);
                } else if (purse > (int) purse) {
                    purseString = "" + String.format("%,.1fk", purse);
                } else {
                    purseString = "" + String.format("%,dk", (int) purse);
                }
                // Claiming races format the claiming price with the same three rules as the purse
                // and place it, prefixed with $, before the race type description.
                if (raceNavJson.isClaimingRace()) {
                    String claimingString;
                    float claimingFloat = (float) raceNavJson.ClaimingPrice / 1000;
                    if (claimingFloat < 1) {
                        claimingString = "" + String.format("%,d", raceNavJson.ClaimingPrice);
                    } else if (claimingFloat > (int) claimingFloat) {
                        claimingString = "" + String.format("%,.1fk", claimingFloat);
                    } else {
                        claimingString = "" + String.format("%,dk", (int) claimingFloat);
                    }
                    ViewHelper.appendSpannable(getResources(), str, String.format("%s | %s | $%s %s | $%s", raceNavJson.getDistanceDesc(), raceNavJson.getTrackDesc(), claimingString, raceNavJson.getRaceType().getDescription(), purseString), .8f, R.color.v9_text_gray);
                } else {
                    ViewHelper.appendSpannable(getResources(), str, String.format("%s | %s | %s | $%s", raceNavJson.getDistanceDesc(), raceNavJson.getTrackDesc(), raceNavJson.getRaceType().getDescription(), purseString), .8f, R.color.v9_text_gray);
                }
                tvRaceInfo.setText(str);
            }
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView tvToolbarWiz = (TextView) findViewById(R.id.tool_status);
        ImageView ivToolbarWiz = (ImageView) findViewById(R.id.toolbar_image);
        ImageView ivSearch = (ImageView) findViewById(R.id.search_button);
        // The toolbar status text, search button and image are filled from the user state by
        // UserManager.
        UserManager.updateStatusBar(tvToolbarWiz, ivSearch, HorseViewActivity.this, ivToolbarWiz);
        ActionBar actionBar = getSupportActionBar();
        // This will enable the back button
        actionBar.setDisplayShowCustomEnabled(true);
        // Taps on the up arrow arrive in onOptionsItemSelected as android.R.id.home, which closes
        // this screen.
        actionBar.setDisplayHomeAsUpEnabled(true);

        final CardView cardView = (CardView) findViewById(R.id.cardView);
        cardView.setCardElevation(0);
        cardView.setUseCompatPadding(false);

        mSelectedHorse = HorseProvider.getSelectedHorse();

        horseAdapter = new HorseAdapter();
        horseAdapter.setContext(this);
        horseAdapter.setOnHorseSelected(new HorseAdapter.HorseSelectedInterface() {
            @Override
            public void onHorseSelected(HorseRaceJson horse) {
                // Do nothing
            }

            @Override
            public void onHorseFavorited(int position, String horseName, int mHorseNameId) {

                // The first favorite tap shows the explanatory dialog. Once "favorite_bool" is
                // true, later taps favorite the horse directly.
                if (!sharedPref.getBoolean("favorite_bool", false)) {
                    displayFavoritedHorseDialog(position, horseName, mHorseNameId);
                } else {
                    favoriteHorse(position, horseName, mHorseNameId);
                }
            }

            @Override
            public void onExpertIconSelected() {
            }
        });
        // The horse row is not a RecyclerView item. A one-item list is handed to HorseAdapter, and
        // a ViewHolder created inside flHorseRow is bound at position 0 by hand, so any change to
        // the horse must be rebound the same way, as favoriteHorse does.
        List<HorseRaceJson> horseList = new ArrayList<>();
        horseList.add(mSelectedHorse);
        horseAdapter.setHorses(horseList, track, SortEnum.ProgramNum);
        FrameLayout flHorseRow = (FrameLayout) findViewById(R.id.flHorseRow);
        HorseAdapter.ViewHolder vhHeaderHolder = horseAdapter.createHorseViewAdapter(flHorseRow, flHorseRow);

        horseAdapter.onBindViewHolder(vhHeaderHolder, 0);

        // Any status other than None or Unstarted counts as finished. In that case, money info and
        // the favorite icon are hidden; INVISIBLE keeps the icon's space, and the odds label reads
        // "Final Odds".
        if (track !=null && finished(track.getRaceStatus())){
            findViewById(R.id.tvMoneyInfo).setVisibility(View.GONE);
            findViewById(R.id.ivFavorite).setVisibility(View.INVISIBLE);
            TextView mOddsLabel = (TextView) findViewById(R.id.tvliveOdds);
            mOddsLabel.setText("Final Odds");
        }

        tvAlerts = (TextView) findViewById(R.id.tvAlert);
        tvCharts = (TextView) findViewById(R.id.tvChart);
        tvStats = (TextView) findViewById(R.id.tvStats);
        tvOdds = (TextView) findViewById(R.id.tvOdds);
        tvTips = (TextView) findViewById(R.id.tvTips);
        llTips = (LinearLayout) findViewById(R.id.llTips);
        ivPickLock = (ImageView) findViewById(R.id.ivPickLock);
        ivPickLock.setVisibility(View.GONE);

        final ProgressBar spinnerAnim = (ProgressBar) findViewById(R.id.spinnerAnim);
        // Interaction stays disabled behind the spinner until the details callback runs. The
        // callback re-enables it before checking for errors, so a failed request unlocks the
        // screen but leaves the list hidden.
        ViewHelper.disableUserInteraction(spinnerAnim, this);
        setOnClickListeners();
        RaceNavJson race = HorseProvider.getSelectedRaceNav();
        // No details request is made without selected race navigation data.
        if(race != null)
            EquiStarWebApi.GetHorseDetails(this, mSelectedHorse, race, new FutureCallback<HorseDetailsJson>() {
            @Override
            public void onCompleted(Exception e, HorseDetailsJson result) {
                ViewHelper.enableUserInteraction(spinnerAnim, HorseViewActivity.this);
                if (e != null || result == null) {
                    return;
                }
                TextView tvCounter = (TextView) findViewById(R.id.tvCounter);
                // The tip count badge is shown only when the result has at least one tip sheet.
                if (result.TipSheets.isEmpty()) {
                    tvCounter.setVisibility(View.GONE);
                } else {
                    tvCounter.setVisibility(View.VISIBLE);
                    tvCounter.setText("" + result.TipSheets.size());
                }
                horsePageAdapter = new HorsePageAdapter(HorseViewActivity.this, mSelectedHorse, result);
                vpHorse = (ViewPager) findViewById(R.id.vpHorse);
                vpHorse.setAdapter(horsePageAdapter);
                // Keeps up to five pages on each side of the current one alive, so all of pages 0
                // to 4 survive paging.
                vpHorse.setOffscreenPageLimit(5);
                // The list gets the same details as the pager. The pager listener is attached only
                // now because vpHorse has just been assigned, and the list is finally made
                // visible.
                horseRecyclerAdapter.UpdateData(result);
                setPagerListener();
                rvHorse.setVisibility(View.VISIBLE);
            }
        });
        sharedPref = getApplicationContext().getSharedPreferences(
                getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        spEditor = sharedPref.edit();
        // Recurring task whose exceptions are reported through UtilityHelper instead of escaping
        // the runnable.
        registerTrackWizTask(new Runnable() {
            @Override
            public void run() {
                try {
                    RecentWinsHelper.timerFunction(HorseViewActivity.this, HorseViewActivity.this.findViewById(android.R.id.content));
                } catch (Exception ex) {
                    UtilityHelper.report(ex);
                }
            }
        }, 10000, false);

        // Created with a null third argument; the details reach it later through UpdateData in the
        // request callback.
        horseRecyclerAdapter = new HorseDetailsAdapter(this, mSelectedHorse, null);
        rvHorse = (RecyclerView) findViewById(R.id.rvHorse);
        rvHorse.setAdapter(horseRecyclerAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setAutoMeasureEnabled(true);
        rvHorse.setLayoutManager(layoutManager);
        // With nested scrolling off, the list scrolls along with its parent instead of on its own.
        rvHorse.setNestedScrollingEnabled(false);
        setDecorator();
        // Hidden until the details callback sets it visible.
        rvHorse.setVisibility(View.GONE);
    }

    /**
     * Each tab is tied to one section: alerts goes to list position 0 and pager page 0, charts to
     * 2 and 1, odds to 4 and 2, stats to 6 and 3, and tips to 8 and 4. The pager change also
     * restyles the tabs through setPagerListener.
     */
    private void setOnClickListeners() {
        tvAlerts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabHandler(tvAlerts,
                        tvCharts,
                        tvOdds,
                        tvStats,
                        tvCharts);
                llTabHandler(llTips, tvTips, false);
                LinearLayoutManager layoutManager = (LinearLayoutManager) rvHorse.getLayoutManager();
                // Offset 0 puts the section header at the top of the list, where it becomes the
                // sticky header.
                layoutManager.scrollToPositionWithOffset(0, 0);
                if(vpHorse != null) {
                    vpHorse.setCurrentItem(0);
                }
            }
        });
        tvCharts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) rvHorse.getLayoutManager();
                layoutManager.scrollToPositionWithOffset(2, 0);
                tabHandler(tvCharts,
                        tvAlerts,
                        tvOdds,
                        tvStats,
                        tvAlerts);
                llTabHandler(llTips, tvTips, false);
                if(vpHorse != null) {
                    vpHorse.setCurrentItem(1);
                }
            }
        });
        tvOdds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) rvHorse.getLayoutManager();
                layoutManager.scrollToPositionWithOffset(4, 0);
                tabHandler(tvOdds,
                        tvAlerts,
                        tvCharts,
                        tvStats,
                        tvAlerts
                );
                llTabHandler(llTips, tvTips, false);
                if(vpHorse != null) {
                    vpHorse.setCurrentItem(2);
                }
            }
        });
        tvStats.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) rvHorse.getLayoutManager();
                layoutManager.scrollToPositionWithOffset(6, 0);
                tabHandler(tvStats,
                        tvAlerts,
                        tvCharts,
                        tvOdds,
                        tvAlerts);
                llTabHandler(llTips, tvTips, false);
                if(vpHorse != null) {
                    vpHorse.setCurrentItem(3);
                }
            }
        });
        llTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) rvHorse.getLayoutManager();
                layoutManager.scrollToPositionWithOffset(8, 0);
                tabHandler(tvAlerts,
                        tvAlerts,
                        tvCharts,
                        tvOdds,
                        tvStats
                );
                llTabHandler(llTips, tvTips, true);
                if(vpHorse != null) {
                    vpHorse.setCurrentItem(4);
                }
            }
        });
    }

    /**
     * The first view is highlighted with white text and a blue border; the other four are then set
     * to gray with a plain border. Because the gray style is applied last, a view passed in both
     * roles ends gray.
     */
    private void tabHandler(TextView tvSelected,
                            TextView tvAlert,
                            TextView tvChart,
                            TextView tvOdds,
                            TextView tvStats) {
        tvSelected.setTextColor(getResources().getColor(R.color.trackWiz_white));
        tvSelected.setBackground(getResources().getDrawable(R.drawable.customborder_blue));
        tvAlert.setTextColor(getResources().getColor(R.color.v9_text_gray));
        tvAlert.setBackground(getResources().getDrawable(R.drawable.customborder));
        tvChart.setTextColor(getResources().getColor(R.color.v9_text_gray));
        tvChart.setBackground(getResources().getDrawable(R.drawable.customborder));
        tvOdds.setTextColor(getResources().getColor(R.color.v9_text_gray));
        tvOdds.setBackground(getResources().getDrawable(R.drawable.customborder));
        tvStats.setTextColor(getResources().getColor(R.color.v9_text_gray));
        tvStats.setBackground(getResources().getDrawable(R.drawable.customborder));
    }
    /**
     * Styles the tips tab as active or inactive and swaps its lock image to match. It always
     * changes the ivPickLock field rather than a parameter.
     */
    private void llTabHandler(LinearLayout llTips, TextView tvTips, boolean active) {
        if (active) {
            llTips.setBackground(getResources().getDrawable(R.drawable.customborder_blue));
            tvTips.setTextColor(getResources().getColor(R.color.trackWiz_white));
            ivPickLock.setImageResource(R.drawable.lock_lightblue_whiteoutline);
        } else {
            llTips.setBackground(getResources().getDrawable(R.drawable.customborder));
            tvTips.setTextColor(getResources().getColor(R.color.v9_text_gray));
            ivPickLock.setImageResource(R.drawable.lock_white);
        }
    }


    /**
     * Called once, from the details callback, right after vpHorse gets its adapter.
     */
    private void setPagerListener() {
        vpHorse.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (horsePageAdapter != null) {
                    // The page adapter's owner view is refreshed on every page change, before the
                    // tabs are restyled.
                    horsePageAdapter.updateOwnerView();
                }
                switch (position) {
                    case 0:
                        tabHandler(tvAlerts,
                                tvCharts,
                                tvOdds,
                                tvStats,
                                tvStats);
                        llTabHandler(llTips, tvTips, false);
                        break;
                    case 1:
                        tabHandler(tvCharts,
                                tvAlerts,
                                tvOdds,
                                tvStats,
                                tvStats
                        );
                        llTabHandler(llTips, tvTips, false);
                        break;
                    case 2:
                        tabHandler(tvOdds,
                                tvAlerts,
                                tvCharts,
                                tvStats,
                                tvStats
                        );
                        llTabHandler(llTips, tvTips, false);
                        break;
                    case 3:
                        tabHandler(tvStats,
                                tvAlerts,
                                tvCharts,
                                tvOdds,
                                tvOdds);
                        llTabHandler(llTips, tvTips, false);
                        break;
                    case 4:
                        tabHandler(tvAlerts, tvAlerts, tvCharts, tvOdds, tvStats
                        );
                        llTabHandler(llTips, tvTips, true);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * None and Unstarted mean the race has not run; every other status counts as finished.
     */
    public boolean finished(HorseTypes.RaceStatus status) {
        switch (status) {
            case None:
            case Unstarted:
                return false;

            default:
                return true;
        }
    }

    void favoriteHorse(int position, String horseName, int mHorseNameId) {
        // The phone vibrates only for position values 1 and 3.
        if (position == 1 || position == 3) {
            VibrationHelper.vibratePhone(this);
        }
        // FavoriteHelper works on the list held by horseAdapter. The header row is then rebuilt
        // and bound again, because it is not refreshed by the adapter on its own.
        FavoriteHelper.favoriteHorse(position, horseName, mHorseNameId, horseAdapter.getmList(), getApplicationContext());
        final FrameLayout flHorseRow = (FrameLayout) findViewById(R.id.flHorseRow);
        HorseAdapter.ViewHolder vhHeaderHolder = horseAdapter.createHorseViewAdapter(flHorseRow, flHorseRow);
        horseAdapter.onBindViewHolder(vhHeaderHolder, 0);
    }

    /**
     * Shown only while "favorite_bool" is false. Confirming favorites the horse; cancelling closes
     * the dialog without favoriting.
     */
    public void displayFavoritedHorseDialog(final int position, final String horseName, final int mHorseNameId) {
        final View dialogView = View.inflate(this, R.layout.dialog_fav_horse, null);


        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(dialogView)
                .setTitle("")
                .create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Any dismissal, whether by confirming, cancelling or backing out, sets the flag,
                // so the dialog appears only until it is first dismissed.
                spEditor.putBoolean("favorite_bool", true);
                spEditor.apply();
            }
        });

        final TextView tvCancel = (TextView) dialogView.findViewById(R.id.tvCancel);
        final TextView tvFavHorse = (TextView) dialogView.findViewById(R.id.tvFavHorse);

        tvFavHorse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is saved before favoriting, so a later tap skips the dialog even if
                // this one stays open.
                spEditor.putBoolean("favorite_bool", true);
                spEditor.apply();
                favoriteHorse(position, horseName, mHorseNameId);
                final FrameLayout flHorseRow = (FrameLayout) findViewById(R.id.flHorseRow);
                final HorseAdapter.ViewHolder vhHeaderHolder = horseAdapter.createHorseViewAdapter(flHorseRow, flHorseRow);
                horseAdapter.onBindViewHolder(vhHeaderHolder, 0);
                // After favoriteHorse, the header row is rebound again and the adapter notified
                // before the dialog closes.
                horseAdapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        dialog.show();
    }
}
