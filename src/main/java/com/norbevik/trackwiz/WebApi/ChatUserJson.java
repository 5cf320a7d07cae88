/*
 * Gson model of a chat participant's profile and standing, with all-time and monthly scores and a
 * rank, all held as ints.
 */
package com.norbevik.trackwiz.WebApi;

import com.google.gson.annotations.SerializedName;

public class ChatUserJson {

    @SerializedName("Id")
    public int Id;
    @SerializedName("Name")
    public String Name;
    @SerializedName("Status")
    public int Status;
    @SerializedName("MessageCount")
    public int MessageCount;
    @SerializedName("TotalScore")
    public int TotalScore;
    @SerializedName("MonthScore")
    public int MonthScore;
    @SerializedName("UserRank")
    public int UserRank;
    @SerializedName("ChatUserStanding")
    public int ChatUserStanding;

}
