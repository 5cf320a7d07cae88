/*
 * Holds one top-pick jockey row read from JSON and turns its raw numbers into display values: a
 * combined win/place/show rate, morning-line odds as text and as a decimal, and a result label.
 * The label path runs from GetRaceResultToDisplay to GetRaceResult, which converts the Finish code
 * through RaceResult.fromInt. For races not yet run it also goes through GetEstimateMTP and
 * getDateUtc, which parses EstPostUtc through EquiStarWebApi.convertDateUtc. Nothing is cached, so
 * every call rereads the current field values.
 */
package com.norbevik.trackwiz.WebApi;

import com.norbevik.trackwiz.Helpers.Enums.RaceResult;
import com.norbevik.trackwiz.Helpers.UtilityHelper;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TopJockeyJson {

    public TopJockeyJson() {

    }
    @SerializedName("TrackId")
    public int TrackId;

    @SerializedName("RaceId")
    public int RaceId;

    @SerializedName("RaceNumber")
    public int RaceNumber;

    @SerializedName("EstPostUtc")
    public String EstPostUtc; // in UTC

    @SerializedName("HorseId")
    public int HorseId;

    @SerializedName("ProgramNumber")
    public String ProgramNumber;

    @SerializedName("HorseName")
    public String HorseName;

    @SerializedName("Rank")
    public int Rank;

    private int RankValue;

    @SerializedName("TrackWizRating")
    public double TrackWizRating;

    @SerializedName("JockeyName")
    public String JockeyName;

    @SerializedName("MorningLineNumerator")
    public int MorningLineNumerator;

    @SerializedName("MorningLineDenominator")
    public int MorningLineDenominator;

    @Expose
    private int Finish;

    @SerializedName("FieldCount")
    public int FieldCount;

    @SerializedName("Payout")
    public double Payout;

    @SerializedName("IsScratched")
    public Boolean IsScratched;

    @SerializedName("TotalWins")
    public int TotalWins;

    @SerializedName("Total2nd")
    public int Total2nd;

    @SerializedName("Total3rd")
    public int Total3rd;

    @SerializedName("TotalRaces")
    public int TotalRaces;

    @SerializedName("NumberColor")
    public String NumberColor;

    @SerializedName("SaddleColor")
    public String SaddleColor;

    public void SetRankValue(int rankValue) { RankValue = rankValue; }

    /**
     * Adds wins, seconds and thirds and divides by TotalRaces: 3 + 2 + 1 over 12 races returns
     * 0.5, and with no races it returns 0 instead of dividing by zero.
     */
    public double GetWps()
    {
        // Summed into a double so the division keeps its fraction; int division would turn 6 / 12
        // into 0.
        double numerator = this.TotalWins + this.Total2nd + this.Total3rd;
        if (TotalRaces > 0) {
            return numerator / (double) TotalRaces;
        } else {
            return 0;
        }
    }

    public int GetRankValue() { return RankValue; }

    public RaceResult GetRaceResult() {
        return RaceResult.fromInt(Finish);
    }

    public String GetRaceResultToDisplay() {
        // IsScratched is a boxed Boolean and is unboxed here, so it must be set before this is
        // called; a scratch takes priority over any finish code.
        if (IsScratched) {
            return "Scratched";
        }
        switch (GetRaceResult()) {
            case DidNotPlace:
                return "DID NOT PLACE";
            // A race not yet run shows the minutes-to-post text when GetEstimateMTP yields one,
            // else a pending label.
            case HasNotRaced: {
                String MTPString = GetEstimateMTP();
                if (MTPString.length() > 0) {
                    return MTPString;
                } else {
                    return "Results Pending";
                }
            }
            // Placings append the halved payout from getPayoutAsString; with Payout 0 the text
            // ends in a bare space, as in "WIN ".
            case First:
                return "WIN " + this.getPayoutAsString();
            case Second:
                return "PLACE " + this.getPayoutAsString();
            case Third:
                return "SHOW " + this.getPayoutAsString();
            default:
                return "";
        }
    }

    /**
     * Returns "MTP " plus the helper's text, or an empty string when there is no post time or the
     * helper returns nothing, which GetRaceResultToDisplay tests by length.
     */
    private String GetEstimateMTP() {
        String mtpString = "";
        Date localDate = getDateUtc();
        if(localDate != null)
        {
            mtpString = UtilityHelper.toHumanReadableTimeTrackHelper(localDate);
        }
        if(mtpString.length() > 0)
        {
            return "MTP "+ mtpString;
        }
        else return "";
    }

    /**
     * Numerator 5 with denominator 2 gives "5:2"; a denominator of 1 or 0 drops the suffix, giving
     * "5"; a numerator of 0 or less gives an empty string.
     */
    public String getFormattedMorningLineup() {
        StringBuilder ml = new StringBuilder();
        if (MorningLineNumerator > 0) {
            ml.append(MorningLineNumerator);
            ml.append(getDenominatorAsString());
        }
        return ml.toString();
    }

    /**
     * 5 over 2 gives 2.5; a denominator of 0 or less is treated as 1, so 5 over 0 gives 5.0
     * instead of infinity.
     */
    public double GetMorningLineupOddsDecimal()
    {
        double denominator = 1.0;
        if (MorningLineDenominator > 0)
            denominator = Double.valueOf(MorningLineDenominator);
        Double numerator = Double.valueOf(MorningLineNumerator);
        return numerator / denominator;
    }

    private String getDenominatorAsString() {
        String denomString = "";
        if (this.MorningLineDenominator > 1) {
            denomString = ":"+Integer.toString(this.MorningLineDenominator);
        }
        return denomString;
    }

    private String getPayoutAsString() {
        String payoutString = "";
        if (this.Payout > 0) {
            // Prints half the stored payout with two decimals, so 8.4 becomes "$4.20";
            // String.format uses the default locale, so the decimal separator follows the device
            // settings.
            payoutString = "$"+String.format("%.2f", this.Payout / 2.0);
        }
        return payoutString;
    }

    /**
     * Setting the calendar to UTC and reading the time back returns the same instant
     * convertDateUtc produced, because a Date holds no zone; a zone only matters when the Date is
     * formatted.
     */
    public Date getDateUtc() {
        Date date = EquiStarWebApi.convertDateUtc(EstPostUtc);
        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(TimeZone.getTimeZone("UTC"));
        cal.setTime(date);
        return cal.getTime();
    }
}
