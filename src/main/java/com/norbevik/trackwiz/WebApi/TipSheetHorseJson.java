/*
 * Describes one horse listed on tip sheets, bound by Gson from JSON, with no methods.
 * TipSheetJson.getHorseWithId finds entries by HorseId. NumberOfTipSheets is stored on its own,
 * and nothing here keeps it equal to the size of TipSheetProviderIds.
 */
package com.norbevik.trackwiz.WebApi;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TipSheetHorseJson {

    @SerializedName("ExoticStar")
    public boolean ExoticStar;
    @SerializedName("HorseAge")
    public int HorseAge;
    @SerializedName("HorseId")
    public int HorseId;
    @SerializedName("IsScratched")
    public boolean IsScratched;
    @SerializedName("Jockey")
    public String Jockey;
    /**
     * Morning line odds arrive as a separate numerator and denominator, the same pair that
     * TopHorseJson formats as text and converts to a decimal.
     */
    @SerializedName("MorningLineDenominator")
    public int MorningLineDenominator;
    @SerializedName("MorningLineNumerator")
    public int MorningLineNumerator;
    @SerializedName("Name")
    public String Name;
    @SerializedName("NumberOfTipSheets")
    public int NumberOfTipSheets;
    @SerializedName("PostPosition")
    public int PostPosition;
    @SerializedName("ProgramNumber")
    public String ProgramNumber;
    @SerializedName("RaceId")
    public int RaceId;
    @SerializedName("RaceNumber")
    public int RaceNumber;
    @SerializedName("RegularStar")
    public boolean RegularStar;
    @SerializedName("SaddleColor")
    public String SaddleColor;
    @SerializedName("TipSheetProviderIds")
    public List<Integer> TipSheetProviderIds;
    @SerializedName("Trainer")
    public String Trainer;
    @SerializedName("Weight")
    public int Weight;
}
