/*
 * Gson model of one chat date string and the chat count for that date.
 */
package com.norbevik.trackwiz.WebApi;

import com.google.gson.annotations.SerializedName;

public class GlobalChatSummaryJson {

    @SerializedName("ChatDate")
    public String ChatDate;

    @SerializedName("ChatCount")
    public int ChatCount;

}
