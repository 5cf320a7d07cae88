package com.norbevik.trackwiz.WebApi;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * One navigation date with its races. It also holds purchased tip sheets and tip sheet summaries
 * that are set through its methods.
 */
public class DateNavJson {

    @SerializedName("Date")
    public String Date;
    @SerializedName("TrackPromo")
    public int TrackPromo;
    @SerializedName("Races")
    public List<RaceNavJson> Races;

    // Used to track tip sheets for this date that have been purchased previously by this user.
    private List<TipSheetJson> mPurchasedTipSheets = new ArrayList<>();

    // Tip sheet summaries for this date.
    private List<TipSheetSummaryJson> mTipSheetSummaryList = null;

    // When the summary list above was last set.
    private long mTipSheetSummaryLastUpdated = 0;

    /**
     * Attempts to get the first race in this date and returns the scheduled start date of the
     * first race, which will include the date and time.
     *
     * If there aren't any races scheduled, it just returns the date of itself.
     */
    public Date getFirstRaceDate(){
        if(Races != null && Races.size() > 0){
            return Races.get(0).getPostTime();
        }else{
            return getDate();
        }
    }

    /**
     * Counts races whose status is Finished. A null list or null entries count as 0.
     */
    public int getFinishedRaceCount(){
        int raceCount = 0;
        if (Races != null){
            for(RaceNavJson currentRace : Races){
                if(currentRace != null && currentRace.getRaceStatus() == HorseTypes.RaceStatus.Finished){
                    raceCount++;
                }
            }
        }
        return raceCount;
    }

    /**
     * Returns the index of the first race still close to post that is not past InProgress. Returns
     * Races.size() when no race qualifies, and throws if Races is null.
     */
    public int getNextRaceIndex(){
        // The one-minute back-off and the -5 check keep a race current for up to 7 minutes after
        // post. For a 10:00 post at 10:06:59, the gap truncates to -5 minutes, so the race still
        // qualifies.
        Date dateNow    = new Date((new Date()).getTime() - 60000); // Time now, minus 1 minute
        long dateRace;
        long diffMinutes;
        int index = 0;

        for(RaceNavJson currentRace : Races){
            dateRace    = currentRace.getPostTime().getTime();
            diffMinutes = ((dateRace - dateNow.getTime()) / 1000) / 60;
            // Posted no more than 5 minutes before that time and not past in progress?
            if(diffMinutes >= -5 && currentRace.raceStatusId <= HorseTypes.RaceStatus.InProgress.getValue()){
                break;
            }
            index++;
        }

        return index;
    }

    /**
     * Returns a friendly, human-readable date designation to display: month and day (MMMM dd).
     * @return The date as a string.
     */
    public String getFriendlyName(){
        // Uses the device's default time zone and locale.
        return new SimpleDateFormat("MMMM dd").format(getDate());
    }

    /**
     * Linear search by RaceId. Returns null when no race matches and throws if Races is null.
     */
    public RaceNavJson getRace(int raceId){
        for(RaceNavJson currentRace : Races){
            if(currentRace.RaceId == raceId){
                return currentRace;
            }
        }
        return null;
    }

    public Date getDate(){
        return EquiStarWebApi.convertDateOnly(Date);
    }

    public Date getDateUtc(){
        Date correctedDate  = EquiStarWebApi.convertDateOnly(Date);
        Calendar calendar   = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        calendar.setTime(correctedDate);
        return calendar.getTime();
    }

    /**
     * Returns the first purchased sheet with this id, or null. storeTipSheet appends without
     * checking, so duplicates can exist.
     */
    public TipSheetJson getPurchasedTipSheet(int tipSheetId){
        for (TipSheetJson tipSheetspurchased : mPurchasedTipSheets){
            if(tipSheetspurchased.TipSheetId == tipSheetId){
                return tipSheetspurchased;
            }
        }
        return null;
    }

    /**
     * Returns the live list, so changes made by the caller affect this object.
     */
    public List<TipSheetJson> getPurchasedTipSheets(){
        return mPurchasedTipSheets;
    }

    public boolean isTipSheetPurchased(int tipSheetId){
        return getPurchasedTipSheet(tipSheetId) != null;
    }

    /**
     * Throws until setTipSheetSummaryList has given a non-null list, because the list starts as
     * null.
     */
    public TipSheetSummaryJson getTipSheetSummary(int tipSheetId){
        for(TipSheetSummaryJson summary : mTipSheetSummaryList){
            if(summary.TipSheetId == tipSheetId){
                return summary;
            }
        }
        return null;
    }

    public void storeTipSheet(TipSheetJson sheet){
        mPurchasedTipSheets.add(sheet);
    }

    /**
     * Stamps the time in epoch milliseconds so callers can judge how old the summaries are.
     * Passing null still updates the stamp.
     */
    public void setTipSheetSummaryList(List<TipSheetSummaryJson> list){
        mTipSheetSummaryList            = list;
        mTipSheetSummaryLastUpdated     = (new Date()).getTime();
    }

    public List<TipSheetSummaryJson> getTipSheetSummaryList(){
        return mTipSheetSummaryList;
    }

    public long getTipSheetSummaryListLastUpdated(){
        return mTipSheetSummaryLastUpdated;
    }

}
