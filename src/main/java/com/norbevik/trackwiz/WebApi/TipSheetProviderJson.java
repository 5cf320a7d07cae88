/*
 * Describes a tip sheet provider as read from JSON through Gson, with no methods. Accuracy appears
 * both as ints (AccuracyRating, WeekRating, MonthRating, SeasonRating) and as grade strings, and
 * nothing here keeps the two consistent. The LastWin fields match the ones in
 * RaceTipSheetSummaryJson, whose updateValues turns them into display values; this class leaves
 * them raw.
 */
package com.norbevik.trackwiz.WebApi;

import com.google.gson.annotations.SerializedName;

public class TipSheetProviderJson {

    @SerializedName("AccuracyGrade")
    public String AccuracyGrade;
    @SerializedName("AccuracyRating")
    public int AccuracyRating;
    @SerializedName("BannerColor")
    public String BannerColor;
    @SerializedName("Description")
    public String Description;
    @SerializedName("Id")
    public int Id;
    /**
     * Image and ImageUrl are separate strings, each filled from its own key.
     */
    @SerializedName("Image")
    public String Image;
    @SerializedName("ImageUrl")
    public String ImageUrl;
    @SerializedName("LastWinBetType")
    public int LastWinBetType;
    @SerializedName("LastWinBoxed")
    public boolean LastWinBoxed;
    @SerializedName("LastWinDateUtc")
    public String LastWinDateUtc;
    @SerializedName("LastWinRaceNumber")
    public int LastWinRaceNumber;
    @SerializedName("LastWinTrackId")
    public int LastWinTrackId;
    @SerializedName("LastXAll")
    public int LastXAll;
    @SerializedName("LastXExotics")
    public int LastXExotics;
    @SerializedName("LastXWPS")
    public int LastXWPS;
    @SerializedName("MonthGrade")
    public String MonthGrade;
    @SerializedName("MonthRating")
    public int MonthRating;
    @SerializedName("Name")
    public String Name;
    @SerializedName("SeasonGrade")
    public String SeasonGrade;
    @SerializedName("SeasonRating")
    public int SeasonRating;
    @SerializedName("TextColor")
    public String TextColor;
    @SerializedName("WeekGrade")
    public String WeekGrade;
    @SerializedName("WeekRating")
    public int WeekRating;
}
