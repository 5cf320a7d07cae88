/*
 * Gson model of one horse's entry in a race. It joins ids for the race, horse, jockey, trainer and
 * owner with post position, colors, weight, scratch and eligibility flags, live and morning-line
 * odds, a rating and display names.
 */
package com.norbevik.trackwiz.WebApi;

import com.google.gson.annotations.SerializedName;

public class HorseRaceEntryJson {
    @SerializedName("Id")
    public int Id;
    @SerializedName("RaceId")
    public int RaceId;
    @SerializedName("HorseId")
    public int HorseId;
    @SerializedName("JockeyId")
    public int JockeyId;
    @SerializedName("TrainerId")
    public int TrainerId;
    @SerializedName("OwnerId")
    public int OwnerId;
    /**
     * ProgramNumber is typed as text rather than an int, so it can hold values that are not purely
     * numeric.
     */
    @SerializedName("ProgramNumber")
    public String ProgramNumber;
    @SerializedName("PostPosition")
    public int PostPosition;
    @SerializedName("NumberColor")
    public String NumberColor;
    @SerializedName("SaddleColor")
    public String SaddleColor;
    @SerializedName("Weight")
    public int Weight;
    /**
     * Gson deserializes this and HorseClassification straight into HorseTypes enums.
     * HorseDetailsJson instead keeps int codes and converts them through fromInt.
     */
    @SerializedName("MedicalEquipment")
    public HorseTypes.MedicalEquipment MedicalEquipment;
    @SerializedName("ClaimingPrice")
    public int ClaimingPrice;
    @SerializedName("HorseClassification")
    public HorseTypes.HorseClassification HorseClassification;
    @SerializedName("IsScratched")
    public boolean IsScratched;
    @SerializedName("ScratchReason")
    public String ScratchReason;
    @SerializedName("NoLongerCoupled")
    public boolean NoLongerCoupled;
    @SerializedName("FirstStartAsGelding")
    public boolean FirstStartAsGelding;
    @SerializedName("IsEligible")
    public boolean IsEligible;
    @SerializedName("EquiStarRating")
    public double EquiStarRating;
    /**
     * Odds are held as a numerator and denominator pair, e.g. numerator 5 with denominator 2 for
     * 5/2. The live and morning-line odds each follow this layout.
     */
    @SerializedName("LiveOddsDenominator")
    public int LiveOddsDenominator;
    @SerializedName("LiveOddsNumerator")
    public int LiveOddsNumerator;
    @SerializedName("MorningLineDenominator")
    public int MorningLineDenominator;
    @SerializedName("MorningLineNumerator")
    public int MorningLineNumerator;
    @SerializedName("HorseEquibaseId")
    public int HorseEquibaseId;
    @SerializedName("JockeyEquibaseId")
    public int JockeyEquibaseId;
    @SerializedName("TrainerEquibaseId")
    public int TrainerEquibaseId;
    @SerializedName("OwnerEquibaseId")
    public int OwnerEquibaseId;
    @SerializedName("HorseName")
    public String HorseName;
    @SerializedName("JockeyName")
    public String JockeyName;
    @SerializedName("TrainerName")
    public String TrainerName;
    @SerializedName("OwnerName")
    public String OwnerName;
    @SerializedName("HorseAge")
    public int HorseAge;

}
