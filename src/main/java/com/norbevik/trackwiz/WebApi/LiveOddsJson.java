/*
 * Gson-mapped odds snapshot: an integer numerator and denominator plus a UTC timestamp string. The
 * timestamp is parsed into a Date on each getTime() call.
 */
package com.norbevik.trackwiz.WebApi;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class LiveOddsJson {

    @SerializedName("LiveOddsNumerator")
    public int LiveOddsNumerator;
    @SerializedName("LiveOddsDenominator")
    public int LiveOddsDenominator;
    @SerializedName("TimeStampUtc")
    public String TimeStampUtc;

    public Date getTime() {
        return EquiStarWebApi.convertDateUtc(TimeStampUtc);
    }
}
