/*
 * Holds the app's session state in static fields and connects screens, the web API and local
 * storage. Callers set the context with setAppContext and register listeners with setCallback and
 * registerCallback, then call Init. Init loads cached lookup tables, fetches them when they are
 * stale or missing, and then fetches today's track navigation before marking the provider
 * initialized. Selection cascades: choosing a track picks a date, choosing a date picks a race,
 * and choosing a race resets and re-fetches race details, notifying the IHorseProviderUpdates
 * listener at each step. Network refreshes are throttled through a shared map of last-query
 * timestamps, and notes, wagers, alerts, favorites and lookup tables are persisted through
 * LocalDataManager and PrefSingleton.
 */
package com.norbevik.trackwiz.Helpers;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.Toast;

import com.norbevik.trackwiz.Helpers.Enums.ChartEnum;
import com.norbevik.trackwiz.Helpers.Enums.MobileAppResponseResult;
import com.norbevik.trackwiz.Helpers.Enums.PromotionDeepLinkArea;
import com.norbevik.trackwiz.Helpers.Enums.SortEnum;
import com.norbevik.trackwiz.Helpers.Enums.TypeOfUserData;
import com.norbevik.trackwiz.Helpers.Interfaces.IHorseProviderUpdates;
import com.norbevik.trackwiz.Helpers.Interfaces.INetworkRequestProblem;
import com.norbevik.trackwiz.Managers.FireBaseUserManager;
import com.norbevik.trackwiz.Managers.LocalDataManager;
import com.norbevik.trackwiz.WebApi.ActivePromotionsJson;
import com.norbevik.trackwiz.WebApi.DateNavJson;
import com.norbevik.trackwiz.WebApi.EquiStarWebApi;
import com.norbevik.trackwiz.WebApi.FreeTipSheetBetJson;
import com.norbevik.trackwiz.WebApi.GlobalChatSummaryJson;
import com.norbevik.trackwiz.WebApi.HorseRaceJson;
import com.norbevik.trackwiz.WebApi.HorseSearchResultJson;
import com.norbevik.trackwiz.WebApi.HorseTypes;
import com.norbevik.trackwiz.WebApi.LobbyMenuStatusJson;
import com.norbevik.trackwiz.WebApi.LookupTablesJson;
import com.norbevik.trackwiz.WebApi.MobileAppResponseJson;
import com.norbevik.trackwiz.WebApi.NoteJson;
import com.norbevik.trackwiz.WebApi.RaceJson;
import com.norbevik.trackwiz.WebApi.RaceNavJson;
import com.norbevik.trackwiz.WebApi.TipSheetContainerJson;
import com.norbevik.trackwiz.WebApi.TipSheetHorseJson;
import com.norbevik.trackwiz.WebApi.TipSheetJson;
import com.norbevik.trackwiz.WebApi.TipSheetProviderJson;
import com.norbevik.trackwiz.WebApi.TipSheetSummaryJson;
import com.norbevik.trackwiz.WebApi.TipSheetWagerJson;
import com.norbevik.trackwiz.WebApi.TrackLookupJson;
import com.norbevik.trackwiz.WebApi.TrackNavJson;
import com.norbevik.trackwiz.WebApi.UserAdjustment;
import com.norbevik.trackwiz.WebApi.UserProfileJson;
import com.norbevik.trackwiz.WebApi.UserProviderAdjustmentJson;
import com.norbevik.trackwiz.WebApi.UserRaceJson;
import com.norbevik.trackwiz.WebApi.UserTrackJson;
import com.norbevik.trackwiz.WebApi.WagerJson;
import com.norbevik.trackwiz.WebApi.WebsiteSettings;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class HorseProvider
{
    /**
     * Becomes true only once today's track navigation has been loaded, or once
     * completeInitLookupTableSet finds that fetch still throttled; Init checks it so a finished
     * setup is not repeated.
     */
    private static boolean mInitialized;
    /**
     * Guards against a second Init while the asynchronous lookup-table and track fetches are still
     * running; issueInitError clears it so Init can be retried after a failure.
     */
    private static boolean mInitializing;
    private static Context mContext;
    private static IHorseProviderUpdates mCallback;
    /**
     * Listener for setup and connectivity failures, kept separately from mCallback so it can be
     * registered before any screen listener exists.
     */
    private static INetworkRequestProblem fCallback = null;
    private static HorseRaceJson mSelectedHorse;
    private static LookupTablesJson mLookupTables;
    private static TrackNavJson mTrackNavigation;
    private static int activeTrackCount;
    private static int finishedTrackCount;
    private static TipSheetJson mSelectedTipSheet = null;
    /**
     * Index of mTodaysTracks by TrackId, rebuilt by setTodaysTracksList; getTrackNavToday and
     * every lookup that depends on "today's" tracks read from this map rather than from the list.
     */
    private static HashMap<Integer,TrackNavJson> mTodaysTracksDict = new HashMap<>();
    private static List<TrackNavJson> mTodaysTracks;
    private static TipSheetProviderJson mSelectedProvider = null;
    private static TrackLookupJson mSelectedProviderTrack = null;
    private static TrackLookupJson mSelectedTrack;
    private static TrackLookupJson NearestTrack;
    private static List<TrackLookupJson> mTracksList = null;
    private static boolean loadToHorses = true;
    private static boolean reloadUserProfile = false;

    /**
     * Tip sheet containers keyed by the selected day formatted as "yyyy.MM.dd", so each race day
     * keeps its own download and switching days does not discard earlier results.
     */
    private static Map<String, TipSheetContainerJson> mTipSheetData = new HashMap<>();
    private static List<FreeTipSheetBetJson> mFreePicks = null;
    /**
     * Last query time in epoch milliseconds per throttle identifier. It is shared by every refresh
     * method and guarded by synchronizing on the map itself.
     */
    private static Map<String, Long> fQueryMap = new HashMap<>();
    private static ActivePromotionsJson mPromoBanners = null;
    /**
     * Stays -1 until the first successful chat summary arrives, which lets callers tell "not
     * loaded yet" apart from a real count of zero.
     */
    private static int mGlobalChatCount = -1;
    private static List<WagerJson> mUserWagers = new ArrayList<>();
    private static List<NoteJson> mUserNotes = new ArrayList<>();
    private static UserProfileJson mCachedUserProfile = null;
    /**
     * Epoch milliseconds of the last non-null profile stored by setUserProfile; getUserProfile
     * compares it against a one-minute limit.
     */
    private static long mLastProfileUpdate = 0;
    private static List<WebsiteSettings> mCachedSettings = null;
    private static long mLastSettingsUpdate = 0;

    private static DateNavJson fSelectedDate = null;
    private static Date SelectedRaceDate = null;
    private static RaceNavJson fSelectedRace = null;
    private static List<UserTrackJson> userTracks = null;
    private static RaceJson fSelectedRaceDetails = null;
    private static List<UserAdjustment> fSelectedRaceUserAdjustments = null;
    private static List<UserProviderAdjustmentJson> fSelectedRaceUserProviderAdjustments = null;
    private static RaceJson[] raceDetailsList = null;
    private static RaceJson betRaceDetails = null;
    /**
     * Filled as a side effect of getAllTrackRaceDates and null before that method first runs.
     */
    private static HashMap<String, Integer> trackCountByDate;
    private static int mSelectedHorseId;
    private static LocalDataManager localDataManager = new LocalDataManager();
    /**
     * Emptied by setRaceDetails whenever the selected race details change, so edits in this list
     * never carry over to another race.
     */
    public static List<UserAdjustment> tempUserAdjustments = new ArrayList<>();
    private static ChartEnum chartPreference = ChartEnum.FullChart;
    private static SortEnum sortEnum = SortEnum.ProgramNum;
    private static SortEnum topSortEnum = SortEnum.Default;
    public static SearchDatabase searchDatabase;
    public static Set<String> keySet = null;
    /**
     * Pending deep-link area code, where 0 means none. It is decoded through
     * PromotionDeepLinkArea.fromInt in useDeepLink and reset to 0 only after a navigation
     * succeeds.
     */
    private static int mDeepLink = 0;
    private static int raceId;
    private static int trackId;
    /**
     * Compared in updateSettingsVersion; a settings version is stored only when it is greater than
     * this number.
     */
    private static int versionNum = 4;
    private static boolean loggedOut = false;
    private static LobbyMenuStatusJson lobbyMenuStatusJson = null;

    //Preferences
    public static void setChartPreference(ChartEnum type)
    {
        chartPreference = type;
    }
    public static ChartEnum getChartPreference()
    {
        return chartPreference;
    }
    /**
     * A sheet value of 0 selects the main sort; any other value, not only 1, updates the top sort.
     */
    public static void setSortPreference(SortEnum type, int sheet)
    {
        if(sheet==0)
        sortEnum = type;
        else
        topSortEnum = type;
    }
    /**
     * Mirrors setSortPreference: 0 reads the main sort, and every other value reads the top sort.
     */
    public static SortEnum getSortPreference(int sheet)
    {
        if(sheet==0)
        return sortEnum;
        return topSortEnum;
    }
    public static void setTrackCounts(int active, int finished)
    {
        activeTrackCount = active;
        finishedTrackCount = finished;
    }
    public static int getActiveTrackCount()
    {
        return activeTrackCount;
    }
    public static int getFinishedTrackCount(){return finishedTrackCount;}
    public static boolean didUserLogOut(){return loggedOut;}
    public static void userLoggedOut(){loggedOut=true;}
    public static void resetUserLoggedOut(){loggedOut=false;}
    public static void registerCallback(INetworkRequestProblem callback)
    {
        fCallback = callback;
    }
    /**
     * Clears the in-progress flag before notifying, so a listener that reacts by calling Init
     * again is not turned away by the guard.
     */
    public static void issueInitError()
    {
        mInitializing = false;
        if(fCallback != null)
        {
            fCallback.onInitializedFailed();
        }
    }
    public static void networkError()
    {
        Log.e("Network", "In callback outside");
        if(fCallback != null)
        {
            fCallback.noInternet();
        }
    }

    public static void setCallback(IHorseProviderUpdates callback)
    {
        mCallback = callback;
    }

    /**
     * Delegates so the id dictionary and the search database are rebuilt together with the list.
     */
    public static void setActiveTracks(List<TrackNavJson> activeTracks)
    {
        setTodaysTracksList(activeTracks);
    }

    private static void issueOnTrackUpdated(TrackLookupJson selectedTrack)
    {
        if(mCallback != null)
        {
            mCallback.onTrackSelected(selectedTrack);
        }
    }


    /**
     * Reads only from the currently selected date and returns null until a date has been selected
     * through setTrackDate or setSelectedDateNav.
     */
    public static TipSheetSummaryJson getTipSheetSummary(int trackId)
    {
        TipSheetSummaryJson result = null;

        DateNavJson temp = fSelectedDate;

        if(temp != null)
        {
            result = temp.getTipSheetSummary(trackId);
        }

        return result;
    }

    public static TipSheetJson getTipSheet(int trackId)
{
    TipSheetJson result = null;

    DateNavJson temp = fSelectedDate;

    if(temp != null)
    {
        result = temp.getPurchasedTipSheet(trackId);
    }

    return result;
}
    /**
     * Picks the selected date when one exists and otherwise the adjusted "today" from
     * getTodaysDateUtc, then looks up the cached container by its formatted key. When it is
     * missing and a date is selected, it starts a throttled download and returns null right away;
     * the data becomes available after onTipSheetDataUpdated fires. With no date selected, no
     * download is started.
     */
    public static TipSheetContainerJson getCurrentTipSheetContainer()
    {
        TipSheetContainerJson result = null;

        DateNavJson dateNav = getSelectedDateNav();
        Date d = getTodaysDateUtc();

        if (dateNav != null)
        {
            d = dateNav.getDateUtc();
        }

        // The key has the same form as the one refreshTipSheets uses to store results. For
        // example, noon on the fifth day of the third month of a year Y gives "Y.03.05".
        String dt = DateFormat.format("yyyy.MM.dd", d).toString();

        result = mTipSheetData.get(dt);

        if ((result == null) && (dateNav != null))
        {
            refreshTipSheets();
        }

        return result;
    }

    public static void clearCacheMap()
    {
        fQueryMap.clear();
    }

    /**
     * Returns false when the same identifier was queried less than minimumIntervalMs ago. The
     * timestamp is written even when the query is refused, so repeated calls keep pushing the
     * window forward. With a 5000 ms interval, calls at 0, 3000 and 7000 ms give true, false and
     * false, because the third call is measured from the refused call at 3000 ms.
     */
    public static boolean shouldAllowQuery(String ident, int minimumIntervalMs)
    {
        boolean result = true;
        Date now = new Date();

        // Locks the map so that the check and the update happen as one step when callers on
        // different threads use the same identifier.
        synchronized (fQueryMap)
        {
            if (fQueryMap.containsKey(ident))
            {
                Long lastQuery = fQueryMap.get(ident);

                if ((now.getTime() - lastQuery) < minimumIntervalMs)
                {
                    result = false;
                }
            }
            fQueryMap.put(ident, now.getTime());
        }

        return result;
    }

    //code to update timer
    public static boolean shouldAllowQueryRemove(String ident)
    {
        boolean result = true;
        Date now = new Date();

        synchronized (fQueryMap)
        {
            if (fQueryMap.containsKey(ident))
            {
                fQueryMap.remove(ident);
            }
        }

        return result;
    }

    public static ActivePromotionsJson getPromoBanners()
    {
        return mPromoBanners;
    }

    /**
     * Limited to one request per 3600000 ms, that is one hour.
     */
    public static void refreshPromoBanners()
    {
        int minms = 3600000;

        if (!shouldAllowQuery("promobanners", minms))
        {
            return;
        }

        EquiStarWebApi.GetActivePromotions(mContext, new FutureCallback<ActivePromotionsJson>()
        {
            @Override
            public void onCompleted(Exception e, ActivePromotionsJson result)
            {
                // A failed or empty response keeps the previous banners, but the listener is still
                // notified so a waiting screen can stop loading.
                if (result != null)
                {
                    mPromoBanners = result;
                }

                if (mCallback != null)
                {
                    mCallback.onPromoBannersUpdated();
                }
            }
        });
    }
    public static List<FreeTipSheetBetJson> getFreePicks()
    {
        return mFreePicks;
    }

    /**
     * Limited to one request per 600000 ms, that is ten minutes; a null result keeps the previous
     * picks while the listener is still notified.
     */
    public static void refreshFreePicks()
    {
        int minms = 600000;

        if (!shouldAllowQuery("freepicks", minms))
        {
            return;
        }

        EquiStarWebApi.GetFreeBets(mContext, new FutureCallback<List<FreeTipSheetBetJson>>()
        {
            @Override
            public void onCompleted(Exception e, List<FreeTipSheetBetJson> result)
            {
                if (result != null)
                {
                    mFreePicks = result;
                }

                if (mCallback != null)
                {
                    mCallback.onFreePicksUpdated();
                }
            }
        });
    }


    /**
     * Builds the same "rtp" plus date identifier that refreshTipSheets uses, so clearing it lets
     * today's tip sheets be fetched again at once, for example after logout.
     */
    public static void resetTipsheetToday()
    {
        Date todays = getTodaysDateUtc();

        if (todays != null)
        {
            String dt = DateFormat.format("yyyy.MM.dd", todays).toString();
            String ident = "rtp" + dt;

            shouldAllowQueryRemove(ident);
        }
    }

    /**
     * Throttled per day: each formatted date has its own identifier and a 300000 ms (five minute)
     * interval, so switching to another day can fetch without waiting.
     */
    public static void refreshTipSheets()
    {
        DateNavJson dateNav = getSelectedDateNav();
        Date d = getTodaysDateUtc();

        if (dateNav != null)
        {
            d = dateNav.getDateUtc();
        }

        String dt = DateFormat.format("yyyy.MM.dd", d).toString();
        String ident = "rtp" + dt;

        int minms = 300000;

        if (!shouldAllowQuery(ident, minms))
        {
            return;
        }

        // The request is for the same date d used to build the cache key, which keeps stored
        // results under the day they belong to.
        EquiStarWebApi.GetTipSheets(mContext, d, new FutureCallback<TipSheetContainerJson>()
        {
            @Override
            public void onCompleted(Exception e, TipSheetContainerJson result)
        {
            // A null result leaves the cache untouched and sends no update, so screens keep
            // showing older data or nothing at all.
            if (result != null)
            {
                try
                {
                    // Uses the key computed before the request, so a reply is filed under its
                    // requested day even if the selected date changes while it is in flight.
                    mTipSheetData.put(dt, result);

                    if (mCallback != null)
                    {
                        mCallback.onTipSheetDataUpdated();
                    }
                }
                catch(Exception e2)
                {
                    UtilityHelper.report(e2);
                }
            }
        }
        });
    }


    public static int getGlobalChatCount()
    {
        return mGlobalChatCount;
    }

    /**
     * Limited to one request per 5000 ms. Results are ignored when null, and listener exceptions
     * are reported rather than allowed to escape the callback.
     */
    public static void refreshGlobalChatCount()
    {
        int minms = 5000;

        if (!shouldAllowQuery("globalchatcount", minms))
        {
            return;
        }

        EquiStarWebApi.GetGlobalChatSummary(mContext, new FutureCallback<GlobalChatSummaryJson>()
        {
            @Override
            public void onCompleted(Exception e, GlobalChatSummaryJson result)
            {
                if (result != null)
                {
                    try
                    {
                        mGlobalChatCount = result.ChatCount;

                        if (mCallback != null)
                        {
                            mCallback.onChatCountUpdated();
                        }
                    }
                    catch(Exception e2)
                    {
                        UtilityHelper.report(e2);
                    }
                }
            }
        });
    }

    /**
     * Linear search of the current day's container; returns null when the container has not been
     * downloaded yet, which may also start that download.
     */
    public static TipSheetHorseJson getTipSheetHorseJson(int horseId)
    {
        TipSheetHorseJson item = null;
        TipSheetContainerJson temp = getCurrentTipSheetContainer();

        if ((temp != null) && (temp.Horses != null))
        {
            for (TipSheetHorseJson itemc : temp.Horses)
            {
                if (itemc.HorseId == horseId)
                {
                    item = itemc;
                    break;
                }
            }
        }

        return item;
    }

    /**
     * Sums wagers, not tip sheets. Two sheets for the track holding 3 and 2 wagers give 5.
     */
    public static int getTipSheetCountForTrack(int trackId)
    {
        int result = 0;
        TipSheetContainerJson temp = getCurrentTipSheetContainer();

        if ((temp != null) && (temp.tipSheetJsonList != null))
        {
            for (TipSheetJson item : temp.tipSheetJsonList)
            {
                if (item.TrackId == trackId)
                {
                    result += item.Wagers.size();
                }
            }
        }

        return result;
    }

    /**
     * Finds the first tip sheet with that id and resolves its provider id against the same day's
     * provider list; the result is null if either lookup fails.
     */
    public static TipSheetProviderJson getProviderWithFromTipSheet(int tipSheetId)
    {
        TipSheetProviderJson tipProv = null;
        TipSheetContainerJson temp = getCurrentTipSheetContainer();

        if ((temp != null) && (temp.tipSheetJsonList != null))
        {
            for (TipSheetJson item : temp.tipSheetJsonList)
            {
                if (item.TipSheetId ==tipSheetId)
                {
                    tipProv = getProviderFromId(item.TipSheetProviderId);
                    break;
                }
            }
        }
        return tipProv;
    }
    //prevent duplicates
    public static int getTipSheetCountForHorse(int horseId)
    {
        int result = 0;
        List<TipSheetProviderJson>providerList = new ArrayList<>() ;
        List<Integer> providerIdList = getProvidersListForHorse(horseId);
        TipSheetProviderJson tipProv = null;

        if (providerIdList != null)
        {
            for (int item : providerIdList)
            {
                tipProv = getProviderFromId(item);
                if(tipProv!=null)
                if(!providerList.contains(tipProv))
                providerList.add(tipProv);
            }
        }
        result = providerList.size();
        return result;
    }

    /**
     * Returns the container's own Providers list rather than a copy, or a new empty list when no
     * data is loaded.
     */
    public static List<TipSheetProviderJson> getProvidersList()
    {
        List<TipSheetProviderJson> result = new ArrayList<>();
        TipSheetContainerJson temp = getCurrentTipSheetContainer();

        if ((temp != null) && (temp.Providers != null))
        {
            result = temp.Providers;
        }

        return result;
    }

    /**
     * Linear search by provider Id within the current day's container; the result is null when no
     * data is loaded or no provider has that id.
     */
    public static TipSheetProviderJson getProviderFromId(int id)
{
    TipSheetProviderJson tipProv = null;
    TipSheetContainerJson temp = getCurrentTipSheetContainer();

    if ((temp != null) && (temp.Providers != null))
    {
        for (TipSheetProviderJson item : temp.Providers)
        {
            if (item.Id == id)
            {
                tipProv = item;
                break;
            }
        }
    }

    return tipProv;
}

    /**
     * Returns the matching horse's TipSheetProviderIds as stored, which is null if that field is
     * null. It falls back to an empty list only when no horse matches.
     */
    public static List<Integer> getProvidersListForHorse(int horseId)
    {
        List<Integer> result = new ArrayList<>();
        TipSheetHorseJson temp = null;
        TipSheetContainerJson temp2 = getCurrentTipSheetContainer();

        if ((temp2 != null) && (temp2.Horses != null))
        {
            for (TipSheetHorseJson item : temp2.Horses)
            {
                if (item.HorseId == horseId)
                {
                    temp = item;
                    break;
                }
            }
        }

        if (temp != null)
        {
            result = temp.TipSheetProviderIds;
        }

        return result;
    }

    /**
     * Loads the stats from local storage on first use. When nothing is saved, it returns a fresh
     * default object without caching it, so each later call tries the load again.
     */
    public static LobbyMenuStatusJson getLobbyMenuStats()
    {
        if(lobbyMenuStatusJson==null) {
            loadLobbyStats();
            if(lobbyMenuStatusJson==null)
            {
                return new LobbyMenuStatusJson();
            }
            return  lobbyMenuStatusJson;
        }
        return  lobbyMenuStatusJson;
    }



    /**
     * Checks every entry with the given horse id and returns true as soon as one has either star
     * flag set.
     */
    public static boolean accurateBet(int horseId)
{
    boolean accurate = false;
    TipSheetContainerJson temp = getCurrentTipSheetContainer();

    if ((temp != null) && (temp.Horses != null))
    {
        for (TipSheetHorseJson item : temp.Horses)
        {
            if (horseId == item.HorseId)
            {
                if ((item.ExoticStar) || (item.RegularStar))
                {
                    accurate = true;
                    break;
                }
            }
        }
    }

    return accurate;
}

    /**
     * Returns a new list, so callers can change the result without touching the stored notes.
     */
    public static List<NoteJson> getUserNotesForHorse(int horseId)
    {
        List<NoteJson> results = new ArrayList<>();

        if (mUserNotes != null)
        {
            for (NoteJson note : mUserNotes)
            {
                if (note.HorseId == horseId)
                {
                    results.add(note);
                }
            }
        }

        return results;
    }




    /**
     * Stores the new stats and writes them to local storage at once.
     */
    public static void updateLobbyMenuStats(LobbyMenuStatusJson item)
    {
        lobbyMenuStatusJson = item;
        saveLobbyMenuStats();
    }

    /**
     * Duplicate detection relies on NoteJson.equals. The full note list is written out on every
     * call, even when nothing was added.
     */
    public static void saveNote(NoteJson note)
    {
        if (!mUserNotes.contains(note))
        {
            mUserNotes.add(note);
        }

       saveNotes();
    }

    /**
     * Removes the note by equals and writes the list back even when no note matched.
     */
    public static void deleteNote(NoteJson note)
    {
        if (mUserNotes.contains(note))
        {
            mUserNotes.remove(note);
        }

        saveNotes();
    }

    /**
     * Removes the wager by equals and writes the wager list back in every case.
     */
    public static void deleteWager(WagerJson item)
    {
        if (mUserWagers.contains(item))
        {
            mUserWagers.remove(item);
        }

        saveWagers();
    }

    /**
     * Adds the wager if absent, then drops every wager whose RaceDate lies more than 1728000000 ms
     * (20 days) in the past before saving. A wager for a race 21 days ago is removed, while one
     * from 19 days ago is kept.
     */
    public static void saveWager(WagerJson wager)
    {
        if (!mUserWagers.contains(wager))
        {
            mUserWagers.add(wager);
        }

        Date now = new Date();
        // Matches are collected first and removed afterwards, because removing from mUserWagers
        // while iterating it with for-each would throw ConcurrentModificationException.
        List<WagerJson> toRemove = new ArrayList<>();

        for (WagerJson w : mUserWagers)
        {
            if ((now.getTime() - w.RaceDate.getTime()) > 1728000000L)
            {
                toRemove.add(w);
            }
        }

        if (toRemove.size() > 0)
        {
            mUserWagers.removeAll(toRemove);
        }

        saveWagers();
    }

    //saving items locally
    private static void saveLobbyMenuStats()
    {
        localDataManager.SaveLocally(TypeOfUserData.LobbyMenuStats, lobbyMenuStatusJson);
    }
    private static void saveNotes()
    {
        localDataManager.SaveLocally(TypeOfUserData.Notes, mUserNotes);
    }

    private static void saveWagers()
    {
        localDataManager.SaveLocally(TypeOfUserData.Wagers, mUserWagers);
    }

    //retrieve items locally
    private static void loadLobbyStats()
    {
        // An anonymous TypeToken subclass records the generic target type so the stored JSON is
        // read back as the right class.
        Type temp = new TypeToken<LobbyMenuStatusJson>() {}.getType();
        Object temp2 = localDataManager.LoadFromLocallySaved(TypeOfUserData.LobbyMenuStats, temp);

        if (temp2 != null)
        {
            lobbyMenuStatusJson = (LobbyMenuStatusJson) temp2;
        }
    }
    /**
     * Replaces the in-memory list only when saved data exists; otherwise the empty list created at
     * startup stays in place.
     */
    private static void loadWagers()
    {
        Type temp = new TypeToken<List<WagerJson>>() {}.getType();
        Object temp2 = localDataManager.LoadFromLocallySaved(TypeOfUserData.Wagers, temp);

        if (temp2 != null)
        {
            mUserWagers = (List<WagerJson>) temp2;
        }
    }

    private static void loadNotes()
    {
        Type t = new TypeToken<List<NoteJson>>() {}.getType();
        Object temp = localDataManager.LoadFromLocallySaved(TypeOfUserData.Notes, t);

        if (temp != null)
        {
            mUserNotes = (List<NoteJson>) temp;
        }
    }

    /**
     * Returns null for null input or when the JSON cannot be turned into an object.
     */
    public static HorseSearchResultJson getParseHorseSearchResult(String results)
{
    HorseSearchResultJson results1 = null;
    if(results!=null) {
        Type temp = new TypeToken<HorseSearchResultJson>() {
        }.getType();
        Object temp2 = localDataManager.LoadFromJson(temp, results);

        if (temp2 != null) {
            results1 = (HorseSearchResultJson) temp2;
        }
    }
    return results1;
}

    /**
     * Serializes through the same converter used for local storage, so its output has the format
     * that LocalDataManager reads back.
     */
    public static String convertObjectToJson(Object obj)
    {
        return localDataManager.ConvertToJson(obj);
    }

    public static TipSheetWagerJson getTipSheetWager(int wagerId)
    {
        TipSheetWagerJson item = null;

        if (mTrackNavigation != null)
        {
            for (TipSheetJson temp : mTrackNavigation.getToday().getPurchasedTipSheets())
            {
            }
        }

        return item;
    }

    /**
     * Case-insensitive match on UniqueId. Any stored wager with a null UniqueId makes
     * equalsIgnoreCase throw when that wager is reached.
     */
    public static WagerJson getWager(String uniqueId)
    {
        WagerJson result = null;

        if(mUserWagers!=null )
        {
            for (WagerJson item : mUserWagers)
            {
                if (item.UniqueId.equalsIgnoreCase(uniqueId))
                {
                    result = item;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * A null race is mapped to race id 0, so the result then holds only wagers whose RaceId is 0,
     * if any.
     */
    public static List<WagerJson> getUserWagers(RaceNavJson race)
    {
        List<WagerJson> result = new ArrayList<>();
        int raceId = 0;

        if (race != null)
        {
            raceId = race.RaceId;
        }

        if(mUserWagers!=null) {
            for (WagerJson item : mUserWagers) {
                if (item.RaceId == raceId) {
                    result.add(item);
                }
            }
        }

        return result;
    }

    /**
     * Searches only tracks that are active today, across all of that track's dates; the inner
     * break leaves the race loop, and the result check then stops the date loop.
     */
    public static RaceNavJson getRaceNavJson(int trackId, int raceId)
    {
        RaceNavJson result = null;

        TrackNavJson track = getTrackNavToday(trackId);

        if ((track != null) && (track.DatesAndRaceNumbers != null))
        {
            for (DateNavJson dateNAv : track.DatesAndRaceNumbers)
            {
                if (dateNAv.Races != null)
                {
                    for (RaceNavJson item : dateNAv.Races)
                    {
                        if (item.RaceId == raceId)
                        {
                            result = item;
                            break;
                        }
                    }
                }

                if (result != null)
                {
                    break;
                }
            }
        }

        return result;
    }

    public static TrackLookupJson getNearestTrack()
    {
        return NearestTrack;
    }

    public static boolean getLoadToHorses(){return loadToHorses;}
    public static void setLoadToHorses(boolean reset){loadToHorses = reset;}
    /**
     * Passing null clears the local value without telling the server.
     */
    public static void setNearestTrack(Context context, TrackLookupJson track)
    {
        NearestTrack = track;

        if (track != null)
        {
            EquiStarWebApi.UpdateClosestTrack(context, track);
        }
    }

    public static HorseRaceJson getSelectedHorse()
    {
        return mSelectedHorse;
    }

    public static void setSelectedHorse(HorseRaceJson horse)
    {
        mSelectedHorse = horse;
    }


    public static LookupTablesJson getLookupTable()
    {
        return mLookupTables;
    }

    /**
     * Lookup keys are the enum's numeric value as a decimal string, so a value of 2 reads the
     * entry "2". This requires lookup tables to have been loaded by Init or setmLookupTables.
     */
    public static String getRaceDesc(HorseTypes.RaceType type)
    {
        String result = "";

        result = mLookupTables.RaceTypes.get(String.format("%d", type.getValue()));

        return result;
    }

    /**
     * Same key scheme as getRaceDesc, applied to the distance table.
     */
    public static String getDistanceDesc(HorseTypes.DistanceType type)
    {
        String result = "";

        result = mLookupTables.DistanceTypes.get(String.format("%d", type.getValue()));

        return result;
    }


    /**
     * Same key scheme as getRaceDesc, applied to the medical equipment table.
     */
    public static String getMedicalDesc(HorseTypes.MedicalEquipment type)
    {
        String result = "";

        result = mLookupTables.MedicalEquipment.get(String.format("%d", type.getValue()));

        return result;
    }


    /**
     * Same key scheme as getRaceDesc, applied to the track type table.
     */
    public static String getTrackDesc(HorseTypes.TrackType type)
    {
        String result = "";

        result = mLookupTables.TrackTypes.get(String.format("%d", type.getValue()));

        return result;
    }



    /**
     * Same key scheme as getRaceDesc, applied to the horse classification table.
     */
    public static String getClassificationDesc(HorseTypes.HorseClassification type)
    {
        String result = "";

        result = mLookupTables.HorseClassifications.get(String.format("%d", type.getValue()));

        return result;
    }

    /**
     * Returns null until lookup tables exist, which lets useDeepLink detect an unknown track
     * instead of failing.
     */
    public static TrackLookupJson getTrack(int trackId)
{
    TrackLookupJson item = null;

    if (mLookupTables != null)
    {
        item = mLookupTables.getTrack(trackId);
    }

    return item;
}

    public static List<TrackLookupJson> getAllTracks()
    {
        List<TrackLookupJson> results = null;

        if (mLookupTables != null)
        {
            results = mLookupTables.Tracks;
        }

        return results;
    }


    /**
     * Must run before Init: every web request uses mContext, and setTodaysTracksList needs the
     * SearchDatabase created here.
     */
    public static void setAppContext(Context context)
    {
        mContext = context;
        searchDatabase = new SearchDatabase(context);
    }

    public static boolean getIsInitialized()
    {
        return mInitialized;
    }

    /**
     * Runs only when neither initialized nor initializing. The flag is set before the asynchronous
     * chain begins, so a second call during setup only logs a warning.
     */
    public static void Init()
    {
        if ((!mInitialized) && (!mInitializing))
        {
            mInitializing = true;

            EquiStarWebApi.Init(mContext);
            continueInit();
        }
        else
        {
            Log.w("TW", "HorseProvider.Init: Skipping.");
        }
    }

    /**
     * Lookup tables are handled first, either cached or downloaded, and completeInitLookupTableSet
     * then continues with track navigation. Profile and settings refreshes are started here in
     * parallel and are not waited for, and alerts and favorite horses are read from local storage
     * at the end.
     */
    private static void continueInit()
    {
        if (mLookupTables == null)
        {
            mLookupTables = retrieveLookupTable();
            //start with cached lookup table, fetch it when it is stale or missing
            if(timeToRefreshLookUpTables()||mLookupTables==null)
            {
                EquiStarWebApi.GetLookupTables(mContext, new FutureCallback<LookupTablesJson>()
                {
                    @Override
                    public void onCompleted(Exception e, LookupTablesJson result)
                    {
                        if (result != null)
                        {
                            // The table is saved before setup continues, so saveLookupTable writes
                            // the timestamp that timeToRefreshLookUpTables checks on the next
                            // launch.
                            mLookupTables = result;
                            saveLookupTable();
                            completeInitLookupTableSet();
                        }
                        else
                        {
                            mInitializing = false;
                            issueInitError();
                        }
                    }
                });
            }
            else
            {
                // The cached table is fresh, so setup moves on without any network request.
                completeInitLookupTableSet();
            }

        }

        // These requests run alongside the lookup-table download, and setup does not depend on
        // their results.
        if (mCachedUserProfile == null)
        {
            refreshUserProfile(null);
        }
        if (mCachedSettings == null)
        {
            refreshSettings(null);
        }
        // When the stored stamp is older than the limit, or absent and read as 0, the current
        // in-memory alerts and favorites are written and the stamp is renewed before the retrieve
        // calls below read storage.
        if(timeToRereshlastAlertFavTime())
        {
            updateLastAlertFavTime();
            saveAlerts();
            saveFavHorses();
        }

        retrieveFavHorses();
        retrieveAlerts();
    }


    /**
     * Blocks the calling thread for up to 5000 ms. On timeout the cached profile is returned as it
     * stands, and an interrupt is swallowed.
     */
    private static void refreshUserProfileAndWait()
    {
        CountDownLatch waiter = new CountDownLatch(1);

        refreshUserProfile(waiter);

        try
        {
            waiter.await(5000, TimeUnit.MILLISECONDS);
        }
        catch(InterruptedException e)
        {

        }
    }

    /**
     * Same blocking pattern as refreshUserProfileAndWait, applied to the settings.
     */
    private static void refreshSettingsAndWait()
    {
        CountDownLatch waiter = new CountDownLatch(1);

        refreshSettings(waiter);

        try
        {
            waiter.await(5000, TimeUnit.MILLISECONDS);
        }
        catch(InterruptedException e)
        {

        }
    }

    /**
     * The latch is counted down even when the fetch fails, so a waiting caller wakes up as soon as
     * the reply arrives rather than only at its timeout.
     */
    public static void refreshUserProfile(final CountDownLatch userProfileWait)
    {
        EquiStarWebApi.GetUserProfile(mContext, true, new FutureCallback<UserProfileJson>()
        {
            @Override
            public void onCompleted(Exception e, UserProfileJson result)
            {
                setUserProfile(result);
                if (userProfileWait != null)
                {
                    userProfileWait.countDown();
                }
            }
        });
    }

    /**
     * The latch is counted down whether or not the result is null; setSettings ignores a null
     * result.
     */
    public static void refreshSettings(final CountDownLatch settingWait)
{
    EquiStarWebApi.GetAppSettings(mContext, new FutureCallback<List<WebsiteSettings>>()
{
    @Override
    public void onCompleted(Exception e, List<WebsiteSettings> result)
    {
        setSettings(result);

        if (settingWait!=null)
        {
            settingWait.countDown();
        }
    }
});
}


    /**
     * Null is ignored, so a failed fetch keeps the older profile and its timestamp.
     */
    public static void setUserProfile(UserProfileJson profile)
    {
        if (profile != null)
        {
            mCachedUserProfile = profile;
            mLastProfileUpdate = (new Date()).getTime();
        }
    }

    /**
     * Null is ignored for the same reason as in setUserProfile, and the timestamp changes only
     * when settings are stored.
     */
    public static void setSettings(List<WebsiteSettings> settings)
    {
        if (settings != null)
        {
            mCachedSettings = settings;
            mLastSettingsUpdate = (new Date()).getTime();
        }
    }

    /**
     * Fetches again, blocking for up to five seconds, when no profile is cached, when the cache is
     * older than 60000 ms, or after reloadUserProfile. The flag is cleared before the fetch, so a
     * timed-out reload is not retried by the next call unless the age rule applies.
     */
    public static UserProfileJson getUserProfile()
    {
        Date now = new Date();
         if ((mCachedUserProfile == null) || ((now.getTime() - mLastProfileUpdate) > 60000L)||reloadUserProfile)
        {
            reloadUserProfile = false;
            refreshUserProfileAndWait();
        }

        return mCachedUserProfile;
    }

    /**
     * Unlike the profile, settings never expire; only clearSettings forces the next call to fetch
     * them again.
     */
    public static List<WebsiteSettings> getSettings()
    {
        if (mCachedSettings == null)
        {
            refreshSettingsAndWait();
        }

        return mCachedSettings;
    }

    /**
     * Also clears today's tip-sheet throttle, so the next login can fetch tip sheets right away,
     * and records the logout for didUserLogOut.
     */
    public static void clearUserProfile()
    {
        mCachedUserProfile = null;
        FireBaseUserManager.setIdToken(null);
        resetTipsheetToday();
        userLoggedOut();
    }

    public static void reloadUserProfile()
    {
        reloadUserProfile = true;
    }

    public static void clearSettings()
{
    mCachedSettings = null;
}

    public static void setmLookupTables(LookupTablesJson lookup)
    {
        mLookupTables = lookup;
    }


    /**
     * When the five-minute track-navigation throttle allows it, a forced fetch is started and
     * setup finishes in its callback. Otherwise setup is marked complete at once with the track
     * list already in memory. Either way shouldAllowQuery records the time.
     */
    private static void completeInitLookupTableSet()
    {
        {
            if (shouldAllowQuery("updateTrackNavs", 300000))
            {
                updateTrackNavs(true, true);
            }
            else
            {
                mInitialized = true;
                mInitializing = false;

                if(mCallback!=null)
                    mCallback.TrackListUpdate();
            }
        }
    }


    //updates today's active  race tracks
    public static void updateTrackNavs(boolean forceUpdate, final boolean isForInit)
    {
        if (!forceUpdate)
        {
            if (!shouldAllowQuery("updateTrackNavs", 59999))
            {
                return;
            }
        }

        EquiStarWebApi.getTrackNavsEnabledForMainApp(mContext, 0, new FutureCallback<List<TrackNavJson>>()
        {
            @Override
            public void onCompleted(Exception e, List<TrackNavJson> result)
            {
                try
                {
                    if (isForInit)
                    {
                        if (result != null)
                        {
                            // Initialization is marked complete only for a setup request with a
                            // non-null reply; a null reply goes through issueInitError instead.
                            mInitialized = true;
                            mInitializing = false;
                        }
                        else
                        {
                            issueInitError();
                        }
                    }

                    if (result != null)
                    {
                        for (TrackNavJson tracknav : result)
                        {
                            if (tracknav.DatesAndRaceNumbers == null)
                            {
                                continue;
                            }

                            for (DateNavJson dateNav : tracknav.DatesAndRaceNumbers)
                            {

                                if (dateNav.Races == null)
                                {
                                    continue;
                                }

                                // Sorts each day's races by ascending RaceNumber in place, so
                                // index-based callers such as getNextRace and setTrackDate walk
                                // them in running order. Equal numbers compare as 0.
                                Collections.sort(dateNav.Races, new java.util.Comparator<RaceNavJson>()
                                {
                                    @Override
                                    public int compare(RaceNavJson o1, RaceNavJson o2)
                                    {
                                        int result = 0;

                                        if (o1.RaceNumber > o2.RaceNumber)
                                        {
                                            result = 1;
                                        }
                                        else if (o2.RaceNumber > o1.RaceNumber)
                                        {
                                            result = -1;
                                        }

                                        return result;
                                    }
                                });
                            }
                        }
                        // Only a non-null reply replaces the stored tracks, so a failed refresh
                        // keeps the previous day's list.
                        setTodaysTracksList(result);
                    }
                }
                catch(Exception e2)
                {
                    UtilityHelper.report(e2);
                }
                finally
                {
                    // Runs in finally, so the listener is told the track list was updated even
                    // after a failure or an exception.
                    if (mCallback != null)
                    {
                        mCallback.TrackListUpdate();
                    }
                }
            }
        });
    }

    /**
     * Null is turned into an empty list so later iteration cannot fail, and the dictionary is
     * cleared before it is rebuilt so tracks that are no longer active drop out.
     */
    private static void setTodaysTracksList(List<TrackNavJson> list)
    {
        mTodaysTracks = list;
        if(mTodaysTracks==null)
        {
            mTodaysTracks = new ArrayList<>();
        }
        mTodaysTracksDict.clear();
        //setup today track dictionary for easy access
        for (TrackNavJson item : mTodaysTracks)
        {
            // When two entries share a TrackId, the later one replaces the earlier one in the
            // dictionary, while both stay in the list.
            mTodaysTracksDict.put(item.TrackId, item);
        }

         // Needs searchDatabase, which exists only after setAppContext.
         searchDatabase.updateTrackDatabase();
    }


    /**
     * Returns one DateNavJson per human-readable date, keeping the first seen, and recounts how
     * many active tracks run on each date. Two tracks that both race today and tomorrow give a
     * count of 2 for each day. The result comes from HashMap values and is therefore unordered.
     */
    public static List<DateNavJson> getAllTrackRaceDates()
    {
        HashMap<String,DateNavJson> results = new HashMap<String,DateNavJson>();

        if(trackCountByDate==null)
            trackCountByDate = new HashMap<String, Integer>();
        else
            trackCountByDate.clear();

        if (mTodaysTracks != null)
        {
            Set<HashMap.Entry<Integer,TrackNavJson>> t = mTodaysTracksDict.entrySet();

            for(HashMap.Entry<Integer,TrackNavJson> item:t)
            {
                Integer trackId = item.getKey();
                TrackNavJson track = item.getValue();

                if ((track != null) && (track.DatesAndRaceNumbers != null))
                {
                    for (DateNavJson dt : track.DatesAndRaceNumbers)
                    {
                        // Dates are grouped by their readable form, so different DateNavJson
                        // objects for the same calendar day fall into one entry.
                        String humanDate = UtilityHelper.toHumanReadableDate(dt.getDateUtc());

                        if (!results.containsKey(humanDate))
                        {
                            results.put(humanDate, dt);
                        }

                        if(trackCountByDate.containsKey(humanDate))
                        {
                            int count = trackCountByDate.get(humanDate);
                            count++;
                            trackCountByDate.put(humanDate,count);
                        }
                        else
                        {
                            trackCountByDate.put(humanDate,1);
                        }
                    }
                }
            }
        }

        return new ArrayList<DateNavJson>(results.values());
    }

    /**
     * Holds counts from the latest getAllTrackRaceDates call, and is null if that method has never
     * run.
     */
    public static HashMap<String,Integer> getTrackCountByDate()
    {
        return trackCountByDate;
    }

    public static boolean isTrackActiveToday(int trackId)
    {
        TrackNavJson pd = getTrackNavToday(trackId);
        return pd != null;
    }

    public static TrackNavJson getTrackNavToday(int trackId)
    {
        return mTodaysTracksDict.get(trackId);
    }

    //--by provider id - all tracks
    public static List<TipSheetJson> getProviderTipSheets(int providerId)
    {
        List<TipSheetJson> result = new ArrayList<>();
        TipSheetContainerJson temp = getCurrentTipSheetContainer();

        if ((temp != null) && (temp.tipSheetJsonList != null))
        {
            for (TipSheetJson tipsheet : temp.tipSheetJsonList)
            {
                if (tipsheet.TipSheetProviderId == providerId)
                {
                    result.add(tipsheet);
                }
            }
        }

        return result;
    }

    public static void setSelectedProvider(TipSheetProviderJson provider)
    {
        mSelectedProvider = provider;
    }

    public static TipSheetProviderJson getSelectedProvider()
    {
        return mSelectedProvider;
    }
    public static void setSelectedProviderTrack(TrackLookupJson track)
    {
        mSelectedProviderTrack = track;
    }

    public static TrackLookupJson getSelectedProviderTrack()
    {
        return mSelectedProviderTrack;
    }
    public static List<TrackNavJson> getTodaysTracks()
    {
        return mTodaysTracks;
    }

    /**
     * Asks for the tracks racing at the current time and selects and saves the first one; an empty
     * or failed reply leaves the selection unchanged.
     */
    private static void selectDefaultTrack()
    {
        EquiStarWebApi.GetTracksForDate(mContext, new Date(), new FutureCallback<List<TrackLookupJson>>()
        {
            @Override
            public void onCompleted(Exception e, List<TrackLookupJson> results)
        {
            if ((results != null) && (results.iterator().hasNext()))
            {
                setSelectedTrack(results.iterator().next(), true);
            }
        }
        });
    }


    public static TrackNavJson getSelectedTrackNav()
    {
        return mTrackNavigation;
    }
    public static TrackLookupJson getSelectedTrack()
    {
        return mSelectedTrack;
    }

    //representing selected horseId
    public static int getSelectedHorseId()
    {
        return mSelectedHorseId;
    }
    public static void setSelectedHorseId(int selectedHorseId)
    {
      mSelectedHorseId = selectedHorseId;
    }

    /**
     * Clearing the date and race first notifies listeners and resets race details. The rest of the
     * work runs only for a non-null race: the track is saved when requested, listeners are
     * notified, and the date containing that race id is found. With a null race, only
     * mSelectedTrack changes. The track has to be active today, because mTrackNavigation is read
     * without a null check.
     */
    public static void setSelectedTrack(TrackLookupJson track, RaceNavJson selectedRace,boolean saveTrack)
    {
        setTrackDate(null);
        setSelectedRace(null);

        mSelectedTrack = track;

        if(selectedRace!=null) {
            if (saveTrack)
                saveSelectedTrack(mSelectedTrack);
                // This notification sits outside the saveTrack condition, so listeners hear about
                // the new track whether or not it was saved.
                issueOnTrackUpdated(mSelectedTrack);

                DateNavJson date = null;
                mTrackNavigation = getTrackNavToday(mSelectedTrack.Id);

                for (DateNavJson temp : mTrackNavigation.DatesAndRaceNumbers) {
                    for (RaceNavJson race : temp.Races) {
                        if (race.RaceId == selectedRace.RaceId) {
                            date = temp;
                            break;
                        }
                    }

                    if (date != null) {
                        break;
                    }
                }


            // When no date holds the race, the code falls back to the selected day's next race,
            // clamped to the last index. With eight races and a next index of 8, race index 7 is
            // chosen.
            if (date == null) {
                DateNavJson dn = mTrackNavigation.getNavForSelectedDay();
                int nextRace = dn.getNextRaceIndex();

                if (nextRace >= dn.Races.size()) {
                    nextRace = dn.Races.size() - 1;
                }

                setTrackDate(dn, dn.Races.get(nextRace));
            } else {
                setTrackDate(date, selectedRace);
            }
        }
    }
    /**
     * Selects the track, then picks a default date: the first date whose day-of-month equals
     * today's, or else the date closest to now in absolute time. For dates one day back and two
     * days ahead, the one-day-back date wins. The track has to be in today's dictionary.
     */
    public static void setSelectedTrack(TrackLookupJson track, boolean saveTrack)
    {
        setTrackDate(null);
        setSelectedRace(null);

        mSelectedTrack = track;

        if(saveTrack)
            saveSelectedTrack(mSelectedTrack);

        issueOnTrackUpdated(mSelectedTrack);

        DateNavJson date = null;

        //set default date
        mTrackNavigation = getTrackNavToday(mSelectedTrack.Id);
        Date today = new Date();
        long minDiff = Long.MAX_VALUE;

        for (DateNavJson temp : mTrackNavigation.DatesAndRaceNumbers)
        {
            long timeInMs = temp.getDate().getTime();
            long diff = Math.abs(today.getTime() - timeInMs);

            // A day-of-month match ends the search at once, even if a later entry would be closer
            // in time.
            if(temp.getDate().getDate()==today.getDate())
            {
                date = temp;
               break;
            }
            if (diff < minDiff)
            {
                minDiff = diff;
                date = temp;
            }
        }

        setTrackDate(date);
    }

    public static DateNavJson getSelectedDateNav()
{
    return fSelectedDate;
}

    public static void setSelectedDateNav(DateNavJson date)
    {
        fSelectedDate = date;
    }

    //Bound DateNavJason to track notifications
    public static void setTrackDate(DateNavJson dateNav)
{
    RaceNavJson race = null;

    if (fSelectedDate != dateNav)
    {
        fSelectedDate = dateNav;

        if (mCallback != null)
        {
            mCallback.onDateSelected(dateNav);
        }

        // Clearing first means that choosing the same race object as before still counts as a
        // change in setSelectedRace, so its details are fetched again.
        setSelectedRace(null);

        if (dateNav != null)
        {
            Date now = new Date();

            for (RaceNavJson temp : dateNav.Races)
            {
                if (now.compareTo(temp.getPostTime()) < 0)
                {
                    race = temp;
                    break;
                }
            }

            if ((race == null) && (dateNav.Races.size() > 0))
            {
                race = dateNav.Races.get(0);
            }

            setSelectedRace(race);
        }
    }
}
    /**
     * Selects both the date and a given race. When the date object is unchanged, the race argument
     * is ignored as well.
     */
    public static void setTrackDate(DateNavJson dateNav, RaceNavJson raceNav)
    {
        if (fSelectedDate != dateNav)
        {

            fSelectedDate = dateNav;

            if (mCallback != null)
            {
                mCallback.onDateSelected(dateNav);
            }
            setSelectedRace(raceNav);
        }
    }
    //set selected race date
    public static void setSelectedRaceDate(Date date)
    {
        SelectedRaceDate = date;
    }
    public static Date getSelectedRaceDate()
    {
        return SelectedRaceDate;
    }
    /**
     * Uses the track's own notion of its selected day and returns null for a null track.
     */
    public static RaceNavJson getNextRace(TrackNavJson trackNav)
    {
        if (trackNav == null)
        {
            return null;
        }

        DateNavJson todayRaces = trackNav.getNavForSelectedDay();

        return getNextRace(trackNav, todayRaces);
    }

    /**
     * Finds the first race that is still open, meaning it is not past the in-progress status and
     * its post time is less than seven minutes ago. The time is shifted back one minute, and the
     * integer minute division truncates toward zero, so a race posted 6 minutes ago gives -5 and
     * qualifies, while one posted 7 minutes ago gives -6 and does not. It also sets the track's
     * hadRacesToday and finished flags.
     */
    public static RaceNavJson getNextRace(TrackNavJson track, DateNavJson todayRaces)
{
    long now = (new Date(System.currentTimeMillis() - 60000L)).getTime();
    long diff = 0;
    RaceNavJson result = null;

    if (track == null)
    {
        return null;
    }

    if (todayRaces != null)
    {
        for (RaceNavJson temp : todayRaces.Races)
        {
            Date pt = temp.getPostTime();
            diff = pt.getTime() - now;
            diff /= 1000;
            diff /= 60;

            if ((diff >= -5) && (temp.raceStatusId <= HorseTypes.RaceStatus.InProgress.getValue()))
            {
                result = temp;

                break;
            }
        }
    }

    // Both flags are reset on each call, so they describe only the latest calculation.
    track.hadRacesToday = false;
    track.finished = false;


    // No open race was found: the first race is returned as a placeholder when one exists, and the
    // track is marked finished even when it had no races at all.
    if (result == null)
    {
        if ((todayRaces != null) && (todayRaces.Races.size() > 0))
        {
            result = todayRaces.Races.get(0);
            track.hadRacesToday = true;
        }

        track.finished = true;
    }

    return result;
}

    /**
     * Returns true when any race on the track's current day has a post time after now. This
     * requires getToday() and its Races to be non-null.
     */
    public static Boolean trackHasRacesLeft(TrackNavJson trackNavJson){
        boolean hasRacesLeft = false;
        Date todayDate = new Date();
        for (RaceNavJson temp : trackNavJson.getToday().Races)
        {
            if (todayDate.compareTo(temp.getPostTime()) < 0)
            {
                hasRacesLeft = true;
                break;
            }
        }
        return hasRacesLeft;
    }
    //Bound raceNavJson to raceNotifications
    public static RaceNavJson getSelectedRaceNav()
{
    return fSelectedRace;
}

    /**
     * Compares by reference. The details fetch is started before listeners hear of the new race,
     * so onRaceSelected sees details that have already been reset to null.
     */
    public static void setSelectedRace(RaceNavJson raceNav)
    {
        if (fSelectedRace != raceNav)
        {
            fSelectedRace = raceNav;
            updateRaceDetails();

            if (mCallback != null)
            {
                mCallback.onRaceSelected(raceNav);
            }
        }
    }

    /**
     * Returns 0 when the user has no saved preference for the track or when no user tracks have
     * been loaded.
     */
    public static int getTrackPreference(int trackId)
{
    int pref = 0;

    if (userTracks != null)
    {
        for (UserTrackJson temp : userTracks)
        {
            if (temp.TrackId == trackId)
            {
                pref = temp.UserPreference;
                break;
            }
        }
    }
    return pref;
}
    /**
     * Updates the matching entry or appends a new one. When userTracks is null, nothing happens,
     * because no list is created here.
     */
    public static void adjustTrackPreference(int trackId, int pref)
    {
        boolean found = false;

        if (userTracks != null)
        {
            for (UserTrackJson temp : userTracks)
            {
                if (temp.TrackId == trackId)
                {
                    temp.UserPreference = pref;
                    found = true;
                    break;
                }
            }

            if (!found)
            {
                UserTrackJson temp = new UserTrackJson();

                temp.UserPreference = pref;
                temp.TrackId = trackId;

                userTracks.add(temp);
            }
        }
    }

    public static List<UserTrackJson> getUserTracks()
{
    return userTracks;
}
    /**
     * Null is ignored, so a failed fetch keeps the previously loaded list.
     */
    public static void setUserTracks(List<UserTrackJson> tracks)
    {
        if (tracks != null)
        {
           userTracks = tracks;
        }
    }
    //contains selected race details
    public static RaceJson getSelectedRaceDetails()
{
    return fSelectedRaceDetails;
}


    public static List<UserAdjustment> getfSelectedRaceUserAdjustments()
    {
        return fSelectedRaceUserAdjustments;
    }
    public static List<UserProviderAdjustmentJson> getfSelectedRaceUserProviderAdjustments()
    {
        return fSelectedRaceUserProviderAdjustments;
    }

    public static void setSelectedRaceDetails(RaceJson race)
    {
        fSelectedRaceDetails = race;
    }

    /**
     * Only a response whose raceStatusId equals 3 replaces the details. Any other status leaves
     * them untouched and sends no update.
     */
    public static void updateRaceDetailsFinalOnly()
    {
        {
            final RaceNavJson race = fSelectedRace;

            if (race == null)
            {
                return;
            }

            EquiStarWebApi.GetRaceDetails(mContext, race, new FutureCallback<UserRaceJson>()
            {
                @Override
                public void onCompleted(Exception e, UserRaceJson result)
                {
                    if ((result != null) && (result.Race != null))
                    {
                        if (result.Race.raceStatusId == 3)
                        {
                            setRaceDetails(result.Race, result.Adjustments, result.ProviderAdjustments);

                            if (mCallback != null)
                            {
                                mCallback.RaceDetailsListUpdate();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Clears the details first, so listeners show an empty state while the request runs, then
     * loads details for the race selected at call time. Listeners get RaceDetailsListUpdate even
     * when the reply is null.
     */
    public static void updateRaceDetails()
    {
        {
            final RaceNavJson race = fSelectedRace;

            // reset selected race details
            setRaceDetails(null, null, null);

            if (race == null)
            {
                return;
            }

            EquiStarWebApi.GetRaceDetails(mContext, race, new FutureCallback<UserRaceJson>()
        {
            @Override
            public void onCompleted(Exception e, UserRaceJson result)
            {
                if (result != null)
                {
                    setRaceDetails(result.Race, result.Adjustments,result.ProviderAdjustments);
                }

                if (mCallback != null)
                {
                    mCallback.RaceDetailsListUpdate();
                }
            }
        });
        }
    }

    public static RaceJson getRaceDetailsAt(int raceId)
    {
        return raceDetailsList[raceId];

    }
    private static void setBetRaceDetails(RaceJson race) {
        betRaceDetails = race;
    }

    //sets race details at the particular index
    private static void addToRaceDetailsList(RaceJson race, int index)
    {
        raceDetailsList[index] = race;
        if(mCallback!=null)
            mCallback.RaceDetailsListUpdate();

    }

    /**
     * Compares the race by reference. Adjustments and provider adjustments are replaced only
     * together with a different race object, and the temporary user adjustments are cleared at the
     * same time.
     */
    private static void setRaceDetails(RaceJson result,List<UserAdjustment> adjustments,List<UserProviderAdjustmentJson> providerAdjustments)
    {
        if (fSelectedRaceDetails != result)
        {
            fSelectedRaceDetails = result;
            fSelectedRaceUserAdjustments = adjustments;
            fSelectedRaceUserProviderAdjustments = providerAdjustments;
            tempUserAdjustments.clear();
            if (mCallback != null)
            {
                mCallback.onRaceDetailsUpdated(fSelectedRaceDetails, adjustments,providerAdjustments);
            }
        }
    }

    /**
     * Works in the device's default time zone and returns local noon of the current race day.
     * Before 04:00 it counts as the previous day, so at 02:30 it returns noon of the day before.
     * Setting the time to noon keeps the day unchanged when the date is formatted in other zones
     * that are close by.
     */
    public static Date getTodaysDateUtc()
    {
        Calendar calendar = Calendar.getInstance();

        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);

        // Normalize the calendar to noon
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        Date toReturn = calendar.getTime();

        if (currentHour < 4)
        {
            toReturn.setTime(toReturn.getTime() - (24L * 60L * 60L * 1000L));
        }

        return toReturn;
    }


    public static void setSelectedTipSheet(TipSheetJson tipSheet)
    {
        mSelectedTipSheet = tipSheet;
    }

    public static TipSheetJson getSelectedTipSheet()
    {
        return mSelectedTipSheet;
    }

    private static void issueQueryInProgressUpdate(boolean on)
    {
        if (mCallback != null)
        {
            mCallback.onQueryInProgress(on);
        }
    }

    /**
     * Reads three optional keys and stores them for a later useDeepLink call. A value that cannot
     * be parsed stops at that key, leaves the remaining keys unchanged and is reported.
     */
    public static void handleNotificationSelected(Bundle bundle)
    {
        try
        {
            if (bundle.get("deeplink") != null)
            {
                mDeepLink = Integer.valueOf(Integer.parseInt(bundle.get("deeplink").toString()));
            }
            if(bundle.get("trackId") != null)
            {
                trackId = Integer.valueOf(Integer.parseInt(bundle.get("trackId").toString()));
            }
            if(bundle.get("raceId") != null)
            {
                raceId = Integer.valueOf(Integer.parseInt(bundle.get("raceId").toString()));
            }

        }
        catch(Exception e)
        {
            UtilityHelper.report(e);
        }
    }
    /**
     * A positive track and race set one deep-link code, and a positive track alone sets another.
     * Otherwise any earlier pending code is kept. The horse id is stored in every case, and when
     * any code is pending it is used right away with the given context.
     */
    public static void handleSearchSelected(int track, int race,int horseId, Context c)
    {
        try
        {
            if((track>0)&& (race>0))
            {
                mDeepLink = 3;
            }
            else if((track>0))
            {
                mDeepLink = 1;
            }

            mSelectedHorseId = horseId;

            if(mDeepLink>0)
            {
                trackId = track;
                raceId = race;
                useDeepLink(c);
            }
        }
        catch (Exception e)
        {
            UtilityHelper.report(e);
        }
    }

    /**
     * Ignores the data and shows the non-registered dialog. The context must be an Activity;
     * otherwise the cast failure is caught and reported.
     */
    public static void handleNotificationSelected(Map<String, String> data, Context context)
    {
        try
        {
            ViewHelper.displayNonRegisteredDialog((Activity)context);
        }
        catch (Exception e)
        {
            UtilityHelper.report(e);
        }
    }

    //deep linking
    public static void useDeepLink(Context context)
{
    if (mDeepLink > 0)
    {
        switch (PromotionDeepLinkArea.fromInt(mDeepLink))
        {
            case Track:
                if (trackId > 0)
                {
                    TrackLookupJson track = getTrack(trackId);

                    if (track != null)
                    {
                        RaceNavJson nextRace = null;
                        RaceNavJson selectedRaceNav = null;

                        TrackNavJson selectedTrack = getTrackNavToday(trackId);

                        if (selectedTrack != null)
                        {
                            // A track link opens the track's next open race today, or its first
                            // race when none is open, as decided by getNextRace.
                            nextRace = HorseProvider.getNextRace(selectedTrack);
                        }
                        else
                        {
                            Log.e("FSC", "handleBannerSelected: track not found");
                        }

                        if(nextRace!= null)
                            {
                            selectedRaceNav = getRaceNavJson(trackId, nextRace.RaceId);
                        }
                        else
                        {
                            Log.e("FSC", "handleBannerSelected: race not found");
                        }

                        if(selectedRaceNav != null)
                            {
                            setSelectedTrack(track, selectedRaceNav, true);
                                mDeepLink = 0;
                                raceId = 0;
                                trackId = 0;
                                NavigationHelper.gotoMainActivity((Activity)context);
                            }
                        else
                        {
                            Log.e("FSC", "handleBannerSelected: race not found");
                        }
                    }
                    else
                    {
                        Log.e("FSC", "handleBannerSelected: track not found");
                    }
                }
                break;
            case Race:
                if ((trackId > 0) && (raceId > 0))
                {
                    TrackLookupJson track = getTrack(trackId);

                    if (track != null)
                    {
                        RaceNavJson selectedRaceNav = getRaceNavJson(trackId, raceId);

                        if (selectedRaceNav != null)
                        {
                            // The three-argument setSelectedTrack is used so the date containing
                            // this race is selected along with it.
                            setSelectedTrack(track, selectedRaceNav, true);
                            mDeepLink = 0;
                            raceId = 0;
                            trackId = 0;
                            NavigationHelper.gotoMainActivity((Activity)context);
                        }
                        else
                        {
                            Log.e("FSC", "handleBannerSelected: race not found");
                        }
                    }
                    else
                        {
                        Log.e("FSC", "handleBannerSelected: track not found");
                    }
                }
                break;
            case HowTo:
                mDeepLink = 0;
                NavigationHelper.gotoHowItWorks((Activity)context);
                break;
            case PremiumArea:
                mDeepLink = 0;
                NavigationHelper.gotoSubscription((Activity)context);
                break;
            case AboutUs:
                mDeepLink = 0;
                NavigationHelper.gotoAboutActivity((Activity)context);
                break;
            case Settings:
                mDeepLink = 0;
                NavigationHelper.gotoSettings((Activity)context);
                break;
            case TopJockeys:
                mDeepLink = 0;
                NavigationHelper.gotoTopJockeys((Activity)context);
                break;
            case TopHorses:
                mDeepLink = 0;
                NavigationHelper.gotoTopHorses((Activity)context);
                break;
        }
    }
}

    /**
     * The stored value is read as 0 when it is missing, so a first launch always counts as due.
     */
    private static boolean timeToRereshlastAlertFavTime()
    {
        boolean result = false;
        long timeInMs = retrieveLastAlertFavTime();
        long currentMs = new Date().getTime();

        long dif = currentMs - timeInMs;
        //confirm if 3 days have passed
        if (dif > 259200000)
            result = true;

        return result;
    }

    /**
     * The timestamp checked here is written by saveLookupTable after each successful download.
     */
    private static boolean timeToRefreshLookUpTables()
    {
        boolean result = false;
        long timeInMs = retrieveLastLookupTime();
        long currentMs = new Date().getTime();
        long dif = currentMs - timeInMs;
        //refresh lookuptables once a day
        if(timeInMs == 0 || dif>= 86400000)
            result = true;

        return result;
    }


    private static long retrieveLastLookupTime()
    {
        return PrefSingleton.getInstance().getPreferenceLong("lastLookupTime",0);
    }

    /**
     * Returns null when nothing has been saved, which makes continueInit download the table.
     */
    private static LookupTablesJson retrieveLookupTable()
    {
        LookupTablesJson lookup= null;
        Object t = localDataManager.LoadFromLocallySaved(TypeOfUserData.LookupTable,LookupTablesJson.class);

        if(t!=null)
        lookup = (LookupTablesJson) t;

        return lookup;
    }
    //retrieve last time for confirmation
    private static long retrieveLastAlertFavTime()
    {
        return PrefSingleton.getInstance().getPreferenceLong("lastAlertFavTime",0);
    }

    //retrieve alerts
    private static void retrieveAlerts()
    {
        // The alert list is stored as race ids.
        Type temp = new TypeToken<List<Integer>>() {}.getType();
        Object t = localDataManager.LoadFromLocallySaved(TypeOfUserData.Alerts, temp);
        if (t != null)
        {
            mAlertList = (List<Integer>) t;
        }
    }
    //retrieve map
    private static void retrieveFavHorses()
    {
        // Favorites map a race id to the ids of horses marked in that race.
        Type temp = new TypeToken<Map<Integer, List<Integer>>>(){}.getType();
        Object t = localDataManager.LoadFromLocallySaved(TypeOfUserData.FavoriteHorses, temp);
        if (t != null)
        {
            mFavHorseMap = (Map<Integer, List<Integer>>) t;
        }
    }

    private static void updateLastAlertFavTime()
    {
        PrefSingleton.getInstance().writePreferenceLong(TypeOfUserData.LastAlertFavTime.getDescription(),new Date().getTime());
    }

    /**
     * Saves the table and its timestamp together, so the one-day freshness check matches the
     * cached content.
     */
    private static void saveLookupTable()
    {
        localDataManager.SaveLocally(TypeOfUserData.LookupTable,mLookupTables);
        PrefSingleton.getInstance().writePreferenceLong("lastLookupTime",new Date().getTime());
    }

    /**
     * Race ids that have alerts, kept in insertion order with duplicates prevented by saveAlert.
     */
    private static List<Integer> mAlertList = new ArrayList<>();
    /**
     * Race id to favorite horse ids; the lists are created on demand by saveFavHorse.
     */
    private static Map<Integer,List<Integer>> mFavHorseMap = new HashMap<>();
    private static void saveFavHorses()
    {
        localDataManager.SaveLocally(TypeOfUserData.FavoriteHorses,mFavHorseMap);
    }
    private static void saveAlerts()
    {
        localDataManager.SaveLocally(TypeOfUserData.Alerts,mAlertList);
    }
    private static void saveSelectedTrack(TrackLookupJson track)
    {
        localDataManager.SaveLocally(TypeOfUserData.SelectedTrack,track);
    }

    /**
     * Because horseId is an Integer, List.remove(Object) removes that value rather than an index.
     * Storage is written only when something was removed, and a list left empty stays in the map.
     */
    public static void deleteFavHorse(Integer raceID, Integer horseId)
    {
        List<Integer> horses = mFavHorseMap.get(raceID);

        if (horses != null)
        {
            if (horses.contains(horseId))
            {
                horses.remove(horseId);

                saveFavHorses();
            }
        }
    }
    //if there is an alert
    public static void saveAlert(Integer raceID, Boolean add)
    {
        if(add)
        {
            if(!mAlertList.contains(raceID))
            {
                mAlertList.add(raceID);
            }
        }
        else
        {
            if(mAlertList.contains(raceID))
            {
                mAlertList.remove(raceID);
            }
        }
        saveAlerts();
    }
    /**
     * Creates the race's list on first use and saves only when the horse was actually added.
     */
    public static void saveFavHorse(Integer race, Integer horse)
    {
        List<Integer> list = mFavHorseMap.get(race);

        if (list == null)
        {
            list = new ArrayList<>();
            mFavHorseMap.put(race, list);
        }

        if (!list.contains(horse))
        {
            list.add(horse);

            saveFavHorses();
        }
    }

    /**
     * Checks the races from startIndex to the end. It returns true when startIndex is at or past
     * the end, since no race is checked, and false for a null list. For races [10, 11, 12] with
     * alerts on 11 and 12, index 1 gives true and index 0 gives false.
     */
    public static boolean allRaceNavsContainAlert(List<RaceNavJson> list, int startIndex)
    {
        boolean contains = true;

        if(list!=null)
        {
            for (int i = startIndex; i < list.size(); i++)
            {
                Integer d = list.get(i).RaceId;

                if (!containsAlert(d))
                {
                    contains = false;
                    break;
                }
            }
        }
        else
        {
            contains = false;
        }

        return contains;
    }

    /**
     * Relies on Integer.equals, so boxed ids from different sources still match.
     */
    public static boolean containsAlert(Integer raceID)
    {
        return mAlertList.contains(raceID);
    }

    /**
     * False when the race has no favorites list.
     */
    public static boolean containsFavoriteHorse(Integer raceID, Integer horseID)
    {
        boolean contains = false;
        List<Integer> list = mFavHorseMap.get(raceID);

        if(list!=null && list.contains(horseID))
        {
            contains = true;
        }

        return contains;
    }


    /**
     * Counts visits up to a stored value of 6 and then stops writing. It returns true only on the
     * call that reads 3, which is the fourth visit, so the prompt appears at most once.
     */
    public static boolean promptUserReviewOnVisit()
    {
        int currentCount = PrefSingleton.getInstance().getPreferenceInt("reviewVisitCount", 0);
      if (currentCount <= 5)
        {
        PrefSingleton.getInstance().writePreferenceInt("reviewVisitCount", currentCount+1);
        }
        return (currentCount == 3);
    }
    /**
     * Drops the race's favorites and persists the map.
     */
    public static void reviewPrompted(Integer raceId)
    {
        mFavHorseMap.remove(raceId);
        saveFavHorses();
    }

    public static int getVersionNum()
    {
        return versionNum;
    }
    /**
     * Returns the previous flag and then sets it, so the first call after resetPrompt returns
     * false and later calls return true.
     */
    public static boolean updatePrompted()
    {
        boolean updatePrompted;
         updatePrompted = PrefSingleton.getInstance().getPreferenceBool("updatePrompt", false);
        PrefSingleton.getInstance().writePreferenceBool("updatePrompt", true);
        return  updatePrompted;
    }
    public static void resetPrompt()
    {
     PrefSingleton.getInstance().writePreferenceBool("updatePrompt", false);
    }

    public static int getSettingsVersion()
{
    int version = PrefSingleton.getInstance().getPreferenceInt("settingVersion", 0);

    return version;
}

    /**
     * Writes only when the given version is greater than versionNum, which is 4: 5 is stored and 3
     * is ignored. The stored value is never lowered here.
     */
    public static void updateSettingsVersion(int version)
    {
        if (getVersionNum() < version)
        {
            PrefSingleton.getInstance().writePreferenceInt("settingVersion", version);
        }
    }
    /**
     * Defaults to true when the user has never changed the setting.
     */
    public static boolean favoriteNotificationsEnabled()
{
    return PrefSingleton.getInstance().getPreferenceBool("favoriteNotifications", true);
}
    public static void setFavoriteNotifications(boolean enabled)
{
    PrefSingleton.getInstance().writePreferenceBool("favoriteNotifications", enabled);
}
    /**
     * The context must be an Activity, because the success listener is bound to it. The listener
     * is then removed when that activity stops, and the token is not sent. Error replies are
     * checked but produce no message.
     */
    public static void sendFavoriteToken(final Context mContext)
    {
        FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnSuccessListener((Activity) mContext, new OnSuccessListener<InstanceIdResult>() {
                        @Override
                        public void onSuccess(InstanceIdResult instanceIdResult) {
                    String token = instanceIdResult.getToken();

                    EquiStarWebApi.SetFirebaseNotificationToken(mContext, token, new FutureCallback<MobileAppResponseJson>()
                    {
                        @Override
                        public void onCompleted(Exception e, MobileAppResponseJson result)
                        {
                            try
                            {
                                boolean error = true;
                                String resultDesc = null;

                                if (result != null)
                                {
                                    if (result.getStatus() == MobileAppResponseResult.Success)
                                    {
                                        error = false;
                                    }
                                    else
                                    {
                                        resultDesc = result.getError();
                                    }
                                }

                                if (error)
                                {
                                    if ((resultDesc != null) && (resultDesc.length() > 0))
                                    {

                                    }
                                }
                            }
                            catch(Exception e2)
                            {
                                UtilityHelper.report(e2);
                            }
                        }
                    });
                }
                    });
    }

    /**
     * Sends a null token for the current user, with failures handled quietly apart from exception
     * reporting.
     */
    public static void clearFavoriteToken(final Context context)
{

    EquiStarWebApi.SetFirebaseNotificationToken(context, null, new FutureCallback<MobileAppResponseJson>()
    {
        @Override
        public void onCompleted(Exception e, MobileAppResponseJson result)
        {
            try
            {
                boolean error = true;
                String resultDesc = null;

                if (result != null)
                {
                    if (result.getStatus() == MobileAppResponseResult.Success)
                    {
                        error = false;
                    }
                    else
                    {
                        resultDesc = result.getError();
                    }
                }

                if (error)
                {
                    if ((resultDesc != null) && (resultDesc.length() > 0))
                    {

                    }
                }
            }
            catch(Exception e2)
            {
                UtilityHelper.report(e2);
            }
        }
    });
}


    /**
     * Does nothing for a null context. On failure it shows the server's error text, or a fixed
     * message when that text is empty, as a long Toast.
     */
    public static void sendFavoriteToken(final Context context, String token)
    {
        if (context != null)
        {
            EquiStarWebApi.SetFirebaseNotificationToken(context, token, new FutureCallback<MobileAppResponseJson>()
            {
                @Override
                public void onCompleted(Exception e, MobileAppResponseJson result)
                {
                    try
                    {

                        boolean error = true;
                        String resultDesc = null;

                        if (result != null)
                        {
                            if (result.getStatus() == MobileAppResponseResult.Success)
                            {
                                error = false;

                            }
                            else
                            {
                                resultDesc = result.getError();
                            }
                        }

                        if (error)
                        {
                            if ((resultDesc == null) || (resultDesc.length() == 0))
                            {
                                resultDesc = "There was an error with your token";
                            }

                            Toast.makeText(context, resultDesc, Toast.LENGTH_LONG).show();
                        }
                    }
                    catch(Exception e2)
                    {
                        UtilityHelper.report(e2);
                    }
                }
            });
        }
    }

    public static void deleteLobbyMenuStats() {
    }

    public static void storeTipSheet() {

    }
}
