/*
 * Callback contract through which implementers learn of track, date and race selections and of
 * data refreshes. The selection methods and onRaceDetailsUpdated carry the affected data,
 * onRaceDetailsUpdated passing a race with two adjustment lists, and onQueryInProgress carries a
 * flag. The other methods take no arguments.
 */
package com.norbevik.trackwiz.Helpers.Interfaces;

import com.norbevik.trackwiz.WebApi.DateNavJson;
import com.norbevik.trackwiz.WebApi.RaceJson;
import com.norbevik.trackwiz.WebApi.RaceNavJson;
import com.norbevik.trackwiz.WebApi.TrackLookupJson;
import com.norbevik.trackwiz.WebApi.UserAdjustment;
import com.norbevik.trackwiz.WebApi.UserProviderAdjustmentJson;

import java.util.List;

public interface IHorseProviderUpdates {

    void onTrackSelected(TrackLookupJson trackLookup);

    void onDateSelected(DateNavJson dateNavigator);

    void onRaceSelected(RaceNavJson raceNavigator);

    void TrackListUpdate();

    void RaceDetailsListUpdate();

    void onRaceDetailsUpdated(RaceJson race, List<UserAdjustment> trackAdj, List<UserProviderAdjustmentJson> userAdjustments);

    void onTipSheetDataUpdated();

    void onLookUpTable();

    void onQueryInProgress(boolean queryResults);

    void onChatCountUpdated();

    void onFreePicksUpdated();

    void onPromoBannersUpdated();
}
