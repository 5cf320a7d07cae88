/*
 * Binds one horse entry within a wager leg from JSON: its id, its program number and two color
 * strings.
 */
package com.norbevik.trackwiz.WebApi;

import com.google.gson.annotations.SerializedName;

public class TipSheetWagerHorseJson {
    @SerializedName("HorseId")
    public int HorseId;
    @SerializedName("NumberColor")
    public String NumberColor;
    @SerializedName("ProgramNumber")
    public String ProgramNumber;
    @SerializedName("SaddleColor")
    public String SaddleColor;
}
