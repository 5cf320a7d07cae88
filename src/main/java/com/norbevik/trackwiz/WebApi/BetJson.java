/*
 * Gson model of a single bet, with an integer wager type code and amount and a fractional payout
 * amount.
 */
package com.norbevik.trackwiz.WebApi;

import com.google.gson.annotations.SerializedName;

public class BetJson {

    @SerializedName("WagerType")
    public int WagerType;
    @SerializedName("Selection")
    public String Selection;
    @SerializedName("WagerAmount")
    public int WagerAmount;
    @SerializedName("PayoutAmount")
    public double PayoutAmount;

}
