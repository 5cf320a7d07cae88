/*
 * Request body for the mobile app web API, adding ids, device, message, token, receipt and
 * timestamp fields to the JsonRequest base; each field goes out under its SerializedName key.
 */
package com.norbevik.trackwiz.WebApi;

import com.google.gson.annotations.SerializedName;

public class MobileAppRequestJson extends JsonRequest {
    @SerializedName("TrackId")
    public int TrackId;
    @SerializedName("RaceId")
    public int RaceId;
    @SerializedName("HorseId")
    public int HorseId;
    @SerializedName("IntTag")
    public int IntTag;
    @SerializedName("TimeVersion")
    public int TimeVersion = 1;
    @SerializedName("DeviceId")
    public String DeviceId;
    @SerializedName("Name")
    public String Name;
    @SerializedName("Message")
    public String Message;
    @SerializedName("MessageId")
    public int MessageId;
    @SerializedName("FCMToken")
    public String FCMToken;
    @SerializedName("IdToken")
    public String IdToken;
    @SerializedName("ProviderId")
    public int ProviderId;
    @SerializedName("ApiToken")
    public String ApiToken;
    @SerializedName("ReceiptData")
    public String ReceiptData;
    @SerializedName("TimeStampUtc")
    public long TimeStampUtc;
}
