/*
 * Gson-mapped horse search hit carrying display fields and the ids of its race and track. The
 * estimated post time arrives as a UTC string.
 */
package com.norbevik.trackwiz.WebApi;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

@SuppressWarnings("WeakerAccess")
public class HorseSearchResultJson {
    @SerializedName("HorseId")       public int     HorseId;
    @SerializedName("HorseName")     public String  HorseName;
    @SerializedName("ProgramNumber") public String  ProgramNumber;
    @SerializedName("SaddleColor")   public String  SaddleColor;
    @SerializedName("TrackWizRating") public double TrackWizRating;
    @SerializedName("RaceId")        public int     RaceId;
    @SerializedName("EstPostUtc")    public String  EstPostUtc;
    @SerializedName("TrackId")       public int     TrackId;

    public HorseSearchResultJson() { }

    /**
     * Parses EstPostUtc through EquiStarWebApi.convertDateUtc on every call; no Date is cached.
     */
    public Date getPostTime() {

        return EquiStarWebApi.convertDateUtc(EstPostUtc);
    }
}
