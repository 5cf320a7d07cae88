/*
 * Represents one top-ranked horse bound by Gson and derives display text and numbers from its raw
 * fields. GetRaceResultToDisplay maps Finish through RaceResult to a label. For the first three
 * places it adds half the payout; before the race it shows a minutes-to-post string built from
 * EstPostUtc by way of getDateUtc. The other methods format the morning line odds or convert them
 * to a decimal, compute the in-the-money share of past races, and store a rank value that callers
 * set.
 */
package com.norbevik.trackwiz.WebApi;

import com.norbevik.trackwiz.Helpers.Enums.RaceResult;
import com.norbevik.trackwiz.Helpers.UtilityHelper;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TopHorseJson {

    @SerializedName("EstPostUtc")
    public String EstPostUtc;

    @SerializedName("HorseId")
    public int HorseId;

    @SerializedName("HorseName")
    public String HorseName;

    @SerializedName("IsScratched")
    public Boolean IsScratched;

    @SerializedName("MorningLineDenominator")
    public int MorningLineDenominator;


    @SerializedName("MorningLineNumerator")
    public int MorningLineNumerator;


    @SerializedName("ProgramNumber")
    public String ProgramNumber;

    @SerializedName("NumberColor")
    public String NumberColor;

    @SerializedName("RaceId")
    public int RaceId;

    @SerializedName("TrackId")
    public int TrackId;

    @SerializedName("RaceNumber")
    public int RaceNumber;

    @SerializedName("Rank")
    public int Rank;

    @SerializedName("Total2nd")
    public int Total2nd;

    @SerializedName("Total3rd")
    public int Total3rd;

    @SerializedName("TotalRaces")
    public int TotalRaces;

    @SerializedName("TotalWins")
    public int TotalWins;

    @SerializedName("TrackWizRating")
    public double TrackWizRating;

    @SerializedName("FieldCount")
    public int FieldCount;

    @SerializedName("SaddleColor")
    public String SaddleColor;

    @SerializedName("Payout")
    public double Payout;

    /**
     * Has no SerializedName, so under default Gson naming it is filled from a key spelled
     * "Finish"; GetRaceResult converts it through RaceResult.fromInt.
     */
    @Expose
    private int Finish;

    private int RankValue;

    public  void SetRankValue(int rankValude){
        this.RankValue = rankValude;
    }

    /**
     * Adds wins, seconds and thirds and divides by total races, so 2 wins, 1 second and 1 third in
     * 10 races gives 0.4. With no races it returns 0.0 instead of dividing by zero.
     */
    public double GetWps()
    {
        double wps = 0.0;
        double totalRaces = TotalRaces;

        double totalWins = TotalWins + Total2nd + Total3rd;
        if (totalRaces > 0) {
            wps = totalWins / totalRaces;
        }
        return wps;
    }

    public int GetRankValue() {
        return RankValue;
    }

    public RaceResult GetRaceResult() {
        return RaceResult.fromInt(Finish);
    }

    public String GetRaceResultToDisplay(){
        // IsScratched is a Boolean and must be non-null here, or unboxing throws. A scratched
        // horse shows as scratched whatever Finish holds.
        if (IsScratched){
            return "Scratched";
        }
        switch(GetRaceResult())
        {
            case First:
                return "WIN " + this.getPayoutAsString();
            case Second:
                return "PLACE " + this.getPayoutAsString();
            case Third:
                return "SHOW " + this.getPayoutAsString();
            case DidNotPlace:
                return "DID NOT PLACE";
            case HasNotRaced:
                // An empty minutes-to-post string, such as when getDateUtc gives null, falls back
                // to "Results Pending".
                String rt = this.GetEstimateMTP();
                if (rt.length() > 0) {
                    return rt;
                }
                return "Results Pending";
            default:
                return "";
        }
    }

    private String GetEstimateMTP(){

        Date da = getDateUtc(); //assume est post stores as UTC
       if (da != null)
        {
            String rt = UtilityHelper.toHumanReadableTimeTrackHelper(da);
            if (rt.length() > 0)
            {
                return "MTP " + rt;
            }
        }
        return "";
    }

    public String getFormattedMorningLineup(){
        StringBuilder ret  = new StringBuilder();
        // A numerator of 0 or less gives an empty string with no denominator either. 5 over 2
        // gives "5:2", and 3 over 1 gives "3".
        if (MorningLineNumerator>0)
        {
            ret.append(MorningLineNumerator).append(getDenominatorAsString());
        }
        return ret.toString();
    }
    public double GetMorningLineupOddsDecimal()
    {
        // A denominator of 0 or less is treated as 1, so 7 over 0 gives 7.0 rather than infinity;
        // 5 over 2 gives 2.5.
        double denominator = 1.0;
        if (MorningLineDenominator > 0)
        {
            denominator = Double.valueOf(MorningLineDenominator);
        }
        return Double.valueOf(MorningLineNumerator)/denominator;
    }

    private String getDenominatorAsString(){
        //Don't include denominator when it is zero or 1.  Automatically assumed. (2:1 instead of 2:1/1)
        if (MorningLineDenominator > 1) {
            return ":" + Integer.toString(MorningLineDenominator);
        }
        return "";
    }
    private String getPayoutAsString(){
        if (Payout > 0) {
           // Formats half the payout to two decimals in the default locale, so a Payout of 10.4
           // shows as "$5.20". With a payout of 0 or less, the caller's label ends in a bare
           // trailing space.
           return "$" + String.format("%.2f",(Payout / 2));
        }
        return "";
    }

    /**
     * Parses EstPostUtc with EquiStarWebApi.convertDateUtc and returns it as a Date;
     * GetEstimateMTP builds its minutes-to-post text from this value.
     */
    public Date getDateUtc(){
        Date da = EquiStarWebApi.convertDateUtc(EstPostUtc);
        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(TimeZone.getTimeZone("UTC"));
        cal.setTime(da);
        return cal.getTime();
    }
}
