/*
 * Models one wager for Gson serialization. The constructor looks up the wager type's horse count
 * in the lookup table and fills HorseList with that many null slots. The two getters join the
 * non-null entries' names or program numbers into comma-separated text. Gson leaves the transient
 * fields out of the JSON.
 */
package com.norbevik.trackwiz.WebApi;

import com.norbevik.trackwiz.Helpers.HorseProvider;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WagerJson
{
    @SerializedName("WagerType")
    public int WagerType;
    @SerializedName("RaceId")
    public int RaceId;
    @SerializedName("TrackId")
    public int TrackId;
    @SerializedName("RaceDate")
    public Date RaceDate;
    @SerializedName("WagerAmount")
    public double WagerAmount;
    @SerializedName("UniqueId")
    public String UniqueId;
    @SerializedName("HorseList")
    public List<HorseRaceJson> HorseList = new ArrayList<HorseRaceJson>();

    /**
     * These transient fields are excluded from the JSON and start at 0.
     */
    public transient int TipSheetId = 0;
    public transient int SelectedIndex = 0;
    public transient int TipSheetWagerId = 0;

    public WagerJson(int wagerType)
    {
        WagerType = wagerType;
        // WagerType must be set before this call, since the slot count depends on it.
        InitializeHorseList();
    }

    public String getHorseNameList()
    {
        StringBuilder horseList = new StringBuilder();
        if (HorseList != null) {
            for (HorseRaceJson horseRaceJson : HorseList) {
                if (horseRaceJson != null) {
                    // The separator goes only between entries, and null slots are skipped, so [A,
                    // null, C] gives "A, C".
                    if (horseList.length() > 0) {
                        horseList.append(", ");
                    }
                    horseList.append(horseRaceJson.HorseName);
                }
            }
        }

        return horseList.toString();
    }

    public String getHorseNumberList()
    {
        StringBuilder horseList = new StringBuilder();
        if (HorseList != null) {
            for (HorseRaceJson horseRaceJson : HorseList) {
                if (horseRaceJson != null) {
                    if (horseList.length() > 0) {
                        horseList.append(", ");
                    }
                    horseList.append(horseRaceJson.ProgramNumber);
                }
            }
        }

        return horseList.toString();
    }

    private void InitializeHorseList()
    {
        // initialize to avoid null pointers later.
        WagerDescriptionJson desc = HorseProvider.getLookupTable().getWagerTypeDesc(WagerType);
        int horseCt = 0;

        if (desc != null) {
            // With no description for the type, horseCt stays 0 and the list stays empty.
            horseCt = desc.HorseCount;
        }

        for (int i=0; i < horseCt; i++) {
            // The null placeholders make the list size equal to the horse count.
            HorseList.add(null);
        }
    }
}
