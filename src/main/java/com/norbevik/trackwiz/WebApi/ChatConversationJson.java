/*
 * Gson model of a full chat conversation: the topic, its messages, actions and users, plus a count
 * of users active in the last five minutes.
 */
package com.norbevik.trackwiz.WebApi;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChatConversationJson {

    @SerializedName("Topic")
    public ChatTopicJson Topic;

    @SerializedName("Messages")
    public List<ChatMessageJson> Messages;

    @SerializedName("Actions")
    public List<ChatAction> Actions;

    @SerializedName("Users")
    public List<ChatUserJson> Users;

    @SerializedName("UsersActiveLast5Minutes")
    public int UsersActiveLast5Minutes;

}
