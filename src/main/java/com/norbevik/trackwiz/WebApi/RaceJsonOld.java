/*
 * Older race layout read from JSON, covering conditions, timing, weather, pools, text and
 * per-horse entries, pedigrees, breeders, owners, trainers, tip sheets and results. Unlike
 * RaceJson and RaceNavJson, its type fields are declared as HorseTypes enums, so Gson maps them
 * straight from the JSON values rather than storing integers for fromInt. Dates and times stay
 * strings, and this class has no helpers to parse them.
 */
package com.norbevik.trackwiz.WebApi;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class RaceJsonOld {
    @SerializedName("Id")
    public int Id;
    @SerializedName("TrackId")
    public int TrackId;
    @SerializedName("TrackProgramId")
    public int TrackProgramId;
    @SerializedName("RaceDay")
    public String RaceDay;
    @SerializedName("RaceNumber")
    public int RaceNumber;
    @SerializedName("RaceUrl")
    public String RaceUrl;
    @SerializedName("Purse")
    public int Purse;
    /**
     * Gson matches an enum by constant name, or by a SerializedName on the constant, and leaves
     * the field null when no constant matches.
     */
    @SerializedName("RaceType")
    public HorseTypes.RaceType RaceType;
    @SerializedName("DistanceType")
    public HorseTypes.DistanceType DistanceType;
    @SerializedName("TrackType")
    public HorseTypes.TrackType TrackType;
    @SerializedName("AvailableMoney")
    public int AvailableMoney;
    @SerializedName("HorseType")
    public HorseTypes.HorseType HorseType;
    @SerializedName("CurrencyType")
    public HorseTypes.CurrencyType CurrencyType;
    @SerializedName("Start")
    public String Start;
    @SerializedName("OffAt")
    public String OffAt;
    @SerializedName("FinalTime")
    public String FinalTime;
    @SerializedName("Weather")
    public String Weather;
    @SerializedName("WindSpeed")
    public int WindSpeed;
    @SerializedName("WindDirection")
    public String WindDirection;
    @SerializedName("TrackConditions")
    public String TrackConditions;
    @SerializedName("RailPosition")
    public String RailPosition;
    @SerializedName("RunUp")
    public String RunUp;
    @SerializedName("EstPost")
    public String EstPost;
    @SerializedName("Description")
    public String Description;
    @SerializedName("TrackRecord")
    public String TrackRecord;
    @SerializedName("ClaimingPrice")
    public int ClaimingPrice;
    @SerializedName("Footnotes")
    public String Footnotes;
    @SerializedName("TotalWpsPool")
    public int TotalWpsPool;
    @SerializedName("RaceStatus")
    public HorseTypes.RaceStatus RaceStatus;
    @SerializedName("ColumnHeaders")
    public List<String> ColumnHeaders;
    /**
     * Keyed by strings from the JSON object; each value holds the sire, dam and dam's sire names
     * and ids.
     */
    @SerializedName("Pedigrees")
    public Map<String, PedigreeScrapedDataJson> Pedigrees;
    @SerializedName("Breeders")
    public Map<String, String> Breeders;
    /**
     * Owners and Trainers both use NameAndIdPairJson, a name plus an Equibase id for each string
     * key.
     */
    @SerializedName("Owners")
    public Map<String, NameAndIdPairJson> Owners;
    @SerializedName("Trainers")
    public Map<String, NameAndIdPairJson> Trainers;
    @SerializedName("HorseRaceEntries")
    public List<HorseRaceEntryJson> HorseRaceEntries;
    @SerializedName("TipSheets")
    public List<RaceTipSheetSummaryJson> TipSheets;
    @SerializedName("BetListing")
    public String BetListing;
    /**
     * Result rows of the same HorseResultJson type that RaceJson uses.
     */
    @SerializedName("HorseResults")
    public List<HorseResultJson> HorseResults;
    @SerializedName("EstPostUtc")
    public String EstPostUtc;
    @SerializedName("RaceTypeText")
    public String RaceTypeText;
}
