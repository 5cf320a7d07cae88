/*
 * Header data for one race: ids, number, status, tip sheet stars, lock and results flags, plus
 * lists of program numbers, number colors, place letters and saddle colors. getPostTime parses
 * EstPostUtc through EquiStarWebApi.convertDateUtc.
 */
package com.norbevik.trackwiz.WebApi;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

public class RaceHeaderAppJson {
    @SerializedName("RaceId")
    public int RaceId;
    @SerializedName("RaceNumber")
    public int RaceNumber;
    @SerializedName("EstPostUtc")
    public String EstPostUtc;
    @SerializedName("RaceStatus")
    public int raceStatusId;
    /**
     * Boxed Boolean, so it is null when the key is absent, while ResultsIn and isLocked fall back
     * to false.
     */
    @SerializedName("TipSheetStar")
    public Boolean TipSheetStar;
    @SerializedName("TipSheetStars")
    public List<Boolean> TipSheetStars;
    @SerializedName("ResultsIn")
    public boolean ResultsIn;
    @SerializedName("IsLocked")
    public boolean isLocked;
    @SerializedName("ProgramNumbers")
    public List<String> ProgramNumbers;
    @SerializedName("NumberColors")
    public List<String> NumberColors;
    @SerializedName("PlaceLetters")
    public List<String> PlaceLetters;
    @SerializedName("SaddleColors")
    public List<String> SaddleColors;
    /**
     * Has no SerializedName, so Gson uses the field name "horses" as its JSON key.
     */
    public List<HorseRaceJson> horses;

    public HorseTypes.RaceStatus getRaceStatus() {
        return HorseTypes.RaceStatus.fromInt(raceStatusId);
    }

    public Date getPostTime() { return EquiStarWebApi.convertDateUtc(EstPostUtc); }
}
