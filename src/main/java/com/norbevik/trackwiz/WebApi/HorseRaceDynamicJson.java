/*
 * Gson model of a horse's changing race data: a likes count, live odds as a numerator and
 * denominator, and a scratch flag.
 */
package com.norbevik.trackwiz.WebApi;

import com.google.gson.annotations.SerializedName;

public class HorseRaceDynamicJson {

    @SerializedName("HorseId")
    public int HorseId;
    @SerializedName("LikesCount")
    public int LikesCount;
    @SerializedName("LiveOddsNumerator")
    public int LiveOddsNumerator;
    @SerializedName("LiveOddsDenominator")
    public int LiveOddsDenominator;
    @SerializedName("IsScratched")
    public boolean IsScratched;
}
