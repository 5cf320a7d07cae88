/*
 * Holds the user's subscription and chat profile from JSON and turns its stored integer codes into
 * the Subscription enums through their fromInt methods. The setters write an enum's ordinal back
 * into the same integer fields, so a set-then-get round trip depends on fromInt reading ordinals.
 * getExpirationDate reformats the UTC expiry string into local time for display.
 */
package com.norbevik.trackwiz.WebApi;

import com.norbevik.trackwiz.Helpers.Enums.SubscriptionLength;
import com.norbevik.trackwiz.Helpers.Enums.SubscriptionSource;
import com.norbevik.trackwiz.Helpers.Enums.SubscriptionStatus;
import com.norbevik.trackwiz.Helpers.Enums.SubscriptionType;
import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class UserProfileJson {

    public UserProfileJson() {
    }

    @SerializedName("SubToken")
    public String SubToken;

    @SerializedName("SubExpirationUtc")
    public String SubExpirationUtc;

    @SerializedName("SubType")
    private int SubType;

    @SerializedName("SubStatus")
    public int SubStatus;

    @SerializedName("SubSource")
    public int SubSource;

    @SerializedName("SubPeriodLength")
    public int SubPeriodLength;

    @SerializedName("ChatUserId")
    public int ChatUserId;

    @SerializedName("ChatName")
    public String ChatName;

    @SerializedName("ChatStatus")
    public int ChatStatus;

    @SerializedName("ChatStanding")
    public int ChatStanding;

    @SerializedName("EligibleForFreeTrial")
    public boolean FreeTrialEligible;

    /**
     * Counts Cancelled as subscribed as well as Active; every other status returns false.
     */
    public boolean isSubscribed() {
        SubscriptionStatus status = getSubStatus();
        return status == SubscriptionStatus.Active || status == SubscriptionStatus.Cancelled;
    }

    public SubscriptionType getSubType() {
        return SubscriptionType.fromInt(SubType);
    }

    public void setSubType(SubscriptionType type) {
        SubType = type.ordinal();
    }

    public SubscriptionSource getSubSource() {
        return SubscriptionSource.fromInt(SubSource);
    }

    /**
     * Tests the raw SubSource and SubStatus codes directly instead of going through the enum
     * getters; either condition alone makes it true.
     */
    public boolean isSubscriptionRewewable() {
        return SubSource == 1 || SubStatus == 2;
    }

    public SubscriptionStatus getSubStatus() {
        return SubscriptionStatus.fromInt(SubStatus);
    }

    public SubscriptionLength getSubLength() {
        return SubscriptionLength.fromInt(SubPeriodLength);
    }

    public void setSubLength(SubscriptionLength length) {
        SubPeriodLength = length.ordinal();
    }

    /**
     * Converts a UTC datetime to a human-readable string of the local time.
     */
    public String getExpirationDate() {
        // Parses the expiry as UTC with no fractional seconds or zone suffix; a string that does
        // not fit this pattern comes back unchanged from the catch.
        SimpleDateFormat formatIn = new SimpleDateFormat("yyy-MM-dd'T'HH:mm:ss");
        try {
            formatIn.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = formatIn.parse(SubExpirationUtc);

            SimpleDateFormat formatOut = new SimpleDateFormat("MM/dd/yyyy 'at' hh:mm aa");
            // Renders in the device's default zone as month/day/year with a 12-hour clock and an
            // AM/PM marker.
            formatOut.setTimeZone(TimeZone.getDefault());
            return formatOut.format(date);
        } catch (ParseException pe) {
            return SubExpirationUtc;
        }
    }
}
