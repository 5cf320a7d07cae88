/*
 * Carries one integer per sort statistic, each bound by Gson to the JSON key of the same name. The
 * class has no logic, so the meaning and scale of each value come from the JSON that fills it.
 */
package com.norbevik.trackwiz.WebApi;

import com.google.gson.annotations.SerializedName;

public class SortByStatsJson {
    /**
     * Any key missing from the JSON leaves its int at 0, so 0 cannot be told apart from an absent
     * value.
     */
    @SerializedName("AvgSpeedLast4")
    public int AvgSpeedLast4;
    @SerializedName("AvgWinningsPerRace")
    public int AvgWinningsPerRace;
    @SerializedName("ClassRating")
    public int ClassRating;
    @SerializedName("ExpertPicks")
    public int ExpertPicks;
    @SerializedName("Favorites")
    public int Favorites;
    @SerializedName("InMoneyPct")
    public int InMoneyPct;
    @SerializedName("JockeyRating")
    public int JockeyRating;
    @SerializedName("OddsBest")
    public int OddsBest;
    @SerializedName("OddsChangeHighest")
    public int OddsChangeHighest;
    @SerializedName("OddsChangeLowest")
    public int OddsChangeLowest;
    @SerializedName("OddsWorst")
    public int OddsWorst;
    @SerializedName("PostPosition")
    public int PostPosition;
    @SerializedName("TrackWizRating")
    public int TrackWizRating;
    @SerializedName("TrainerRating")
    public int TrainerRating;
    @SerializedName("WinPct")
    public int WinPct;
}
