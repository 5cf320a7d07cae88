/*
 * Gson model pairing a wager code with its minimum amount.
 */
package com.norbevik.trackwiz.WebApi;

import com.google.gson.annotations.SerializedName;

public class BetListingJson {

    @SerializedName("Wager")
    public int Wager;
    @SerializedName("MinAmount")
    public int MinAmount;

}
