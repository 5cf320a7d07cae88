/*
 * Compact race summary with ids, number, post time, weather, purse, claiming price, tip sheet
 * count and bet listings. Getters turn the integer ids into HorseTypes enums and, through
 * HorseProvider, into display text. getPostTime parses PostTimeUtc with
 * EquiStarWebApi.convertDateUtc.
 */
package com.norbevik.trackwiz.WebApi;

import com.norbevik.trackwiz.Helpers.HorseProvider;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

public class RaceNavJson {
    @SerializedName("RaceId")
    public int RaceId;
    @SerializedName("DistanceType")
    public int distanceTypeId;
    @SerializedName("RaceType")
    public int raceTypeId;
    @SerializedName("PostTimeUtc")
    public String PostTimeUtc;
    @SerializedName("RaceStatus")
    public int raceStatusId;
    @SerializedName("TrackType")
    public int trackTypeId;
    @SerializedName("RaceNumber")
    public int RaceNumber;
    @SerializedName("NumberOfTipSheets")
    public int NumberOfTipSheets;
    @SerializedName("ClaimingPrice")
    public int ClaimingPrice;
    @SerializedName("Purse")
    public int Purse;
    @SerializedName("Temperature")
    public int Temperature;
    @SerializedName("WeatherIcon")
    public String WeatherIcon;
    @SerializedName("BetListing")
    public List<BetListingJson> BetListing;

    /**
     * A positive claiming price marks a claiming race.
     */
    public boolean isClaimingRace() { return ClaimingPrice > 0; }

    public HorseTypes.RaceType getRaceType() {
        return HorseTypes.RaceType.fromInt(raceTypeId);
    }

    public HorseTypes.DistanceType getDistanceType() {
        return HorseTypes.DistanceType.fromInt(distanceTypeId);
    }

    public HorseTypes.RaceStatus getRaceStatus() {
        return HorseTypes.RaceStatus.fromInt(raceStatusId);
    }

    public HorseTypes.TrackType getTrackType() {
        return HorseTypes.TrackType.fromInt(trackTypeId);
    }

    public String getRaceDesc() { return HorseProvider.getRaceDesc(getRaceType()); }

    public String getDistanceDesc() { return HorseProvider.getDistanceDesc(getDistanceType()); }

    public String getTrackDesc() {
        // A Dirt track whose weather icon is "rain", in any letter case, is shown as "Mud", and
        // every other case uses HorseProvider's text. WeatherIcon is read only when the track is
        // Dirt, and it must then be non-null.
        if (getTrackType() == HorseTypes.TrackType.Dirt && WeatherIcon.equalsIgnoreCase("rain"))
            return "Mud";
        return HorseProvider.getTrackDesc(getTrackType());
    }

    public Date getPostTime() {
        return EquiStarWebApi.convertDateUtc(PostTimeUtc);
    }
}
