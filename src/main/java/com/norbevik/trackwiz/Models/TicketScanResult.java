/*
 * Holds the outcome of one scanned wager ticket for display. The constructor turns a numeric
 * result code into a label and a numeric bet-type code into a WagerTypeEnum. The date and the bet
 * type are turned into strings only when their getters are called.
 */
package com.norbevik.trackwiz.Models;

import com.norbevik.trackwiz.Helpers.Enums.WagerTypeEnum;
import com.norbevik.trackwiz.Helpers.UtilityHelper;

import java.util.Date;

public class TicketScanResult {

    private String result;
    private Date date;
    private int trackId;
    private int raceNumber;
    private String programNumber;
    private WagerTypeEnum betType;

    public TicketScanResult(int resultCode, Date date, int trackId, int raceNumber, String programNumber, int betTypeCode){
        setRaceResultString(resultCode);
        this.date           = date;
        this.trackId        = trackId;
        this.raceNumber     = raceNumber;
        this.programNumber  = programNumber;
        // getBetType reads the name from this enum's description, so this stored enum drives the
        // displayed bet text.
        this.betType        = WagerTypeEnum.fromInt(betTypeCode);
    }

    public String getResult() {
        return result;
    }

    public String getDateAsString() {
        return UtilityHelper.toHumanReadableDateUTC(date);
    }

    public int getTrackId() {
        return trackId;
    }

    public int getRaceNumber() {
        return raceNumber;
    }

    public String getProgramNumber() {
        return programNumber;
    }

    public String getBetType() {
        return betType.getDesc().Name;
    }

    // Unknown result codes leave the result unset.
    private void setRaceResultString(int resultCode){
        // Codes 0 to 4 each map to one label, e.g. resultCode 3 sets "Did Not Place".
        switch (resultCode){
            case 2:
                result = "You Won!";
                break;
            case 1:
                result = "Pending";
                break;
            case 3:
                result = "Did Not Place";
                break;
            case 4:
                result = "Refunded";
                break;
            case 0:
                result = "Error";
                break;
        }
    }

}
