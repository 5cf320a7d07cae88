/*
 * Names the kinds of track-group dividers, with no numeric codes attached.
 */
package com.norbevik.trackwiz.Helpers.Enums;

public enum TypeOfTrackHeaderDivider {

    None,
    FavoriteTracks,
    ActiveTracks,
    CompletedTracks,
    HiddenTracks
}
