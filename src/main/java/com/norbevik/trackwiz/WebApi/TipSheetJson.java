/*
 * Holds a full tip sheet: metadata, accuracy counts, net values, notes, races, wagers and horses,
 * bound by Gson from JSON keys that often differ from the Java names. For example, "Usd" fills
 * Price and "NumberOfRaces" fills RaceCount. The two constructors build a sheet in code from
 * display values only: they set the fields declared after them and leave every JSON-bound field at
 * its default. getHorseWithId searches the Horses list, which only JSON filling or direct
 * assignment provides.
 */
package com.norbevik.trackwiz.WebApi;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TipSheetJson{

    @SerializedName("isActive")
    public boolean Active;
    @SerializedName("Description")
    public String Desc;
    @SerializedName("Downloads")
    public int Downloads;
    @SerializedName("ForDate")
    public String ForDate;

    @SerializedName("IsPurchased")
    public boolean IsPurchased;
    @SerializedName("LastNet")
    public double LastNet;
    @SerializedName("MonthNet")
    public double MonthNet;
    @SerializedName("Notes")
    public List<TipSheetNoteJson> Notes;
    @SerializedName("NumberOfNotes")
    public int NumberOfNotes;
    @SerializedName("Usd")
    public float Price;
    @SerializedName("PricingLevel")
    public int PricingLevel;
    @SerializedName("NumberOfRaces")
    public int RaceCount;
    @SerializedName("RaceIds")
    public List<Integer> RaceIds;
    @SerializedName("Races")
    public List<RaceJson> Races;
    @SerializedName("TipSheetId")
    public int TipSheetId;
    @SerializedName("TipSheetLastCnt")
    public int TipSheetLastCnt;
    @SerializedName("TipSheetMonthCnt")
    public int TipSheetMonthCnt;
    @SerializedName("TipSheetProviderId")
    public int TipSheetProviderId;
    @SerializedName("TipSheetWeekCnt")
    public int TipSheetWeekCnt;

    @SerializedName("TrackId")
    public int TrackId;
    @SerializedName("Wagers")
    public List<TipSheetWagerJson> Wagers;
    @SerializedName("WeekNet")
    public double WeekNet;
    @SerializedName("Name")
    public String Name;
    @SerializedName("Horses")
    public List<TipSheetHorseJson> Horses;

    /**
     * Scans in order and returns the first horse whose HorseId equals id, or null when none
     * matches. Horses must be non-null, or the loop throws a NullPointerException.
     */
    public TipSheetHorseJson getHorseWithId(int id){
        for (TipSheetHorseJson horseJson : Horses){
            if (horseJson.HorseId == id){
                return horseJson;
            }
        }
        return null;
    }

    /**
     * Builds a display sheet that includes purchase tracks and a free flag. The races, picks and
     * purchaseTracks lists are stored by reference, so later changes the caller makes to them show
     * through.
     */
    public TipSheetJson(String name, String topTrack, boolean notes, boolean exotics, int accuracyRating, int last, int month, int week, ArrayList<Integer> races, ArrayList<Integer> picks, ArrayList<String> purchaseTracks, boolean isFree) {
        Name = name;
        TopTrack = topTrack;
        this.notes = notes;
        Exotics = exotics;
        AccRating = accuracyRating;
        AccLast = last;
        AccMonth = month;
        AccWeek = week;
        Picks = picks;
        this.races = races;
        this.purchaseTracks = purchaseTracks;
        this.isFree = isFree;
    }

    /**
     * Unlike the other constructor, this one stores activeTipSheet in isFree, leaves
     * purchaseTracks null and does not touch Active.
     */
    public TipSheetJson(String name, String topTrack, boolean notes, boolean exotics, int accuracyRating, int last, int month, int week, boolean activeTipSheet, ArrayList<Integer> races, ArrayList<Integer> picks) {
        Name = name;
        TopTrack = topTrack;
        this.notes = notes;
        Exotics = exotics;
        AccRating = accuracyRating;
        AccLast = last;
        AccMonth = month;
        AccWeek = week;
        isFree = activeTipSheet;
        this.races = races;
        Picks = picks;
    }

    /**
     * TopTrack, notes and Exotics have no SerializedName, so under default Gson naming they match
     * keys spelled exactly like the field.
     */
    public String TopTrack;
    public boolean notes;
    public boolean Exotics;
    @SerializedName("AccRating")
    public int AccRating;
    @SerializedName("AccLast")
    public int AccLast;
    @SerializedName("AccMonth")
    public int AccMonth;
    @SerializedName("AccWeek")
    public int AccWeek;
    public ArrayList<Integer> races;
    public boolean isFree;
    public ArrayList<String> purchaseTracks;
    public ArrayList<Integer> Picks;
}
