/*
 * Carries a lighter tip sheet record than TipSheetJson, bound by Gson, with counts where that
 * class has lists. Its JSON keys differ from TipSheetJson's for the same ideas: "Desc" here versus
 * "Description", "Price" as an int here versus "Usd" as a float, and "NotesCnt" versus
 * "NumberOfNotes".
 */
package com.norbevik.trackwiz.WebApi;

import com.google.gson.annotations.SerializedName;

public class TipSheetSummaryJson {
    @SerializedName("AccLast")
    public int AccLast;
    @SerializedName("AccMonth")
    public int AccMonth;
    @SerializedName("AccWeek")
    public int AccWeek;
    @SerializedName("Category")
    public int Category;
    @SerializedName("Desc")
    public String Desc;
    @SerializedName("Downloads")
    public int Downloads;
    @SerializedName("ForDate")
    public String ForDate;
    @SerializedName("LastNet")
    public double LastNet;
    @SerializedName("MonthNet")
    public double MonthNet;
    @SerializedName("Name")
    public String Name;
    @SerializedName("NotesCnt")
    public int NotesCnt;
    /**
     * Because Price is an int, Gson rejects a fractional value in the JSON instead of rounding it.
     */
    @SerializedName("Price")
    public int Price;
    @SerializedName("RacesWithWager")
    public int RacesWithWager;
    @SerializedName("TipSheetId")
    public int TipSheetId;
    @SerializedName("TipSheetLastCnt")
    public int TipSheetLastCnt;
    @SerializedName("TipSheetMonthCnt")
    public int TipSheetMonthCnt;
    @SerializedName("TipSheetWeekCnt")
    public int TipSheetWeekCnt;
    @SerializedName("TrackId")
    public int TrackId;
    @SerializedName("WagerCnt")
    public int WagerCnt;
    @SerializedName("WeekNet")
    public double WeekNet;
}
