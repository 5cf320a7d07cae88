/*
 * Response from the mobile app web API; its fields are package-private, so code outside this
 * package reads them through the getters.
 */
package com.norbevik.trackwiz.WebApi;

import com.norbevik.trackwiz.Helpers.Enums.MobileAppResponseResult;
import com.google.gson.annotations.SerializedName;

public class MobileAppResponseJson {
    @SerializedName("Status")
    int Status;
    @SerializedName("Error")
    String Error;
    @SerializedName("Tag")
    String Tag;
    @SerializedName("Data")
    int Data;

    public MobileAppResponseResult getStatus() {
        // Maps the raw integer status to the enum through fromInt.
        return MobileAppResponseResult.fromInt(Status);
    }

    public String getError() {
        return Error;
    }

    public int getData() {
        return Data;
    }
}
