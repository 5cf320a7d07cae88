/*
 * Runs the race screen for the track, date and race currently selected in HorseProvider. It shows
 * a horizontal strip of races, one stacked list of consensus picks, horses and expert tip sheets
 * under sticky headers, a favorites view, a day review and a track-wide favorite picks summary.
 * Listeners are registered with HorseProvider, ReviewHelper and TrackAdjustmentHelper in onCreate
 * and onResume, and cleared in onPause; each callback pushes fresh data into the adapters. Three
 * timer tasks poll for dynamic race data, track headers and recent wins. The loading spinner stays
 * up until three success flags are all set, which checkIfDataLoaded tests each time one of them
 * changes.
 */
package com.norbevik.trackwiz.Activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.norbevik.trackwiz.Adapters.ConsensusBetsAdapter;
import com.norbevik.trackwiz.Adapters.FavoriteExpertsAdapter;
import com.norbevik.trackwiz.Adapters.FavoriteHorsesAdapter;
import com.norbevik.trackwiz.Adapters.FavoriteSummaryAdapter;
import com.norbevik.trackwiz.Adapters.FavoritesAdapter;
import com.norbevik.trackwiz.Adapters.HorseAdapter;
import com.norbevik.trackwiz.Adapters.HorseSortAdapter;
import com.norbevik.trackwiz.Adapters.RaceAdapter;
import com.norbevik.trackwiz.Adapters.RaceContentAdapter;
import com.norbevik.trackwiz.Adapters.RaceTipSheetSummaryAdapter;
import com.norbevik.trackwiz.Adapters.TrackDateAdapter;
import com.norbevik.trackwiz.Helpers.AppReviewHelper;
import com.norbevik.trackwiz.Helpers.ConsensusHelper;
import com.norbevik.trackwiz.Helpers.Enums.ContentsPermissionEnum;
import com.norbevik.trackwiz.Helpers.Enums.FilterEnum;
import com.norbevik.trackwiz.Helpers.Enums.SortEnum;
import com.norbevik.trackwiz.Helpers.FavoriteHelper;
import com.norbevik.trackwiz.Helpers.HorseProvider;
import com.norbevik.trackwiz.Helpers.Interfaces.IHorseProviderUpdates;
import com.norbevik.trackwiz.Helpers.NavigationHelper;
import com.norbevik.trackwiz.Helpers.RecentWinsHelper;
import com.norbevik.trackwiz.Helpers.ReviewHelper;
import com.norbevik.trackwiz.Helpers.SortHelper;
import com.norbevik.trackwiz.Helpers.TrackAdjustmentHelper;
import com.norbevik.trackwiz.Helpers.UtilityHelper;
import com.norbevik.trackwiz.Helpers.VibrationHelper;
import com.norbevik.trackwiz.Helpers.ViewHelper;
import com.norbevik.trackwiz.Managers.FireBaseUserManager;
import com.norbevik.trackwiz.Managers.UserManager;
import com.norbevik.trackwiz.R;
import com.norbevik.trackwiz.WebApi.DateNavJson;
import com.norbevik.trackwiz.WebApi.EquiStarWebApi;
import com.norbevik.trackwiz.WebApi.HorseRaceJson;
import com.norbevik.trackwiz.WebApi.PayoutJson;
import com.norbevik.trackwiz.WebApi.RaceDynamicJson;
import com.norbevik.trackwiz.WebApi.RaceJson;
import com.norbevik.trackwiz.WebApi.RaceNavJson;
import com.norbevik.trackwiz.WebApi.RaceTipSheetSummaryJson;
import com.norbevik.trackwiz.WebApi.TipSheetProviderJson;
import com.norbevik.trackwiz.WebApi.TipSheetWagerJson;
import com.norbevik.trackwiz.WebApi.TrackHeaderAppJson;
import com.norbevik.trackwiz.WebApi.TrackLookupJson;
import com.norbevik.trackwiz.WebApi.TrackResultsJson;
import com.norbevik.trackwiz.WebApi.UserAdjustment;
import com.norbevik.trackwiz.WebApi.UserAdjustmentForTrack;
import com.norbevik.trackwiz.WebApi.UserProviderAdjustmentJson;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.FirebaseMessaging;
import com.koushikdutta.async.future.FutureCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The activity is registered as a navigation item listener, but onNavigationItemSelected handles
 * no item and returns false for every one.
 */
public class MainActivity extends TrackWizActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    private FirebaseAuth mAuth;
    /**
     * Three load flags that checkIfDataLoaded requires together before it reveals the content.
     * successRaceData is set when a track header answer arrives in updateDateSelection and then
     * stays true for the life of the activity. successHorseData is set in updateViewAccess.
     * successHorseDynamicData is set by a dynamic poll that matches the selected race while the
     * spinner is visible.
     */
    private Boolean successRaceData = false;
    /**
     * Cleared when a new date is picked, so the spinner waits for details of the new date's race.
     */
    private Boolean successHorseData = false;
    /**
     * Cleared on every race change and every date change, so a poll answer for the new race must
     * arrive before the loading state ends.
     */
    private Boolean successHorseDynamicData = false;
    private FrameLayout noTipSheets;
    private TextView tvTipSheetText;
    private String APP_ID = "YOUR_APP_ID";

    /**
     * Starts at -1, so the first count reported, even 0, is above it and gets stored.
     */
    private int mChatMessageCount = -1;

    /**
     * The chat counter only moves upward unless force is true. Example: stored 5 and a poll
     * reports 3 without force, so nothing changes; a date change then forces 3, and 3 is stored.
     * The stored value only decides whether to redraw. The text always comes from
     * HorseProvider.getGlobalChatCount(), not from value.
     */
    private void updateChatMessageCount(int value, boolean force)
    {
        if (value > mChatMessageCount || force) {
            mChatMessageCount = value;
            tvChatCounter.setText("" + HorseProvider.getGlobalChatCount());
        }
    }

    /**
     * rvRaces is the horizontal race strip. recylcerHorses hosts mRaceContentAdapter, and the tab
     * and consensus handlers re-attach that adapter when the list was hidden.
     */
    private RecyclerView rvRaces, recylcerHorses;
    private LinearLayout llDateSelect, llTime, llConsensusSelect, llReview, llReviewRaces, llTabs, llChat;
    private TextView tvTime, empty_tracknav, tvAWin, tvAPlace, tvAShow, tvEWin, tvEPlace, tvEShow, tvSurface, tvType, tvDistance, tvHorseTitle, tvRaceInfo, tvChatCounter, tvReviewInfo, tvReviewTitle, tvToggleText;
    private TextView tvHorseText, tvFavText, tvFavInfo, tvNoFavs;
    /**
     * Plain strings rather than views. They are built in updateRaceSelection and read by the
     * sticky header binder, which copies them into whichever header is on top.
     */
    private String tvInfo, tvTitle, tvAlgorithmsTitle;

    private ProgressBar spinner, spinnerRv;
    /**
     * Starts as NoPermission and is replaced each time non-null race details arrive. The tab
     * handlers, showFavorites, showTrackFavorites and checkIfDataLoaded all consult it to choose
     * between the content and the register or subscribe prompt.
     */
    private ContentsPermissionEnum permission = ContentsPermissionEnum.NoPermission;
    /**
     * Set when a fresh track header arrives for a date. checkIfDataLoaded reads it once to scroll
     * the strip to the selected race and then clears it, so later loads do not move the strip.
     */
    private boolean scrollRaceRV;

    private RecyclerView recyclerFavorites, recyclerTrackFavorites;
    private TextView tvSubscribe, tvRegister;
    private TextView tvCounter, tvHorseTabInfo, tvConsensusSelect;
    private TextView tvFavHeaderInfo, tvFavHeaderTitle, tvFavSummaryHeaderInfo, tvFavSummaryHeaderTitle;
    private LinearLayout llSubscribe, llRegister, llCosts, llHorseTab, llTipSheetTab, llFavTab, llFavHeader, llRaceDetails, llFavSummaryHeader, llFavSummaryInfo, llFavSummaryScreenshot;

    /**
     * Every adapter is created in setAdapters before setRecyclers attaches it. mRaceContentAdapter
     * wraps the horse, tip sheet and consensus adapters. Both favorites adapters share
     * favoriteExpertsAdapter.
     */
    private HorseAdapter mHorseAdapter = null;
    private RaceAdapter mRaceAdapter = null;
    private RaceContentAdapter mRaceContentAdapter = null;
    private ConsensusBetsAdapter consensusBetsAdapter = null;
    private FavoriteHorsesAdapter favoriteHorsesAdapter = null;
    private FavoriteHorsesAdapter trackFavoriteHorsesAdapter = null;
    private FavoritesAdapter mFavoritesAdapter = null;
    private FavoritesAdapter trackFavoritesAdapter = null;
    private FavoriteSummaryAdapter trackFavoriteSummaryAdapter = null;
    private FavoriteExpertsAdapter favoriteExpertsAdapter = null;
    private RaceTipSheetSummaryAdapter mTipSheetAdapter = null;

    /**
     * Snapshots of the selection taken in onCreate. onResume compares them by reference with
     * HorseProvider and puts them back if the selection there has changed in the meantime.
     */
    private TrackLookupJson selectedTrack;
    private RaceNavJson selectedRaceNav;

    /**
     * Holds the favorite_bool flag, which decides whether the first-favorite dialog appears.
     */
    private SharedPreferences sharedPref;
    private SharedPreferences.Editor spEditor;
    private LinearLayout llInfoExotics, llInfoTotals;
    /**
     * Each flag keeps at most one request of its kind in flight. It is set just before the call
     * and cleared in the callback's finally block, so an exception or an early return does not
     * leave it stuck.
     */
    private volatile boolean mdynamicDataReqActive = false;
    private volatile boolean mTrackHeaderReqActive = false;

    /**
     * Called once, at the end of onCreate, after the adapters exist; both request methods return
     * early while mRaceAdapter is null. The intervals and flags passed here are handed to
     * registerTrackWizTask, which the base activity defines.
     */
    private void beginTimerTasks()
    {
        // Register periodic updates of the dynamic race data.
        registerTrackWizTask(new Runnable() {
            @Override
            public void run() {
                issueDynamicDataRequest();
            }
        }, 5000, true);

        // Register periodic track header updates.
        registerTrackWizTask(new Runnable() {
            @Override
            public void run() {
                issueTrackHeaderReq();
            }
        }, 60000, true);

        // Register the recent wins task.
        registerTrackWizTask(new Runnable() {
            @Override
            public void run() {
                try {
                    // The helper is called inside a try block so that a failure is reported
                    // through UtilityHelper rather than propagating out of the scheduled task.
                    RecentWinsHelper.timerFunction(MainActivity.this, findViewById(android.R.id.content));
                } catch (Exception e) {
                    UtilityHelper.report(e);
                }
            }
        }, 10000, false);
    }

    /**
     * Has an effect only while race details exist and their results are not ready, so a finished
     * race keeps its alert state. The local flag is flipped, the messaging topic is changed
     * through alertHandler, and the content adapter gets the new value. With updateHeader true,
     * the item decorations are invalidated and refreshHeader is set, so the sticky header rebinds
     * with the new switch state. The race id comes from selectedRaceNav, which onRaceSelected
     * keeps current.
     */
    private void toggleAlert(boolean updateHeader) {
        if (HorseProvider.getSelectedRaceDetails() != null && !HorseProvider.getSelectedRaceDetails().resultsReady()) {
            alertSwitchOn = !alertSwitchOn;
            alertHandler(alertSwitchOn, selectedRaceNav.RaceId);
            mRaceContentAdapter.alertSwitchOn = alertSwitchOn;

            if (updateHeader) {
                recylcerHorses.invalidateItemDecorations();
                refreshHeader = true;
            }
        }
    }
    /**
     * Loaded per race in updateRaceSelection from HorseProvider.containsAlert, and flipped only by
     * toggleAlert.
     */
    private boolean alertSwitchOn = false;
    /**
     * A one-shot request: bindHeaderData rebuilds the sticky header only when this is true or the
     * decoration forces it, and it resets the flag after rebinding.
     */
    private boolean refreshHeader = false;

    /**
     * Cycles 0, 1, 2, 3, 4 and back to 0 on each tap of the review races. It selects the label in
     * setReviewBets and is passed to ReviewHelper.populateReviewLayout.
     */
    private int showPayouts = 0;
    /**
     * Bet amount used for smart bet calculations. setBetAmount raises any value below 5 to 5.
     */
    private int betAmount = 20;

    /**
     * Shared selection mode of the favorites adapters. onEnableSelection toggles it, the calc
     * actions switch it on only if it is off, and selecting a different race resets it to false.
     */
    private boolean selectMode = false;

    /**
     * An AlphaAnimation from 0 to 1 over 500 ms, starting after a 20 ms delay, with REVERSE mode
     * and one repeat. It fades in and then back out, about one second in all. The view's own alpha
     * is set to 1 first because the animation's alpha is applied on top of it. The end listener
     * sets it back to 0 so the overlay stays hidden between runs.
     */
    void favAnimation() {
        final View vFavAnim = findViewById(R.id.vFavAnim);
        vFavAnim.setAlpha(1);
        Animation fadeOutAnimation = new AlphaAnimation(0, 1);
        fadeOutAnimation.setDuration(500);
        fadeOutAnimation.setStartOffset(20);
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener()
        {
            public void onAnimationEnd(Animation animation)
            {
                vFavAnim.setAlpha(0);
            }
            public void onAnimationRepeat(Animation animation) {}
            public void onAnimationStart(Animation animation) {}
        });
        fadeOutAnimation.setRepeatMode(Animation.REVERSE);
        fadeOutAnimation.setRepeatCount(1);
        vFavAnim.startAnimation(fadeOutAnimation);
    }

    /**
     * Shown from onHorseFavorited only while favorite_bool is false. Every way of closing it,
     * whether the favorite button, Cancel or back, passes through the dismiss listener and stores
     * true, so later favorites skip the dialog. Cancel closes the dialog without favoriting the
     * horse.
     */
    public void displayFavoritedHorseDialog(final int type, final String programNumber, final int horseId) {
        View v = View.inflate(this, R.layout.dialog_fav_horse, null);
        final AlertDialog createFavorite = new AlertDialog.Builder(this)
                .setView(v)
                .setTitle("")
                .create();

        createFavorite.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // apply() queues the preference write in the background; the in-memory value is
                // updated right away, so the next favorite tap already reads true.
                spEditor.putBoolean("favorite_bool", true);
                spEditor.apply();
            }
        });

        final TextView tvCancel = v.findViewById(R.id.tvCancel);
        final TextView tvFavorite = v.findViewById(R.id.tvFavHorse);

        tvFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spEditor.putBoolean("favorite_bool", true);
                spEditor.apply();
                // The favorite itself is recorded only on this button. Unlike the direct path in
                // onHorseFavorited, no review prompt is made here.
                favoriteHorse(type, programNumber, horseId);
                VibrationHelper.vibratePhone(MainActivity.this);
                createFavorite.dismiss();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createFavorite.dismiss();
            }
        });

        createFavorite.show();
    }

    /**
     * Runs on each track header tick. It needs the race adapter, a selected date and a selected
     * track; otherwise it does nothing. The answer updates the chat count without forcing it,
     * refreshes the race strip's headers, repeats the review fetch when a review entry is
     * selected, and passes the headers on to the horse adapter.
     */
    private void issueTrackHeaderReq() {
        try {
            Log.i("FSC", "issueTrackHeaderReq");
            final DateNavJson dateNav = HorseProvider.getSelectedDateNav();
            TrackLookupJson track = HorseProvider.getSelectedTrack();
            // Ticks that arrive before setAdapters or before a selection exists fall through
            // without sending anything.
            if (mRaceAdapter != null && dateNav != null && track != null) {
                // Skip if a previous request is still pending.
                if (mTrackHeaderReqActive) {
                    Log.w("FSC", "issueTrackHeaderReq: Already active.");
                    return;
                }
                mTrackHeaderReqActive = true;

                EquiStarWebApi.GetTrackHeader(MainActivity.this, track.Id, dateNav.getFirstRaceDate(), new FutureCallback<TrackHeaderAppJson>() {
                    @Override
                    public void onCompleted(Exception e, TrackHeaderAppJson result) {
                        try {
                            if (result != null) {
                                updateChatMessageCount(result.ChatMessageCount, false);
                                mRaceAdapter.updateRaces(result.RaceHeaders);

                                // A review selection above 0 means a review entry is active. The
                                // index passed to ReviewHelper is one less; for example, review
                                // selection 1 fetches into results slot 0.
                                if (mRaceAdapter.getReviewSelected() > 0) {
                                    DateNavJson reviewDateNav = mRaceAdapter.getSelectedDateNav();
                                    if (reviewDateNav != null && reviewDateNav.getFirstRaceDate() != null) {
                                        ReviewHelper.getAllRaceDetails(reviewDateNav, MainActivity.this, mRaceAdapter.getTrackResultsList(), mRaceAdapter.getReviewSelected() - 1);
                                    }
                                }

                                if (mHorseAdapter != null)
                                    mHorseAdapter.updateRaceHeaders(result.RaceHeaders);
                            }
                        } catch (Exception ex) {
                            UtilityHelper.report(ex);
                        } finally {
                            mTrackHeaderReqActive = false;
                        }
                    }
                });
            }
        } catch (Exception e) {
            UtilityHelper.report(e);
        }
    }

    /**
     * Runs on each dynamic data tick for the selected race. The answer is checked against the race
     * in HorseProvider, merged into the horse and tip sheet adapters, and the changed rows of the
     * combined list are refreshed. Consensus picks and favorites are then rebuilt, and the dynamic
     * load flag is set when this answer ends a loading state.
     */
    private void issueDynamicDataRequest() {
        try {
            Log.i("FSC", "issueDynamicDataRequest");
            DateNavJson dateNav = HorseProvider.getSelectedDateNav();
            TrackLookupJson track = HorseProvider.getSelectedTrack();
            RaceNavJson raceNav = HorseProvider.getSelectedRaceNav();
            // All five references must be non-null. A tick during a race change, when the
            // selection or the adapters are missing, sends no request.
            if (mRaceAdapter != null && mHorseAdapter != null && dateNav != null && track != null && raceNav != null) {
                // Skip if a previous request is still pending.
                if (mdynamicDataReqActive) {
                    Log.w("FSC", "issueDynamicDataRequest: Already active.");
                    return;
                }
                mdynamicDataReqActive = true;

                EquiStarWebApi.GetRaceDynamic(MainActivity.this, raceNav.RaceId, track.Id, dateNav.getFirstRaceDate(), new FutureCallback<RaceDynamicJson>() {
                    @Override
                    public void onCompleted(Exception e, RaceDynamicJson result) {
                        try {
                            if (result != null) {
                                RaceJson details = HorseProvider.getSelectedRaceDetails();
                                // Horse i sits at content position i + 3 while results are not in,
                                // and at i + 4 once resultsIn adds a row. Example: horse 2 maps to
                                // position 5, or 6 with results.
                                int horseOffset = 3;
                                if (details != null) {
                                    // Answers for a race that is no longer selected are dropped.
                                    // The finally block still clears the in-flight flag, because
                                    // it runs after this return.
                                    if (details.RaceId != result.RaceId) {
                                        Log.e("TW", "GetRaceDynamic: Race Id doesn't match current selection.");
                                        return;
                                    }
                                    // Final-only details are refetched only when raceStatusId
                                    // changes to 3, not on every poll that reports 3, so a
                                    // finished race triggers one refetch.
                                    if (result.raceStatusId == 3 && details.raceStatusId != result.raceStatusId)
                                        HorseProvider.updateRaceDetailsFinalOnly();
                                }

                                updateChatMessageCount(result.ChatMessageCount, false);

                                boolean[] horsesChanged = null;
                                if (mHorseAdapter != null) {
                                    // favoriteRefreshCount is reset to 0 by every favorite change.
                                    // The first two polls after a reset pass false and increment
                                    // it; from the third poll on, true is passed. Example: poll 1
                                    // goes from 0 to 1 with false, poll 2 from 1 to 2 with false,
                                    // and poll 3 passes true.
                                    if (favoriteRefreshCount > 1) {
                                        horsesChanged = mHorseAdapter.updateDynamicData(result.HorseRaces, true, successHorseDynamicData);
                                    } else {
                                        favoriteRefreshCount++;
                                        horsesChanged = mHorseAdapter.updateDynamicData(result.HorseRaces, false, successHorseDynamicData);
                                    }
                                    // The horse tab subtitle is recomputed each poll, because
                                    // scratches can change during the day.
                                    int scratched = getNumScratchedHorses(mHorseAdapter.getmList());
                                    tvHorseTabInfo.setText(mHorseAdapter.getmList().size() + " Horses, " + scratched + " Scratched");
                                }

                                // Horse rows are offset by the header rows above them.
                                if (mRaceContentAdapter.resultsIn)
                                    horseOffset = 4;
                                if (horsesChanged != null) {
                                    for (int i = 0; i < horsesChanged.length; i++) {
                                        if (horsesChanged[i])
                                            mRaceContentAdapter.notifyItemChanged(i + horseOffset);
                                    }
                                }

                                boolean[] tipSheetsChanged = null;
                                // Tip sheets are merged only once two polls have passed since the
                                // last favorite change, the same threshold used for the horse
                                // update.
                                if (mTipSheetAdapter != null && favoriteRefreshCount > 1)
                                    tipSheetsChanged = mTipSheetAdapter.updateDynamicData(result.TipSheets);

                                // The first tip sheet row follows the three or four leading rows,
                                // every horse row and the tip sheet header. Example: 8 horses
                                // without results gives 8 + 4 = 12, with the tip sheet header at
                                // 11.
                                int tipSheetOffset = mRaceContentAdapter.resultsIn
                                        ? mHorseAdapter.getItemCount() + 5
                                        : mHorseAdapter.getItemCount() + 4;
                                if (tipSheetsChanged != null) {
                                    for (int i = 0; i < tipSheetsChanged.length; i++) {
                                        if (tipSheetsChanged[i])
                                            mRaceContentAdapter.notifyItemChanged(i + tipSheetOffset);
                                    }
                                }

                                // The favorites list and its inner horse list are rebound so that
                                // they show the new dynamic values.
                                if (mFavoritesAdapter != null && mFavoritesAdapter.horseAdapter != null) {
                                    mFavoritesAdapter.horseAdapter.notifyDataSetChanged();
                                    mFavoritesAdapter.notifyDataSetChanged();
                                }

                                // Consensus picks are rebuilt from the horse list and this answer.
                                // A full notifyDataSetChanged on the content adapter follows, so
                                // every row is rebound each poll, whatever the per-row
                                // notifications covered.
                                List<HorseRaceJson> consensusHorses = ConsensusHelper.consensusList(mHorseAdapter.getmList(), result);
                                consensusBetsAdapter.updateDataSet(consensusHorses);
                                consensusBetsAdapter.notifyDataSetChanged();
                                mRaceContentAdapter.notifyDataSetChanged();

                                // The dynamic load flag is set only for an answer that matches the
                                // selected race while the spinner is visible, which happens during
                                // a load after a race or date change.
                                if (details != null && details.RaceId == result.RaceId && spinner.getVisibility() == View.VISIBLE) {
                                    successHorseDynamicData = true;
                                    checkIfDataLoaded();
                                }
                            }
                        } catch (Exception ex) {
                            UtilityHelper.report(ex);
                        } finally {
                            // Runs on every path, including the race-mismatch return and
                            // exceptions, so the next tick can send again.
                            mdynamicDataReqActive = false;
                        }
                    }
                });
            }
        } catch (Exception e) {
            UtilityHelper.report(e);
        }
    }

    // <editor-fold desc="Lifecycle Functions">

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen. The item is still passed to super, which
        // returns the final result.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; requesting one afterwards
        // throws.
        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        TextView status = findViewById(R.id.tool_status);
        ImageView proStatus = findViewById(R.id.toolbar_image);

        // Fills the toolbar status text and pro badge from the user's state.
        UserManager.updateStatusBar(status, findViewById(R.id.search_button), MainActivity.this, proStatus);

        final ActionBar ab = getSupportActionBar();
        ab.setDisplayShowCustomEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);

        mAuth = FirebaseAuth.getInstance();
        // Snapshot of the selection, later compared in onResume.
        selectedRaceNav = HorseProvider.getSelectedRaceNav();
        selectedTrack = HorseProvider.getSelectedTrack();

        // Order matters: views must be found before listeners use them, adapters must exist before
        // setRecyclers attaches them, and the sticky header decoration needs both.
        initializeViews();
        setOnClickListeners();
        setAdapters();
        setRecyclers();
        // The initial state is a loading state: the strip is hidden and both spinners show until
        // checkIfDataLoaded sees all three flags set.
        empty_tracknav.setVisibility(View.GONE);
        rvRaces.setVisibility(View.GONE);
        spinner.setVisibility(View.VISIBLE);
        spinnerRv.setVisibility(View.VISIBLE);
        noTipSheets.setVisibility(View.GONE);
        // Placeholder counter until favorites are computed from the first horse list.
        tvFavInfo.setText("0 Horses, 0 Experts");
        changeTabColor(0);

        setHorseProviderCallback();
        setReviewCallback();
        setTrackAdjustmentCallback();

        // The preferences must be open before the first favorite tap reads favorite_bool.
        sharedPref = getApplicationContext().getSharedPreferences(
                getString(R.string.preference_file_key), Context.MODE_PRIVATE);

        spEditor = sharedPref.edit();

        // Pushes the current HorseProvider state into the views. updateDateSelection also sends a
        // track header request, and its answer sets successRaceData.
        updateDateSelection(HorseProvider.getSelectedDateNav());
        updateTrackSelection(HorseProvider.getSelectedTrack());
        updateRaceDetails(HorseProvider.getSelectedRaceDetails());
        updateRaceSelection(HorseProvider.getSelectedRaceNav());

        // Start the recurring timer tasks.
        beginTimerTasks();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Clearing all three listeners stops the helpers from calling into this activity while it
        // is off screen. onResume installs fresh ones.
        HorseProvider.setCallback(null);
        ReviewHelper.setCallback(null);
        TrackAdjustmentHelper.setCallback(null);
    }

    /**
     * The listener forwards track, date, race and details changes to the matching update method.
     * The remaining events are either ignored or only refresh adapters.
     */
    private void setHorseProviderCallback(){
        HorseProvider.setCallback(new IHorseProviderUpdates() {
            @Override
            public void onTrackSelected(TrackLookupJson newTrack)
            {
                updateTrackSelection(newTrack);
            }

            @Override
            public void onDateSelected(DateNavJson newSelectedDate) {
                updateDateSelection(newSelectedDate);
            }

            @Override
            public void onRaceSelected(RaceNavJson selectedRace) {
                updateRaceSelection(selectedRace);
                // The local copy is kept in step so that onResume does not treat this change as a
                // foreign one and restore the old race.
                selectedRaceNav = selectedRace;

                // Makes the spinner wait for a dynamic poll of the new race before the content is
                // revealed.
                successHorseDynamicData = false;
            }

            @Override
            public void onRaceDetailsUpdated(RaceJson selectedRaceDetails, List<UserAdjustment> horseAdjustments,
                                             List<UserProviderAdjustmentJson> providerAdjustments) {
                // Only the details are used; the horse and provider adjustment lists in this event
                // are not read here.
                updateRaceDetails(selectedRaceDetails);
            }

            @Override
            public void TrackListUpdate() {}

            @Override
            public void RaceDetailsListUpdate() {
                if (mRaceAdapter != null)
                    mRaceAdapter.notifyDataSetChanged();
            }

            @Override
            public void onTipSheetDataUpdated() {
                // A tip sheet change can affect horse rows too, so both the horse list and the
                // combined list are rebound.
                if (mHorseAdapter != null) {
                    mHorseAdapter.notifyDataSetChanged();
                    mRaceContentAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onChatCountUpdated() {}

            @Override
            public void onQueryInProgress(boolean isQueryInProgress) {}

            @Override
            public void onLookUpTable() {}

            @Override
            public void onFreePicksUpdated() {

            }

            @Override
            public void onPromoBannersUpdated() {

            }
        });
    }

    /**
     * When ReviewHelper finishes fetching the selected review day, the bets are shown if results
     * exist for the current review selection. Otherwise only the spinner is hidden.
     */
    private void setReviewCallback()
    {
        ReviewHelper.setCallback(new ReviewHelper.ReviewUpdates() {
            @Override
            public void onReviewFinished() {
                if(mRaceAdapter.getTrackResults(mRaceAdapter.getReviewSelected())== null)
                    spinner.setVisibility(View.GONE);
                else
                    setReviewBets(showPayouts);
            }
        });
    }

    /**
     * A null list means the fetch produced nothing, so only the spinner is hidden. Otherwise the
     * list is stored on the race adapter and setAdjustmentView shows the track favorites summary.
     */
    private void setTrackAdjustmentCallback()
    {
        TrackAdjustmentHelper.setCallback(new TrackAdjustmentHelper.AdjustmentUpdates() {
            @Override
            public void onAdjustmentsRetrieved(List<UserAdjustmentForTrack> listTrack) {
                if (listTrack == null)
                    spinner.setVisibility(View.GONE);
                else {
                    mRaceAdapter.setTrackAdjustments(listTrack);
                    setAdjustmentView(0);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refresh the ID token.
        FireBaseUserManager.refreshIdToken(false);

        setHorseProviderCallback();
        setReviewCallback();
        setTrackAdjustmentCallback();

        // The comparison uses object identity, not ids: HorseProvider holding a different object
        // for the same race also triggers the restore.
        if(selectedTrack != HorseProvider.getSelectedTrack() || selectedRaceNav != HorseProvider.getSelectedRaceNav()) {
            changeTabColor(0);

            HorseProvider.setSelectedTrack(selectedTrack, selectedRaceNav, true);
        }

        updateTipSheets();

        mRaceAdapter.notifyDataSetChanged();
        mTipSheetAdapter.notifyDataSetChanged();
        mRaceContentAdapter.notifyDataSetChanged();

        // Favorite horses are regrouped from the current horse list. When the helper returns null,
        // the favorite adapters and the counter keep their old values.
        List<List<HorseRaceJson>> horses = FavoriteHelper.getFavHorses(mHorseAdapter.getmList());
        if (horses != null) {
            favoriteHorsesAdapter.setHorses(horses);

            favoriteExpertsAdapter.updateDataSet(mTipSheetAdapter.getFavProviders());
            tvFavInfo.setText(horses.size() + " Horses, " + mTipSheetAdapter.getFavProviders().size() + " Experts");
        }
        mFavoritesAdapter.notifyDataSetChanged();

        trackFavoritesAdapter.notifyDataSetChanged();
        trackFavoriteSummaryAdapter.notifyDataSetChanged();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();
        return;
    }

    // </editor-fold>

    // Scroll to selected horse if available.
    private void scrollToSelectedHorse() {
        // A selected horse id of 0 or less, or an empty horse list, scrolls to the top. Otherwise
        // the horse's index picks the position: index 0 goes to position 2 (3 with results) with
        // no offset. Any other index i goes to i + 3 (i + 4 with results), placed 75 dp (60 dp
        // with results) below the top. Example: index 5 without results goes to position 8. The
        // selection is then cleared so that later loads do not jump again.
        int id = HorseProvider.getSelectedHorseId();
        if (id <= 0 || mHorseAdapter == null || mHorseAdapter.getItemCount() <= 0) {
            ((LinearLayoutManager) recylcerHorses.getLayoutManager()).scrollToPosition(0);
            return;
        }

        int index = mHorseAdapter != null ? mHorseAdapter.getIndexByHorseId(id) : 0;
        if (index == 0) {
            if (mRaceContentAdapter.resultsIn) {
                ((LinearLayoutManager) recylcerHorses.getLayoutManager()).scrollToPositionWithOffset(3, 0);
            }
            else {
                ((LinearLayoutManager) recylcerHorses.getLayoutManager()).scrollToPositionWithOffset(2, 0);
            }
        }

        else {
            if (mRaceContentAdapter.resultsIn) {
                ((LinearLayoutManager) recylcerHorses.getLayoutManager()).scrollToPositionWithOffset(index + 4,
                        (int) UtilityHelper.convertDpToPixel(60, this));
            }
            else {
                ((LinearLayoutManager) recylcerHorses.getLayoutManager()).scrollToPositionWithOffset(index + 3,
                        (int) UtilityHelper.convertDpToPixel(75, this));
            }
        }

        // Now that we've navigated to the selected horse, clear the selection.
        HorseProvider.setSelectedHorseId(0);
    }

    /**
     * Called from each place that sets one of the three load flags, and it acts only when all
     * three are true. It then hides both spinners, shows the strip, and shows either the review or
     * the normal content according to permission and the review selection. Finally it scrolls the
     * strip once and scrolls to any selected horse. Exceptions are reported, not thrown.
     */
    public void checkIfDataLoaded() {
        try {
            if (successHorseData && successRaceData && successHorseDynamicData) {

                spinner.setVisibility(View.GONE);
                spinnerRv.setVisibility(View.GONE);
                rvRaces.setVisibility(View.VISIBLE);
                llConsensusSelect.setVisibility(View.VISIBLE);

                // The consensus selector label shows the selected race's number, for example "Race
                // 4".
                tvConsensusSelect.setText(String.format("Race %d", HorseProvider.getSelectedRaceNav().RaceNumber));
                if (permission != ContentsPermissionEnum.NoPermission) {
                    // isReview
                    if (mRaceAdapter != null && mRaceAdapter.getReviewSelected() > 0) {
                        recylcerHorses.setVisibility(View.GONE);
                        llConsensusSelect.setVisibility(View.INVISIBLE);
                        llReview.setVisibility(View.VISIBLE);
                    } else {
                        recylcerHorses.setVisibility(View.VISIBLE);
                        llTabs.setVisibility(View.VISIBLE);
                        llReview.setVisibility(View.GONE);
                    }

                    // Forces the sticky header to rebind after the content has become visible.
                    recylcerHorses.invalidateItemDecorations();
                    refreshHeader = true;

                }
                if (mRaceAdapter.getItemCount() > 0 && scrollRaceRV) {
                    // The strip position is the race number minus one, offset by the race
                    // adapter's review count. Example: race 3 with a review count of 1 scrolls to
                    // position 3.
                    int race = HorseProvider.getSelectedRaceNav().RaceNumber - 1 + mRaceAdapter.reviewCount();
                    ((LinearLayoutManager)rvRaces.getLayoutManager()).scrollToPositionWithOffset(race, 0);
                    scrollRaceRV = false;
                }
                scrollToSelectedHorse();
            }
        }catch (Exception ex){
            UtilityHelper.report(ex);
        }
    }

    /**
     * With details, it records the permission, shows the register or subscribe prompt or loads the
     * content, and marks whether results are in. It updates the tab counters and, for finished
     * races, fills payouts for the top three horses. Null details mean a new race is loading: the
     * horse list is emptied, favorites are recomputed, and the spinners show while every content
     * view is hidden. Exceptions are reported.
     */
    private void updateRaceDetails(RaceJson details) {
        try {
            if (details != null) {

                // Primary controls visibility based on permission.
                permission = details.getPermittedContent();
                switch (details.getPermittedContent()) {
                    case NoPermission:
                        // Anonymous users get the register prompt. Signed-in users get the
                        // subscribe panel, and performClick on tvSubscribe runs its listener,
                        // which opens the subscription screen.
                        if (FireBaseUserManager.getCurrentUser().isAnonymous()) {
                            llRegister.setVisibility(View.VISIBLE);
                            findViewById(R.id.tvLater).setVisibility(View.GONE);
                            llSubscribe.setVisibility(View.GONE);
                            llReview.setVisibility(View.GONE);
                        } else {
                            llSubscribe.setVisibility(View.VISIBLE);
                            tvSubscribe.performClick();
                            llRegister.setVisibility(View.GONE);
                            llReview.setVisibility(View.GONE);
                        }
                        break;
                    case Horses:
                    case TipSheets:
                    case All:
                        Log.d("main", "permission all");
                        llRegister.setVisibility(View.GONE);
                        llSubscribe.setVisibility(View.GONE);

                        updateViewWithAllAccess(details);
                        break;
                }

                // Set the flag indicating whether results are in.
                if (mRaceContentAdapter != null) {
                    // resultsIn shifts every row offset used for scrolling and per-row refreshes
                    // by one.
                    mRaceContentAdapter.resultsIn = details.resultsReady();
                    mRaceContentAdapter.notifyDataSetChanged();
                }

                // Update the tab and counter views for this race.
                updateViewAccess(details);

                if (details.resultsReady()) {
                    LinearLayout llAlert = findViewById(R.id.llAlert);
                    if (llAlert != null)
                        llAlert.setVisibility(View.INVISIBLE);

                    if (mRaceContentAdapter != null) {
                        // Payouts are cleared so that a result without a payout row for a placed
                        // horse shows 0 instead of the previous race's values.
                        mRaceContentAdapter.payout1Win = 0;
                        mRaceContentAdapter.payout1Place = 0;
                        mRaceContentAdapter.payout1Show = 0;
                        mRaceContentAdapter.payout2Place = 0;
                        mRaceContentAdapter.payout2Show = 0;
                        mRaceContentAdapter.payout3Show = 0;
                        mRaceContentAdapter.AvailableBets.clear();

                        if (details.Payouts != null) {
                            // Finish places 1 to 3 are matched against each payout row by HorseId.
                            // The winner takes win, place and show; second takes place and show;
                            // third takes show. Example: a payout row for the horse that finished
                            // second sets only payout2Place and payout2Show.
                            HorseRaceJson any1st = details.getHorseFromResults(1);
                            HorseRaceJson any2nd = details.getHorseFromResults(2);
                            HorseRaceJson any3rd = details.getHorseFromResults(3);

                            if (details.AvailableBets != null) {
                                mRaceContentAdapter.AvailableBets.addAll(details.AvailableBets);
                            }

                            for (PayoutJson payout : details.Payouts) {
                                if (any1st != null && any1st.HorseId == payout.HorseId) {
                                    mRaceContentAdapter.payout1Win = payout.Win;
                                    mRaceContentAdapter.payout1Place = payout.Place;
                                    mRaceContentAdapter.payout1Show = payout.Show;
                                }

                                if (any2nd != null && any2nd.HorseId == payout.HorseId) {
                                    mRaceContentAdapter.payout2Place = payout.Place;
                                    mRaceContentAdapter.payout2Show = payout.Show;
                                }

                                if (any3rd != null && any3rd.HorseId == payout.HorseId) {
                                    mRaceContentAdapter.payout3Show = payout.Show;
                                }
                            }

                            mRaceContentAdapter.notifyDataSetChanged();
                        }
                    }
                }
            } else {
                // The sort preference is kept while the list is emptied, so the next race loads
                // with the same ordering.
                mHorseAdapter.setHorses(new ArrayList<HorseRaceJson>(), null, HorseProvider.getSortPreference(0));
                mHorseAdapter.notifyDataSetChanged();
                mRaceContentAdapter.notifyDataSetChanged();

                List<List<HorseRaceJson>> horses = FavoriteHelper.getFavHorses(mHorseAdapter.getmList());
                if (horses != null) {
                    favoriteHorsesAdapter.setHorses(horses);
                    favoriteExpertsAdapter.updateDataSet(mTipSheetAdapter.getFavProviders());
                    tvFavInfo.setText(horses.size() + " Horses, " + favoriteExpertsAdapter.getItemCount() + " Experts");
                }

                // Loading state for the next race: the spinners show and the content views are
                // hidden until checkIfDataLoaded reveals them.
                spinner.setVisibility(View.VISIBLE);
                spinnerRv.setVisibility(View.VISIBLE);
                recylcerHorses.setVisibility(View.GONE);
                llReview.setVisibility(View.GONE);
                recyclerFavorites.setVisibility(View.GONE);
                recyclerTrackFavorites.setVisibility(View.GONE);
                llFavHeader.setVisibility(View.GONE);
                llFavSummaryHeader.setVisibility(View.GONE);
                tvNoFavs.setVisibility(View.GONE);
            }
        } catch(Exception ex) {
            UtilityHelper.report(ex);
        }
    }

    /**
     * Loads the horses, sorted by the stored preference, and the tip sheets when present. It then
     * recomputes favorites and their counter and rebuilds consensus picks when both lists exist.
     * For a finished race, it may ask for an app review if a favorite horse won.
     */
    private void updateViewWithAllAccess(RaceJson details){
        mHorseAdapter.setHorses(details != null ? details.HorseRaces : new ArrayList<HorseRaceJson>(), details, HorseProvider.getSortPreference(0));
        if (details != null && details.TipSheets != null)
            mTipSheetAdapter.updateDataSet(details.TipSheets, details);

        List<List<HorseRaceJson>> horses = FavoriteHelper.getFavHorses(mHorseAdapter.getmList());
        if (horses != null) {
            favoriteHorsesAdapter.setHorses(horses);

            favoriteExpertsAdapter.updateDataSet(mTipSheetAdapter.getFavProviders());
            tvFavInfo.setText(horses.size() + " Horses, " + favoriteExpertsAdapter.getItemCount() + " Experts");
        }

        if (details != null && details.HorseRaces != null && details.TipSheets != null) {
            List<HorseRaceJson> consensusHorses = ConsensusHelper.consensusList(details.HorseRaces, details.TipSheets, details);

            consensusBetsAdapter.updateDataSet(consensusHorses);
            Log.d("Consensus", "Refresh");
        }

        // If the race is final and a favorite horse won, prompt for an app review.
        if (details != null && details.resultsReady()) {
            for (HorseRaceJson horse : mHorseAdapter.getmList()) {
                // Both favorite checks must pass, the horse must have finished first, and the loop
                // stops at the first such horse, so this method asks for a review at most once per
                // call.
                if (HorseProvider.containsFavoriteHorse(details.RaceId, horse.HorseId)) {
                    if (details.getFinishPlace(horse) == 1){
                        if (FavoriteHelper.horseIsFav(details.RaceId, horse.HorseId)) {
                            HorseProvider.reviewPrompted(details.RaceId);
                            AppReviewHelper.determineWhetherToReview(AppReviewHelper.ReviewLocation.FavoriteHorseWin, this);
                            break;
                        }
                    }
                }
            }
        }

    }

    /**
     * Hides every content view; checkIfDataLoaded, called below, shows the right ones again once
     * all flags are set. It then counts scratches for the horse tab and wagers for the tip sheet
     * tab. The horse and tip sheet lists are read without null checks, so a missing list throws,
     * and updateRaceDetails reports it and skips its remaining steps.
     */
    private void updateViewAccess(RaceJson details) {
        recylcerHorses.setVisibility(View.GONE);
        recyclerFavorites.setVisibility(View.GONE);
        recyclerTrackFavorites.setVisibility(View.GONE);
        llReview.setVisibility(View.GONE);
        tvNoFavs.setVisibility(View.GONE);
        llFavHeader.setVisibility(View.GONE);
        llFavSummaryHeader.setVisibility(View.GONE);

        int scratched = getNumScratchedHorses(details.HorseRaces);
        tvHorseTabInfo.setText(details.HorseRaces.size() + " Horses, " + scratched + " Scratched");
        // The horse flag is set before the wager count, so the reveal can happen even if counting
        // fails afterwards.
        successHorseData = true;
        checkIfDataLoaded();

        tvCounter.setVisibility(View.VISIBLE);

        // Wagers with bet type 1, 2 or 3 count as Simple and all others as Exotic. Example: wager
        // types 1, 3 and 5 give "2 Simple, 1 Exotic".
        int sText = 0;
        int eText = 0;
        for(RaceTipSheetSummaryJson tip : details.TipSheets){
            for(TipSheetWagerJson wag : tip.Wagers){
                if(wag.BetType != 1 && wag.BetType != 2 && wag.BetType != 3)
                    eText++;
                else
                    sText++;
            }
        }
        tvCounter.setText(String.format("%d Simple, %d Exotic", sText, eText));
    }

    /**
     * Fills the weather, the horse and algorithm titles, the distance, type, track and purse line,
     * and the favorites header for the race. It also copies the titles into the content adapter
     * and restores the race's alert switch. A null race changes nothing.
     */
    private void updateRaceSelection(RaceNavJson raceNav) {
        if(raceNav != null) {
            TextView tvTemperature = findViewById(R.id.tvTemperature);
            ImageView ivWeatherIcon = findViewById(R.id.ivWeatherIcon);

            SpannableStringBuilder builder = new SpannableStringBuilder();
            // Three-digit temperatures are drawn at 0.8 relative size, and all others at full
            // size.
            if(raceNav.Temperature >= 100)
                ViewHelper.appendSpannable(getResources(),builder, String.format(" %d°", raceNav.Temperature), 0.8f, R.color.v9_text_blue2);
            else
                ViewHelper.appendSpannable(getResources(), builder, String.format(" %d°", raceNav.Temperature), 1.0f, R.color.v9_text_blue2);

            tvTemperature.setText(builder);
            ivWeatherIcon.setImageResource(UtilityHelper.getWeatherIcon(raceNav.WeatherIcon));

            mRaceAdapter.setSelectedRace(raceNav);

            tvHorseTitle.setText("Horses for Race " + raceNav.RaceNumber);
            tvTitle = "Horses for Race " + raceNav.RaceNumber;
            tvAlgorithmsTitle = "Expert & Algorithms for Race " + raceNav.RaceNumber;
            SpannableStringBuilder raceDetails = new SpannableStringBuilder();

            String purse;
            // Purses below 1000 are shown in full with grouping. Larger purses are shown in
            // thousands, with one decimal only when there is a fraction. Examples: 850 gives
            // "850", 25000 gives "25k", 12500 gives "12.5k", and 1250000 gives "1,250k".
            float k = (float)raceNav.Purse / 1000;
            if(k < 1f)
                purse = "" + String.format("%,d", raceNav.Purse);
            else {
                int iK = (int) k;
                if( k > iK)
                    purse = "" + String.format("%,.1fk", k);
                else
                    purse = "" + String.format("%,dk", iK);
            }
            // The claiming price is formatted with the same thousands rule as the purse, but only
            // for claiming races.
            String claimingPrice = "";
            if ( raceNav.isClaimingRace()) {
                k = (float) raceNav.ClaimingPrice / 1000;
                if(k < 1f)
                    claimingPrice = "" + String.format("%,d", raceNav.ClaimingPrice);
                else {
                    int iK = (int)k;
                    if( k > iK)
                        claimingPrice = "" + String.format("%,.1fk", k);
                    else
                        claimingPrice = "" + String.format("%,dk", iK);
                }
            }
            // Claiming races put the claiming price before the race type; the line break splits
            // the text into distance and type on one line, and track and purse on the other.
            if(raceNav.isClaimingRace()) {
                ViewHelper.appendSpannable(getResources(), raceDetails, String.format("%s | $%s %s \n %s | $%s Purse",
                        raceNav.getDistanceDesc(), claimingPrice, raceNav.getRaceType().getDescription(),
                        raceNav.getTrackDesc(), purse), 1.0f, R.color.v9_text_gray);
            }
            else
                ViewHelper.appendSpannable(getResources(), raceDetails, String.format("%s | %s \n %s | $%s",
                        raceNav.getDistanceDesc(), raceNav.getRaceType().getDescription(), raceNav.getTrackDesc(), purse), 1.0f, R.color.v9_text_gray);


            tvRaceInfo.setText(raceDetails);
            tvFavHeaderInfo.setText(raceDetails);

            tvFavHeaderTitle.setText("Favorites for Race " + raceNav.RaceNumber);

            // Concatenation turns the spanned text into a plain string, which is the form the
            // sticky header later displays.
            tvInfo = "" + raceDetails;
            mRaceContentAdapter.horseTitle = tvTitle;
            mRaceContentAdapter.horseDetail = tvInfo;
            mRaceContentAdapter.algorithmTitle = tvAlgorithmsTitle;

            // The switch reflects whether HorseProvider has a saved alert for this race id.
            alertSwitchOn = (HorseProvider.containsAlert(raceNav.RaceId));
            mRaceContentAdapter.alertSwitchOn = alertSwitchOn;
        }
    }

    /**
     * A null date shows "N/A" and the no-race text. Otherwise it shows the date and requests the
     * track header for HorseProvider's selected track and date, not for the parameter. The answer
     * forces the chat count, loads the race strip and resets the review selection. It also sets
     * the strip-scroll and race-data flags before calling checkIfDataLoaded.
     */
    private void updateDateSelection(DateNavJson select) {
        TextView tvNoRaceText = findViewById(R.id.tvNoRaceText);

        TextView tvSelectedTrackDateText = findViewById(R.id.tvSelectedTrackDateMonth);
        TextView tvSelectDate = findViewById(R.id.tvSelectedTrackDateDay);

        if (select == null) {
            tvSelectDate.setText("N/A");
            tvSelectedTrackDateText.setText("");
            tvNoRaceText.setVisibility(View.VISIBLE);
        } else {
            tvSelectDate.setText(UtilityHelper.toHumanReadableDateMonth(select.getDateUtc()) + " " + UtilityHelper.toHumanReadableDateDay(select.getDateUtc()));
            tvNoRaceText.setVisibility(View.GONE);

            EquiStarWebApi.GetTrackHeader(MainActivity.this, HorseProvider.getSelectedTrack().Id,  HorseProvider.getSelectedDateNav().getFirstRaceDate(), new FutureCallback<TrackHeaderAppJson>() {
                @Override
                public void onCompleted(Exception e, TrackHeaderAppJson result) {
                    if (result != null) {

                        updateChatMessageCount(result.ChatMessageCount, true);
                        mRaceAdapter.updateRaces(result.RaceHeaders);
                        // The strip stays hidden in both branches; checkIfDataLoaded makes it
                        // visible once all three flags are set. An empty header list also shows
                        // the empty track text.
                        if (result.RaceHeaders.size() == 0) {
                            empty_tracknav.setVisibility(View.VISIBLE);
                            rvRaces.setVisibility(View.GONE);
                        } else {
                            empty_tracknav.setVisibility(View.GONE);
                            rvRaces.setVisibility(View.GONE);
                        }

                        if (mHorseAdapter != null)
                            mHorseAdapter.updateRaceHeaders(result.RaceHeaders);

                        mRaceAdapter.resetReviewSelected();
                        scrollRaceRV = true;
                        successRaceData = true;
                        checkIfDataLoaded();
                    }
                }
            });
        }
    }

    private void updateTrackSelection(TrackLookupJson select) {
        TextView tvTrackName = findViewById(R.id.tvTrackName);
        // Shows "???" when no track is selected.
        tvTrackName.setText(select != null ? "" + select.Name : "???");
    }

    private void updateTipSheets() {
        // Delegates to HorseProvider; any resulting change returns through the
        // onTipSheetDataUpdated callback.
        HorseProvider.refreshTipSheets();
    }

    /**
     * Counts rows whose IsScratched is true; an empty list gives 0.
     */
    private int getNumScratchedHorses(List<HorseRaceJson> horses){
        int scratchedHorses = 0;
        for(HorseRaceJson horse : horses){
            if(horse.IsScratched)
                scratchedHorses++;
        }
        return scratchedHorses;
    }

    /**
     * Lists the selected track's dates in a dialog. Picking one closes the dialog, hands the date
     * to HorseProvider and clears the horse and dynamic load flags, so the screen waits for the
     * new date's data.
     */
    private void showDateSelectDialog() {
        View view = View.inflate(this, R.layout.dialog_dateselect, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setView(view)
                .setTitle("")
                .create();

        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });

        alertDialog.show();
        // The dialog's view exists only after show(), so the recycler is looked up after the
        // dialog is shown.
        final RecyclerView recyclerView = alertDialog.findViewById(R.id.recyclerDates);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        TrackDateAdapter dateAdapter = new TrackDateAdapter(HorseProvider.getSelectedTrackNav());
        dateAdapter.setOnDateSelected(new TrackDateAdapter.RaceDateSelectedInterface() {
            @Override
            public void onDateSelected(DateNavJson selectedDateNav) {
                alertDialog.dismiss();

                HorseProvider.setTrackDate(selectedDateNav);
                successHorseData = false;
                successHorseDynamicData = false;
            }
        });
        recyclerView.setAdapter(dateAdapter);
    }

    /**
     * Tab 0 is horses, 1 is tip sheets and 2 is favorites. The chosen tab gets a solid blue
     * background with white text, and the other two get the border drawable with gray text. Any
     * other value leaves the tabs unchanged.
     */
    void changeTabColor(int tabSelection) {
        switch (tabSelection) {
            case 0:
                llHorseTab.setBackgroundColor(getResources().getColor(R.color.trackWiz_blue2));
                tvHorseText.setTextColor(getResources().getColor(R.color.trackWiz_white));
                tvHorseTabInfo.setTextColor(getResources().getColor(R.color.trackWiz_white));

                llTipSheetTab.setBackground(getResources().getDrawable(R.drawable.customborder));
                tvTipSheetText.setTextColor(getResources().getColor(R.color.v9_text_gray));
                tvCounter.setTextColor(getResources().getColor(R.color.v9_text_gray));

                llFavTab.setBackground(getResources().getDrawable(R.drawable.customborder));
                tvFavText.setTextColor(getResources().getColor(R.color.v9_text_gray));
                tvFavInfo.setTextColor(getResources().getColor(R.color.v9_text_gray));
                break;
            case 1:
                llHorseTab.setBackground(getResources().getDrawable(R.drawable.customborder));
                tvHorseText.setTextColor(getResources().getColor(R.color.v9_text_gray));
                tvHorseTabInfo.setTextColor(getResources().getColor(R.color.v9_text_gray));

                llTipSheetTab.setBackgroundColor(getResources().getColor(R.color.trackWiz_blue2));
                tvTipSheetText.setTextColor(getResources().getColor(R.color.trackWiz_white));
                tvCounter.setTextColor(getResources().getColor(R.color.trackWiz_white));

                llFavTab.setBackground(getResources().getDrawable(R.drawable.customborder));
                tvFavText.setTextColor(getResources().getColor(R.color.v9_text_gray));
                tvFavInfo.setTextColor(getResources().getColor(R.color.v9_text_gray));
                break;
            case 2:
                llHorseTab.setBackground(getResources().getDrawable(R.drawable.customborder));
                tvHorseText.setTextColor(getResources().getColor(R.color.v9_text_gray));
                tvHorseTabInfo.setTextColor(getResources().getColor(R.color.v9_text_gray));

                llTipSheetTab.setBackground(getResources().getDrawable(R.drawable.customborder));
                tvTipSheetText.setTextColor(getResources().getColor(R.color.v9_text_gray));
                tvCounter.setTextColor(getResources().getColor(R.color.v9_text_gray));

                llFavTab.setBackgroundColor(getResources().getColor(R.color.trackWiz_blue2));
                tvFavText.setTextColor(getResources().getColor(R.color.trackWiz_white));
                tvFavInfo.setTextColor(getResources().getColor(R.color.trackWiz_white));
                break;
        }
    }

    /**
     * Subscribes to or unsubscribes from the messaging topic "racecomplete_" plus the race id.
     * HorseProvider.saveAlert records the new state only when the task succeeds; a failure is only
     * logged.
     */
    void alertHandler(boolean alert, final int raceId){
        if (alert) {
            FirebaseMessaging.getInstance().subscribeToTopic("racecomplete_" + raceId)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            String msg = "You have been subscribed to this race";
                            if (!task.isSuccessful()) {
                                msg = "Failed to subscribe";
                            }
                            Log.d("Subscribe", msg);
                            if (task.isSuccessful()) {
                                HorseProvider.saveAlert(raceId, true);
                            }
                        }
                    });
        } else {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("racecomplete_" + raceId)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            String msg = "You have been unsubscribed to this race";
                            if (!task.isSuccessful()) {
                                msg = "Failed to unsubscribe";
                            }
                            Log.d("UnSubscribe", msg);
                            if (task.isSuccessful()) {
                                HorseProvider.saveAlert(raceId, false);
                            }
                        }
                    });
        }
    }

    /**
     * Opens the sort and filter dialog, sized to 95% of the screen width and 80% of its height.
     * For example, a 1080 by 2340 screen gives 1026 by 1872 pixels. Choosing a sort applies it and
     * closes the dialog. Changing the scratch filter stores the preference and reloads the list
     * with the stored sort, leaving the dialog open. Closing the dialog in any way rebinds the
     * sticky header so it shows the current sort.
     */
    private void displaySortDialog() {

        View v = View.inflate(this, R.layout.dialog_sortselect, null);
        final AlertDialog createSort = new AlertDialog.Builder(this)
                .setView(v)
                .setTitle("")
                .create();

        createSort.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                refreshHeader = true;
                recylcerHorses.invalidateItemDecorations();
                mRaceContentAdapter.notifyDataSetChanged();
            }
        });
        final RecyclerView rvSort = v.findViewById(R.id.recyclerSort);
        final LinearLayoutManager llm = new LinearLayoutManager(this);
        rvSort.setLayoutManager(llm);

        HorseSortAdapter rvSortAdapter = new HorseSortAdapter(0);

        rvSortAdapter.setOnSortSelected(new HorseSortAdapter.SortSelectedInterface() {
            @Override
            public void onSortSelected(SortEnum sort) {
                sortHorses(sort);

                createSort.dismiss();
            }

            @Override
            public void onFilterScratched(boolean filter, FilterEnum filterHorses) {
                SortHelper.setFilterPref(filter, filterHorses);
                // A copy is passed, so setHorses never receives the same list object it already
                // holds.
                List<HorseRaceJson> list = new ArrayList<>(mHorseAdapter.getmList());
                mHorseAdapter.setHorses(list, HorseProvider.getSelectedRaceDetails(), HorseProvider.getSortPreference(0));
                mRaceContentAdapter.notifyDataSetChanged();
            }
        });
        rvSort.setAdapter(rvSortAdapter);
        llm.scrollToPosition(0);
        createSort.show();

        // The window is resized after show(), so the new size applies to the window as it is being
        // displayed.
        Window dialogWindow = createSort.getWindow();
        dialogWindow.setLayout((int) (ViewHelper.getScreenWidth(this) * .95),
                (int) (ViewHelper.getScreenHeight(this) * .8));
    }

    /**
     * Re-sorts a copy of the current horse list with the given order. It does nothing without a
     * horse list, race details or a sort. The static refreshHeader on HeaderItemDecoration is a
     * separate flag from this activity's refreshHeader field.
     */
    void sortHorses(SortEnum sort) {
        if (mHorseAdapter != null && mHorseAdapter.getmList() != null && HorseProvider.getSelectedRaceDetails() != null && sort != null) {
            List<HorseRaceJson> list = new ArrayList<>(mHorseAdapter.getmList());

            mHorseAdapter.setHorses(list, HorseProvider.getSelectedRaceDetails(), sort);

            RaceContentAdapter.HeaderItemDecoration.refreshHeader = true;

            mRaceContentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Smart bets use the favorite horses' calc list and the current bet amount; the results go to
     * mFavoritesAdapter.
     */
    void calculateSmartBets(boolean favoriteUpdate) {
        FavoriteHelper.calculateSmartBets(favoriteUpdate, favoriteHorsesAdapter.getCalcList(), betAmount, mFavoritesAdapter);
    }

    /**
     * Counts polls since the last favorite change; issueDynamicDataRequest reads and increments
     * it, and each favorite action resets it to 0.
     */
    private int favoriteRefreshCount;

    /**
     * Records the favorite through FavoriteHelper, updates the calc list, rebinds the horse rows
     * and refreshes the favorites counter. The fade animation runs only for types 1 and 3.
     * Resetting the poll counter makes the next two dynamic polls use the false update path.
     */
    void favoriteHorse(int type, final String ProgramNumber, final int HorseId) {
        FavoriteHelper.favoriteHorse(type, ProgramNumber, HorseId, mHorseAdapter.getmList(), getApplicationContext());

        FavoriteHelper.updateCalcList(HorseId, favoriteHorsesAdapter.getCalcList());
        mHorseAdapter.notifyDataSetChanged();
        mRaceContentAdapter.notifyDataSetChanged();

        List<List<HorseRaceJson>> horses = FavoriteHelper.getFavHorses(mHorseAdapter.getmList());
        if (horses != null) {
            tvFavInfo.setText(horses.size() + " Horses, " + mTipSheetAdapter.getFavProviders().size() + " Experts");
        }

        if (type == 1 || type == 3)
            favAnimation();
        favoriteRefreshCount = 0;
    }

    /**
     * Fills the register panel's description with a bold ending and shows its top and bottom
     * padding views.
     */
    void initializeRegister(LinearLayout view) {
        TextView register_description2 = view.findViewById(R.id.register_description2);

        SpannableString spanString = new SpannableString("free every day!");
        spanString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, spanString.length(), 0);

        register_description2.setText("As an added bonus, you'll get the first 2 races ");
        register_description2.append(spanString);

        View topPadding = view.findViewById(R.id.topPadding);
        View bottomPadding = view.findViewById(R.id.bottomPadding);
        bottomPadding.setVisibility(View.VISIBLE);
        topPadding.setVisibility(View.VISIBLE);
    }

    /**
     * Looks up every view this activity uses. It must run first, because the listeners, adapters
     * and recyclers set up after it use these fields.
     */
    void initializeViews() {
        empty_tracknav = findViewById(R.id.empty_tracknav);
        rvRaces = findViewById(R.id.rvRaces);
        // The assignment stores the view in llRegister and passes the same view to
        // initializeRegister.
        initializeRegister(llRegister = findViewById(R.id.llRegister));

        tvHorseTitle = findViewById(R.id.tvHorsesTitle);
        tvRaceInfo = findViewById(R.id.raceInfo);
        llRaceDetails = findViewById(R.id.llRaceDetails);
        tvDistance = findViewById(R.id.tvDistance);
        tvSurface = findViewById(R.id.tvSurface);
        tvTime = findViewById(R.id.tvTime);
        tvType = findViewById(R.id.tvType);
        llTime = findViewById(R.id.llTime);
        llChat = findViewById(R.id.llChat);

        tvCounter = findViewById(R.id.tvCounter);
        llHorseTab = findViewById(R.id.llHorseTab);
        llFavTab = findViewById(R.id.llFavsTab);
        llTipSheetTab = findViewById(R.id.llTipSheetsTab);
        tvHorseText = findViewById(R.id.tvHorseText);
        tvTipSheetText = findViewById(R.id.tvTipSheetText);
        tvFavText = findViewById(R.id.tvFavText);
        tvHorseTabInfo = findViewById(R.id.tvHorseInfo);
        tvFavInfo = findViewById(R.id.tvFavInfo);
        tvNoFavs = findViewById(R.id.noFavoriteHorses);
        tvFavHeaderInfo = findViewById(R.id.tvFavHeaderInfo);
        tvFavSummaryHeaderInfo = findViewById(R.id.tvFavSummaryHeaderTitle);
        llFavHeader = findViewById(R.id.llFavHeader);
        llFavSummaryHeader = findViewById(R.id.llFavSummaryHeader);
        llFavSummaryInfo = findViewById(R.id.llFavSummaryInfo);
        llFavSummaryScreenshot = findViewById(R.id.llFavSummaryScreenshot);
        tvFavHeaderTitle = findViewById(R.id.tvFavHeaderTitle);
        tvFavSummaryHeaderTitle = findViewById(R.id.tvFavSummaryHeaderTitle);

        tvConsensusSelect = findViewById(R.id.tvConsensusSelect);

        recylcerHorses = findViewById(R.id.recylcerHorses);
        // With change animations off, rows refreshed by notifyItemChanged on every poll rebind in
        // place rather than cross-fading.
        SimpleItemAnimator animator = (SimpleItemAnimator) recylcerHorses.getItemAnimator();
        animator.setSupportsChangeAnimations(false);

        recyclerFavorites = findViewById(R.id.recyclerFavorites);
        recyclerTrackFavorites = findViewById(R.id.recyclerTrackFavorites);
        tvChatCounter = findViewById(R.id.tvChatCounter);
        noTipSheets = findViewById(R.id.flNoTipSheets);

        llDateSelect = findViewById(R.id.llDateSelect);
        llConsensusSelect = findViewById(R.id.llConsensusSelect);
        llSubscribe = findViewById(R.id.llSubscribe);

        tvSubscribe = findViewById(R.id.tvSubscribe);
        tvRegister = findViewById(R.id.tvRegister);

        spinner = findViewById(R.id.spinner);
        spinnerRv = findViewById(R.id.spinnerRV);
        llReview = findViewById(R.id.llReview);
        tvReviewInfo = findViewById(R.id.tvReviewInfo);
        tvEWin = findViewById(R.id.tvEWins);
        tvEPlace = findViewById(R.id.tvEPlaces);
        tvEShow = findViewById(R.id.tvEShows);
        tvAWin = findViewById(R.id.tvAWins);
        tvAPlace = findViewById(R.id.tvAPlaces);
        tvAShow = findViewById(R.id.tvAShows);
        tvReviewTitle = findViewById(R.id.tvReviewTitle);
        llReviewRaces = findViewById(R.id.llReviewRaces);
        llCosts = findViewById(R.id.llCostRows);
        tvToggleText = findViewById(R.id.tvToggleText);

        llInfoExotics = findViewById(R.id.llInfoExotics);
        llInfoTotals = findViewById(R.id.llInfoTotals);

        llTabs = findViewById(R.id.llTabs);
    }

    /**
     * Wires the date picker, subscribe, register, consensus, chat, the three tabs, the review
     * cycle and the info dialogs. The tab handlers share one pattern: re-attach the content
     * adapter if the list was hidden, scroll, then show either the register or subscribe prompt or
     * the content list according to permission.
     */
    void setOnClickListeners() {

        // Show the date selection dialog.
        llDateSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateSelectDialog();
            }
        });
        tvSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationHelper.gotoSubscription(MainActivity.this);
            }
        });

        tvRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Registration logs the current user out of HorseProvider, opens the registration
                // options and closes this screen.
                HorseProvider.userLoggedOut();
                NavigationHelper.gotoRegOptionsActivity(MainActivity.this);
                finish();
            }
        });

        llConsensusSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // INVISIBLE marks the selector as disabled; review mode and checkIfDataLoaded's
                // review branch set it that way.
                if(llConsensusSelect.getVisibility() != View.INVISIBLE) {
                    if (recylcerHorses.getVisibility() == View.GONE) {
                        ((LinearLayoutManager) recylcerHorses.getLayoutManager()).scrollToPositionWithOffset(0, 0);
                        recylcerHorses.setAdapter(mRaceContentAdapter);
                        changeTabColor(0);
                    } else {
                        ((LinearLayoutManager) recylcerHorses.getLayoutManager()).scrollToPositionWithOffset(0, 0);
                    }
                    if (permission == ContentsPermissionEnum.NoPermission) {
                        recylcerHorses.setVisibility(View.GONE);
                        recyclerFavorites.setVisibility(View.GONE);
                        recyclerTrackFavorites.setVisibility(View.GONE);
                        tvNoFavs.setVisibility(View.GONE);
                        llFavHeader.setVisibility(View.GONE);
                        llFavSummaryHeader.setVisibility(View.GONE);
                        if (FireBaseUserManager.getCurrentUser().isAnonymous()) {
                            llRegister.setVisibility(View.VISIBLE);
                            findViewById(R.id.tvLater).setVisibility(View.GONE);
                            llSubscribe.setVisibility(View.GONE);
                        } else {
                            llSubscribe.setVisibility(View.VISIBLE);
                            tvSubscribe.performClick();
                            llRegister.setVisibility(View.GONE);
                        }
                        changeTabColor(0);
                    } else if (recylcerHorses.getVisibility() == View.GONE) {
                        llSubscribe.setVisibility(View.GONE);
                        llRegister.setVisibility(View.GONE);
                        recylcerHorses.setVisibility(View.VISIBLE);

                        recyclerFavorites.setVisibility(View.GONE);
                        recyclerTrackFavorites.setVisibility(View.GONE);
                        tvNoFavs.setVisibility(View.GONE);
                        llFavHeader.setVisibility(View.GONE);
                        llFavSummaryHeader.setVisibility(View.GONE);
                    }
                    // Leaving the favorites view resets the horse adapter's favorites mode before
                    // rebinding.
                    mHorseAdapter.viewingFavorites = false;
                    mRaceContentAdapter.notifyDataSetChanged();
                }
            }
        });

        llChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Anonymous users get the non-registered dialog instead of the chat screen.
                if(mAuth.getCurrentUser().isAnonymous()) {
                    ViewHelper.displayNonRegisteredDialog(MainActivity.this);
                } else {
                    NavigationHelper.gotoChatActivity(MainActivity.this);
                }
            }
        });

        llFavSummaryInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewHelper.displayInfoDialog(MainActivity.this, "My Pick Summary",
                        MainActivity.this.getApplicationContext().getResources().getString(R.string.pick_summary_info));
            }
        });

        llFavSummaryScreenshot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewHelper.takeScreenshot(MainActivity.this);
            }
        });

        // Ignored while loading. The tip sheet header sits at the horse count plus 3 (plus 4 with
        // results); for example, 10 horses scroll to 13, or 14. When the list is already visible,
        // the tab is highlighted here only if that header is already at or above the top.
        // Otherwise the highlight follows when bindHeaderData binds the tip sheet header.
        llTipSheetTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(spinner.getVisibility() != View.VISIBLE) {
                    if (recylcerHorses.getVisibility() == View.GONE) {
                        recylcerHorses.setAdapter(mRaceContentAdapter);
                        changeTabColor(1);
                        if (mRaceContentAdapter.resultsIn) {
                            ((LinearLayoutManager) recylcerHorses.getLayoutManager()).scrollToPositionWithOffset(mHorseAdapter.getItemCount() + 4, 0);
                        } else {
                            ((LinearLayoutManager) recylcerHorses.getLayoutManager()).scrollToPositionWithOffset(mHorseAdapter.getItemCount() + 3, 0);

                        }
                    } else {
                        LinearLayoutManager llm = (LinearLayoutManager) recylcerHorses.getLayoutManager();
                        int topView = llm.findFirstVisibleItemPosition();
                        if (topView >= mHorseAdapter.getItemCount() + 3)
                            changeTabColor(1);
                        if (mRaceContentAdapter.resultsIn) {
                            ((LinearLayoutManager) recylcerHorses.getLayoutManager()).scrollToPositionWithOffset(mHorseAdapter.getItemCount() + 4, 0);
                        } else {
                            ((LinearLayoutManager) recylcerHorses.getLayoutManager()).scrollToPositionWithOffset(mHorseAdapter.getItemCount() + 3, 0);
                        }
                    }
                    // Without permission, show the register or subscribe prompt instead of the content.
                    if (permission == ContentsPermissionEnum.NoPermission) {
                        recylcerHorses.setVisibility(View.GONE);
                        recyclerFavorites.setVisibility(View.GONE);
                        recyclerTrackFavorites.setVisibility(View.GONE);
                        llFavHeader.setVisibility(View.GONE);
                        llFavSummaryHeader.setVisibility(View.GONE);
                        tvNoFavs.setVisibility(View.GONE);
                        if (FireBaseUserManager.getCurrentUser().isAnonymous()) {
                            llRegister.setVisibility(View.VISIBLE);
                            findViewById(R.id.tvLater).setVisibility(View.GONE);
                            llSubscribe.setVisibility(View.GONE);
                        } else {
                            llSubscribe.setVisibility(View.VISIBLE);
                            tvSubscribe.performClick();
                            llRegister.setVisibility(View.GONE);
                        }
                        changeTabColor(1);
                    } else if (recylcerHorses.getVisibility() == View.GONE) {
                        llSubscribe.setVisibility(View.GONE);
                        llRegister.setVisibility(View.GONE);
                        recylcerHorses.setVisibility(View.VISIBLE);

                        recyclerFavorites.setVisibility(View.GONE);
                        recyclerTrackFavorites.setVisibility(View.GONE);
                        llFavHeader.setVisibility(View.GONE);
                        llFavSummaryHeader.setVisibility(View.GONE);
                        tvNoFavs.setVisibility(View.GONE);
                    }

                    mHorseAdapter.viewingFavorites = false;
                    mRaceContentAdapter.notifyDataSetChanged();
                }
            }
        });

        // Ignored while loading. It scrolls the combined list to the top and then applies the same
        // permission rule as the other tabs; it also hides the no-tip-sheets view.
        llHorseTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(spinner.getVisibility() != View.VISIBLE) {
                    if (recylcerHorses.getVisibility() == View.GONE) {
                        recylcerHorses.setAdapter(mRaceContentAdapter);
                        changeTabColor(0);
                    }
                    LinearLayoutManager llm = (LinearLayoutManager) recylcerHorses.getLayoutManager();
                    llm.scrollToPosition(0);

                    if (permission == ContentsPermissionEnum.NoPermission) {
                        recylcerHorses.setVisibility(View.GONE);
                        recyclerFavorites.setVisibility(View.GONE);
                        recyclerTrackFavorites.setVisibility(View.GONE);
                        llFavHeader.setVisibility(View.GONE);
                        llFavSummaryHeader.setVisibility(View.GONE);
                        tvNoFavs.setVisibility(View.GONE);
                        if (FireBaseUserManager.getCurrentUser().isAnonymous()) {
                            llRegister.setVisibility(View.VISIBLE);
                            findViewById(R.id.tvLater).setVisibility(View.GONE);
                            llSubscribe.setVisibility(View.GONE);
                        } else {
                            llSubscribe.setVisibility(View.VISIBLE);
                            tvSubscribe.performClick();
                            llRegister.setVisibility(View.GONE);
                        }
                        changeTabColor(0);
                    } else if (recylcerHorses.getVisibility() == View.GONE) {
                        llSubscribe.setVisibility(View.GONE);
                        llRegister.setVisibility(View.GONE);
                        recylcerHorses.setVisibility(View.VISIBLE);
                        llFavHeader.setVisibility(View.GONE);
                        llFavSummaryHeader.setVisibility(View.GONE);
                        recyclerFavorites.setVisibility(View.GONE);
                        recyclerTrackFavorites.setVisibility(View.GONE);
                        tvNoFavs.setVisibility(View.GONE);
                    }

                    noTipSheets.setVisibility(View.GONE);
                    mHorseAdapter.viewingFavorites = false;
                    mRaceContentAdapter.notifyDataSetChanged();
                }
            }
        });

        llFavTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFavorites();
            }
        });

        // Each tap moves showPayouts one step through 0, 1, 2, 3, 4 and back to 0. The review is
        // redrawn only when results exist for the current review selection.
        llReviewRaces.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(showPayouts == 4)
                    showPayouts = 0;
                else
                    showPayouts++;

                if(mRaceAdapter.getTrackResults(mRaceAdapter.getReviewSelected())!= null)
                    setReviewBets(showPayouts);

            }
        });

        llInfoExotics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewHelper.displayInfoDialog(MainActivity.this, "Exotics", MainActivity.this.getApplicationContext().getResources().getString(R.string.exotics_info));
            }
        });

        llInfoTotals.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewHelper.displayInfoDialog(MainActivity.this, "Track Totals", MainActivity.this.getApplicationContext().getResources().getString(R.string.track_totals_info));
            }
        });

    }

    /**
     * Creates every adapter and its callbacks. The content adapter gets the horse, tip sheet and
     * consensus adapters, so those are created before it. The race adapter is created last; its
     * callbacks run only after setup.
     */
    void setAdapters() {
        consensusBetsAdapter = new ConsensusBetsAdapter();
        consensusBetsAdapter.setOnHorseSelected(new ConsensusBetsAdapter.ConsensusHorseSelectedInterface() {
            @Override
            public void onConsensusHorseSelected(HorseRaceJson horse) {
                // Horse taps from any list are ignored while the spinner shows, so no details
                // screen opens for a half-loaded race.
                if(spinner.getVisibility() == View.GONE) {
                    HorseProvider.setSelectedHorse(horse);
                    NavigationHelper.gotoHorseDetailsActivity(MainActivity.this);
                }
            }
        });

        favoriteHorsesAdapter = new FavoriteHorsesAdapter();
        favoriteHorsesAdapter.setOnHorseSelected(new FavoriteHorsesAdapter.FavoriteHorseSelectedInterface() {

            @Override
            public void onFavoriteHorseSelected(HorseRaceJson horse) {
                if(spinner.getVisibility() == View.GONE) {
                    HorseProvider.setSelectedHorse(horse);
                    NavigationHelper.gotoHorseDetailsActivity(MainActivity.this);
                }
            }

            @Override
            public boolean onHorseMarked(int isMarked) {
                // Marking a horse recalculates smart bets and rebinds the favorites list;
                // returning false reports nothing back to the adapter.
                calculateSmartBets(true);
                mFavoritesAdapter.notifyDataSetChanged();
                return false;
            }
        });

        favoriteExpertsAdapter = new FavoriteExpertsAdapter();

        trackFavoriteHorsesAdapter = new FavoriteHorsesAdapter();
        trackFavoriteHorsesAdapter.setOnHorseSelected(new FavoriteHorsesAdapter.FavoriteHorseSelectedInterface() {

            @Override
            public void onFavoriteHorseSelected(HorseRaceJson horse) {
                if(spinner.getVisibility() == View.GONE) {
                    HorseProvider.setSelectedHorse(horse);
                    NavigationHelper.gotoHorseDetailsActivity(MainActivity.this);
                }
            }

            @Override
            public boolean onHorseMarked(int isMarked) {
                calculateSmartBets(true);
                trackFavoritesAdapter.notifyDataSetChanged();
                trackFavoriteSummaryAdapter.notifyDataSetChanged();
                return false;
            }
        });

        mHorseAdapter = new HorseAdapter();
        mHorseAdapter.setContext(MainActivity.this);
        mHorseAdapter.setOnHorseSelected(new HorseAdapter.HorseSelectedInterface() {

            @Override
            public void onHorseSelected(HorseRaceJson horse) {
                if (spinner.getVisibility() == View.GONE) {
                    HorseProvider.setSelectedHorse(horse);
                    NavigationHelper.gotoHorseDetailsActivity(MainActivity.this);
                }
            }

            @Override
            public void onHorseFavorited(int type, String ProgramNumber, int HorseId) {

                // The preference defaults to false, so the first favorite ever goes through the
                // confirmation dialog; later ones are applied directly.
                if (!sharedPref.getBoolean("favorite_bool", false))
                    displayFavoritedHorseDialog(type, ProgramNumber, HorseId);
                else {
                    favoriteHorse(type, ProgramNumber, HorseId);

                    // Only favorite types 1 and 3 trigger the review prompt and the vibration.
                    if(type == 1 || type == 3) {
                        AppReviewHelper.determineWhetherToReview(AppReviewHelper.ReviewLocation.OnHorseFavored, MainActivity.this);
                        VibrationHelper.vibratePhone(MainActivity.this);
                    }
                }
            }

            @Override
            public void onExpertIconSelected() {
                // Scrolls to the tip sheet header, at the horse count plus 3, or plus 4 once
                // results are in.
                if (mRaceContentAdapter.resultsIn) {
                    ((LinearLayoutManager) recylcerHorses.getLayoutManager()).scrollToPositionWithOffset(mHorseAdapter.getItemCount() + 4, 0);
                } else {
                    ((LinearLayoutManager) recylcerHorses.getLayoutManager()).scrollToPositionWithOffset(mHorseAdapter.getItemCount() + 3, 0);
                }

            }
        });

        mTipSheetAdapter = new RaceTipSheetSummaryAdapter();
        mTipSheetAdapter.setOnTipSheetInterface(new RaceTipSheetSummaryAdapter.TipSheetSelectedInterface() {
            @Override
            public void onTipSheetSelected(TipSheetProviderJson selectedTipSheet) {
                HorseProvider.setSelectedProvider(selectedTipSheet);
                NavigationHelper.gotoTipSheetActivity(MainActivity.this);
            }

            @Override
            public void onTipSheetFavorited(int type) {
                List<List<HorseRaceJson>> horses = FavoriteHelper.getFavHorses(mHorseAdapter.getmList());
                if (horses != null) {
                    tvFavInfo.setText(horses.size() + " Horses, " + mTipSheetAdapter.getFavProviders().size() + " Experts");
                }

                // For tip sheets, only type 1 plays the favorite animation.
                if (type == 1)
                    favAnimation();
                favoriteRefreshCount = 0;
            }
        });

        mRaceContentAdapter = new RaceContentAdapter();
        mRaceContentAdapter.setRaceContentInterface(new RaceContentAdapter.RaceContentInterface() {
            @Override
            public void onAlertSwitchToggled() {
                toggleAlert(false);
            }

            @Override
            public void onSortClicked() {
                displaySortDialog();
            }

            @Override
            public void onCalcClicked() {
                // Adds the consensus picks to the favorites and rebinds the lists. It switches
                // selection mode on if it is off, never off, and then performClick on the
                // favorites tab runs showFavorites.
                FavoriteHelper.addListToFavorites(consensusBetsAdapter.getmList(), mHorseAdapter.getmList(), favoriteHorsesAdapter.getCalcList(), getApplicationContext());
                mHorseAdapter.notifyDataSetChanged();
                mRaceContentAdapter.notifyDataSetChanged();

                List<List<HorseRaceJson>> horses2 = FavoriteHelper.getFavHorses(mHorseAdapter.getmList());
                if (horses2 != null) {
                    tvFavInfo.setText(horses2.size() + " Horses, " + mTipSheetAdapter.getFavProviders().size() + " Experts");
                }
                if (!selectMode) {
                    selectMode = !selectMode;
                    favoriteHorsesAdapter.enableSelectMode(selectMode);
                    mFavoritesAdapter.setSelectMode(selectMode);
                }
                llFavTab.performClick();
            }

            @Override
            public void onInfoClicked() {
                ViewHelper.displayInfoDialog(MainActivity.this, "Consensus Picks SmartBet", MainActivity.this.getApplicationContext().getResources().getString(R.string.cons_smartbet_desc));
            }
        });
        // The content adapter renders these three adapters' data in one list; the dynamic poll and
        // the tab scrolls depend on their row counts for offsets.
        mRaceContentAdapter.horseAdapter = mHorseAdapter;
        mRaceContentAdapter.raceTipSheetSummaryAdapter = mTipSheetAdapter;
        mRaceContentAdapter.consensusBetsAdapter = consensusBetsAdapter;

        trackFavoritesAdapter = new FavoritesAdapter();
        trackFavoritesAdapter.horseAdapter = trackFavoriteHorsesAdapter;
        trackFavoritesAdapter.raceTipSheetSummaryAdapter = favoriteExpertsAdapter;

        trackFavoriteSummaryAdapter = new FavoriteSummaryAdapter();

        mFavoritesAdapter = new FavoritesAdapter();
        mFavoritesAdapter.horseAdapter = favoriteHorsesAdapter;
        mFavoritesAdapter.raceTipSheetSummaryAdapter = favoriteExpertsAdapter;
        mFavoritesAdapter.setOnCalculate(new FavoritesAdapter.CalculationInterface() {
            @Override
            public void onEnableSelection() {
                selectMode = !selectMode;
                favoriteHorsesAdapter.enableSelectMode(selectMode);
                mFavoritesAdapter.setSelectMode(selectMode);
            }

            @Override
            public void onStartCalculation() {
            }

            @Override
            public void setBetAmount(int amount) {
                // Bet amounts below 5 become 5. Examples: 3 becomes 5, and 10 stays 10. Smart bets
                // are then recalculated with the new amount.
                if (amount >= 5)
                    betAmount = amount;
                else
                    betAmount = 5;
                calculateSmartBets(true);
                favoriteHorsesAdapter.notifyDataSetChanged();
            }

            @Override
            public void onViewFavoritePicksSummary() {
                // Starts the track-wide summary load, marks the summary entry in the strip and
                // scrolls to the strip's last item. For example, a count of 10 scrolls to position
                // 9.
                onFavPicksHandler();
                mRaceAdapter.favoritePicksSummarySelected();
                if (mRaceAdapter.getItemCount() > 0) {
                    int index = mRaceAdapter.getItemCount() - 1;
                    ((LinearLayoutManager) rvRaces.getLayoutManager()).scrollToPositionWithOffset(index, 0);
                }
            }

        });

        mRaceAdapter = new RaceAdapter();
        mRaceAdapter.setOnRaceSelected(new RaceAdapter.RaceSelectedInterface() {
            @Override
            public boolean isLoading() {
                // The race adapter treats a visible spinner as loading.
                return spinner.getVisibility() == View.VISIBLE;
            }

            @Override
            public void onLockClick() {
                ViewHelper.displayNonRegisteredDialog(MainActivity.this);
            }

            @Override
            public void onFavPicksSelected() {
                MainActivity.this.onFavPicksHandler();
            }

            // Switches to the review view: it hides the tabs, lists and headers, disables the
            // consensus selector and shows the review panel with its content hidden. If results
            // are cached for the selected review, they are drawn at once. Otherwise the spinner
            // shows and ReviewHelper fetches the day, and its callback draws the bets. Exceptions
            // are reported.
            @Override
            public void onReviewSelected(DateNavJson reviewRaces) {
                try {
                    llReview.setVisibility(View.VISIBLE);
                    llReview.findViewById(R.id.llReviewContent).setVisibility(View.INVISIBLE);
                    llTabs.setVisibility(View.GONE);
                    llFavSummaryHeader.setVisibility(View.GONE);
                    llFavHeader.setVisibility(View.GONE);
                    tvNoFavs.setVisibility(View.GONE);
                    recylcerHorses.setVisibility(View.GONE);
                    recyclerFavorites.setVisibility(View.GONE);
                    recyclerTrackFavorites.setVisibility(View.GONE);
                    llConsensusSelect.setVisibility(View.INVISIBLE);

                    TrackLookupJson track = HorseProvider.getSelectedTrack();

                    String toDay = "???";
                    if(reviewRaces != null) {
                        Date today = new Date();
                        int iDay = today.getDate();
                        iDay = reviewRaces.getDate().getDate();
                    }
                    // The title reads "Summary for" followed by month and day when the review date
                    // is known; otherwise it is "???".
                    Date dateUtc = reviewRaces.getDateUtc();
                    if(dateUtc != null)
                        tvReviewTitle.setText("Summary for " + UtilityHelper.toHumanReadableDateMonth(reviewRaces.getDateUtc()) + " " + UtilityHelper.toHumanReadableDateDay(reviewRaces.getDateUtc()));
                    else
                        tvReviewTitle.setText(toDay);

                    // The info line is the track name and race count only when every part is
                    // present, and "???" otherwise.
                    tvReviewInfo.setText(track != null && track.Name != null && reviewRaces != null && reviewRaces.Races != null && reviewRaces.getFirstRaceDate() != null ? track.Name + "\n" + reviewRaces.Races.size() + " Races" : toDay);

                    if (mRaceAdapter.getTrackResults(mRaceAdapter.getReviewSelected()) != null)
                        setReviewBets(showPayouts);
                    else {
                        spinner.setVisibility(View.VISIBLE);
                        if (reviewRaces != null && reviewRaces.getFirstRaceDate() != null) {
                            ReviewHelper.getAllRaceDetails(reviewRaces, MainActivity.this, mRaceAdapter.getTrackResultsList(), mRaceAdapter.getReviewSelected() - 1);
                        }
                    }
                } catch (Exception e) {
                    UtilityHelper.report(e);
                }
            }

            @Override
            public void onRaceLongPress(RaceNavJson race) {

            }

            @Override
            public void onRaceLongRelease() {

            }

            // Leaving the review or summary view restores the tabs and content, or the register or
            // subscribe prompt under NoPermission. A tap on a race other than the selected one
            // looks it up by id in the selected date. It then resets the favorites counter,
            // selection mode and bet values and shows the spinner until the new race loads.
            @Override
            public void onRaceSelected(RaceAdapter.ViewHolder holder) {

                try {
                    if (llReview.getVisibility() == View.VISIBLE || llFavSummaryHeader.getVisibility() == View.VISIBLE) {
                        llTabs.setVisibility(View.VISIBLE);
                        llFavSummaryHeader.setVisibility(View.GONE);
                        llFavHeader.setVisibility(View.GONE);
                        tvNoFavs.setVisibility(View.GONE);
                        llConsensusSelect.setVisibility(View.VISIBLE);
                        recylcerHorses.setVisibility(View.VISIBLE);
                        recyclerFavorites.setVisibility(View.GONE);
                        recyclerTrackFavorites.setVisibility(View.GONE);
                        llReview.setVisibility(View.GONE);
                        if (permission == ContentsPermissionEnum.NoPermission) {
                            recylcerHorses.setVisibility(View.GONE);
                            recyclerFavorites.setVisibility(View.GONE);
                            recyclerTrackFavorites.setVisibility(View.GONE);
                            llFavHeader.setVisibility(View.GONE);
                            llFavSummaryHeader.setVisibility(View.GONE);
                            tvNoFavs.setVisibility(View.GONE);
                            if (FireBaseUserManager.getCurrentUser().isAnonymous()) {
                                llRegister.setVisibility(View.VISIBLE);
                                findViewById(R.id.tvLater).setVisibility(View.GONE);
                                llSubscribe.setVisibility(View.GONE);
                            } else {
                                llSubscribe.setVisibility(View.VISIBLE);
                                tvSubscribe.performClick();
                                llRegister.setVisibility(View.GONE);
                            }
                            changeTabColor(0);
                        }
                    }

                    RaceNavJson currentSelectedRace = HorseProvider.getSelectedRaceNav();
                    if (currentSelectedRace == null || holder.mRace.RaceId != currentSelectedRace.RaceId) {

                        llSubscribe.setVisibility(View.GONE);
                        llRegister.setVisibility(View.GONE);

                        RaceNavJson newSelectedRace = null;
                        DateNavJson currentSelectedDate = HorseProvider.getSelectedDateNav();
                        // The tapped race is looked up among the selected date's races, and the
                        // selection changes only when it is found.
                        if (currentSelectedDate != null)
                            newSelectedRace = currentSelectedDate.getRace(holder.mRace.RaceId);

                        if (newSelectedRace != null) {
                            HorseProvider.setSelectedRace(newSelectedRace);
                        }

                        tvFavInfo.setText("- Horses, - Experts");

                        changeTabColor(0);

                        selectMode = false;
                        recylcerHorses.setVisibility(View.GONE);
                        recyclerFavorites.setVisibility(View.GONE);
                        recyclerTrackFavorites.setVisibility(View.GONE);
                        spinner.setVisibility(View.VISIBLE);
                        if (favoriteHorsesAdapter != null && mFavoritesAdapter != null) {
                            favoriteHorsesAdapter.enableSelectMode(selectMode);
                            mFavoritesAdapter.setSelectMode(selectMode);
                            mFavoritesAdapter.setBetValues(0, 0);
                        }
                    }
                } catch (Exception e) {
                    UtilityHelper.report(e);
                }
            }
        });
    }

    /**
     * Does nothing while the summary is already visible. Otherwise it titles the review area,
     * clears the race selection and asks TrackAdjustmentHelper for the date's adjustments, with
     * the spinner shown. The helper's callback then calls setAdjustmentView, which hides the
     * spinner before showTrackFavorites runs.
     */
    void onFavPicksHandler()
    {
        try {
            if (llFavSummaryHeader.getVisibility() != View.VISIBLE) {
                TrackLookupJson track = HorseProvider.getSelectedTrack();

                tvReviewTitle.setText("Favorite Picks");
                tvReviewInfo.setText(track != null && track.Name != null ? track.Name + "\n - Horses - Picks" : "???");

                DateNavJson selectedDate = HorseProvider.getSelectedDateNav();

                if (selectedDate != null) {
                    spinner.setVisibility(View.VISIBLE);
                    HorseProvider.setSelectedRace(null);
                    TrackAdjustmentHelper.getTrackAdjustments(selectedDate, MainActivity.this);
                }
            }
        }
        catch (Exception e) {
            UtilityHelper.report(e);
        }
    }

    /**
     * Attaches layout managers and adapters: vertical lists for content, favorites and the track
     * summary, and a horizontal one for the race strip. Nested scrolling is turned off on the
     * vertical lists. The sticky header decoration is added last, because it reads header
     * positions from the content adapter.
     */
    void setRecyclers() {
        final LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setAutoMeasureEnabled(true);
        recylcerHorses.setLayoutManager(llm);
        recylcerHorses.setNestedScrollingEnabled(false);
        recylcerHorses.setAdapter(mRaceContentAdapter);

        LinearLayoutManager llmFav = new LinearLayoutManager(this);
        llmFav.setAutoMeasureEnabled(true);
        recyclerFavorites.setLayoutManager(llmFav);
        recyclerFavorites.setNestedScrollingEnabled(false);
        recyclerFavorites.setAdapter(mFavoritesAdapter);

        LinearLayoutManager llmTrackFav = new LinearLayoutManager(this);
        llmTrackFav.setAutoMeasureEnabled(true);
        recyclerTrackFavorites.setLayoutManager(llmTrackFav);
        recyclerTrackFavorites.setNestedScrollingEnabled(false);
        recyclerTrackFavorites.setAdapter(trackFavoriteSummaryAdapter);

        LinearLayoutManager llmTipsheet = new LinearLayoutManager(this);
        llmTipsheet.setAutoMeasureEnabled(true);

        int llmRaces = LinearLayoutManager.HORIZONTAL;
        LinearLayoutManager llmRaceRV = new LinearLayoutManager(this, llmRaces, false);
        llmRaceRV.setAutoMeasureEnabled(true);
        rvRaces.setLayoutManager(llmRaceRV);
        rvRaces.setAdapter(mRaceAdapter);

        headerDecoration = new RaceContentAdapter.HeaderItemDecoration(recylcerHorses, new RaceContentAdapter.StickyHeaderInterface() {
            @Override
            public int getHeaderPositionForItem(int itemPosition) {
                // Walks back from the item to the nearest header position. Example: with headers
                // at 0, 2 and 13, item 7 maps to 2 and item 15 to 13. When none is found, it
                // returns -1 if there is no consensus header and the payouts buffer is positive,
                // and 0 otherwise.
                int headerPosition = itemPosition;
                do {
                    if (this.isHeader(headerPosition)) {
                        break;
                    }
                    headerPosition -= 1;
                } while (headerPosition >= 0);

                if(headerPosition == -1) {
                    if(mRaceContentAdapter.getHeaderPosition(RaceContentAdapter.BufferType.Consensus) == -1 && mRaceContentAdapter.getConsensusBuffer(RaceContentAdapter.BufferType.Payouts) > 0)
                        headerPosition = -1;
                    else
                        headerPosition = 0;
                }
                return headerPosition;
            }

            @Override
            public void bindHeaderData(View view, int headerPosition, boolean forceUpdate) {
                // Rebinds only when forced or when refreshHeader asks for it, and records the
                // header height. It configures the view for whichever header is on top: consensus
                // shows the calc control, horses shows sort and alert, and tip sheets shows only
                // the title. It also highlights the matching tab, so scrolling past a header
                // changes the selected tab.
                if (forceUpdate || refreshHeader) {
                    headerHeight = view.getMeasuredHeight();
                    refreshHeader = false;
                    LinearLayout llHeaderParent = view.findViewById(R.id.llHeaderParent);
                    llHeaderParent.setVisibility(View.VISIBLE);
                    TextView tvTitle = view.findViewById(R.id.tvtitle);
                    TextView tvInfo = view.findViewById(R.id.tvinfo);
                    SwitchCompat switchRaces = view.findViewById(R.id.switchRaceAlert);
                    ImageView ivSortType = view.findViewById(R.id.ivSortType);
                    TextView tvType = view.findViewById(R.id.tvSortType);
                    ivSortType.setImageResource(SortEnum.imageIdFromEnumWhite(HorseProvider.getSortPreference(0)));

                    tvType.setText(SortEnum.fromEnum(HorseProvider.getSortPreference(0),
                            getApplicationContext(), R.color.v9_text_blue));
                    LinearLayout llSort = view.findViewById(R.id.llSort);
                    LinearLayout llAlert = view.findViewById(R.id.llAlert);
                    LinearLayout llCalc = view.findViewById(R.id.llCalc);
                    FrameLayout flRight = view.findViewById(R.id.flRight);

                    switchRaces.setChecked(alertSwitchOn);

                    final int cHeader = mRaceContentAdapter.getHeaderPosition(RaceContentAdapter.BufferType.Consensus);
                    final int hHeader = mRaceContentAdapter.getHeaderPosition(RaceContentAdapter.BufferType.Horse);
                    final int tHeader = mRaceContentAdapter.getHeaderPosition(RaceContentAdapter.BufferType.Tipsheet);
                    if (cHeader >= 0 && headerPosition == cHeader) {
                        tvTitle.setText("Consensus Quick Picks");
                        tvInfo.setText(MainActivity.this.tvInfo);
                        switchRaces.setVisibility(View.GONE);
                        tvType.setVisibility(View.GONE);
                        llAlert.setVisibility(View.INVISIBLE);
                        llSort.setVisibility(View.GONE);
                        llCalc.setVisibility(View.VISIBLE);
                        flRight.setVisibility(View.VISIBLE);
                        changeTabColor(0);
                    } else if (hHeader >= 0 && headerPosition == hHeader) {
                        tvTitle.setText("Horses");
                        tvTitle.setText(MainActivity.this.tvTitle);
                        tvInfo.setText(MainActivity.this.tvInfo);
                        switchRaces.setVisibility(View.VISIBLE);
                        tvType.setVisibility(View.VISIBLE);
                        // The alert control is hidden when there are no race details or the
                        // results are ready, matching toggleAlert's rule.
                        if (HorseProvider.getSelectedRaceDetails() == null || HorseProvider.getSelectedRaceDetails().resultsReady()) {
                            llAlert.setVisibility(View.INVISIBLE);
                        } else {
                            llAlert.setVisibility(View.VISIBLE);
                        }
                        llSort.setVisibility(View.VISIBLE);
                        llCalc.setVisibility(View.GONE);
                        flRight.setVisibility(View.VISIBLE);
                        changeTabColor(0);
                        view.setVisibility(View.VISIBLE);
                    } else if (tHeader >= 0 && headerPosition == tHeader) {
                        view.setVisibility(View.VISIBLE);
                        tvTitle.setVisibility(View.VISIBLE);
                        tvInfo.setVisibility(View.VISIBLE);

                        llAlert.setVisibility(View.GONE);
                        llCalc.setVisibility(View.GONE);
                        llSort.setVisibility(View.GONE);
                        flRight.setVisibility(View.GONE);

                        tvTitle.setText(tvAlgorithmsTitle);
                        tvInfo.setText("");

                        changeTabColor(1);
                    }
                }
            }

            // A missing header is reported as -1, which never equals a real item position, so
            // absent sections never match.
            @Override
            public boolean isHeader(int itemPosition) {
                final int cHeader = mRaceContentAdapter.getHeaderPosition(RaceContentAdapter.BufferType.Consensus);
                final int hHeader = mRaceContentAdapter.getHeaderPosition(RaceContentAdapter.BufferType.Horse);
                final int tHeader = mRaceContentAdapter.getHeaderPosition(RaceContentAdapter.BufferType.Tipsheet);

                return itemPosition == cHeader
                        || itemPosition == hHeader
                        || itemPosition == tHeader;
            }

            // Toggles the alert with a header refresh and returns the new state to the decoration.
            @Override
            public boolean alertSwitch() {
                toggleAlert(true);
                mRaceContentAdapter.notifyDataSetChanged();
                recylcerHorses.invalidateItemDecorations();
                refreshHeader = true;
                return alertSwitchOn;
            }

            @Override
            public boolean isHorseHeader(int itemPosition) {
                final int hHeader = mRaceContentAdapter.getHeaderPosition(RaceContentAdapter.BufferType.Horse);
                return itemPosition == hHeader;

            }

            @Override
            public boolean isConsensusHeader(int itemPosition) {
                final int cHeader = mRaceContentAdapter.getHeaderPosition(RaceContentAdapter.BufferType.Consensus);
                return itemPosition == cHeader;
            }

            @Override
            public void sortClicked() {
                displaySortDialog();
            }

            // Same steps as the content adapter's onCalcClicked: add consensus picks to the
            // favorites, switch selection mode on and open the favorites tab.
            @Override
            public void calcClicked() {
                FavoriteHelper.addListToFavorites(consensusBetsAdapter.getmList(), mHorseAdapter.getmList(), favoriteHorsesAdapter.getCalcList(), getApplicationContext());
                mHorseAdapter.notifyDataSetChanged();
                mRaceContentAdapter.notifyDataSetChanged();

                List<List<HorseRaceJson>> horses2 = FavoriteHelper.getFavHorses(mHorseAdapter.getmList());

                tvFavInfo.setText(horses2.size() + " Horses, " + mTipSheetAdapter.getFavProviders().size() + " Experts");

                if (!selectMode) {
                    selectMode = !selectMode;
                    favoriteHorsesAdapter.enableSelectMode(selectMode);
                    mFavoritesAdapter.setSelectMode(selectMode);
                }
                llFavTab.performClick();
            }

            @Override
            public void infoClicked() {
                ViewHelper.displayInfoDialog(MainActivity.this, "Consensus Picks SmartBet", MainActivity.this.getApplicationContext().getResources().getString(R.string.cons_smartbet_desc));
            }

            // Every header type uses the same row layout; bindHeaderData shows or hides its parts.
            @Override
            public int getHeaderLayout(int headerPosition) {
                return R.layout.row_header;
            }
        });
        recylcerHorses.addItemDecoration(headerDecoration);

    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        return false;
    }

    /**
     * The sticky header decoration, kept in a field after setRecyclers adds it to the content
     * list.
     */
    private RaceContentAdapter.HeaderItemDecoration headerDecoration;
    /**
     * Set from the bound header's measured height each time bindHeaderData rebuilds it.
     */
    private int headerHeight = 0;

    private void handleRecyclerDisplayed() {
    }

    /**
     * Hides the spinner in both branches. When adjustments are stored, it shows the review content
     * and then the track favorites summary, which does nothing while the spinner is visible, so
     * the order matters.
     */
    void setAdjustmentView(int count) {
        if(mRaceAdapter != null) {
            if (mRaceAdapter.getTrackAdjustments() != null) {
                llReview.findViewById(R.id.llReviewContent).setVisibility(View.VISIBLE);
                spinner.setVisibility(View.GONE);
                showTrackFavorites();
            }
            else
                spinner.setVisibility(View.GONE);
        }

    }

    /**
     * Applies only while a review entry is selected and its results exist. The expert and
     * algorithm win, place and show counts show "-" for zero or less. ReviewHelper fills the
     * exotic and cost rows for the chosen view and reports whether totals are ready. The label
     * switch reads the field rather than the parameter; every call in this class passes that same
     * field.
     */
    void setReviewBets(int showPayouts) {
        if(mRaceAdapter != null && mRaceAdapter.getReviewSelected() > 0){
            TrackResultsJson results = mRaceAdapter.getTrackResults(mRaceAdapter.getReviewSelected());

            if(results != null) {
                tvEWin.setText(results.WinNonAlgo > 0 ? "" + results.WinNonAlgo : "-");
                tvEPlace.setText(results.PlaceNonAlgo > 0 ? "" + results.PlaceNonAlgo : "-");
                tvEShow.setText(results.ShowNonAlgo > 0 ? "" + results.ShowNonAlgo : "-");
                tvAWin.setText(results.WinAlgo > 0 ? "" + results.WinAlgo : "-");
                tvAPlace.setText(results.PlaceAlgo > 0 ? "" + results.PlaceAlgo : "-");
                tvAShow.setText(results.ShowAlgo > 0 ? "" + results.ShowAlgo : "-");

                boolean totalsReady = ReviewHelper.populateReviewLayout(llReviewRaces, llCosts, this, showPayouts, results);

                llReview.findViewById(R.id.llReviewContent).setVisibility(View.VISIBLE);
                // The spinner is hidden only while the tabs are not visible, meaning the review
                // view has replaced them.
                if(llTabs.getVisibility() != View.VISIBLE)
                    spinner.setVisibility(View.GONE);

                    switch (this.showPayouts) {
                        case 0:
                            tvToggleText.setText("Tap to Change View");
                            break;
                        case 1:
                            tvToggleText.setText("Minimum Bet");
                            break;
                        case 2:
                            tvToggleText.setText("Payouts");
                            break;
                        case 3:
                            tvToggleText.setText("Profit");
                            break;
                        case 4:
                            tvToggleText.setText("Return on Investment");
                    }
                // When totals are ready, the toggle label is hidden.
                if(totalsReady)
                    tvToggleText.setVisibility(View.GONE);
                else
                    tvToggleText.setVisibility(View.VISIBLE);

                CardView cardExotics = llReview.findViewById(R.id.cardExotics);
                CardView cardTotals = llReview.findViewById(R.id.cardTrackTotals);

                // A card with no rows is hidden, so an empty section leaves no blank card.
                if (llReviewRaces.getChildCount() == 0)
                    cardExotics.setVisibility(View.GONE);
                else
                    cardExotics.setVisibility(View.VISIBLE);
                if (llCosts.getChildCount() == 0)
                    cardTotals.setVisibility(View.GONE);
                else
                    cardTotals.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Does nothing while the spinner is visible. Under NoPermission it shows the register or
     * subscribe prompt. Otherwise, if the summary is hidden, it loads the stored track adjustments
     * and hides the tabs, review and other lists. It shows the summary with its header, or the
     * no-favorites text when the summary has no inner items.
     */
    private void showTrackFavorites(){
        if (spinner.getVisibility() == View.VISIBLE) {

        } else {
            if (permission == ContentsPermissionEnum.NoPermission) {
                recylcerHorses.setVisibility(View.GONE);
                recyclerFavorites.setVisibility(View.GONE);
                recyclerTrackFavorites.setVisibility(View.GONE);
                tvNoFavs.setVisibility(View.GONE);
                llFavHeader.setVisibility(View.GONE);
                llFavSummaryHeader.setVisibility(View.GONE);
                if (FireBaseUserManager.getCurrentUser().isAnonymous()) {
                    llRegister.setVisibility(View.VISIBLE);
                    findViewById(R.id.tvLater).setVisibility(View.GONE);
                    llSubscribe.setVisibility(View.GONE);
                } else {
                    llSubscribe.setVisibility(View.VISIBLE);
                    tvSubscribe.performClick();
                    llRegister.setVisibility(View.GONE);
                }
            } else {
                if (recyclerTrackFavorites.getVisibility() == View.GONE) {

                    List<UserAdjustmentForTrack> listTrack = mRaceAdapter.getTrackAdjustments();

                    trackFavoriteSummaryAdapter.updateDataSet(listTrack, 0, null);
                    trackFavoriteHorsesAdapter.notifyDataSetChanged();

                    recylcerHorses.setVisibility(View.GONE);
                    llTabs.setVisibility(View.GONE);
                    llReview.setVisibility(View.GONE);
                    recyclerFavorites.setVisibility(View.GONE);
                    recyclerTrackFavorites.setVisibility(View.VISIBLE);
                    if(trackFavoriteSummaryAdapter.getInnerItemCount()== 0)
                        tvNoFavs.setVisibility(View.VISIBLE);
                    else
                        tvNoFavs.setVisibility(View.GONE);
                    llFavSummaryHeader.setVisibility(View.VISIBLE);
                }
            }
        }
    }
    /**
     * Does nothing while the spinner is visible. Under NoPermission it shows the register or
     * subscribe prompt. Otherwise, if the favorites list is hidden, it regroups favorite horses,
     * loads favorite experts, recalculates smart bets and shows the list with its header. The
     * favorites tab is highlighted in both permission cases.
     */
    private void showFavorites() {
        if (spinner.getVisibility() == View.VISIBLE) {

        } else {
            if (permission == ContentsPermissionEnum.NoPermission) {
                recylcerHorses.setVisibility(View.GONE);
                recyclerFavorites.setVisibility(View.GONE);
                recyclerTrackFavorites.setVisibility(View.GONE);
                tvNoFavs.setVisibility(View.GONE);
                llFavHeader.setVisibility(View.GONE);
                llFavSummaryHeader.setVisibility(View.GONE);
                if (FireBaseUserManager.getCurrentUser().isAnonymous()) {
                    llRegister.setVisibility(View.VISIBLE);
                    findViewById(R.id.tvLater).setVisibility(View.GONE);
                    llSubscribe.setVisibility(View.GONE);
                } else {
                    llSubscribe.setVisibility(View.VISIBLE);
                    tvSubscribe.performClick();
                    llRegister.setVisibility(View.GONE);
                }
            } else {
                if (recyclerFavorites.getVisibility() == View.GONE) {
                    List<List<HorseRaceJson>> horses = FavoriteHelper.getFavHorses(mHorseAdapter.getmList());
                    if (horses != null)
                        favoriteHorsesAdapter.setHorses(horses);
                    favoriteExpertsAdapter.updateDataSet(mTipSheetAdapter.getFavProviders());

                    // Smart bets are recalculated before the list becomes visible, so the first
                    // draw uses current values.
                    calculateSmartBets(true);
                    favoriteHorsesAdapter.notifyDataSetChanged();

                    recylcerHorses.setVisibility(View.GONE);
                    recyclerFavorites.setVisibility(View.VISIBLE);
                    recyclerTrackFavorites.setVisibility(View.GONE);

                    // A count of 1 is the horse card alone, which means no favorites once it has no horses.
                    if (mFavoritesAdapter.getItemCount() == 1 && favoriteHorsesAdapter.getItemCount() == 0)
                        tvNoFavs.setVisibility(View.VISIBLE);
                    else
                        tvNoFavs.setVisibility(View.GONE);

                    llFavHeader.setVisibility(View.VISIBLE);
                }
            }
            changeTabColor(2);
        }
    }


}
