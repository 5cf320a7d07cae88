/*
 * BUILDS THE THREE LOBBY PAGES OF A VIEWPAGER (TRACKS, TIP SHEETS AND FREE PICKS), EACH FROM THE
 * SAME PAGER_LOBBY LAYOUT WITH THE MATCHING RECYCLERVIEW ADAPTER THE CALLER PASSES IN. ON THE
 * TRACKS PAGE A SWIPECONTROLLER LETS THE USER HIDE OR FAVORITE A TRACK, WHICH IS SENT TO THE WEB
 * API AND, ON A RESPONSE, WRITTEN INTO HORSEPROVIDER'S LOCAL DATA BEFORE THE TRACK LIST IS
 * RELOADED. THE SAME SWIPE ACTIONS ALSO TOGGLE RACE ALERTS THROUGH FIREBASE TOPICS.
 * REFRESHADAPTERS60 RELOADS THE TRACK LIST FROM HORSEPROVIDER BUT HOLDS OFF WHILE SWIPE BUTTONS
 * ARE OPEN, MARKING UPDATEDUE INSTEAD. THE VIEW FIELDS ARE REASSIGNED ON EACH INSTANTIATEITEM
 * CALL, SO THEY REFER TO THE MOST RECENTLY BUILT PAGE.
 */
package com.norbevik.trackwiz.Adapters;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.norbevik.trackwiz.Helpers.Enums.UserPreference;
import com.norbevik.trackwiz.Helpers.HorseProvider;
import com.norbevik.trackwiz.Helpers.SwipeController;
import com.norbevik.trackwiz.Helpers.SwipeControllerActions;
import com.norbevik.trackwiz.Helpers.UtilityHelper;
import com.norbevik.trackwiz.Helpers.VibrationHelper;
import com.norbevik.trackwiz.R;
import com.norbevik.trackwiz.WebApi.EquiStarWebApi;
import com.norbevik.trackwiz.WebApi.MobileAppResponseJson;
import com.norbevik.trackwiz.WebApi.RaceNavJson;
import com.norbevik.trackwiz.WebApi.TrackNavJson;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.koushikdutta.async.future.FutureCallback;

import java.util.List;

public class LobbyPagerAdapter extends PagerAdapter
{
    private Context context;
    private LayoutInflater layoutInflater;
    private ImageView loadingImage;
    private ViewGroup mViewGroup;
    private AnimationDrawable animationDrawable;
    private ImageView ivTitle;
    private TextView tvLoading;
    private TextView tvRace;
    private TextView tvMTP;
    private RecyclerView rvLobby;
    /**
     * SET ONLY WHEN A REFRESH IS SKIPPED BECAUSE SWIPE BUTTONS ARE SHOWING. THIS CLASS NEVER
     * CLEARS IT.
     */
    public boolean updateDue = false;
    private TrackAdapter trackAdapter;
    private FreeBetsAdapter freePicks;
    private ProviderAdapter providerAdapter;
    private View view;
    /**
     * ONLY ASSIGNED WHEN THE TRACKS PAGE IS BUILT. UNTIL THEN IT IS NULL: REFRESHES RUN WITHOUT
     * CHECKING BUTTONS, BUTTONSHOWING RETURNS FALSE AND RESETCURRENTITEM DOES NOTHING.
     */
    SwipeController swipeController;
    /**
     * ONLY LOOKED UP ON THE TRACKS PAGE, SO SETALLTRACKSFINISHEDVISIBILITY DOES NOTHING BEFORE
     * THAT PAGE EXISTS.
     */
    private TextView allTracksFinished;

    public LobbyPagerAdapter(Context context, TrackAdapter trackAdapter, ProviderAdapter providerAdapter, FreeBetsAdapter freePicks)
    {
        this.context = context;
        this.trackAdapter = trackAdapter;
        this.providerAdapter = providerAdapter;
        this.freePicks      = freePicks;
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        // INSTANTIATEITEM RETURNS THE PAGE VIEW ITSELF AS THE KEY, SO AN IDENTITY COMPARISON
        // MATCHES EACH PAGE TO ITS VIEW.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
    }

    /**
     * THE PAGER ONLY ASKS FOR POSITIONS BELOW THIS COUNT: THE TRACKS, TIP SHEETS AND FREE PICKS
     * PAGES.
     */
    @Override
    public int getCount()
    {
        return 3;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        mViewGroup = container;

        // EACH CALL INFLATES A NEW PAGE WITH A NULL ROOT. THAT IS WHY EVERY CASE BELOW ADDS THE
        // VIEW TO THE CONTAINER ITSELF.
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = layoutInflater.inflate(R.layout.pager_lobby, null);

        rvLobby = (RecyclerView) view.findViewById(R.id.rvLobby);
        TextView tvTitle = (TextView) view.findViewById(R.id.title);

        LinearLayoutManager manager = new LinearLayoutManager(context);
        rvLobby.setLayoutManager(manager);

        // A NEW CONTROLLER IS MADE EACH TIME A PAGE IS BUILT. ITS ACTIONS ALWAYS INDEX INTO
        // TRACKADAPTER, SO ONLY THE TRACKS PAGE ATTACHES IT AND KEEPS IT FOR BUTTONSHOWING AND
        // REFRESHADAPTERS60.
        SwipeController controller = new SwipeController(context, trackAdapter, new SwipeControllerActions() {
            @Override
            public void onRightClicked(int position) {

                // THIS IS THE HIDE FUNCTIONALITY UI

                Log.d("SwipeController","HIDE ButtonTapped Index: " + trackAdapter.getNameFromIndex(position));

                // CURRENT PREFERENCES
                UserPreference changeValue = UserPreference.fromInt(trackAdapter.getPreferenceFromIndex(position));

                // HIDE SWIPE: HIDE BECOMES NONE, NONE BECOMES HIDE, AND A FAVORITE TRACK GOES
                // STRAIGHT TO HIDE.
                switch (changeValue) /* CALCULATE NEW VALUE */
                {
                    case Hide:

                        changeValue = UserPreference.None;

                        break;

                    case None:

                        changeValue = UserPreference.Hide;

                        break;


                    case Favorite:

                        // CASE WHERE PREVIOUSLY FAVORITED AND WANTS TO SWITCH

                        changeValue = UserPreference.Hide;

                        break;
                }

                // COPIED INTO A FINAL LOCAL BECAUSE CHANGEVALUE IS REASSIGNED ABOVE, SO THE
                // ANONYMOUS CALLBACK CANNOT CAPTURE IT.
                final int changeValueIntegerHide = changeValue.getIntValue();

                VibrationHelper.vibratePhone(context);

                // THE SERVER IS ASKED FIRST, AND LOCAL STATE ONLY CHANGES IN THE CALLBACK. A NULL
                // RESULT LEAVES THE TRACK LIST AS IT WAS.
                EquiStarWebApi.SetUserPreference(
                        context,
                        trackAdapter.getIdFromIndex(position),
                        changeValue.getIntValue(),
                        new FutureCallback<MobileAppResponseJson>() {
                            @Override
                            public void onCompleted(Exception e, MobileAppResponseJson result) {

                                if (result != null) {

                                    // FIRST UPDATE THE LOCAL PREFERENCES

                                    TrackNavJson trackNav = trackAdapter.getTrackNavFromIndex(position);

                                    if (trackNav != null) {

                                        // THE NEW VALUE IS WRITTEN ONTO TODAY'S TRACK NAV FROM
                                        // HORSEPROVIDER AND ALSO PASSED THROUGH
                                        // ADJUSTTRACKPREFERENCE. THE ADAPTER IS THEN RELOADED FROM
                                        // THE LOOKUP TABLE'S TRACKS SO THE ROW SHOWS THE NEW
                                        // STATE.
                                        TrackNavJson navCopy = HorseProvider.getTrackNavToday(trackNav.TrackId);

                                        if (navCopy != null) {
                                            navCopy.UserPreference = changeValueIntegerHide;
                                            HorseProvider.adjustTrackPreference(navCopy.TrackId, changeValueIntegerHide);
                                            trackAdapter.updateDataSet(HorseProvider.getLookupTable().Tracks);
                                            trackAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            }
                        }
                );
            }

            @Override
            public void onLeftClicked(int position) {

                // THIS IS THE FAVORITE FUNCTIONALITY UI

                Log.d("SwipeController","FAV ButtonTapped Index: " + trackAdapter.getNameFromIndex(position));

                UserPreference changeValue = UserPreference.fromInt(trackAdapter.getPreferenceFromIndex(position));

                // FAVORITE SWIPE: FAVORITE BECOMES NONE, WHILE NONE OR HIDE BECOME FAVORITE.
                switch (changeValue) /* CALCULATE NEW VALUE */
                {
                    case Favorite:

                        changeValue = UserPreference.None;

                        break;

                    case None:

                        changeValue = UserPreference.Favorite;

                        break;

                    case Hide:

                        changeValue = UserPreference.Favorite;

                        break;
                }



                VibrationHelper.vibratePhone(context);

                // FINAL COPY FOR THE CALLBACK, AS IN THE HIDE ACTION. THE RESPONSE IS HANDLED THE
                // SAME WAY, UPDATING LOCAL DATA ONLY WHEN A RESULT CAME BACK.
                final int changeValueInteger = changeValue.getIntValue();

                EquiStarWebApi.SetUserPreference(
                        context,
                        trackAdapter.getIdFromIndex(position),
                        changeValue.getIntValue(),
                        new FutureCallback<MobileAppResponseJson>() {
                            @Override
                            public void onCompleted(Exception e, MobileAppResponseJson result) {

                                if (result!=null) {

                                    // FIRST UPDATE THE LOCAL PREFERENCES

                                    TrackNavJson trackNav  = trackAdapter.getTrackNavFromIndex(position);

                                    if (trackNav != null) {

                                        TrackNavJson navCopy = HorseProvider.getTrackNavToday(trackNav.TrackId);

                                        if (navCopy != null) {

                                            navCopy.UserPreference = changeValueInteger;

                                            HorseProvider.adjustTrackPreference(navCopy.TrackId, changeValueInteger);

                                            trackAdapter.updateDataSet(HorseProvider.getLookupTable().Tracks);

                                            trackAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            }
                        });
            }

            @Override
            public void onNotifyClicked(int position) {

                Log.d("SwipeController","SUB ButtonTapped Index: " + trackAdapter.getNameFromIndex(position));

                TrackNavJson trackNavJson = trackAdapter.getTrackNavFromIndex(position);

                if (trackNavJson != null) {

                    VibrationHelper.vibratePhone(context);

                    // TOGGLE THE ALERTS FOR ALL RACES OF THIS TRACK, BASED ON THE RACES FROM THE NEXT ONE

                    boolean needToUnsubscribe = false;

                    // THE TOGGLE IS DECIDED BY ALLRACENAVSCONTAINALERT, GIVEN THE SELECTED DAY'S
                    // RACE NAVS AND THE NEXT RACE INDEX. IF IT RETURNS TRUE, ALL OF THE DAY'S
                    // RACES ARE UNSUBSCRIBED; OTHERWISE ALL ARE SUBSCRIBED. WITH NO NAV FOR THE
                    // SELECTED DAY, THE DEFAULT IS TO SUBSCRIBE.
                    if (trackNavJson.getNavForSelectedDay() != null) {

                        int nextRace = trackNavJson.getNavForSelectedDay().getNextRaceIndex();

                        if (HorseProvider.allRaceNavsContainAlert(trackNavJson.getSelectedDayRaceNavs(), nextRace)) {
                            needToUnsubscribe = true;
                        }
                    }

                    // E.G. WHEN THE CHECK RETURNS FALSE, TRUE IS PASSED HERE AND EVERY RACE NAV OF
                    // THE DAY IS SUBSCRIBED, INCLUDING ANY THAT ALREADY HAD AN ALERT.
                    SubscribeToTrackAlerts(!needToUnsubscribe, trackNavJson.TrackId);
                }
            }


        });

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(controller);

        loadingImage = (ImageView) view.findViewById(R.id.loadingAnimation);
        tvLoading    = (TextView) view.findViewById(R.id.tvLoading);
        tvRace       = (TextView) view.findViewById(R.id.tvRace);
        tvMTP        = (TextView) view.findViewById(R.id.tvMTP);

        // THE LOADING ANIMATION IS SET AS THE BACKGROUND AND READ BACK AS AN ANIMATIONDRAWABLE.
        // ONLY THE TRACKS PAGE STARTS IT; THE OTHER PAGES HIDE IT ALONG WITH THE LOADING, RACE AND
        // MTP TEXTS.
        loadingImage.setBackgroundResource(R.drawable.horse_loading);
        animationDrawable = (AnimationDrawable) loadingImage.getBackground();


        // THIS IMAGE IS DIFFERENT FOR EACH PAGE
        ivTitle           = (ImageView) view.findViewById(R.id.ivTitleImage);

        // ONLY POSITIONS 0 TO 2 ARE HANDLED, MATCHING GETCOUNT. ANY OTHER POSITION RETURNS NULL
        // WITHOUT ADDING A VIEW.
        switch (position) {

            case 0: /* TRACK & RACE INFORMATION */

                tvTitle.setText("Tracks");
                rvLobby.setAdapter(trackAdapter);
                // IF THE TRACKS PAGE IS BUILT AGAIN, ITS NEW CONTROLLER REPLACES THE STORED ONE.
                swipeController = controller;
                itemTouchHelper.attachToRecyclerView(rvLobby);

                ivTitle.setImageResource(R.drawable.icon_activetracks);
                allTracksFinished = (TextView)view.findViewById(R.id.all_tracks_finished);

                container.addView(view); /* WE JUST INFLATED IT, NOW WE NEED TO ADD IT */
                // EACH PAGE TAGS ITS ROOT VIEW WITH ITS OWN NAME, AND ONLY THE TRACKS PAGE ALSO
                // TAGS ITS RECYCLERVIEW.
                view.setTag("TracksView");
                rvLobby.setTag("rvLobby");

                animationDrawable.start(); // START THE LOADING ANIMATION

                return view;

            case 1: /* TIP SHEETS VIEW */

                tvTitle.setText("Tip Sheets");

                // WITH A NULL ADAPTER THE PAGE IS STILL ADDED, JUST WITH AN EMPTY LIST.
                if (providerAdapter != null) {
                    rvLobby.setAdapter(providerAdapter);
                }

                ivTitle.setImageResource(R.drawable.icon_tipsheet);
                container.addView(view); /* WE JUST INFLATED IT, NOW WE NEED TO ADD IT */

                loadingImage.setVisibility(View.GONE);
                tvLoading.setVisibility(View.GONE);
                tvMTP.setVisibility(View.GONE);
                tvRace.setVisibility(View.GONE);

                view.setTag("TipSheetView");
                return view;

            case 2:

                tvTitle.setText("Free Picks");

                ivTitle.setImageResource(R.drawable.icon_gift);
                container.addView(view); /* WE JUST INFLATED IT, NOW WE NEED TO ADD IT */

                loadingImage.setVisibility(View.GONE);
                tvLoading.setVisibility(View.GONE);
                tvMTP.setVisibility(View.GONE);
                tvRace.setVisibility(View.GONE);

                if (freePicks != null) {
                    rvLobby.setAdapter(freePicks);
                }

                view.setTag("FreePicksView");
                return view;

        }


        return null;
    }

    /**
     * RELOADS THE TRACK LIST FROM HORSEPROVIDER'S LOOKUP TABLE AND THEN NOTIFIES THE PAGER. WHILE
     * SWIPE BUTTONS ARE OPEN IT SKIPS BOTH, SO THE OPEN ROW IS NOT REBOUND UNDER THE USER, AND
     * SETS UPDATEDUE INSTEAD.
     */
    public void refreshAdapters60() {

        boolean performRefresh = true;

        if (swipeController != null) {
            if (swipeController.buttonsShowing()){
                performRefresh = false;
                updateDue = true;
            }
        }



        if ((performRefresh) || (swipeController==null)) {

            try {

                if (trackAdapter != null) {

                    // A MISSING LOOKUP TABLE OR TRACK LIST SKIPS ONLY THE TRACK RELOAD; THE PAGER
                    // IS STILL NOTIFIED. ANY EXCEPTION IS REPORTED RATHER THAN THROWN.
                    if ((HorseProvider.getLookupTable() != null) && (HorseProvider.getLookupTable().Tracks != null)) {
                        trackAdapter.updateDataSet(HorseProvider.getLookupTable().Tracks);
                        trackAdapter.notifyDataSetChanged();
                    }
                }

                // ALSO REFRESH THE PAGER ITSELF

                notifyDataSetChanged();

            }
            catch (Exception e){
                UtilityHelper.report(e);
            }

        }
    }

    public void setAllTracksFinishedVisibility(int visibility) {
        if(allTracksFinished != null)allTracksFinished.setVisibility(visibility);
    }

    /**
     * DELEGATES TO THE STORED CONTROLLER WITH FALSE, AND DOES NOTHING BEFORE THE TRACKS PAGE IS
     * BUILT.
     */
    public void resetCurrentItem() {
        if (swipeController != null) {
            swipeController.resetCurrentItem(false);
        }
    }

    public boolean buttonShowing() {
        if (swipeController != null) {
            return swipeController.buttonsShowing();
        }

        return false;
    }

    // TRUE SUBSCRIBES, FALSE UNSUBSCRIBES THE ALERTS OF ALL TODAY'S RACES OF THE TRACK
    void SubscribeToTrackAlerts(boolean UI_CurrentAlertStatus, int trackId) {

        // TODAY'S NAV IS LOOKED UP BY TRACK ID. EVERY NON-NULL RACE NAV OF ITS SELECTED DAY THEN
        // GETS THE SAME NEW STATUS, ONE RACE AT A TIME.
        TrackNavJson trackNavJson = HorseProvider.getTrackNavToday(trackId);

        if (trackNavJson != null) {

            List<RaceNavJson> navs = trackNavJson.getSelectedDayRaceNavs();

            if (navs != null) {

                for (RaceNavJson navJson : navs) {
                    if (navJson != null) {
                        alertHandler(UI_CurrentAlertStatus, navJson.RaceId);
                    }
                }
            }
        }
    }


    /**
     * RECORDS THE ALERT LOCALLY BEFORE THE FIREBASE TOPIC CALL, AND ROLLS THE RECORD BACK IF THE
     * TASK FAILS, SO A FAILED CALL DOES NOT LEAVE THE SAVED FLAG CHANGED. TOPICS ARE NAMED PER
     * RACE, E.G. ALERT ID 1234 GIVES "racecomplete_1234".
     */
    void alertHandler(boolean newAlertStatus, int alertId)
    {
        if (newAlertStatus) {

            HorseProvider.saveAlert(alertId, true);

            FirebaseMessaging.getInstance().subscribeToTopic("racecomplete_" + alertId)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {

                            String msg = "You have been subscribed to this race";

                            // ONLY THE LOG MESSAGE AND THE ROLLBACK DEPEND ON THE OUTCOME; NO
                            // FEEDBACK IS SHOWN TO THE USER HERE.
                            if (!task.isSuccessful()) {
                                msg = "Failed to subscribe";
                                // NEED TO UNDO THE SAVED DATAREF
                                HorseProvider.saveAlert(alertId, false);
                            }

                            Log.d("Subscribe", msg);
                            Boolean isSuccessful = task.isSuccessful();
                        }
                    });
        }
        else {

            // UNSUBSCRIBING FOLLOWS THE SAME LOCAL-FIRST ORDER, AND A FAILED UNSUBSCRIBE SAVES THE
            // ALERT AGAIN.
            HorseProvider.saveAlert(alertId, false);

            FirebaseMessaging.getInstance().unsubscribeFromTopic("racecomplete_" + alertId)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {

                            String msg = "You have been unsubscribed to this race";

                            if (!task.isSuccessful()) {
                                msg = "Failed to unsubscribe";
                                // NEED TO UNDO THE SAVED DATAREF
                                HorseProvider.saveAlert(alertId, true);
                            }

                            Log.d("UnSubscribe", msg);
                            Boolean isSuccessful = task.isSuccessful();
                        }
                    });
        }
    }
}
