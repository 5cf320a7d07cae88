/*
 * Holds one tip sheet summary read from JSON through the Gson key mappings, plus display values
 * that exist only after updateValues runs. updateValues turns the raw ids and the UTC date string
 * into a track lookup, a wager type, a readable date, a provider and the user's like status, using
 * HorseProvider lookups. It therefore has to be called after the JSON fields are filled, and
 * called again whenever those lookups or the selected race adjustments change.
 */
package com.norbevik.trackwiz.WebApi;

import com.norbevik.trackwiz.Helpers.Enums.WagerTypeEnum;
import com.norbevik.trackwiz.Helpers.HorseProvider;
import com.norbevik.trackwiz.Helpers.UtilityHelper;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

public class RaceTipSheetSummaryJson {
    @SerializedName("AccuracyRating")
    public int AccuracyRating;
    @SerializedName("Favorites")
    public int Favorites;
    @SerializedName("ForDate")
    public String ForDate;
    @SerializedName("HasExotics")
    public Boolean HasExotics;
    @SerializedName("HasNotes")
    public Boolean HasNotes;
    @SerializedName("LastWinBetType")
    public int LastWinBetType;
    @SerializedName("LastWinBoxed")
    public boolean LastWinBoxed;
    @SerializedName("LastWinDateUtc")
    public String LastWinDateUtc;
    @SerializedName("LastWinRaceNumber")
    public int LastWinRaceNumber;
    @SerializedName("LastWinTrackId")
    public int LastWinTrackId;
    @SerializedName("MonthRating")
    public int MonthRating;
    @SerializedName("ProviderId")
    public int ProviderId;
    @SerializedName("ProviderImage")
    public String ProviderImage;
    @SerializedName("SeasonRating")
    public int SeasonRating;
    @SerializedName("TipSheetId")
    public int TipSheetId;
    @SerializedName("TipSheetName")
    public String TipSheetName;
    @SerializedName("TrackId")
    public int TrackId;
    @SerializedName("Wagers")
    public List<TipSheetWagerJson> Wagers;
    @SerializedName("WeekRating")
    public int WeekRating;

    /**
     * These fields hold values computed by updateValues rather than server data; until it runs
     * they keep these defaults.
     */
    public TrackLookupJson trackLookupJson =  null;
    public WagerTypeEnum wager = null;
    public String lastWinDate  = null;
    public TipSheetProviderJson mProvider = null;
    /**
     * Stays -1 when no adjustment matches this sheet's provider.
     */
    public int likeStatus = -1;
    public void updateValues(){
        trackLookupJson =  HorseProvider.getTrack(LastWinTrackId);
        wager = WagerTypeEnum.fromInt(LastWinBetType);
        Date date = UtilityHelper.getDateFromStringUTC(LastWinDateUtc);
        // When the string does not parse, lastWinDate keeps whatever it held before, because this
        // call never resets it.
        if (date != null){
            lastWinDate = UtilityHelper.toHumanReadableTimeHistory(date);
        }
        mProvider = HorseProvider.getProviderFromId(ProviderId);
        List<UserProviderAdjustmentJson> selectedRaceUserProviderAdjustments = HorseProvider.getfSelectedRaceUserProviderAdjustments();
        // Reset before scanning so a provider that no longer has an adjustment falls back to -1.
        // The loop does not stop at a match, so if two entries share a provider id, the flags of
        // the last one win.
        likeStatus = -1;
        if (selectedRaceUserProviderAdjustments != null){
            for (UserProviderAdjustmentJson adjustment : selectedRaceUserProviderAdjustments){
                if (adjustment != null) {
                    if (adjustment.ProviderId == ProviderId) {
                        likeStatus = adjustment.UserAdjustmentFlags;
                    }
                }
            }
        }
    }

}
