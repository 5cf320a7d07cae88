/*
 * A compact race snapshot with status, estimated post time, per-horse dynamic rows, chat count,
 * tip sheets and four consensus horse ids. getRaceStatus turns the raw status integer into a
 * HorseTypes.RaceStatus.
 */
package com.norbevik.trackwiz.WebApi;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RaceDynamicJson {
    @SerializedName("TrackId")
    public int TrackId;
    @SerializedName("RaceId")
    public int RaceId;
    @SerializedName("RaceNumber")
    public int RaceNumber;
    /**
     * Kept as a string; this class has no helper that parses it into a Date.
     */
    @SerializedName("EstPostUtc")
    public String EstPostUtc;
    @SerializedName("RaceStatus")
    public int raceStatusId;
    @SerializedName("HorseRaces")
    public List<HorseRaceDynamicJson> HorseRaces;
    @SerializedName("ChatMessageCount")
    public int ChatMessageCount;
    @SerializedName("TipSheets")
    public List<RaceTipSheetSummaryJson> TipSheets;
    /**
     * Each of the four consensus slots stays 0 when Gson finds no value for it.
     */
    @SerializedName("ConsensusHorseId1")
    public int ConsensusHorseId1;
    @SerializedName("ConsensusHorseId2")
    public int ConsensusHorseId2;
    @SerializedName("ConsensusHorseId3")
    public int ConsensusHorseId3;
    @SerializedName("ConsensusHorseId4")
    public int ConsensusHorseId4;

    public HorseTypes.RaceStatus getRaceStatus() {
        return HorseTypes.RaceStatus.fromInt(raceStatusId);
    }
}
