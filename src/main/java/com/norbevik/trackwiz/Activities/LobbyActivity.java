/*
 * Runs the signed-in lobby. onCreate builds the toolbar, drawer, paged track, tip sheet and free
 * bet lists and the promo strip, starts HorseProvider, asks the server for the user's saved tracks
 * and registers a 60 s and a 1 s repeating task. While the screen is resumed it is HorseProvider's
 * listener, and track list, tip sheet, free pick and banner updates are pushed into the adapters
 * made in setAdapters; onPause detaches it. Picking a track, tip sheet, free pick, banner or date
 * writes the choice into HorseProvider before navigating, and the next screen reads it from there.
 */
package com.norbevik.trackwiz.Activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.norbevik.trackwiz.Adapters.FreeBetsAdapter;
import com.norbevik.trackwiz.Adapters.LobbyPagerAdapter;
import com.norbevik.trackwiz.Adapters.PromoAdapter;
import com.norbevik.trackwiz.Adapters.ProviderAdapter;
import com.norbevik.trackwiz.Adapters.TrackAdapter;
import com.norbevik.trackwiz.Adapters.TrackDateAdapter;
import com.norbevik.trackwiz.Helpers.AppEventLogger;
import com.norbevik.trackwiz.Helpers.AppReviewHelper;
import com.norbevik.trackwiz.Helpers.DrawerHelper;
import com.norbevik.trackwiz.Helpers.Enums.PromotionDeepLinkArea;
import com.norbevik.trackwiz.Helpers.Enums.WebsiteSettingEnum;
import com.norbevik.trackwiz.Helpers.HorseProvider;
import com.norbevik.trackwiz.Helpers.Interfaces.IHorseProviderUpdates;
import com.norbevik.trackwiz.Helpers.Interfaces.ITrackSelected;
import com.norbevik.trackwiz.Helpers.NavigationHelper;
import com.norbevik.trackwiz.Helpers.UtilityHelper;
import com.norbevik.trackwiz.Helpers.ViewHelper;
import com.norbevik.trackwiz.Managers.UserManager;
import com.norbevik.trackwiz.R;
import com.norbevik.trackwiz.WebApi.ActivePromotionsJson;
import com.norbevik.trackwiz.WebApi.DateNavJson;
import com.norbevik.trackwiz.WebApi.EquiStarWebApi;
import com.norbevik.trackwiz.WebApi.LobbyMenuStatusJson;
import com.norbevik.trackwiz.WebApi.PromotionBannerJson;
import com.norbevik.trackwiz.WebApi.RaceJson;
import com.norbevik.trackwiz.WebApi.RaceNavJson;
import com.norbevik.trackwiz.WebApi.TipSheetProviderJson;
import com.norbevik.trackwiz.WebApi.TrackLookupJson;
import com.norbevik.trackwiz.WebApi.UserAdjustment;
import com.norbevik.trackwiz.WebApi.UserProviderAdjustmentJson;
import com.norbevik.trackwiz.WebApi.UserTrackJson;
import com.norbevik.trackwiz.WebApi.WebsiteSettings;
import com.koushikdutta.async.future.FutureCallback;

import java.util.List;

/**
 * First screen after sign-in: starts HorseProvider, shows today's tracks in the lobby pager, the
 * promotion banners and the drawer, and keeps them current while it is shown.
 */
public class LobbyActivity extends TrackWizActivity {

    /**
     * Used only as the log tag in handleBannerSelected.
     */
    private static final String TAG = "LobbyActivity";

    private DrawerLayout drawerLayout;
    private ViewPager lobbyPager;
    private RecyclerView rvPromo;
    private TextView tvDate;

    /**
     * Created once in setAdapters; the HorseProvider callback, the timer tasks and the web
     * callbacks all update these same instances in place.
     */
    private LobbyPagerAdapter lobbyPagerAdapter;
    private TrackAdapter trackAdapter;
    private ProviderAdapter providerAdapter;
    private FreeBetsAdapter freeBetsAdapter;
    private PromoAdapter promoAdapter;

    /**
     * The update and location prompts are made once, after the first track list has arrived.
     */
    private boolean promptsShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a token TrackWizActivity has already sent the user back to registration.
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_lobby);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        TextView status = findViewById(R.id.tool_status);
        ImageView toolbarImage = findViewById(R.id.toolbar_image);
        UserManager.updateStatusBar(status, (ImageView) findViewById(R.id.search_button), this, toolbarImage);

        drawerLayout = findViewById(R.id.drawer_layout);
        DrawerHelper.initializeDrawer(this, toolbar, drawerLayout);

        setAdapters();

        // setAdapters has to run before this and before beginTimerTasks and loadUserTracks,
        // because the timer tasks and the web callback dereference lobbyPagerAdapter and
        // trackAdapter.
        HorseProvider.Init();

        loadUserTracks();

        AppEventLogger.logInLobbyEvent();
        AppReviewHelper.determineWhetherToReview(AppReviewHelper.ReviewLocation.Lobby, this);

        beginTimerTasks();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh listener is registered on every resume because onPause clears it, so
        // HorseProvider never calls into this screen while it is in the background.
        setHorseProviderCallback();
        // A link handed over while the lobby was already up is followed on coming back to it.
        HorseProvider.useDeepLink(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // grantResults can be empty when the permission request is interrupted, hence the length
        // check before reading its first entry.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 99 is the request code of ViewHelper.displayLocationDialog.
        if (requestCode == 99 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            updateNearestTrack();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        HorseProvider.setCallback(null);
    }

    private void setAdapters() {
        trackAdapter = new TrackAdapter();
        providerAdapter = new ProviderAdapter(true, false);
        freeBetsAdapter = new FreeBetsAdapter();

        // Both this callback and the free bet one below select a track and open MainActivity, but
        // here only the track must be non-null; a null RaceNavJson is passed on as it is, whereas
        // a free bet needs both.
        trackAdapter.setOnTrackSelectedCallback(new ITrackSelected() {
            @Override
            public void onRaceTrackSelected(TrackLookupJson trackLookupJson, RaceNavJson raceNavJson) {
                if (trackLookupJson != null) {
                    HorseProvider.setSelectedTrack(trackLookupJson, raceNavJson, true);
                    NavigationHelper.gotoMainActivity(LobbyActivity.this);
                }
            }

            @Override
            public void onUpdate() {
            }

            // Lets the track adapter ask whether swipe buttons are open on any page; the 1 s task
            // uses the same answer to hold back refreshes.
            @Override
            public boolean buttonsShowing() {
                return lobbyPagerAdapter.buttonShowing();
            }

            @Override
            public void sortedTrackList() {
                // Each re-sort of the track list recounts the finished tracks and may hide the
                // loading views.
                updateTrackCounts();
            }

            @Override
            public void onExpandList(int id) {
            }
        });

        providerAdapter.setOnTipSheetInterface(new ProviderAdapter.TipSheetSelectedInterface() {
            @Override
            public void onTipSheetSelected(TipSheetProviderJson provider) {
                HorseProvider.setSelectedProvider(provider);
                NavigationHelper.gotoTipSheetActivity(LobbyActivity.this);
            }

            @Override
            public void onPopulatedList() {
            }
        });

        freeBetsAdapter.setOnFreeBetSelectedCallback(new FreeBetsAdapter.FreeBetSelectedInterface() {
            @Override
            public void FreeBetSelected(TrackLookupJson track, RaceNavJson raceNav) {
                if (track != null && raceNav != null) {
                    HorseProvider.setSelectedTrack(track, raceNav, true);
                    NavigationHelper.gotoMainActivity(LobbyActivity.this);
                }
            }
        });

        lobbyPagerAdapter = new LobbyPagerAdapter(this, trackAdapter, providerAdapter, freeBetsAdapter);
        lobbyPager = findViewById(R.id.lobbyPager);
        // All three pages are kept: the adapter leaves a destroyed page in place and builds it again.
        lobbyPager.setOffscreenPageLimit(2);
        lobbyPager.setAdapter(lobbyPagerAdapter);

        promoAdapter = new PromoAdapter();
        promoAdapter.setOnBannerSelected(new PromoAdapter.BannerSelectedInterface() {
            @Override
            public void onBannerSelected(PromotionBannerJson promo) {
                handleBannerSelected(promo);
            }
        });
        rvPromo = findViewById(R.id.rvPromo);
        rvPromo.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvPromo.setAdapter(promoAdapter);

        tvDate = findViewById(R.id.tvDate);
        // HorseProvider keeps the chosen date, so a lobby created after a date was picked labels
        // that date; with none chosen it labels today's UTC date.
        tvDate.setText(UtilityHelper.toHumanReadableDate(HorseProvider.getSelectedRaceDate() != null ? HorseProvider.getSelectedRaceDate() : HorseProvider.getTodaysDateUtc()));
        findViewById(R.id.llDateSelect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateSelectDialog();
            }
        });
    }

    /**
     * The 60 s task refreshes today's tracks and the lobby's other data, each under HorseProvider's
     * own throttle; the 1 s task keeps the countdowns of the shown tracks running.
     */
    private void beginTimerTasks() {
        registerTrackWizTask(new Runnable() {
            @Override
            public void run() {
                // loadLobbyMenuStats is not a HorseProvider refresh: it calls the web API directly
                // on every tick. refreshAdapters60 at the end redraws the pages whether or not any
                // data changed.
                HorseProvider.updateTrackNavs(false, false);
                HorseProvider.refreshTipSheets();
                HorseProvider.refreshFreePicks();
                HorseProvider.refreshPromoBanners();
                HorseProvider.refreshGlobalChatCount();
                loadLobbyMenuStats();
                lobbyPagerAdapter.refreshAdapters60();
            }
        }, 60000, true);

        registerTrackWizTask(new Runnable() {
            @Override
            public void run() {
                // A refresh skipped while swipe buttons were open is made up once they close.
                if (lobbyPagerAdapter.updateDue && !lobbyPagerAdapter.buttonShowing()) {
                    lobbyPagerAdapter.updateDue = false;
                    lobbyPagerAdapter.refreshAdapters60();
                }
                // Runs on every tick, so the countdowns move each second even when the 60 s redraw
                // is held back.
                trackAdapter.updateTrackAdapterTimes();
            }
        }, 1000, false);
    }

    private void setHorseProviderCallback() {
        IHorseProviderUpdates callback = new IHorseProviderUpdates() {
            @Override
            public void onTrackSelected(TrackLookupJson trackLookup) {
            }

            @Override
            public void onDateSelected(DateNavJson dateNavigator) {
            }

            @Override
            public void onRaceSelected(RaceNavJson raceNavigator) {
            }

            @Override
            public void TrackListUpdate() {
                // Every track list update redraws the pages; the block below runs once per
                // LobbyActivity instance, since promptsShown is a plain field and is not saved
                // across recreation.
                lobbyPagerAdapter.refreshAdapters60();

                // The update and location prompts wait until HorseProvider holds today's tracks;
                // until then each update passes over them.
                if (!promptsShown && HorseProvider.getTodaysTracks() != null) {
                    promptsShown = true;
                    promptForUpdate();
                    if (new ViewHelper().checkLocationPermission(LobbyActivity.this)) {
                        // updateNearestTrack is only reached here or after request code 99 is
                        // granted, so getLastKnownLocation is never called without the permission
                        // having been granted.
                        updateNearestTrack();
                    } else {
                        ViewHelper.displayLocationDialog(LobbyActivity.this);
                    }
                }
                // A pending deep link is tried again after each track list update as well as on
                // resume.
                HorseProvider.useDeepLink(LobbyActivity.this);
            }

            @Override
            public void RaceDetailsListUpdate() {
            }

            @Override
            public void onRaceDetailsUpdated(RaceJson race, List<UserAdjustment> trackAdj, List<UserProviderAdjustmentJson> userAdjustments) {
            }

            @Override
            public void onTipSheetDataUpdated() {
                providerAdapter.updateDataSet(HorseProvider.getProvidersList());
            }

            @Override
            public void onLookUpTable() {
            }

            @Override
            public void onQueryInProgress(boolean queryResults) {
            }

            @Override
            public void onChatCountUpdated() {
            }

            @Override
            public void onFreePicksUpdated() {
                freeBetsAdapter.updateDataSet(HorseProvider.getFreePicks());
            }

            @Override
            public void onPromoBannersUpdated() {
                ActivePromotionsJson promotions = HorseProvider.getPromoBanners();

                // A null promotions object or banner list leaves the strip as it was; an empty
                // list hides it, because bannerCount is then 0.
                if (promotions != null && promotions.Banners != null) {
                    promoAdapter.updateDataSet(promotions.Banners);
                    rvPromo.setVisibility(promoAdapter.bannerCount > 0 ? View.VISIBLE : View.GONE);
                }
            }
        };
        // TrackListUpdate is not called directly below; the pages are drawn when HorseProvider
        // reports its next track list.
        HorseProvider.setCallback(callback);

        // Data fetched before this lobby was shown is not announced again while its throttle runs.
        callback.onTipSheetDataUpdated();
        callback.onFreePicksUpdated();
        callback.onPromoBannersUpdated();
    }

    /**
     * Runs after every rebuild of the track list. The loading views of the tracks page stay up
     * until today's tracks have arrived once.
     */
    private void updateTrackCounts() {
        // Example: 8 tracks with 3 finished gives setTrackCounts(5, 3) and hides the all-finished
        // view; 8 of 8 shows it; an empty list hides it, because total > 0 is required.
        int finished = trackAdapter.getcompletedTracksCount();
        int total = trackAdapter.getList().size();

        HorseProvider.setTrackCounts(total - finished, finished);
        lobbyPagerAdapter.setAllTracksFinishedVisibility((total > 0 && finished == total) ? View.VISIBLE : View.GONE);

        // The tracks page is found by its tag, and the result is null while the pager has not yet
        // built that page, so the null check is needed.
        View tracksView = lobbyPager.findViewWithTag("TracksView");

        if (tracksView != null && HorseProvider.getTodaysTracks() != null) {
            tracksView.findViewById(R.id.loadingAnimation).setVisibility(View.GONE);
            tracksView.findViewById(R.id.tvLoading).setVisibility(View.GONE);
        }
    }

    /**
     * The user's favourite and hidden tracks decide the sections of the track list.
     */
    private void loadUserTracks() {
        EquiStarWebApi.getUserTrackSavedPrefs(this, new FutureCallback<List<UserTrackJson>>() {
            @Override
            public void onCompleted(Exception e, List<UserTrackJson> result) {
                // On failure the result is null, and the track sections stay as they were until a
                // later load succeeds; this runs only once, from onCreate.
                if (result != null) {
                    HorseProvider.setUserTracks(result);
                    lobbyPagerAdapter.refreshAdapters60();
                }
            }
        });
    }

    private void loadLobbyMenuStats() {
        EquiStarWebApi.GetLobbyMenuStats(this, new FutureCallback<LobbyMenuStatusJson>() {
            @Override
            public void onCompleted(Exception e, LobbyMenuStatusJson result) {
                // The exception is not inspected; a null result keeps the previous drawer stats
                // until the next 60 s tick.
                if (result != null) {
                    HorseProvider.updateLobbyMenuStats(result);
                    DrawerHelper.updateStats(drawerLayout);
                }
            }
        });
    }

    /**
     * The server's AndroidAppVersion setting is kept when it is above the app's own version
     * number. The update dialog is then shown once, and once more after each visit to the store.
     */
    private void promptForUpdate() {
        List<WebsiteSettings> settings = HorseProvider.getSettings();

        if (settings != null) {
            // Every AndroidAppVersion entry in the list is passed on in order; with no settings
            // loaded the loop is skipped and the check below uses whatever version HorseProvider
            // already holds.
            for (WebsiteSettings setting : settings) {
                if (setting.getSettingEnumType() == WebsiteSettingEnum.AndroidAppVersion) {
                    HorseProvider.updateSettingsVersion(setting.ValueInt);
                }
            }
        }

        // Example: a stored settings version of 42 against an app version of 40, with no prompt
        // recorded yet, shows the dialog; 40 against 40 does not.
        if (HorseProvider.getSettingsVersion() > HorseProvider.getVersionNum() && !HorseProvider.updatePrompted()) {
            ViewHelper.displayUpdateDialog(this);
        }
    }

    /**
     * Tells the server which of the known tracks lies nearest the device's last known position.
     */
    private void updateNearestTrack() {
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // GPS comes first; the network fix is tried only when GPS has none.
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        List<TrackLookupJson> tracks = HorseProvider.getAllTracks();

        if (location == null || tracks == null) {
            return;
        }

        // The nearest == null test lets the first track set the starting distance; without it the
        // initial 0 m could never be beaten and no track would be chosen.
        TrackLookupJson nearest = null;
        float nearestDistance = 0;
        float[] distance = new float[1];

        for (TrackLookupJson track : tracks) {
            // distanceBetween writes the distance in metres into distance[0], and the one array is
            // reused for every track. Example: 5000, 1200 and 3000 m pick the second track.
            Location.distanceBetween(location.getLatitude(), location.getLongitude(), track.Latitude, track.Longitude, distance);
            if (nearest == null || distance[0] < nearestDistance) {
                nearest = track;
                nearestDistance = distance[0];
            }
        }

        // An empty track list leaves nearest null, and null is passed on as it is.
        HorseProvider.setNearestTrack(this, nearest);
    }

    /**
     * A banner with a deep link goes through HorseProvider's deep link handling, the same path a
     * notification takes; one without opens its external link, if any.
     */
    private void handleBannerSelected(PromotionBannerJson promo) {
        if (promo == null) {
            return;
        }

        if (promo.getDeepLink() != PromotionDeepLinkArea.None) {
            Bundle link = new Bundle();
            // The raw mDeepLink code goes into the bundle, while the test above uses
            // getDeepLink(). The three keys form the bundle that handleNotificationSelected
            // receives.
            link.putInt("deeplink", promo.mDeepLink);
            link.putInt("trackId", promo.TrackId);
            link.putInt("raceId", promo.RaceId);
            HorseProvider.handleNotificationSelected(link);
            // The link is followed at once rather than on the next resume.
            HorseProvider.useDeepLink(this);
        } else if (promo.ExternalLink != null && promo.ExternalLink.length() > 0) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(promo.ExternalLink)));
        } else {
            Log.d(TAG, "handleBannerSelected: banner " + promo.Id + " has no link");
        }
    }

    /**
     * Lists every date that has tracks, with its track count. Picking one shows that day's tracks.
     */
    private void showDateSelectDialog() {
        View view = View.inflate(this, R.layout.dialog_dateselect, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setView(view)
                .setTitle("")
                .create();

        // The list is looked up through the shown dialog, which holds the inflated
        // dialog_dateselect view.
        alertDialog.show();
        final RecyclerView recyclerView = alertDialog.findViewById(R.id.recyclerDates);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // getAllTrackRaceDates also fills the track counts the adapter shows for the lobby.
        TrackDateAdapter dateAdapter = new TrackDateAdapter(HorseProvider.getAllTrackRaceDates(), true);
        dateAdapter.setOnDateSelected(new TrackDateAdapter.RaceDateSelectedInterface() {
            @Override
            public void onDateSelected(DateNavJson date) {
                // The dialog closes before the date is stored, and refreshAdapters60 then redraws
                // every page for the new date. The stored value comes from getDate, the label from
                // getDateUtc.
                alertDialog.dismiss();

                HorseProvider.setSelectedRaceDate(date.getDate());
                tvDate.setText(UtilityHelper.toHumanReadableDate(date.getDateUtc()));
                lobbyPagerAdapter.refreshAdapters60();
            }
        });
        recyclerView.setAdapter(dateAdapter);
    }
}
