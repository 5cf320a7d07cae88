/*
 * Callback for a track list that reports a chosen track with its race navigator, answers whether
 * buttons are showing, and signals updates, sorting and expanding an entry by id.
 */
package com.norbevik.trackwiz.Helpers.Interfaces;

import com.norbevik.trackwiz.WebApi.RaceNavJson;
import com.norbevik.trackwiz.WebApi.TrackLookupJson;

public interface ITrackSelected {

    void onRaceTrackSelected(TrackLookupJson trackLookupJson, RaceNavJson raceNavJson);

    void onUpdate();

    boolean buttonsShowing();

    void sortedTrackList();

    void onExpandList(int id);

}
