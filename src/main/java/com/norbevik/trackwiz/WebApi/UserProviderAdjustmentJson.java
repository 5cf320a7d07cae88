/*
 * Maps one user adjustment for a provider within a race: race id, provider id and a flags integer.
 */
package com.norbevik.trackwiz.WebApi;

import com.google.gson.annotations.SerializedName;

public class UserProviderAdjustmentJson {
    @SerializedName("RaceId")
    public int RaceId;

    @SerializedName("ProviderId")
    public int ProviderId;

    @SerializedName("UserAdjustmentFlags")
    public int UserAdjustmentFlags;
}
