/*
 * One past race result, holding raw JSON values plus helpers that turn them into dates, enums and
 * display text. Every date helper goes through getDate, which parses RaceDay with
 * EquiStarWebApi.convertDateOnly, then formats it with a new SimpleDateFormat in the default
 * locale. Each description helper first maps its integer id to a HorseTypes enum with fromInt,
 * then asks HorseProvider for the text.
 */
package com.norbevik.trackwiz.WebApi;

import com.norbevik.trackwiz.Helpers.HorseProvider;
import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PastResultJson {
    @SerializedName("TrackId")
    public int TrackId;
    @SerializedName("RaceDay")
    public String RaceDay;
    @SerializedName("NumHorses")
    public int NumHorses;
    @SerializedName("Finish")
    public int Finish;
    @SerializedName("RaceNumber")
    public int RaceNumber;
    @SerializedName("DistanceType")
    public int distanceTypeId;
    @SerializedName("RaceType")
    public int raceTypeId;
    @SerializedName("TrackType")
    public int trackTypeId;
    @SerializedName("ClassRating")
    public int ClassRating;
    @SerializedName("ClaimingPrice")
    public int ClaimingPrice;
    @SerializedName("SpeedFigure")
    public int SpeedFigure;
    @SerializedName("PaceFigure")
    public int PaceFigure;
    @SerializedName("JockeyName")
    public String JockeyName;
    @SerializedName("JockeyId")
    public int JockeyId;
    @SerializedName("WeatherIcon")
    public String WeatherIcon;

    /**
     * A claiming race is one with a positive claiming price; 0 or a negative value counts as not
     * claiming.
     */
    public boolean isClaimingRace() { return ClaimingPrice > 0; }

    public String getFriendlyDate() {
        // Gives an abbreviated month, a two-digit day and the full year; three y letters print all
        // digits, because SimpleDateFormat cuts the year to two digits only for exactly two
        // letters.
        return new SimpleDateFormat("MMM dd yyy").format(getDate());
    }

    public String getFriendlyDash() {
        // Two digits each for month, day and year, joined by dashes.
        return new SimpleDateFormat("MM-dd-yy").format(getDate());
    }

    public String getFriendlyDateNoYear() {
        return new SimpleDateFormat("MMM dd").format(getDate());
    }

    public String getFriendlyDateYearOnly() {
        return new SimpleDateFormat("yyy").format(getDate());
    }

    public Date getDate() {
        return EquiStarWebApi.convertDateOnly(RaceDay);
    }

    public HorseTypes.RaceType getRaceType() {
        return HorseTypes.RaceType.fromInt(raceTypeId);
    }

    public HorseTypes.DistanceType getDistanceType() {
        return HorseTypes.DistanceType.fromInt(distanceTypeId);
    }

    public HorseTypes.TrackType getTrackType() {
        return HorseTypes.TrackType.fromInt(trackTypeId);
    }

    public String getTrackDesc() {
        return HorseProvider.getTrackDesc(getTrackType());
    }

    public String getDistanceDesc() {
        return HorseProvider.getDistanceDesc(getDistanceType());
    }

    public String getRaceDesc() {
        return HorseProvider.getRaceDesc(getRaceType()); }
}
