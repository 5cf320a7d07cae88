/*
 * Gson model of what is shown for one horse in a race: identity, odds, connections, alerts, past
 * results, tip sheets, workout data and jockey records. The classification and medical-equipment
 * codes stay as ints and are turned into HorseTypes enums by their getters. HorseProvider then
 * maps those enums to display text. GetWPS works out a jockey's in-the-money percentage from
 * either the meet counts or the year counts.
 */
package com.norbevik.trackwiz.WebApi;

import com.norbevik.trackwiz.Helpers.HorseProvider;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HorseDetailsJson {
    @SerializedName("HorseId")
    public int HorseId;
    @SerializedName("HorseName")
    public String HorseName;
    @SerializedName("HorseAge")
    public int HorseAge;
    @SerializedName("HorseClassification")
    public int HorseClassificationCode;
    @SerializedName("MedicalEquipment")
    public int MedicalEquipmentCode;
    @SerializedName("ClaimingPrice")
    public int ClaimingPrice;
    @SerializedName("Weight")
    public int Weight;
    @SerializedName("PostPosition")
    public int PostPosition;
    @SerializedName("ProgramNumber")
    public String ProgramNumber;
    @SerializedName("MorningLineNumerator")
    public int MorningLineNumerator;
    @SerializedName("MorningLineDenominator")
    public int MorningLineDenominator;
    @SerializedName("LiveOdds")
    public List<LiveOddsJson> LiveOdds;
    @SerializedName("JockeyName")
    public String JockeyName;
    @SerializedName("OwnerName")
    public String OwnerName;
    @SerializedName("TrainerName")
    public String TrainerName;
    @SerializedName("Alerts")
    public List<HorseAlertJson> Alerts;
    @SerializedName("PastResults")
    public List<PastResultJson> PastResults;
    @SerializedName("TipSheets")
    public List<HorseTipSheetAppJson> TipSheets;
    /**
     * The JSON keys "NoteJson" and "TipJson", not "Notes" and "Tips", fill these two lists.
     */
    @SerializedName("NoteJson")
    public List<NoteJson> Notes;
    @SerializedName("TipJson")
    public List<TipJson> Tips;
    /**
     * Gson builds this class through its implicit no-arg constructor, so the -1 initializer runs
     * and stays in place when the RestDays key is absent.
     */
    @SerializedName("RestDays")
    public int RestDays = -1;
    @SerializedName("WorkoutDaysAgo")
    public int WorkoutDaysAgo;
    @SerializedName("WorkoutDate")
    public String WorkoutDate;
    @SerializedName("WorkoutTime")
    public String WorkoutTime;
    @SerializedName("WorkoutDistance")
    public String WorkoutDistance;
    @SerializedName("WorkoutLocation")
    public String WorkoutLocation;
    @SerializedName("WorkoutHeatRank")
    public int WorkoutHeatRank;
    @SerializedName("WorkoutSpeed")
    public String WorkoutSpeed;
    @SerializedName("JockeyRaces")
    public int JockeyRaces;
    @SerializedName("JockeyPlace")
    public int JockeyPlace;
    @SerializedName("JockeyShow")
    public int JockeyShow;
    @SerializedName("JockeyWin")
    public int JockeyWin;
    @SerializedName("JockeyYearRaces")
    public int JockeyYearRaces;
    @SerializedName("JockeyYearPlace")
    public int JockeyYearPlace;
    @SerializedName("JockeyYearShow")
    public int JockeyYearShow;
    @SerializedName("JockeyYearWin")
    public int JockeyYearWin;

    // Jockey's win/place/show percentage for the current meet or the year; 0 without races.
    public double GetWPS(boolean CurrentMeet)
    {
        double Result;

        if (CurrentMeet)
        {
            Result = JockeyPlace + JockeyShow + JockeyWin;
            // Result is a double, so the division keeps fractions. For example, 3 wins, 2 places
            // and 1 show over 12 races gives 6 / 12 * 100 = 50.0.
            if (JockeyRaces > 0) Result = Result / JockeyRaces * 100;
            else Result = 0;
        }
        else
        {
            Result = JockeyYearPlace + JockeyYearShow + JockeyYearWin;
            // The same sum and division run over the year counts, e.g. 10 in the money over 40
            // races gives 25.0.
            if (JockeyYearRaces > 0) Result = Result / JockeyYearRaces * 100;
            else Result = 0;

        }
        return Result;
    }

    public List<HorseAlertJson> getAlerts() {
        return Alerts;
    }

    public HorseTypes.HorseClassification getClassification() {
        // fromInt resolves the raw code, and getClassificationDesc builds on this result.
        return HorseTypes.HorseClassification.fromInt(HorseClassificationCode);
    }

    public String getClassificationDesc() {
        // The code is first resolved to an enum through getClassification, and HorseProvider then
        // supplies the text for that enum.
        return HorseProvider.getClassificationDesc(getClassification());
    }

    public HorseTypes.MedicalEquipment getMedicalEquipment() {
        // fromInt resolves the raw code, and getMedicalDesc builds on this result.
        return HorseTypes.MedicalEquipment.fromInt(MedicalEquipmentCode);
    }

    public String getMedicalDesc() {
        // The code is first resolved to an enum through getMedicalEquipment, and HorseProvider
        // then supplies the text for that enum.
        return HorseProvider.getMedicalDesc(getMedicalEquipment());
    }
}
