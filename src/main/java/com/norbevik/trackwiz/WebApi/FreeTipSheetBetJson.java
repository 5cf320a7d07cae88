/*
 * Gson model of a free tip-sheet bet: the wager itself, the sheet's name and its text grades for
 * yesterday, the week and the month. It also carries the track id and two strings, the estimated
 * post time in UTC and the target date.
 */
package com.norbevik.trackwiz.WebApi;

import com.google.gson.annotations.SerializedName;

public class FreeTipSheetBetJson {
    @SerializedName("Wager")
    public TipSheetWagerJson Wager;
    @SerializedName("GradeYesterday")
    public String GradeYesterday;
    @SerializedName("GradeWeek")
    public String GradeWeek;
    @SerializedName("GradeMonth")
    public String GradeMonth;
    @SerializedName("TipSheetName")
    public String TipSheetName;
    @SerializedName("TrackId")
    public int TrackId;
    @SerializedName("EstPostUtc")
    public String EstPostUtc;
    @SerializedName("ForDate")
    public String ForDate;
}
