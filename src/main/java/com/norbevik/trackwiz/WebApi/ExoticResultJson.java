/*
 * Gson model of one exotic-bet result for a track and race, with its bet amount, its possibility
 * count, a bet type code and a fractional payoff.
 */
package com.norbevik.trackwiz.WebApi;

import com.google.gson.annotations.SerializedName;

public class ExoticResultJson {

    @SerializedName("TrackId")
    public int TrackId;
    @SerializedName("BetAmount")
    public int BetAmount;
    @SerializedName("Possibilities")
    public int Possibilities;
    @SerializedName("Race")
    public String Race;
    @SerializedName("BetType")
    public int BetType;
    @SerializedName("Payoff")
    public double Payoff;

}
