/*
 * Maps one user adjustment for a horse in a race: race and horse ids, an order id and a flags
 * integer.
 */
package com.norbevik.trackwiz.WebApi;

import com.google.gson.annotations.SerializedName;

public class UserAdjustment {
    @SerializedName("RaceId")
    public int RaceId;

    @SerializedName("HorseId")
    public int HorseId;

    @SerializedName("OrderId")
    public int OrderId;

    @SerializedName("UserAdjustmentFlags")
    public int UserAdjustmentFlags;
}
