/*
 * Groups a race with the user's horse adjustments and provider adjustments for it, as read from
 * JSON.
 */
package com.norbevik.trackwiz.WebApi;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserRaceJson {
    @SerializedName("Race")
    public RaceJson Race;

    @SerializedName("Adjustments")
    public List<UserAdjustment> Adjustments;

    @SerializedName("ProviderAdjustments")
    public List<UserProviderAdjustmentJson> ProviderAdjustments;
}
