/*
 * Maps a user adjustment for a horse within a track's races, carrying race number, live odds,
 * horse name, program number and colors, and derives a display label from the program number.
 */
package com.norbevik.trackwiz.WebApi;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class UserAdjustmentForTrack {
    @SerializedName("RaceId")
    public int RaceId;

    @SerializedName("RaceNumber")
    public int RaceNumber;

    @SerializedName("HorseId")
    public int HorseId;

    @SerializedName("OrderId")
    public int OrderId;

    @SerializedName("UserAdjustmentFlags")
    public int UserAdjustmentFlags;

    @SerializedName("LiveOddsNumerator")
    public int LiveOddsNumerator;

    @SerializedName("LiveOddsDenominator")
    public int LiveOddsDenominator;

    @SerializedName("HorseName")
    public String HorseName;

    @SerializedName("ProgramNumber")
    public String ProgramNumber;

    @SerializedName("SaddleColor")
    public String SaddleColor;

    @SerializedName("NumberColor")
    public String NumberColor;

    /**
     * Not annotated, so Gson matches it by the name familyIdList; the initializer leaves an empty
     * list rather than null when the key is absent.
     */
    public List<Integer> familyIdList = new ArrayList<>();

    /**
     * Program number "1A" becomes "1" and "12B" becomes "12"; a single non-digit such as "A" is
     * kept as is, and a null program number gives an empty string.
     */
    public String getDisplayName() {
        String originalName = ProgramNumber;
        if (originalName != null) {
            // Strip trailing characters until only digits remain (or one character is left)
            while (!TextUtils.isDigitsOnly(originalName) && originalName.length() > 1) {
                originalName = originalName.substring(0, originalName.length() -1 );
            }
        } else {
            originalName = "";
        }
        return originalName;
    }
}
