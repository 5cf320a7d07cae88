/*
 * Holds a track's navigation data from JSON (bet amounts, a user preference and a list of dates
 * with their races) and picks out the entry for a given, selected or current day. Each lookup
 * scans DatesAndRaceNumbers and returns the first entry whose day of the month matches, or null.
 * The race-list getters pass that null on to their callers. The selected day and today's date come
 * from HorseProvider.
 */
package com.norbevik.trackwiz.WebApi;

import com.norbevik.trackwiz.Helpers.HorseProvider;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

public class TrackNavJson {

    @SerializedName("SuperfectaBetAmount")
    public int SuperfectaBetAmount;

    @SerializedName("TrifectaBetAmount")
    public int TrifectaBetAmount;

    @SerializedName("ExactaBetAmount")
    public int ExactaBetAmount;

    @SerializedName("TrackId")
    public int TrackId;

    /**
     * Stays -1 when the JSON has no UserPreference key, because Gson builds the object through its
     * no-argument constructor and leaves absent fields as initialized.
     */
    @SerializedName("UserPreference")
    public int UserPreference = -1;

    @SerializedName("OnFire")
    public boolean OnFire;

    /**
     * Marked transient, so Gson neither reads nor writes these three fields; after parsing they
     * hold false, false and 0.
     */
    public transient boolean hadRacesToday = false;
    public transient boolean finished = false;
    public transient int profit = 0;

    @SerializedName("DatesAndRaceNumbers")
    public List<DateNavJson> DatesAndRaceNumbers;

    /**
     * Date.getDate gives the day of the month in the default zone, so an entry on the 5th matches
     * any date on the 5th of any month; a null day or list returns null.
     */
    public DateNavJson getNavForDay(Date day) {
        if (day != null && DatesAndRaceNumbers != null) {
            for (DateNavJson date : DatesAndRaceNumbers) {
                if (date.getDate().getDate() == day.getDate()) {
                    return date;
                }
            }
        }
        return null;
    }
    /**
     * Uses the selected race date, falling back to today's UTC date from HorseProvider when none
     * is selected, then matches by day of the month as getNavForDay does.
     */
    public DateNavJson getNavForSelectedDay() {
        Date date = HorseProvider.getSelectedRaceDate();
        if (date == null) {
            date = HorseProvider.getTodaysDateUtc();
        }

        if (date != null && DatesAndRaceNumbers != null) {
            for (DateNavJson dateNav : DatesAndRaceNumbers) {
                if (dateNav.getDate().getDate() == date.getDate()) {
                    return dateNav;
                }
            }
        }
        return null;
    }

    /**
     * HorseProvider.getTodaysDateUtc must return a date whenever the list is present, since the
     * result is dereferenced without a check.
     */
    public DateNavJson getToday() {
        if (DatesAndRaceNumbers != null) {
            Date currentDate = HorseProvider.getTodaysDateUtc();
            for (DateNavJson dateNav : DatesAndRaceNumbers) {
                // Only the day of the month is compared
                if (dateNav.getDate().getDate() == currentDate.getDate()) {
                    return dateNav;
                }
            }
        }
        return null;
    }

    /**
     * Takes the current day of the month from new Date() rather than from HorseProvider as
     * getToday does, and returns true for the first promo-3 entry on that day.
     */
    public boolean isFreeTrack() {
        if (DatesAndRaceNumbers != null) {
            for (DateNavJson dateNav : DatesAndRaceNumbers) {
                // Promo 3 marks a free track
                if (dateNav.TrackPromo == 3) {
                    Date date = new Date();
                    if (date.getDate() == dateNav.getDate().getDate()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns today's race list, or null when the date list is absent or no entry matches today.
     */
    public List<RaceNavJson> getTodaysRaceNavs() {
        DateNavJson todayNav = getToday();
        if (todayNav != null) {
            return todayNav.Races;
        }
        return null;
    }

    /**
     * Like getTodaysRaceNavs but for the selected day; callers must handle a null result.
     */
    public List<RaceNavJson> getSelectedDayRaceNavs() {
        DateNavJson nav = getNavForSelectedDay();
        if (nav != null) {
            return nav.Races;
        }
        return null;
    }
}
