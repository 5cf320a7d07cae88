/*
 * Maps one track's header payload from JSON: a chat message count, the race header list, the race
 * day text and the track id.
 */
package com.norbevik.trackwiz.WebApi;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TrackHeaderAppJson {

    @SerializedName("ChatMessageCount")
    public int ChatMessageCount;

    @SerializedName("RaceHeaders")
    public List<RaceHeaderAppJson> RaceHeaders;

    @SerializedName("RaceDay")
    public String RaceDay;

    @SerializedName("TrackId")
    public int TrackId;
}
