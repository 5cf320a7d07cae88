/*
 * Shows the day's top-ranked horses in a list with counters for places, starts, pending and
 * scratched runners, and lets the user pick another date or change the sort and filter. Each
 * onResume fetches the picks for selectedDate, keeps the server-order list in defaultList, ranks
 * it, fills the counters, and then re-sorts by lastSortedBy. Sort and date dialogs feed back into
 * the same fetch and sort paths. The activity also hosts purchase buttons: a BillingManager built
 * on each resume reports prices and purchase outcomes, and the purchase buttons are hidden for
 * Premium and PremiumPlus users.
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
import com.norbevik.trackwiz.Adapters.TopHorsesAdapter;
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
import com.norbevik.trackwiz.WebApi.TopHorseJson;
import com.norbevik.trackwiz.WebApi.TopPicksJson;
import com.norbevik.trackwiz.WebApi.UserProfileJson;
import com.norbevik.trackwiz.WebApi.WebsiteSettings;
import com.koushikdutta.async.future.FutureCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class TopHorseActivity extends TrackWizActivity {
    /**
     * Log prefix for this screen.
     */
    private String TAG = "TopHorseActivity -";

    private ProgressBar spinner;

    private Toolbar toolbar;

    LinearLayout llSeeMore;
    TextView tvPremiumPlusPrice;
    TextView dailyPrice;
    FrameLayout flDaily;
    FrameLayout flMonthly;
    LinearLayout llAppliedFilters;
    TextView tvFilterList;

    private RecyclerView rvHorses;
    private TopHorsesAdapter horseAdapter;

    LinearLayoutManager layoutManager;

    TextView tvDate;
    TextView tvTrackName;
    private TextView tvTrackCount;
    private TextView tvHorseCount;
    private TextView tvBigTitle;
    ImageView toolbar_image;

    TextView toolbar_status;
    ImageView search_image;

    private Date selectedDate;
    private Date currentDate;

    private TextView thStarted;
    private TextView thScratched;
    private TextView thPending;

    private TextView thFirst;
    private TextView thSecond;
    private TextView thThird;
    private TextView thNoPlace;
    private TextView thPlace;

    /**
     * Starts from the stored sort preference, and every reload re-applies it; it changes when the
     * user picks a sort in the sort dialog.
     */
    SortEnum lastSortedBy = HorseProvider.getSortPreference(1);

    /**
     * Server-order copy of the latest top picks, ranked 1..n; sorting always starts from this
     * list, not from whatever order the adapter currently shows.
     */
    List<TopHorseJson> defaultList = null;

    /**
     * Replaced by a new instance on every onResume.
     */
    private BillingManager mBillingManager = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tophorses);
        // Runs before setSupportActionBar because it assigns the toolbar field used on the next
        // line.
        InitComponents();

        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowCustomEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);

        toolbar_status = findViewById(R.id.tool_status);
        tvPremiumPlusPrice = findViewById(R.id.tvPremiumPlusPrice);
        dailyPrice = findViewById(R.id.tvDayPassPrice);
        flDaily = findViewById(R.id.DayPassView);
        flMonthly = findViewById(R.id.PremiumPlusView);
        toolbar_image = findViewById(R.id.toolbar_image);
        search_image = findViewById(R.id.search_button);

        UserManager.updateStatusBar(toolbar_status, search_image, this, toolbar_image);

        rvHorses = findViewById(R.id.rvHorses);
        layoutManager = new LinearLayoutManager(this);
        rvHorses.setLayoutManager(layoutManager);
        horseAdapter = new TopHorsesAdapter();
        rvHorses.setAdapter(horseAdapter);

        topBarUI();

        // Exceptions from the recent-wins helper are reported rather than thrown out of the
        // registered task.
        registerTrackWizTask(new Runnable() {
            @Override
            public void run() {
                try {
                    RecentWinsHelper.timerFunction(TopHorseActivity.this, findViewById(android.R.id.content));
                }
                catch(Exception e) {
                    UtilityHelper.report(e);
                }
            }
        }, 10000, false);

        flMonthly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Anonymous users get the registration dialog instead of a purchase flow.
                if(FireBaseUserManager.getCurrentUser().isAnonymous()){
                    ViewHelper.displayNonRegisteredDialog(TopHorseActivity.this);
                }
                else {
                    // Interaction stays disabled until a billing callback (success, update or
                    // cancel) re-enables it.
                    ViewHelper.disableUserInteraction(TopHorseActivity.this);
                    BillingManager.startPremiumPlusPurchase(TopHorseActivity.this);
                }
            }
        });
        flDaily.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(FireBaseUserManager.getCurrentUser().isAnonymous()){
                    ViewHelper.displayNonRegisteredDialog(TopHorseActivity.this);
                }
                else {
                    ViewHelper.disableUserInteraction(TopHorseActivity.this);
                    BillingManager.startDayPassPurchase(TopHorseActivity.this);
                }
            }
        });
        // Runs once at creation, so the day-pass and purchase-button visibility reflects the
        // settings and profile available at that moment.
        determineWhetherToDisplayDayPass();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The spinner stays visible until the fetch callback hides it, on success or on a null
        // result.
        spinner.setVisibility(View.VISIBLE);
        GetTopPicksWithSelectedDate();

        // Resume BillingManager
        BillingManager.currentContext = this;
        mBillingManager = new BillingManager(TopHorseActivity.this, new BillingManager.BillingInterface() {
            @Override
            public void onPriceUpdateProduct(List<ProductDetails> productList) {
                for (ProductDetails sku : productList){
                    String productId = sku.getProductId();
                    // Stays empty when the product has no offer or pricing phase, so the monthly
                    // label then reads "Monthly /mo".
                    String priceStr = "";

                    // Only the first pricing phase of the first offer is shown; for example, an
                    // offer whose first phase is formatted as "$4.99" produces "Monthly $4.99/mo".
                    if(sku.getSubscriptionOfferDetails() != null && sku.getSubscriptionOfferDetails().size() > 0 &&
                            sku.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().size() > 0){
                        priceStr = sku.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
                    }

                    if(getString(R.string.premium_sub_new).equals(productId))
                    {
                        tvPremiumPlusPrice.setText("Monthly " + priceStr + "/mo");
                        HorseProvider.getUserProfile();
                    } else if (getString(R.string.day_pass_purchase_new).equals(productId)) {
                        dailyPrice.setText("Day Pass " + priceStr );
                    }
                }
            }

            @Override
            public void onPurchaseSuccess() {
                ViewHelper.enableUserInteraction(TopHorseActivity.this);

                UserManager.updateStatusBar(toolbar_status, search_image, TopHorseActivity.this, toolbar_image);
                // A purchase can change what the user may see, so the status bar and the top picks
                // are reloaded.
                spinner.setVisibility(View.VISIBLE);
                GetTopPicksWithSelectedDate();

                // A null current user is treated like a registered one here, so the stored profile
                // decides whether purchase views are hidden.
                if(FireBaseUserManager.getCurrentUser() == null || !FireBaseUserManager.getCurrentUser().isAnonymous()) {
                    UserProfileJson userProfile = HorseProvider.getUserProfile();

                    if (userProfile != null) {
                        switch (userProfile.getSubType()) {
                            case Premium:
                            case PremiumPlus:
                                findViewById(R.id.llPurchaseButtons).setVisibility(View.GONE);
                                findViewById(R.id.tvPurchaseInfo).setVisibility(View.GONE);
                                llSeeMore.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onPurchasesUpdated(List<Purchase> purList) {
                ViewHelper.enableUserInteraction(TopHorseActivity.this);
            }
            @Override
            public void onPurchaseCancelled(boolean fragmentVisible, String response) {
                ViewHelper.enableUserInteraction(TopHorseActivity.this);
            }

            // After a consume, the user is sent to the lobby and this screen is closed.
            @Override
            public void returnFromConsume() {
                NavigationHelper.gotoLobby(TopHorseActivity.this);
                finish();
            }

            @Override
            public void onRestoreComplete(boolean success, int purchaseType) {
                if(success){
                    Toast.makeText(TopHorseActivity.this, "Restore has completed successfully", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(TopHorseActivity.this, "The restore process failed.", Toast.LENGTH_LONG).show();
                }
                // The user goes back to the lobby whether the restore succeeded or failed.
                NavigationHelper.gotoLobby(TopHorseActivity.this);
                finish();
            }
        });

        // Request current prices
        BillingManager.getCurrentPrices(TopHorseActivity.this);
        // Runs on every resume, together with the price request above.
        BillingManager.resetConsumptionBool();

        // Detect Subscription
        if(FireBaseUserManager.getCurrentUser() == null || !FireBaseUserManager.getCurrentUser().isAnonymous()) {
            UserProfileJson userProfile = HorseProvider.getUserProfile();
            if (userProfile != null) {
                switch (userProfile.getSubType()) {
                    case Premium:
                    case PremiumPlus:
                        findViewById(R.id.llPurchaseButtons).setVisibility(View.GONE);
                        findViewById(R.id.tvPurchaseInfo).setVisibility(View.GONE);
                        llSeeMore.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Finishes explicitly after the default back handling.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar up arrow closes this screen rather than navigating to a parent.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void topBarUI()
    {
        llAppliedFilters = findViewById(R.id.llAppliedFilters);
        llSeeMore = findViewById(R.id.llSeeMore);
        tvFilterList = findViewById(R.id.tvFilterList);

        TextView tvActiveFinishedTracks = findViewById(R.id.tvActiveFinishedTracks);
        ImageView ivWeatherIcon = findViewById(R.id.ivWeatherIcon);
        TextView tvTemperature = findViewById(R.id.tvTemperature);
        tvTrackName = findViewById(R.id.tvNearestTrack);
        LinearLayout llBarRight = findViewById(R.id.llBarRight);

        getResources();
        // The applied-filters banner shows only when SortHelper reports an active filter; the sort
        // dialog updates the same banner when filters change.
        if(SortHelper.isFilterApplied())
        {
            llAppliedFilters.setVisibility(View.VISIBLE);
            tvFilterList.setText(SortHelper.getListOfAppliedFilters());
        }
        else
            llAppliedFilters.setVisibility(View.GONE);

        // This screen has no weather display, so the shared top-bar weather views are hidden.
        ivWeatherIcon.setVisibility(View.GONE);
        tvTemperature.setVisibility(View.GONE);

        tvBigTitle = findViewById(R.id.tvBigTitle);
        tvDate = findViewById(R.id.tvDate);

        // The track-name view in the shared top bar shows the label of the current sort choice;
        // sortHorses updates it on every re-sort.
        tvTrackName.setText(SortEnum.fromEnum(lastSortedBy, getApplicationContext(), R.color.v9_text_white));

        // Go to Date Selection when user clicks on date
        tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDateSelectDialog();
            }
        });

        tvActiveFinishedTracks.setText(HorseProvider.getActiveTrackCount() + " Active Tracks" + " \u2022 " + HorseProvider.getFinishedTrackCount() + " Finished Tracks");

        // The date label defaults to today; a previously chosen date replaces it.
        currentDate = new Date();
        tvDate.setText(UtilityHelper.toHumanReadableDate(currentDate));

        if (selectedDate != null){
            tvDate.setText(UtilityHelper.toHumanReadableDate(selectedDate));
        }

        llBarRight.setVisibility(View.VISIBLE);
        // The right-hand bar area opens the sort and filter dialog.
        llBarRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                displaySortDialog();
            }
        });
    }

    private void setCountForHorsePlaces(TopPicksJson topPicks)
    {
        // Each of the five RaceResult keys used below must be present in the map, since its
        // Integer value is converted to int or has toString called on it.
        Map<RaceResult, Integer> horsePlaceDetails = topPicks.getTopHorsesPlacesWithCount();

        thFirst.setText(horsePlaceDetails.get(RaceResult.First).toString());
        thSecond.setText(horsePlaceDetails.get(RaceResult.Second).toString());
        thThird.setText(horsePlaceDetails.get(RaceResult.Third).toString());

        // Placed counts first through third only; for example, First 3, Second 2 and Third 1 give
        // 6.
        int place = horsePlaceDetails.get(RaceResult.First) + horsePlaceDetails.get(RaceResult.Second) + horsePlaceDetails.get(RaceResult.Third);
        setTotalPlaceCount(place);

        int scratched = topPicks.getTopHorsesScratchedCount();

        int noplace = horsePlaceDetails.get(RaceResult.DidNotPlace);
        setTotalNoPlaceCount(noplace);

        // Started adds the non-placed runners to the placed ones; with the example above and
        // DidNotPlace 4 this gives 10, while HasNotRaced is shown separately as pending.
        int started = horsePlaceDetails.get(RaceResult.First) + horsePlaceDetails.get(RaceResult.Second) + horsePlaceDetails.get(RaceResult.Third) + horsePlaceDetails.get(RaceResult.DidNotPlace);
        setStartedCount(started);

        int pending = horsePlaceDetails.get(RaceResult.HasNotRaced);
        setPendingCount(pending);

        scratched = topPicks.getTopHorsesScratchedCount();
        setScratchedCount(scratched);

        // The counters are made visible only after all values are written.
        enableCouterComponents();
    }

    private void setTotalPlaceCount(int count){
        thPlace.setText(Integer.toString(count));
    }

    private void setTotalNoPlaceCount(int count){
        thNoPlace.setText(Integer.toString(count));
    }

    private void setStartedCount(int count){
        thStarted.setText(Integer.toString(count));
    }

    private void setPendingCount(int count){
        thPending.setText(Integer.toString(count));
    }

    private void setScratchedCount(int count){
        thScratched.setText(Integer.toString(count));
    }

    private void InitComponents() {
        // Visible from creation until the first fetch completes.
        spinner = (ProgressBar)findViewById(R.id.spinner);
        spinner.setVisibility(View.VISIBLE);

        toolbar = findViewById(R.id.toolbar);
        thStarted = findViewById(R.id.thStarted);
        thPending = findViewById(R.id.thPending);
        thScratched = findViewById(R.id.thScratchedCount);
        thFirst = findViewById(R.id.thFirst);
        thSecond = findViewById(R.id.thSecond);
        thThird = findViewById(R.id.thThird);
        thNoPlace = findViewById(R.id.thNoplace);
        thPlace = findViewById(R.id.thPlace);
    }

    private void enableCouterComponents(){
        thFirst.setVisibility(View.VISIBLE);
        thSecond.setVisibility(View.VISIBLE);
        thThird.setVisibility(View.VISIBLE);

        thPlace.setVisibility(View.VISIBLE);
        thNoPlace.setVisibility(View.VISIBLE);

        thStarted.setVisibility(View.VISIBLE);
        thPending.setVisibility(View.VISIBLE);
        thScratched.setVisibility(View.VISIBLE);
    }

    // Dialog shows date select and reloads the top picks for the selected date
    private void showDateSelectDialog() {
        // The date dialog reloads top picks for the chosen date and resets the list to the top.
        View dv = View.inflate(TopHorseActivity.this, R.layout.dialog_dateselect, null);
        final AlertDialog dialog = new AlertDialog.Builder(TopHorseActivity.this)
                .setView(dv).setTitle("").create();

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });

        dialog.show();

        // Looked up on the dialog after show(), once the dialog has installed its content view.
        RecyclerView recyclerDates = (RecyclerView)dialog.findViewById(R.id.recyclerDates);
        recyclerDates.setLayoutManager(new LinearLayoutManager(TopHorseActivity.this));

        DateAdapter adapter = new DateAdapter();
        adapter.setOnDateSelected(new DateAdapter.RaceDateSelectedInterface() {
            @Override
            public void onDateSelected(Date date) {
                dialog.dismiss();

                // The chosen date is kept so that later resumes and purchase reloads fetch the
                // same day.
                selectedDate = date;
                // Date changed
                if (selectedDate != null){
                    tvDate.setText(UtilityHelper.toHumanReadableDate(selectedDate));

                    Date todayDate = new Date();
                    // The heading is chosen by comparing only the day-of-month numbers of today
                    // and the chosen date.
                    if (todayDate.getDate() == selectedDate.getDate())
                        tvBigTitle.setText("Today's Top Horses");
                    else
                        tvBigTitle.setText("Yesterday's Top Horses");
                }
                GetTopPicksWithSelectedDate();
                // Scrolls to the top as soon as the request is issued; the new data arrives later
                // in the callback.
                layoutManager.scrollToPosition(0);
            }
        });
        recyclerDates.setAdapter(adapter);
    }

    // REST service call to get toppicks json
    private void GetTopPicksWithSelectedDate(){
        // Uses selectedDate, which is null until the user picks a date in the date dialog.
        EquiStarWebApi.GetTopPicks(TopHorseActivity.this, this.selectedDate, new FutureCallback<TopPicksJson>() {
            @Override
            public void onCompleted(Exception e, TopPicksJson result) {
                // A failed request delivers no result
                if (result == null) {
                    spinner.setVisibility(View.GONE);
                    return;
                }
                // The copy holds the same horse objects as result.TopHorses, so ranks set on
                // defaultList also appear in the list passed to the adapter.
                defaultList = new ArrayList<>(result.TopHorses);
                setRankValuesForDefaultList();
                // Filling the adapter first gives it a non-null list, which sortHorses needs
                // before it will re-sort.
                horseAdapter.updateDataSet(result.TopHorses, TopHorseActivity.this);
                // Top bar update
                setCountForHorsePlaces(result);
                List<Integer> allTracks = new ArrayList<>();
                for (TopHorseJson horse : result.TopHorses)
                    if (allTracks.contains(horse.TrackId) == false)
                        allTracks.add(horse.TrackId);
                // The server order is replaced at once by the last chosen sort, so the user sees
                // the list sorted as before the reload.
                sortHorses(lastSortedBy);
                spinner.setVisibility(View.GONE);
            }
        });
    }

    private void displaySortDialog() {
        View dv = View.inflate(TopHorseActivity.this, R.layout.dialog_sortselect, null);
        final AlertDialog dialog = new AlertDialog.Builder(TopHorseActivity.this).setView(dv).setTitle("").create();

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Refreshes the rows when the dialog closes, after any sort or filter changes.
                horseAdapter.notifyDataSetChanged();
            }
        });

        RecyclerView recyclerSort = dv.findViewById(R.id.recyclerSort);
        TextView tvTopSubtext = dv.findViewById(R.id.tvTopSubtext);
        TextView tvBottomSubtext = dv.findViewById(R.id.tvBottomSubtext);

        tvTopSubtext.setVisibility(View.GONE);
        tvBottomSubtext.setVisibility(View.GONE);

        LinearLayoutManager llm = new LinearLayoutManager(TopHorseActivity.this);
        recyclerSort.setLayoutManager(llm);

        HorseSortAdapter adapter = new HorseSortAdapter(1);

        adapter.setOnSortSelected(new HorseSortAdapter.SortSelectedInterface() {
            @Override
            public void onSortSelected(SortEnum sortedBy) {
                // Sorts before storing the choice; later reloads reuse lastSortedBy.
                sortHorses(sortedBy);
                lastSortedBy = sortedBy;
                dialog.dismiss();
                layoutManager.scrollToPosition(0);
            }

            @Override
            public void onFilterScratched(boolean set, FilterEnum filterScratched) {
                // Changing a filter keeps the current sort and re-runs it so the shown list
                // reflects the new filter.
                SortHelper.setFilterPref(set, filterScratched);
                sortHorses(lastSortedBy);

                if(SortHelper.isFilterApplied()){
                    llAppliedFilters.setVisibility(View.VISIBLE);
                    tvFilterList.setText(SortHelper.getListOfAppliedFilters());
                }
                else
                    llAppliedFilters.setVisibility(View.GONE);
            }
        });

        recyclerSort.setAdapter(adapter);
        llm.scrollToPosition(0);
        dialog.show();
        Window window = dialog.getWindow();
        // The window size is set after show(), to 80% of the screen width and 60% of its height; a
        // 1080 by 2400 screen gives 864 by 1440.
        window.setLayout((int) ((double) ViewHelper.getScreenWidth(TopHorseActivity.this) * .80), (int) ((double) ViewHelper.getScreenHeight(TopHorseActivity.this) * .60));
    }

    void sortHorses(SortEnum sortedBy) {
        // Nothing is re-sorted until the adapter has a list, so sort or filter changes made before
        // data arrives only update the label below.
        if(horseAdapter != null && horseAdapter.getmList() != null) {
            if (sortedBy != null) {
                // Always sorts from the ranked server-order list, so repeated sorts do not build
                // on each other.
                List<TopHorseJson> sortedList = SortHelper.sortTopHorses(this.defaultList, sortedBy);
                horseAdapter.updateDataSet(sortedList, TopHorseActivity.this);
            } else {
                // A null sort resets the stored preference to Default and shows a fresh copy of
                // the server order.
                HorseProvider.setSortPreference(SortEnum.Default, 1);
                List<TopHorseJson> list = new ArrayList<>(this.defaultList);
                horseAdapter.updateDataSet(list, TopHorseActivity.this);
            }
        }

        // The sort label is updated even when no data was re-sorted.
        if (tvTrackName != null)
            tvTrackName.setText(SortEnum.fromEnum(sortedBy, getApplicationContext(), R.color.v9_text_white));
    }

    /**
     * Numbers the horses 1, 2, 3 and so on in server order; for three horses the ranks are 1, 2
     * and 3.
     */
    private void setRankValuesForDefaultList() {
        int course = 0;
        for (int i = 0; i < this.defaultList.size(); i++) {
            TopHorseJson itemraceHorse = this.defaultList.get(i);
            itemraceHorse.SetRankValue(++course);
        }
    }

    private void determineWhetherToDisplayDayPass() {
        List<WebsiteSettings> websiteSettingsList = HorseProvider.getSettings();

        if(websiteSettingsList != null) {

            for (WebsiteSettings websiteSetting : websiteSettingsList) {
                // Any setting of the ShowDayPassPurchase type whose ValueInt is 0 hides the
                // day-pass button; otherwise its visibility is left unchanged.
                if (websiteSetting.ValueInt == 0 && websiteSetting.getSettingEnumType() == WebsiteSettingEnum.ShowDayPassPurchase) {
                    flDaily.setVisibility(View.GONE);
                }
            }

            // Purchase buttons are evaluated only when settings are available; with a null
            // settings list they keep their layout visibility.
            showSubscriptionButtonsIfNeeded();
        }
    }

    // If Anonymous show subscription buttons, if registered show only if not subscribed.
    private void showSubscriptionButtonsIfNeeded() {
        // Anonymous users always see the purchase views; everyone else depends on the profile's
        // subscription type.
        if(FireBaseUserManager.getCurrentUser() != null && FireBaseUserManager.getCurrentUser().isAnonymous()){
            findViewById(R.id.llPurchaseButtons).setVisibility(View.VISIBLE);
            findViewById(R.id.tvPurchaseInfo).setVisibility(View.VISIBLE);
        }
        else{
            UserProfileJson userProfile = HorseProvider.getUserProfile();
            // With no profile loaded, the visibility is left as it is.
            if(userProfile != null){
                switch (userProfile.getSubType()) {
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

    private void updateStats() {
        HorseProvider.getLobbyMenuStats();
    }
}
