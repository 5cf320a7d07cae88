/*
 * Shows the day's top-jockey entries as a ranked list, with counts of results, a date picker, a
 * sort and filter dialog, and upgrade purchase tiles. onCreate wires views and purchase clicks,
 * and each onResume fetches the entries, rebuilds the top bar and creates a new BillingManager
 * whose callbacks refresh the screen or leave for the lobby. A fetch stores the server's order in
 * defaultList, numbers it, fills the counters and then re-sorts by lastSortedBy. Every later sort
 * starts again from defaultList, so rank values always follow server order. topBarUI assigns
 * several view fields that later code uses, so it must run before them.
 */
package com.norbevik.trackwiz.Activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.norbevik.trackwiz.Adapters.DateAdapter;
import com.norbevik.trackwiz.Adapters.HorseSortAdapter;
import com.norbevik.trackwiz.Adapters.TopJockeyAdapter;
import com.norbevik.trackwiz.Helpers.Enums.FilterEnum;
import com.norbevik.trackwiz.Helpers.Enums.RaceResult;
import com.norbevik.trackwiz.Helpers.Enums.SortEnum;
import com.norbevik.trackwiz.Helpers.Enums.WebsiteSettingEnum;
import com.norbevik.trackwiz.Helpers.HorseProvider;
import com.norbevik.trackwiz.Helpers.NavigationHelper;
import com.norbevik.trackwiz.Helpers.RecentWinsHelper;
import com.norbevik.trackwiz.Helpers.SortHelper;
import com.norbevik.trackwiz.Helpers.UtilityHelper;
import com.norbevik.trackwiz.Helpers.ViewHelper;
import com.norbevik.trackwiz.Managers.BillingManager;
import com.norbevik.trackwiz.Managers.FireBaseUserManager;
import com.norbevik.trackwiz.Managers.UserManager;
import com.norbevik.trackwiz.R;
import com.norbevik.trackwiz.WebApi.EquiStarWebApi;
import com.norbevik.trackwiz.WebApi.TopJockeyJson;
import com.norbevik.trackwiz.WebApi.TopPicksJson;
import com.norbevik.trackwiz.WebApi.UserProfileJson;
import com.norbevik.trackwiz.WebApi.WebsiteSettings;
import com.koushikdutta.async.future.FutureCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopJockeyActivity extends TrackWizActivity {
    private String TAG = "TopJockeysActivity -";
    FrameLayout flDaily, flMonthly;
    private RecyclerView rvJockeys;
    private TopJockeyAdapter jockeyAdapter;
    LinearLayoutManager layoutManager;
    private Toolbar toolbar;
    private Date selectedDate;
    private Date currentDate;
    private ProgressBar spinner;
    /**
     * Read once, when the activity is built, from the sort preference stored under key 1, the same
     * key that HorseSortAdapter(1) and sortHorses use. It changes when a sort is picked in the
     * dialog, and each fetch re-sorts by it.
     */
    SortEnum lastSortedBy = HorseProvider.getSortPreference(1);
    /**
     * Null until the first successful fetch. It keeps the server's order and acts as the source
     * list for every sort, so re-sorting never compounds a previous sort.
     */
    List<TopJockeyJson> defaultList = null;
    LinearLayout llSeeMore, llAppliedFilters;
    TextView tvTrackName, tvPremiumPlusPrice, dailyPrice, tvFilterList; //Top Bar vars
    ImageView toolbar_image, search_image;
    TextView toolbar_status;
    private TextView tjStarted, tjPending, tjScratched;
    private TextView tjFirst, tjSecond, tjThird;
    private TextView tjNoPlace, tjPlace;
    private TextView tvBigTitle;
    TextView tvDate;
    private TextView tvRaceCount;
    private TextView tvJockeyCount;
    /**
     * Replaced by a new manager on every onResume.
     */
    private BillingManager mBillingManager = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topjockeys);
        // Must run before setSupportActionBar, because it is what assigns toolbar.
        InitComponents();
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();

        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        toolbar_status = findViewById(R.id.tool_status);
        toolbar_image = findViewById(R.id.toolbar_image);
        search_image = findViewById(R.id.search_button);
        UserManager.updateStatusBar(toolbar_status, search_image, this, toolbar_image);

        rvJockeys = findViewById(R.id.rvJockeys);

        layoutManager = new LinearLayoutManager(this);

        rvJockeys.setLayoutManager(layoutManager);
        jockeyAdapter = new TopJockeyAdapter();
        rvJockeys.setAdapter(jockeyAdapter);
        tvPremiumPlusPrice = findViewById(R.id.tvPremiumPlusPrice);
        dailyPrice = findViewById(R.id.tvDayPassPrice);
        flDaily = findViewById(R.id.DayPassView);
        flMonthly= findViewById(R.id.PremiumPlusView);

        // Hands the recent-wins check to the base activity's task registration with 10000 and
        // false. Any exception from the check is reported instead of escaping the runnable.
        registerTrackWizTask(new Runnable() {
            @Override
            public void run() {
                try {
                    RecentWinsHelper.timerFunction(TopJockeyActivity.this, findViewById(android.R.id.content));
                } catch (Exception e) {
                    UtilityHelper.report(e);
                }
            }
        }, 10000, false);

        // Anonymous users get the registration prompt instead of a purchase. Otherwise input is
        // disabled until a billing callback (success, update or cancel) turns it back on.
        flMonthly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(FireBaseUserManager.getCurrentUser().isAnonymous()){
                    ViewHelper.displayNonRegisteredDialog(TopJockeyActivity.this);
                }else{
                    ViewHelper.disableUserInteraction(TopJockeyActivity.this);
                    BillingManager.startPremiumPlusPurchase(TopJockeyActivity.this);
                }
            }
        });

        flDaily.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(FireBaseUserManager.getCurrentUser().isAnonymous()) {
                    ViewHelper.displayNonRegisteredDialog(TopJockeyActivity.this);
                }else{
                    ViewHelper.disableUserInteraction(TopJockeyActivity.this);
                    BillingManager.startDayPassPurchase(TopJockeyActivity.this);
                }
            }
        });

        // Runs after flDaily is assigned, because it may hide that tile.
        determineWhetherToDisplayDayPass();
    }
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The spinner is hidden again in the fetch callback, on both the failure path and the
        // success path.
        spinner.setVisibility(View.VISIBLE);
        GetTopPicksWithSelectedDate();

        // Must come before the paid-tier check below, because llSeeMore is only assigned inside
        // topBarUI.
        topBarUI();

        BillingManager.currentContext = this;
        mBillingManager = new BillingManager(this, new BillingManager.BillingInterface() {
            @Override
            public void onPriceUpdateProduct(List<ProductDetails> list) {
                // The price comes from the first offer's first pricing phase and stays empty when
                // there is none. A product with no subscription offer details therefore shows "Day
                // Pass " with no amount. A premium product priced "$9.99" shows "Monthly
                // $9.99/mo".
                for (ProductDetails item : list) {
                    String productID = item.getProductId();
                    String currentPrice = "";
                    if(item.getSubscriptionOfferDetails() != null && item.getSubscriptionOfferDetails().size()>0 && item.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().size()>0){
                        currentPrice = item.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
                    }
                    if (getString(R.string.premium_sub_new).equals(productID)) {
                        tvPremiumPlusPrice.setText("Monthly " + currentPrice + "/mo");
                        HorseProvider.getUserProfile();
                    } else if (getString(R.string.day_pass_purchase_new).equals(productID)) {
                        dailyPrice.setText("Day Pass " + currentPrice);
                    }
                }
            }

            @Override
            public void onPurchaseSuccess() {
                // After a purchase, the list, the top bar and the status bar are refreshed. For
                // Premium or PremiumPlus profiles the purchase UI is hidden, and input is then
                // re-enabled.
                spinner.setVisibility(View.VISIBLE);
                GetTopPicksWithSelectedDate();
                topBarUI();
                UserManager.updateStatusBar(toolbar_status, search_image, TopJockeyActivity.this, toolbar_image);
                if(FireBaseUserManager.getCurrentUser() == null || !(FireBaseUserManager.getCurrentUser().isAnonymous())) {
                    UserProfileJson upj = HorseProvider.getUserProfile();
                    if (upj != null) {
                        switch(upj.getSubType()){
                            case Premium:
                            case PremiumPlus:
                                findViewById(R.id.llPurchaseButtons).setVisibility(View.GONE);
                                findViewById(R.id.tvPurchaseInfo).setVisibility(View.GONE);
                                llSeeMore.setVisibility(View.GONE);
                                break;
                        }
                    }
                }
                ViewHelper.enableUserInteraction(TopJockeyActivity.this);
            }

            @Override
            public void onPurchasesUpdated(List<Purchase> purchases) {
                ViewHelper.enableUserInteraction(TopJockeyActivity.this);
            }

            @Override
            public void onPurchaseCancelled(boolean reason, String temp) {
                ViewHelper.enableUserInteraction(TopJockeyActivity.this);
            }

            // After a consume completes, the screen leaves for the lobby rather than refreshing in
            // place.
            @Override
            public void returnFromConsume() {
                NavigationHelper.gotoLobby(TopJockeyActivity.this);
                finish();
            }

            @Override
            public void onRestoreComplete(boolean success, int reason) {
                if (success) {
                    Toast.makeText(TopJockeyActivity.this, "Restore has completed successfully", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(TopJockeyActivity.this, "The restore process failed.", Toast.LENGTH_LONG).show();
                }
                NavigationHelper.gotoLobby(TopJockeyActivity.this);
                finish();
            }
        });

        // Requested only after the manager and its callbacks exist.
        BillingManager.getCurrentPrices(this);
        BillingManager.resetConsumptionBool();

        // Runs for a signed-in non-anonymous user, or when there is no user at all. Only the
        // Premium and PremiumPlus tiers hide anything; any other tier leaves visibility as it is.
        if(FireBaseUserManager.getCurrentUser() == null || !(FireBaseUserManager.getCurrentUser().isAnonymous())) {
            UserProfileJson upj = HorseProvider.getUserProfile();
            if (upj != null) {
                switch(upj.getSubType()){
                    case Premium:
                    case PremiumPlus:
                        findViewById(R.id.llPurchaseButtons).setVisibility(View.GONE);
                        findViewById(R.id.tvPurchaseInfo).setVisibility(View.GONE);
                        llSeeMore.setVisibility(View.GONE);
                        break;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The action-bar up arrow closes the screen, and the item is still passed to super.
            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Each call looks up the views again and stores them in fields. showDateSelectDialog, the
     * filter callback, sortHorses and onResume read those fields, so this method has to run before
     * any of them.
     */
    private void topBarUI() {
        llAppliedFilters = findViewById(R.id.llAppliedFilters);
        llSeeMore = findViewById(R.id.llSeeMore);
        tvFilterList = findViewById(R.id.tvFilterList);

        if(SortHelper.isFilterApplied()){
            llAppliedFilters.setVisibility(View.VISIBLE);
            tvFilterList.setText(SortHelper.getListOfAppliedFilters());
        }else{
            llAppliedFilters.setVisibility(View.GONE);
        }

        tvBigTitle = findViewById(R.id.tvBigTitle);
        tvDate = findViewById(R.id.tvDate);
        TextView tvActiveFinishedTracks = findViewById(R.id.tvActiveFinishedTracks);
        ImageView ivWeatherIcon = findViewById(R.id.ivWeatherIcon);
        TextView tvTemperature = findViewById(R.id.tvTemperature);
        tvTrackName = findViewById(R.id.tvNearestTrack);
        LinearLayout llBarRight = findViewById(R.id.llBarRight);
        this.getResources();

        SortEnum sortEnum = lastSortedBy;
        // The slot named tvNearestTrack shows the label of the current sort, not a track.
        tvTrackName.setText(SortEnum.fromEnum(sortEnum, getApplicationContext(), R.color.v9_text_white));

        ivWeatherIcon.setVisibility(View.GONE);
        tvTemperature.setVisibility(View.GONE);
        tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateSelectDialog();
            }
        });

        tvActiveFinishedTracks.setText(HorseProvider.getActiveTrackCount() + " Active Tracks \u2022 " + HorseProvider.getFinishedTrackCount() + " Finished Tracks");
        // Resets the date text to today, then the selected date overrides it, so a date picked
        // earlier survives onResume.
        currentDate = new Date();
        tvDate.setText(UtilityHelper.toHumanReadableDate(currentDate));

        if(this.selectedDate != null){
            tvDate.setText(UtilityHelper.toHumanReadableDate(this.selectedDate));
        }

        llBarRight.setVisibility(View.VISIBLE);
        llBarRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displaySortDialog();
            }
        });
    }

    private void InitComponents() {
        spinner = findViewById(R.id.spinner);
        toolbar = findViewById(R.id.toolbar);
        tjStarted = findViewById(R.id.tjStarted);
        tjPending = findViewById(R.id.tjPending);
        tjScratched = findViewById(R.id.tjScratchedCount);

        tjFirst = findViewById(R.id.tjFirst);
        tjSecond = findViewById(R.id.tjSecond);
        tjThird = findViewById(R.id.tjThird);

        tjNoPlace = findViewById(R.id.tjNoplace);
        tjPlace = findViewById(R.id.tjPlace);
    }

    /**
     * The map must hold entries for First, Second, Third, DidNotPlace and HasNotRaced, or unboxing
     * throws. Example: 3/2/1 places, 4 unplaced, 5 pending gives Place 6, No place 4, Started 10,
     * Pending 5. Scratched entries are counted separately and are not part of Started.
     */
    private void setCountForJockeyPlaces(TopPicksJson topPicks) {
        Map<RaceResult, Integer> placeCounts = topPicks.getTopJockeysPlacesWithCount();

        tjFirst.setText(placeCounts.get(RaceResult.First).toString());
        tjSecond.setText(placeCounts.get(RaceResult.Second).toString());
        tjThird.setText(placeCounts.get(RaceResult.Third).toString());


        int scratchedHorses = topPicks.getTopJockeysScratchedCount();

        setTotalPlaceCount(placeCounts.get(RaceResult.First) + placeCounts.get(RaceResult.Second) + placeCounts.get(RaceResult.Third));
        setTotalNoPlaceCount(placeCounts.get(RaceResult.DidNotPlace));
        setStartedCount(placeCounts.get(RaceResult.First) + placeCounts.get(RaceResult.Second) + placeCounts.get(RaceResult.Third) + placeCounts.get(RaceResult.DidNotPlace));
        setPendingCount(placeCounts.get(RaceResult.HasNotRaced));
        setScratchedCount(scratchedHorses);
        enableCouterComponents();
    }

    private void setTotalPlaceCount(int count) {
        this.tjPlace.setText(Integer.toString(count));
    }

    private void setTotalNoPlaceCount(int count) {
        this.tjNoPlace.setText(Integer.toString(count));
    }

    private void setStartedCount(int count) {
        this.tjStarted.setText(Integer.toString(count));
    }

    private void setPendingCount(int count) {
        this.tjPending.setText(Integer.toString(count));
    }

    private void setScratchedCount(int count) {
        this.tjScratched.setText(Integer.toString(count));
    }

    /**
     * Counters are made visible only after they have been filled.
     */
    private void enableCouterComponents() {
        this.tjFirst.setVisibility(View.VISIBLE);
        this.tjSecond.setVisibility(View.VISIBLE);
        this.tjThird.setVisibility(View.VISIBLE);
        this.tjPlace.setVisibility(View.VISIBLE);
        this.tjNoPlace.setVisibility(View.VISIBLE);
        this.tjStarted.setVisibility(View.VISIBLE);
        this.tjPending.setVisibility(View.VISIBLE);
        this.tjScratched.setVisibility(View.VISIBLE);
    }

    private void showDateSelectDialog() {
        final View view = View.inflate(TopJockeyActivity.this, R.layout.dialog_dateselect, null);
        final AlertDialog dialog = new AlertDialog.Builder(this).setView(view).setTitle("").create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        // Shown before the lookup below, so the dialog's content is installed and the list view
        // can be found.
        dialog.show();

        RecyclerView recyclerView = dialog.findViewById(R.id.recyclerDates);
        recyclerView.setLayoutManager(new LinearLayoutManager(TopJockeyActivity.this));
        DateAdapter adapter = new DateAdapter();
        adapter.setOnDateSelected(new DateAdapter.RaceDateSelectedInterface() {
            @Override
            public void onDateSelected(Date selectedDate) {
                dialog.dismiss();
                // A null selection keeps the old text and title, but the data is still refetched.
                TopJockeyActivity.this.selectedDate = selectedDate;
                if (TopJockeyActivity.this.selectedDate != null) {
                    tvDate.setText(UtilityHelper.toHumanReadableDate(TopJockeyActivity.this.selectedDate));
                    // Only the day of the month is compared. Any date whose day differs from
                    // today's gets the "Yesterday's" title.
                    if(new Date().getDate() == TopJockeyActivity.this.selectedDate.getDate()){
                        tvBigTitle.setText("Today's Top Jockeys");
                    }else{
                        tvBigTitle.setText("Yesterday's Top Jockeys");
                    }
                }
                GetTopPicksWithSelectedDate();
                // Scrolls the main jockey list to the top, not the dialog's list.
                layoutManager.scrollToPosition(0);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * selectedDate is null until a date is picked, and it is passed to the request unchanged.
     */
    private void GetTopPicksWithSelectedDate() {
        EquiStarWebApi.GetTopPicks(TopJockeyActivity.this, selectedDate, new FutureCallback<TopPicksJson>() {
            @Override
            public void onCompleted(Exception e, TopPicksJson topPicksJson) {
                // A failed request delivers no result
                if (topPicksJson == null) {
                    spinner.setVisibility(View.GONE);
                    return;
                }
                // The copy is a separate list that shares its elements with the adapter's list, so
                // the ranks set next are also visible on the displayed entries.
                defaultList = new ArrayList<>(topPicksJson.TopJockeys);
                // Ranks are set before any sort, so they record the server position. For example,
                // the third entry gets rank 3 whatever order is shown.
                setRankValuesForDefaultList();
                // The unsorted list is shown first, then replaced by the sorted one at the end of
                // this callback.
                jockeyAdapter.updateDataSet(topPicksJson.TopJockeys, TopJockeyActivity.this);

                setCountForJockeyPlaces(topPicksJson);

                //HashMap <TrackId, List<RaceId>>
                List<String> jockeys = new ArrayList<>();
                HashMap<Integer, List<Integer>> trackRaces = new HashMap<>();
                // Each entry adds its race id under its track id, and its jockey name, only once.
                // For example, two entries for race 5 at track 2 leave [5] under key 2.
                for(TopJockeyJson top: topPicksJson.TopJockeys){
                    if(!trackRaces.containsKey(top.TrackId)){
                        trackRaces.put(top.TrackId, new ArrayList<Integer>());
                    }
                    List<Integer> rids = trackRaces.get(top.TrackId);
                    if(!rids.contains(top.RaceId)){
                        rids.add(top.RaceId);
                    }
                    trackRaces.put(top.TrackId, rids);

                    if(!jockeys.contains(top.JockeyName)){
                        jockeys.add(top.JockeyName);
                    }

                }

                // Re-applies the last chosen sort to the freshly fetched data.
                sortHorses(lastSortedBy);
                spinner.setVisibility(View.GONE);
            }
        });
    }

    private void displaySortDialog(){
        final View horseSortView = View.inflate(TopJockeyActivity.this, R.layout.dialog_sortselect, null);
        final AlertDialog dialog = new AlertDialog.Builder(TopJockeyActivity.this).setView(horseSortView).setTitle("").create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Redraws the list whenever the sort dialog closes, including when it is closed
                // without a choice.
                jockeyAdapter.notifyDataSetChanged();
            }
        });

        RecyclerView sortRecycler = horseSortView.findViewById(R.id.recyclerSort);
        TextView topSub = horseSortView.findViewById(R.id.tvTopSubtext);
        TextView bottomSub = horseSortView.findViewById(R.id.tvBottomSubtext);
        topSub.setVisibility(View.GONE);
        bottomSub.setVisibility(View.GONE);

        LinearLayoutManager layoutManager = new LinearLayoutManager(TopJockeyActivity.this);
        sortRecycler.setLayoutManager(layoutManager);
        // Key 1 matches the preference slot this screen reads and resets.
        HorseSortAdapter horseSortAdapter = new HorseSortAdapter(1);
        horseSortAdapter.setOnSortSelected(new HorseSortAdapter.SortSelectedInterface() {
            @Override
            public void onSortSelected(SortEnum sortMethod) {
                // Sorts before storing the choice. This class only reads lastSortedBy afterwards,
                // when a filter changes or new data arrives.
                sortHorses(sortMethod);
                lastSortedBy = sortMethod;
                dialog.dismiss();
                // Qualified with the class name because the local layoutManager in this method
                // belongs to the dialog's list.
                TopJockeyActivity.this.layoutManager.scrollToPosition(0);
            }

            @Override
            public void onFilterScratched(boolean value, FilterEnum filterEnum) {
                // Stores the filter, then re-runs the current sort so the list is rebuilt from
                // defaultList under the new filter settings.
                SortHelper.setFilterPref(value, filterEnum);
                sortHorses(lastSortedBy);

                // Keeps the applied-filters banner in step with the same check that topBarUI uses.
                if(SortHelper.isFilterApplied()){
                    llAppliedFilters.setVisibility(View.VISIBLE);
                    tvFilterList.setText(SortHelper.getListOfAppliedFilters());
                }else{
                    llAppliedFilters.setVisibility(View.GONE);
                }
            }
        });
        sortRecycler.setAdapter(horseSortAdapter);

        layoutManager.scrollToPosition(0);

        // The size is set after show so it applies to the shown window. On a 1080x2400 screen the
        // dialog becomes 864x1440.
        dialog.show();
        Window window = dialog.getWindow();
        window.setLayout((int) (ViewHelper.getScreenWidth(TopJockeyActivity.this) * 0.8), (int) (ViewHelper.getScreenHeight(TopJockeyActivity.this) * 0.6));
    }

    void sortHorses(SortEnum sortMethod){
        // Does nothing to the list until the adapter holds data. The label below is still updated
        // if topBarUI has run.
        if(jockeyAdapter != null && jockeyAdapter.getmList() != null) {
            if(sortMethod != null) {
                // Sorting always starts from defaultList, never from the currently displayed
                // order.
                List<TopJockeyJson> sorted = SortHelper.sortTopJockeys(defaultList, sortMethod);
                jockeyAdapter.updateDataSet(sorted, TopJockeyActivity.this);
            }else{
                // A null sort method resets the stored preference to Default and shows a plain
                // copy of the server order.
                HorseProvider.setSortPreference(SortEnum.Default, 1);
                List<TopJockeyJson> sorted = new ArrayList<>(defaultList);
                jockeyAdapter.updateDataSet(sorted, TopJockeyActivity.this);
            }
        }
        if (tvTrackName != null) {
            tvTrackName.setText(SortEnum.fromEnum(sortMethod, getApplicationContext(), R.color.v9_text_white));
        }
    }

    /**
     * Numbers the entries from 1 in server order. For example, a list of 4 entries gets ranks 1 to
     * 4.
     */
    private void setRankValuesForDefaultList() {
        for (int i = 0; i < defaultList.size(); i++) {
            defaultList.get(i).SetRankValue(i + 1);
        }
    }

    private void determineWhetherToDisplayDayPass(){
        List<WebsiteSettings> settings = HorseProvider.getSettings();
        if(settings != null){
            for(WebsiteSettings setting: settings){
                // Only a ShowDayPassPurchase setting with ValueInt 0 hides the day pass tile.
                // Other values leave its layout visibility.
                if(setting.ValueInt == 0 && setting.getSettingEnumType() == WebsiteSettingEnum.ShowDayPassPurchase){
                    flDaily.setVisibility(View.GONE);
                }
            }

            // The purchase UI is only adjusted when settings are available.
            showSubscriptionButtonsIfNeeded();
        }
    }

    private void showSubscriptionButtonsIfNeeded(){
        // Anonymous users always see the purchase UI. Their clicks on it lead to the registration
        // prompt.
        if(FireBaseUserManager.getCurrentUser() != null && (FireBaseUserManager.getCurrentUser().isAnonymous())) {
            findViewById(R.id.llPurchaseButtons).setVisibility(View.VISIBLE);
            findViewById(R.id.tvPurchaseInfo).setVisibility(View.VISIBLE);
        }else {
            // For a signed-in user, a null profile or a tier other than the three listed leaves
            // visibility unchanged.
            UserProfileJson upj = HorseProvider.getUserProfile();
            if (upj != null) {
                switch (upj.getSubType()) {
                    case Premium:
                    case PremiumPlus:
                        findViewById(R.id.llPurchaseButtons).setVisibility(View.GONE);
                        findViewById(R.id.tvPurchaseInfo).setVisibility(View.GONE);
                        break;
                    case None:
                        findViewById(R.id.llPurchaseButtons).setVisibility(View.VISIBLE);
                        findViewById(R.id.tvPurchaseInfo).setVisibility(View.VISIBLE);
                        break;
                }
            }
        }
    }
}
