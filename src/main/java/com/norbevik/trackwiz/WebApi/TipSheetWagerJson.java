/*
 * Describes one tip sheet wager bound by Gson. Its horses are grouped per leg as nested lists
 * (HorseIds, Horses, SaddleColors), alongside the parallel RaceIds and RaceNumbers lists.
 * multiRaceBet reports whether those race numbers differ from one another.
 */
package com.norbevik.trackwiz.WebApi;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TipSheetWagerJson {

    @SerializedName("BetAmount")
    public double BetAmount;
    @SerializedName("BetType")
    public int BetType;
    @SerializedName("CreatedUtc")
    public String CreatedUtc;
    @SerializedName("Flags")
    public int Flags;
    @SerializedName("HorseIds")
    public List<List<Integer>> HorseIds;
    @SerializedName("Horses")
    public List<List<TipSheetWagerHorseJson>> Horses;
    @SerializedName("IsBoxed")
    public boolean IsBoxed;
    @SerializedName("IsFreeTip")
    public boolean IsFreeTip;
    @SerializedName("IsLocked")
    public boolean IsLocked;
    @SerializedName("RaceIds")
    public List<Integer> RaceIds;
    @SerializedName("RaceNumbers")
    public List<Integer> RaceNumbers;
    @SerializedName("SaddleColors")
    public List<List<String>> SaddleColors;
    @SerializedName("Status")
    public int Status;
    @SerializedName("TipSheetId")
    public int TipSheetId;
    @SerializedName("TipSheetNote")
    public String TipSheetNote;
    @SerializedName("TipSheetWagerId")
    public int TipSheetWagerId;
    @SerializedName("WinAmount")
    public double WinAmount;

    /**
     * Has no SerializedName, so under default Gson naming it matches a key spelled exactly like
     * the field.
     */
    public List<List<String>> NumberColors;

    /**
     * Compares each race number with the first and returns true at the first difference.
     * RaceNumbers must be non-empty with non-null entries. For example, [3, 3] gives false, [3, 4]
     * gives true, and a single entry gives false.
     */
    public boolean multiRaceBet() {
        Integer firstRaceNumber = RaceNumbers.get(0);
        for (Integer raceNumber:RaceNumbers)
        {
            // Uses equals because the list holds Integer objects, and comparing them with != would
            // test identity rather than value.
            if (!raceNumber.equals(firstRaceNumber))
            {
                return true;
            }
        }
        return false;
    }
}
