/*
 * Request body whose six annotated fields become keys of the JsonObject built by the inherited
 * toJsonObject(); unset Strings are left null.
 */
package com.norbevik.trackwiz.WebApi;

import com.google.gson.annotations.SerializedName;

public class LoginViaAccountKitJson extends JsonRequest {
    @SerializedName("uniqueDeviceId")
    public String uniqueDeviceId;
    @SerializedName("firebaseToken")
    public String firebaseToken;
    @SerializedName("secureAppId")
    public String secureAppId;
    @SerializedName("providerName")
    public String providerName;
    @SerializedName("accessToken")
    public String accessToken;
    @SerializedName("deviceType")
    public int deviceType;
}
