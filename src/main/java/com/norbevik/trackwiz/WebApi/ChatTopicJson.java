/*
 * Gson model of a chat topic: its status, its message count, and its UTC timestamps kept as
 * strings.
 */
package com.norbevik.trackwiz.WebApi;

import com.google.gson.annotations.SerializedName;

public class ChatTopicJson {

    /**
     * The JSON "Id" key lands in the RaceId field.
     */
    @SerializedName("Id")
    public int RaceId;
    @SerializedName("Status")
    public int Status;
    @SerializedName("MessageCount")
    public int MessageCount;
    @SerializedName("CreatedUtc")
    public String CreatedUtc;
    @SerializedName("LastMessageTimeUtc")
    public String LastMessageTimeUtc;
    @SerializedName("ClosedTimeUtc")
    public String ClosedTimeUtc;

}
