/*
 * Maps a track id to the user's preference value for that track.
 */
package com.norbevik.trackwiz.WebApi;

import com.google.gson.annotations.SerializedName;

public class UserTrackJson {

    @SerializedName("TrackId")
    public int TrackId;

    @SerializedName("UserPreference")
    public int UserPreference;

}
