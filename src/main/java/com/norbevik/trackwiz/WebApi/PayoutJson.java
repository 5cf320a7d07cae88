/*
 * Payout amounts for one horse in the win, place and show pools; RaceJson.getWinningOdds treats a
 * value above 0 as paid.
 */
package com.norbevik.trackwiz.WebApi;

import com.google.gson.annotations.SerializedName;

public class PayoutJson {
    @SerializedName("HorseId")
    public int HorseId;
    @SerializedName("Win")
    public double Win;
    @SerializedName("Place")
    public double Place;
    @SerializedName("Show")
    public double Show;
}
