/*
 * Gson model of a chat API reply: an int data value, a status code, a tag and error text.
 */
package com.norbevik.trackwiz.WebApi;

import com.google.gson.annotations.SerializedName;

public class ChatJson {
    @SerializedName("Data")
    public int Data;
    @SerializedName("Status")
    public int Status;
    @SerializedName("Tag")
    public String Tag;
    @SerializedName("Error")
    public String Error;

}
