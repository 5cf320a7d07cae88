/*
 * Gson-mapped record for one horse in a race, holding career counts, morning-line odds, a payout
 * and a finish code, plus helpers that turn these into ratios and display text.
 * GetRaceResultToDisplay checks IsScratched first. It then picks a label from the finish code
 * decoded through RaceResult, adding getPayoutAsString for the top three finishes. Before the race
 * is run it uses GetEstimateMTP, which reads EstPostUtc through getDateUtc. Callers set RankValue
 * through SetRankValue.
 */
package com.norbevik.trackwiz.WebApi;

import com.norbevik.trackwiz.Helpers.Enums.RaceResult;
import com.norbevik.trackwiz.Helpers.UtilityHelper;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class LongshotJson  {
    @SerializedName("RaceId")
    public int RaceId;
    @SerializedName("RaceNumber")
    public int RaceNumber;
    @SerializedName("TrackId")
    public int TrackId;
    @SerializedName("FieldCount")
    public int FieldCount;
    @SerializedName("ProgramNumber")
    public String ProgramNumber;
    @SerializedName("NumberColor")
    public String NumberColor;
    @SerializedName("SaddleColor")
    public String SaddleColor;
    @SerializedName("HorseName")
    public String HorseName;
    @SerializedName("HorseId")
    public int HorseId;
    @SerializedName("TotalWins")
    public int TotalWins;
    @SerializedName("Total2nd")
    public int Total2nd;
    @SerializedName("Total3rd")
    public int Total3rd;
    @SerializedName("TotalRaces")
    public int TotalRaces;
    @SerializedName("TrackWizRating")
    public double TrackWizRating;
    @SerializedName("Rank")
    public int Rank;
    @SerializedName("EstPostUtc")
    public String EstPostUtc;
    /**
     * Has no SerializedName, so Gson maps it by its field name 'Finish'. It is read only through
     * GetRaceResult.
     */
    @Expose
    private int Finish;
    @SerializedName("MorningLineNumerator")
    public int MorningLineNumerator;
    @SerializedName("MorningLineDenominator")
    public int MorningLineDenominator;
    @SerializedName("Payout")
    public double Payout;
    @SerializedName("IsScratched")
    public Boolean IsScratched;

    private int RankValue;

    public void SetRankValue(int Value) { RankValue = Value; }
    public int GetRankValue() { return RankValue; }

    public RaceResult GetRaceResult() { return RaceResult.fromInt(Finish); }

    public String GetRaceResultToDisplay() {
        String retval;

        // Unboxes the Boolean, so IsScratched must be present; if it is null, this throws
        // NullPointerException.
        if(IsScratched) {
            retval = "Scratched";
        } else {
            switch (GetRaceResult()) {
                case First:
                    retval = "WIN " + getPayoutAsString();
                    break;
                case Second:
                    retval = "PLACE " + getPayoutAsString();
                    break;
                case Third:
                    retval = "SHOW " + getPayoutAsString();
                    break;
                case DidNotPlace:
                    retval = "DID NOT PLACE";
                    break;
                case HasNotRaced:
                    // Shows the MTP text when it is non-empty, otherwise 'Results Pending'.
                    String estimate = GetEstimateMTP();
                    if (estimate.length() > 0) {
                        retval = estimate;
                    } else {
                        retval = "Results Pending";
                    }
                    break;
                default:
                    retval = "";
                    break;
            }
        }
        return retval;
    }

    public double GetWps() {
        double retval = 0.0;
        // Summed as a double so the division below is not integer division. For example, 3 + 2 + 1
        // over 12 races gives 0.5, and zero races gives 0.0.
        double totalCount = TotalWins + Total2nd + Total3rd;
        if(TotalRaces > 0) {
            retval = totalCount / TotalRaces;
        }
        return retval;
    }

    private String GetEstimateMTP() {
        String retval = "";
        Date mtp = getDateUtc();
        if(mtp != null) {
            String formattedTimeLeft = UtilityHelper.toHumanReadableTimeTrackHelper(mtp);
            if(formattedTimeLeft.length() > 0) {
                retval = "MTP " + formattedTimeLeft;
            }
        }
        return retval;
    }

    public String getFormattedMorningLineup() {
        StringBuilder builder = new StringBuilder();
        // Numerator 5 over 2 gives '5:2', a denominator of 1 or less gives just '5', and a
        // numerator of 0 gives an empty string.
        if(MorningLineNumerator > 0) {
            builder.append(MorningLineNumerator);
            builder.append(getDenominatorAsString());
        }

        return builder.toString();
    }

    public double GetMorningLineupOddsDecimal() {
        // A denominator of 0 or below is treated as 1, so 5 over 0 returns 5.0 instead of dividing
        // by zero; 5 over 2 returns 2.5.
        double morningLineupBottom = 1.0f;
        if (MorningLineDenominator > 0) {
            morningLineupBottom = Double.valueOf(MorningLineDenominator);
        }
        return Double.valueOf(MorningLineNumerator) / morningLineupBottom;
    }

    private String getDenominatorAsString() {
        return MorningLineDenominator > 1 ? ":" + Integer.toString(MorningLineDenominator) : "";
    }

    private String getPayoutAsString() {
        // Halves the stored payout before formatting, so 10.4 shows '$5.20'. A zero or negative
        // payout gives an empty string, leaving 'WIN ' with a trailing space.
        return Payout > 0 ? "$" + String.format("%.2f", Payout / 2.0) : "";
    }
    public Date getDateUtc() {
        Date gmtLocal = EquiStarWebApi.convertDateUtc(EstPostUtc);
        // A Date holds an instant, so setting the calendar to UTC and reading getTime() back
        // returns the same moment convertDateUtc produced.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        calendar.setTime(gmtLocal);
        return calendar.getTime();
    }
}
