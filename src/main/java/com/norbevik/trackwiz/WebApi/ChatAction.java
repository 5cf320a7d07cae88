/*
 * Gson model of one chat action, tying an action code to a topic, message, user and a UTC time
 * stored as an int.
 */
package com.norbevik.trackwiz.WebApi;

import com.google.gson.annotations.SerializedName;

public class ChatAction {

    @SerializedName("Action")
    public int Action;
    @SerializedName("ChatTopicId")
    public int ChatTopicId;
    @SerializedName("TimeUtc")
    public int TimeUtc;
    @SerializedName("ChatMessageId")
    public int ChatMessageId;
    @SerializedName("ChatUserId")
    public int ChatUserId;
    @SerializedName("Id")
    public int Id;

    public int Occurences;

}
