/*
 * Holds one wager result read from JSON through Gson, including the winning numbers as text and
 * the payoff.
 */
package com.norbevik.trackwiz.WebApi;

import com.google.gson.annotations.SerializedName;

public class WagerResultJson
{
    @SerializedName("WagerType")
    public int WagerType;
    @SerializedName("BetAmount")
    public int BetAmount;
    @SerializedName("WinningNumbers")
    public String WinningNumbers;
    @SerializedName("Payoff")
    public double Payoff;

}
