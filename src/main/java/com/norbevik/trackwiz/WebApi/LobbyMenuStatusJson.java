/*
 * Gson-mapped set of counters: five integers (win, place, show, no place, remaining) for each of
 * three groups. The groups are top horses, top jockeys and longshots. Each field reads from the
 * JSON key of the same name, and nothing here derives or checks values. A missing key leaves its
 * int at 0.
 */
package com.norbevik.trackwiz.WebApi;

import com.google.gson.annotations.SerializedName;

public class LobbyMenuStatusJson {
    @SerializedName("TopHorsesWin")
    public int TopHorsesWin;
    @SerializedName("TopHorsesPlace")
    public int TopHorsesPlace;
    @SerializedName("TopHorsesShow")
    public int TopHorsesShow;
    @SerializedName("TopHorsesNoPlace")
    public int TopHorsesNoPlace;
    @SerializedName("TopHorsesRemaining")
    public int TopHorsesRemaining;

    @SerializedName("TopJockeysWin")
    public int TopJockeysWin;
    @SerializedName("TopJockeysPlace")
    public int TopJockeysPlace;
    @SerializedName("TopJockeysShow")
    public int TopJockeysShow;
    @SerializedName("TopJockeysNoPlace")
    public int TopJockeysNoPlace;
    @SerializedName("TopJockeysRemaining")
    public int TopJockeysRemaining;

    @SerializedName("LongshotsWin")
    public int LongshotsWin;
    @SerializedName("LongshotsPlace")
    public int LongshotsPlace;
    @SerializedName("LongshotsShow")
    public int LongshotsShow;
    @SerializedName("LongshotsNoPlace")
    public int LongshotsNoPlace;
    @SerializedName("LongshotsRemaining")
    public int LongshotsRemaining;

}
