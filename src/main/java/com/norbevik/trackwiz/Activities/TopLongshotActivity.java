/*
 * Shows a list of longshot horses for one race date, and sells upgrades from the same screen.
 * Loading goes through GetLongshotsWithSelectedDate. The web response is copied into defaultList,
 * ranked in server order, handed to the adapter, counted into the place, start, pending and
 * scratched header, and then re-sorted by lastSortedBy. The date dialog and the sort/filter dialog
 * both feed back into that path, and sortHorses starts from defaultList rather than from the
 * adapter's current order. Each onResume reloads the list and builds a billing manager. Its
 * callbacks fill in prices, restore user interaction after a purchase attempt, and hide the
 * purchase buttons once the profile reports a Premium or PremiumPlus subscription.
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
import com.norbevik.trackwiz.Adapters.TopLongshotAdapter;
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
import com.norbevik.trackwiz.WebApi.LongshotJson;
import com.norbevik.trackwiz.WebApi.UserProfileJson;
import com.norbevik.trackwiz.WebApi.WebsiteSettings;
import com.koushikdutta.async.future.FutureCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class TopLongshotActivity extends TrackWizActivity {

    private Toolbar toolbar;
    ImageView search_image;
    TextView toolbar_status;
    ImageView toolbar_image;
    private RecyclerView rvHorses;
    private TopLongshotAdapter horseAdapter;
    private TextView tvTrackCount;
    private TextView tvHorseCount;
    private String TAG = "TopLongshotActivity -";
    private TextView tvBigTitle;
    /**
     * Null until a date is picked in the date dialog; until then the null is passed straight to
     * the longshot request.
     */
    private Date selectedDate;
    private Date currentDate;
    private ProgressBar spinner;
    /**
     * Starts from the stored sort preference read with argument 1, the same argument sortHorses
     * passes when it resets the preference to Default; it is reapplied after every load.
     */
    SortEnum lastSortedBy = HorseProvider.getSortPreference(1);
    /**
     * Copy of the latest server result in server order, with ranks assigned; every sort starts
     * from here. Null until the first successful load.
     */
    List<LongshotJson> defaultList = null;
    FrameLayout flDaily;
    FrameLayout flMonthly;
    TextView dailyPrice;
    TextView tvPremiumPlusPrice;
    /**
     * Replaced with a new instance on every onResume.
     */
    private BillingManager mBillingManager = null;
    TextView tvDate;
    TextView tvTrackName;
    TextView tvFilterList;
    LinearLayout llAppliedFilters;
    LinearLayout llSeeMore;

    /**
     * Order matters: InitComponents finds the toolbar and spinner before setSupportActionBar uses
     * the toolbar, and the purchase frames are found before determineWhetherToDisplayDayPass hides
     * or shows them. The list itself is not loaded here; onResume does that.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tophorses);
        InitComponents();
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        toolbar_status = findViewById(R.id.tool_status);
        toolbar_image = findViewById(R.id.toolbar_image);
        search_image = findViewById(R.id.search_button);
        UserManager.updateStatusBar(toolbar_status, search_image, TopLongshotActivity.this, toolbar_image);

        rvHorses = findViewById(R.id.rvHorses);
        layoutManager = new LinearLayoutManager(this);
        rvHorses.setLayoutManager(layoutManager);
        horseAdapter = new TopLongshotAdapter();
        rvHorses.setAdapter(horseAdapter);
        dailyPrice = findViewById(R.id.tvDayPassPrice);
        tvPremiumPlusPrice = findViewById(R.id.tvPremiumPlusPrice);
        flDaily = findViewById(R.id.DayPassView);
        flMonthly = findViewById(R.id.PremiumPlusView);
        topBarUI();
        // The recent-wins check runs through the base activity's task registration; any exception
        // is passed to UtilityHelper.report so it does not escape the runnable.
        registerTrackWizTask(new Runnable() {
            @Override
            public void run() {
                try {

                    RecentWinsHelper.timerFunction(TopLongshotActivity.this, findViewById(android.R.id.content));

                } catch (Exception ex) {
                    UtilityHelper.report(ex);
                }
            }
        }, 10000, false);
        // Anonymous users only get the registration prompt. For others, interaction is disabled
        // before the purchase starts and is turned back on by the billing callbacks set up in
        // onResume: success, purchases updated, or cancelled.
        flMonthly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FireBaseUserManager.getCurrentUser().isAnonymous()) {
                    ViewHelper.displayNonRegisteredDialog(TopLongshotActivity.this);
                } else {
                    ViewHelper.disableUserInteraction(TopLongshotActivity.this);

                    BillingManager.startPremiumPlusPurchase(TopLongshotActivity.this);
                }
            }
        });

        // Same gating as the monthly button, but starts the day-pass purchase instead.
        flDaily.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FireBaseUserManager.getCurrentUser().isAnonymous()) {
                    ViewHelper.displayNonRegisteredDialog(TopLongshotActivity.this);
                } else {

                    ViewHelper.disableUserInteraction(TopLongshotActivity.this);
                    BillingManager.startDayPassPurchase(TopLongshotActivity.this);
                }
            }
        });
        determineWhetherToDisplayDayPass();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Every resume shows the spinner and reloads, so coming back from another screen refreshes the
     * data; the spinner is hidden only when the load returns a result.
     */
    @Override
    protected void onResume() {
        super.onResume();
        spinner.setVisibility(View.VISIBLE);
        GetLongshotsWithSelectedDate();
        // The static context is set before the manager is built, so billing code outside this
        // class reports to this screen while it is in front.
        BillingManager.currentContext = this;
        mBillingManager = new BillingManager(TopLongshotActivity.this, new BillingManager.BillingInterface() {
            @Override
            public void onPriceUpdateProduct(List<ProductDetails> productDetailsList) {

                // The price is the formatted price of the first pricing phase of the first
                // subscription offer; with no offers or no phases it stays empty. For a formatted
                // price of 9.99 the monthly label reads "Monthly 9.99/mo". Products matching
                // neither id are ignored.
                for (ProductDetails sd : productDetailsList) {

                    String pdt = sd.getProductId();
                    String price = "";
                    if (sd.getSubscriptionOfferDetails() != null && sd.getSubscriptionOfferDetails().size() > 0) {
                        if (sd.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().size() > 0) {
                            price = sd.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
                        }
                    }

                    if (getString(R.string.premium_sub_new).equals(pdt)) {
                        tvPremiumPlusPrice.setText("Monthly " + price + "/mo");
                        HorseProvider.getUserProfile();
                    } else if (getString(R.string.day_pass_purchase_new).equals(pdt)) {
                        dailyPrice.setText("Day Pass " + price);
                    }
                }
            }

            // After a purchase, the status bar and list are refreshed. If the profile now shows
            // Premium or PremiumPlus, the purchase buttons, info text and see-more row are hidden;
            // a null profile leaves them as they are.
            @Override
            public void onPurchaseSuccess() {

                ViewHelper.enableUserInteraction(TopLongshotActivity.this);

                UserManager.updateStatusBar(toolbar_status, search_image, TopLongshotActivity.this, toolbar_image);
                spinner.setVisibility(View.VISIBLE);
                GetLongshotsWithSelectedDate();

                if (FireBaseUserManager.getCurrentUser() == null || !FireBaseUserManager.getCurrentUser().isAnonymous()) {
                    UserProfileJson userProfile = HorseProvider.getUserProfile();
                    if (userProfile != null) {
                        switch (userProfile.getSubType()) {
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
            public void onPurchasesUpdated(List<Purchase> purchases) {
                ViewHelper.enableUserInteraction(TopLongshotActivity.this);

            }

            @Override
            public void onPurchaseCancelled(boolean userCancelled, String error) {
                ViewHelper.enableUserInteraction(TopLongshotActivity.this);

            }

            // After a consumed purchase the screen sends the user to the lobby and closes itself.
            @Override
            public void returnFromConsume() {
                NavigationHelper.gotoLobby(TopLongshotActivity.this);
                TopLongshotActivity.this.finish();
            }

            // Either outcome shows a toast, then moves to the lobby and closes this screen.
            @Override
            public void onRestoreComplete(boolean userCancelled, int numRestored) {
                if (userCancelled) {
                    Toast.makeText(TopLongshotActivity.this, "Restore has completed successfully", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(TopLongshotActivity.this, "The restore process failed.", Toast.LENGTH_LONG).show();
                }

                NavigationHelper.gotoLobby(TopLongshotActivity.this);
                finish();
            }
        });

        // Starts the price lookup that reports back through onPriceUpdateProduct above.
        BillingManager.getCurrentPrices(this);
        BillingManager.resetConsumptionBool();

        // Same check as in onPurchaseSuccess: a null user, or a non-anonymous user with a Premium
        // or PremiumPlus profile, hides all purchase UI. Other subscription types leave the
        // visibility set by determineWhetherToDisplayDayPass untouched.
        if (FireBaseUserManager.getCurrentUser() == null || !FireBaseUserManager.getCurrentUser().isAnonymous()) {
            UserProfileJson userProfile = HorseProvider.getUserProfile();
            if (userProfile != null) {
                switch (userProfile.getSubType()) {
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

    /**
     * The up arrow finishes the activity; the item is still passed to the base class afterwards.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }


    LinearLayoutManager layoutManager;

    /**
     * Fills the header bar once at creation: the applied-filter row, the title, track counts, the
     * date label and the sort label. It also wires the date and sort dialogs to their taps. The
     * weather icon and temperature from the shared layout are hidden here.
     */
    private void topBarUI() {


        llAppliedFilters = findViewById(R.id.llAppliedFilters);
        llSeeMore = findViewById(R.id.llSeeMore);

        tvFilterList = findViewById(R.id.tvFilterList);
        if (SortHelper.isFilterApplied()) {
            llAppliedFilters.setVisibility(View.VISIBLE);
            tvFilterList.setText(SortHelper.getListOfAppliedFilters());
        } else {
            llAppliedFilters.setVisibility(View.GONE);
        }

        tvDate = findViewById(R.id.tvDate);
        tvBigTitle = findViewById(R.id.tvBigTitle);
        tvBigTitle.setText("Today's Longshots");

        TextView tvCount = findViewById(R.id.tvActiveFinishedTracks);
        ImageView image = findViewById(R.id.ivWeatherIcon);
        TextView temp = findViewById(R.id.tvTemperature);

        tvTrackName = findViewById(R.id.tvNearestTrack);
        LinearLayout llToggleViewHolder = findViewById(R.id.llBarRight);
        this.getResources();
        tvTrackName.setText(SortEnum.fromEnum(lastSortedBy, getApplicationContext(), R.color.v9_text_white));
        image.setVisibility(View.GONE);
        temp.setVisibility(View.GONE);
        tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateSelectDialog();
            }
        });
        tvCount.setText(HorseProvider.getActiveTrackCount() + " Active Tracks • " + HorseProvider.getFinishedTrackCount() + " Finished Tracks");

        currentDate = new Date();
        // The date label shows today unless a date was already chosen.
        tvDate.setText(UtilityHelper.toHumanReadableDate(currentDate));
        if (selectedDate != null) {
            tvDate.setText(UtilityHelper.toHumanReadableDate(selectedDate));
        }
        llToggleViewHolder.setVisibility(View.VISIBLE);
        llToggleViewHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                displaySortDialog();
            }
        });

    }

    /**
     * Header counters, filled by setCountForHorsePlaces and made visible together by
     * enableCouterComponents.
     */
    private TextView thFirst, thSecond, thThird, thNoPlace, thPlace, thStarted, thPending, thScratched;

    /**
     * Reads per-result counts from the adapter, so it must run after the adapter has the new data;
     * a null map leaves the counters unchanged. Placed is first plus second plus third, and
     * started adds the did-not-place count. With 2, 1 and 0 placed and 4 not placed, place shows 3
     * and started shows 7. Horses that have not raced go to pending, and the scratched count comes
     * from the adapter separately.
     */
    private void setCountForHorsePlaces() {
        Map<RaceResult, Integer> places = horseAdapter.getLongshotPlacesWithCount();
        if (places == null) {
            return;
        }
        thFirst.setText(places.get(RaceResult.First).toString());
        thSecond.setText(places.get(RaceResult.Second).toString());
        thThird.setText(places.get(RaceResult.Third).toString());
        horseAdapter.getLongshotScratchedCount();
        int hasPlaceCount = 0;
        hasPlaceCount += places.get(RaceResult.First);
        hasPlaceCount += places.get(RaceResult.Second);
        hasPlaceCount += places.get(RaceResult.Third);
        setTotalPlaceCount(hasPlaceCount);
        int didNotPlaceCount = places.get(RaceResult.DidNotPlace);
        setTotalNoPlaceCount(didNotPlaceCount);
        int startedCount = hasPlaceCount + didNotPlaceCount;
        setStartedCount(startedCount);
        setPendingCount(places.get(RaceResult.HasNotRaced));
        //set scratched count
        setScratchedCount(horseAdapter.getLongshotScratchedCount());
        enableCouterComponents();

    }

    private void setTotalPlaceCount(int count) {
        thPlace.setText(Integer.toString(count));
    }

    private void setTotalNoPlaceCount(int count) {
        thNoPlace.setText(Integer.toString(count));
    }

    private void setStartedCount(int count) {
        thStarted.setText(Integer.toString(count));
    }

    private void setPendingCount(int count) {
        thPending.setText(Integer.toString(count));
    }

    private void setScratchedCount(int count) {
        thScratched.setText(Integer.toString(count));
    }


    /**
     * Runs before anything touches the spinner or counters; the spinner is shown at once and
     * hidden only by a successful load.
     */
    private void InitComponents() {
        spinner = (ProgressBar) findViewById(R.id.spinner);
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

    private void enableCouterComponents() {
        thFirst.setVisibility(View.VISIBLE);
        thSecond.setVisibility(View.VISIBLE);
        thThird.setVisibility(View.VISIBLE);
        thPlace.setVisibility(View.VISIBLE);
        thNoPlace.setVisibility(View.VISIBLE);
        thStarted.setVisibility(View.VISIBLE);
        thPending.setVisibility(View.VISIBLE);
        thScratched.setVisibility(View.VISIBLE);
    }

    /**
     * Picking a date stores it, updates the date and title labels, reloads the longshots and
     * scrolls the main list to the top.
     */
    private void showDateSelectDialog() {
        View dialogView = View.inflate(this, R.layout.dialog_dateselect, null);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(dialogView)
                .setTitle("")
                .create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });

        dialog.show();
        // The list is looked up on the dialog after show, once the dialog has installed its
        // content view.
        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.recyclerDates);


        LinearLayoutManager lm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(lm);

        DateAdapter dtu = new DateAdapter();
        dtu.setOnDateSelected(new DateAdapter.RaceDateSelectedInterface() {
            @Override
            public void onDateSelected(Date dt) {
                dialog.dismiss();
                selectedDate = dt;
                if (selectedDate != null) {
                    tvDate.setText(UtilityHelper.toHumanReadableDate(selectedDate));

                    Date t = new Date();
                    // Only the day-of-month values of now and the picked date are compared; a
                    // match gives the today title, and any other value gives the yesterday title.
                    if (t.getDate() == selectedDate.getDate()) {
                        tvBigTitle.setText("Today's Longshots");
                    } else {
                        tvBigTitle.setText("Yesterday's Longshots");
                    }

                }

                GetLongshotsWithSelectedDate();
                layoutManager.scrollToPosition(0);

            }
        });


        recyclerView.setAdapter(dtu);
    }

    /**
     * The request uses selectedDate, which is null until the user picks one. A null result leaves
     * the list, counters and spinner as they were.
     */
    private void GetLongshotsWithSelectedDate() {

        EquiStarWebApi.GetLongshots(TopLongshotActivity.this, selectedDate, new FutureCallback<List<LongshotJson>>() {
            @Override
            public void onCompleted(Exception e, List<LongshotJson> result) {
                if (result != null) {
                    // The copy holds the same LongshotJson objects, so the ranks set next also
                    // appear on the objects in result. Ranks follow server order, before any sort
                    // is applied.
                    TopLongshotActivity.this.defaultList = new ArrayList<>(result);
                    setRankValuesForDefaultList();
                    horseAdapter.updateDataSet(result, TopLongshotActivity.this);
                    List<Integer> tracks = new ArrayList<>();
                    for (LongshotJson longshot : result) {
                        if (!tracks.contains(longshot.TrackId)) {
                            tracks.add(longshot.TrackId);
                        }
                    }

                    // Counts come after updateDataSet because they read from the adapter. Sorting
                    // comes last so the displayed order follows lastSortedBy.
                    setCountForHorsePlaces();
                    sortHorses(lastSortedBy);
                    spinner.setVisibility(View.GONE);
                }

            }
        });


    }

    /**
     * The adapter is refreshed when the dialog is dismissed. Choosing a sort applies it and
     * records it in lastSortedBy. Toggling a filter stores the filter preference, re-sorts with
     * the current sort, and shows or hides the applied-filter row.
     */
    private void displaySortDialog() {
        View dialogView = View.inflate(this, R.layout.dialog_sortselect, null);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(dialogView)
                .setTitle("")
                .create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                horseAdapter.notifyDataSetChanged();


            }
        });
        RecyclerView recyclerView = (RecyclerView) dialogView.findViewById(R.id.recyclerSort);


        TextView tv1 = (TextView) dialogView.findViewById(R.id.tvTopSubtext);
        TextView tv2 = (TextView) dialogView.findViewById(R.id.tvBottomSubtext);
        tv1.setVisibility(View.GONE);
        tv2.setVisibility(View.GONE);

        LinearLayoutManager lm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(lm);

        HorseSortAdapter hsa = new HorseSortAdapter(1);
        hsa.setOnSortSelected(new HorseSortAdapter.SortSelectedInterface() {
            @Override
            public void onSortSelected(SortEnum se) {
                sortHorses(se);
                lastSortedBy = se;
                layoutManager.scrollToPosition(0);
                dialog.dismiss();

            }

            @Override
            public void onFilterScratched(boolean shouldFilter, FilterEnum fe) {
                SortHelper.setFilterPref(shouldFilter, fe);
                sortHorses(lastSortedBy);
                if (SortHelper.isFilterApplied()) {
                    llAppliedFilters.setVisibility(View.VISIBLE);
                    tvFilterList.setText(SortHelper.getListOfAppliedFilters());
                } else {
                    llAppliedFilters.setVisibility(View.GONE);
                }
            }
        });


        recyclerView.setAdapter(hsa);
        lm.scrollToPosition(0);

        dialog.show();
        Window window = dialog.getWindow();
        // The window is sized after show to 80% of the screen width and 60% of its height, for
        // example 864 by 1440 pixels on a 1080 by 2400 screen.
        window.setLayout((int) (ViewHelper.getScreenWidth(this) * .8), (int) (ViewHelper.getScreenHeight(this) * .6));


    }

    /**
     * Leaves the list alone until the adapter holds a list. A non-null sort is applied to
     * defaultList. A null sort resets the stored preference to Default and shows a copy of
     * defaultList in server order. The sort label is updated in both cases.
     */
    void sortHorses(SortEnum sort) {
        if (horseAdapter != null && horseAdapter.getmList() != null) {
            if (sort != null) {
                List<LongshotJson> list = SortHelper.sortLongshots(defaultList, sort);
                horseAdapter.updateDataSet(list, this);

            } else {
                HorseProvider.setSortPreference(SortEnum.Default, 1);
                ArrayList<LongshotJson> list = new ArrayList<>(defaultList);
                horseAdapter.updateDataSet(list, this);
            }

        }

        if (tvTrackName != null) {
            tvTrackName.setText(SortEnum.fromEnum(sort, getApplicationContext(), R.color.v9_text_white));

        }

    }

    /**
     * Ranks come from list position, so the first server entry gets 1 and the tenth gets 10.
     */
    private void setRankValuesForDefaultList() {
        // ranks are 1-based
        for (int i = 0; i < defaultList.size(); i++) {
            LongshotJson json = defaultList.get(i);
            json.SetRankValue(i + 1);

        }
    }

    /**
     * A setting of type ShowDayPassPurchase with ValueInt 0 hides the day-pass button. The
     * subscription buttons are only adjusted when settings are available; with null settings the
     * layout's own visibility stays.
     */
    private void determineWhetherToDisplayDayPass() {

        //find webSiteSetting Type.
        List<WebsiteSettings> settings = HorseProvider.getSettings();
        if (settings != null) {
            for (WebsiteSettings s : settings) {
                if (s.ValueInt == 0 && s.getSettingEnumType() == WebsiteSettingEnum.ShowDayPassPurchase) {
                    flDaily.setVisibility(View.GONE);


                }
            }
            showSubscriptionButtonsIfNeeded();

        }
    }

    /**
     * Anonymous users always see the purchase buttons and info. Signed-in users see them with a
     * None subscription and lose them with Premium or PremiumPlus; a null profile or any other
     * type changes nothing.
     */
    private void showSubscriptionButtonsIfNeeded() {

        if (FireBaseUserManager.getCurrentUser() != null && FireBaseUserManager.getCurrentUser().isAnonymous()) {
            findViewById(R.id.llPurchaseButtons).setVisibility(View.VISIBLE);
            findViewById(R.id.tvPurchaseInfo).setVisibility(View.VISIBLE);
        } else {

            UserProfileJson userProfile = HorseProvider.getUserProfile();
            if (userProfile != null) {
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
}
