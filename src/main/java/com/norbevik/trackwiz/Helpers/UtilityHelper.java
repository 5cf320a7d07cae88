/*
 * Static helpers for ordinal and month text, dp and pixel conversion, countdown and history
 * strings for race start times, styled countdown labels built with ViewHelper.appendSpannable,
 * weather and rating icon lookups, date parsing and a connectivity check. Most time helpers follow
 * one pattern. They subtract the race date from a reference instant (usually now) and truncate the
 * result toward zero to whole seconds, which is negative for a future race. They then flip it
 * positive and bucket it into minutes, hours or days. The TrackAdapter overloads also set
 * startsSoon and inProgress on a ViewHolder, which the caller can read after the text is built.
 * The only shared state is a lazily cached device id.
 */
package com.norbevik.trackwiz.Helpers;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.util.DisplayMetrics;

import com.norbevik.trackwiz.Adapters.TrackAdapter;
import com.norbevik.trackwiz.R;
import com.norbevik.trackwiz.WebApi.HorseTypes;
import com.norbevik.trackwiz.WebApi.RaceNavJson;
import com.github.mikephil.charting.data.Entry;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Class that contains various utility methods
 */
public class UtilityHelper {

    /**
     * Holds the ANDROID_ID after getDeviceUniqueId first reads it; while it is null (never
     * fetched, or the lookup returned null) the next call queries the settings again.
     */
    private static String mUniqueId = null;

    /**
     * Only prints the stack trace to standard error; the exception is neither rethrown nor
     * recorded anywhere else.
     */
    public static void report(Exception e) {
        e.printStackTrace();
    }

    /**
     * Converts an integer to an ordinal representation
     */
    public static String toOrdinal(int number){
        // Stays empty for zero and negative numbers, so those print with no suffix, e.g. 0 gives
        // "0" and -3 gives "-3".
        String suffix = "";
        if (number > 0) {
            // Checked first because 11, 12 and 13 (also 111, 212 and so on) take "th" even though
            // their last digit is 1 to 3; e.g. 112 gives "112th" while 122 gives "122nd".
            switch (number % 100) {
                case 11:
                case 12:
                case 13:
                    suffix = "th";
                    break;
                default:
                    break;
            }
            // Only reached when the teen check left the suffix empty; the last digit then picks
            // st, nd or rd, anything else th, e.g. 21 gives "21st" and 40 gives "40th".
            if (suffix.length() == 0) {
                switch (number % 10) {
                    case 1: suffix = "st"; break;
                    case 2: suffix = "nd"; break;
                    case 3: suffix = "rd"; break;
                    default:
                        suffix = "th"; break;
                }
            }
        }

        return String.format("%d%s", number, suffix);
    }

    /**
     * Converts DP to pixels
     */
    public static float convertDpToPixel(float dp, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // densityDpi over the 160 dpi baseline is the scale factor; on a 480 dpi screen the factor
        // is 3, so 10 dp becomes 30 px.
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    /**
     * Converts pixels to DP
     */
    public static int convertPixelsToDp(float px, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Same scale as convertDpToPixel, but the int cast truncates the quotient, e.g. 31 px at
        // 480 dpi gives 10 dp rather than 10.33.
        int dp = (int) (px / (metrics.densityDpi / 160f));
        return dp;
    }

    /**
     * Based on a race date, sets a value for a progressBar (0 to 100) when nearing the start time
     */
    public static int progressBarValue(Date raceDate)
    {
        // Milliseconds from the race time to now, divided down to whole seconds by long division,
        // which truncates toward zero; a negative value means the race is still ahead.
        long seconds = (Math.round((new Date().getTime() - raceDate.getTime())/1000));
        if (seconds < 0) {
            double secD = seconds;
            double hrsD = 60 * 60;
            // Negative fraction of an hour left before the start, e.g. 30 minutes ahead gives
            // -0.5.
            double secInHr = (secD / hrsD);
            // More than an hour away shows an empty bar; exactly one hour also gives 100 - 100 =
            // 0, and 30 minutes away gives 100 - 50 = 50, so the bar fills linearly over the last
            // hour.
            if (Math.abs(secInHr) > 1)
                return 0;
            else
            {
                return 100 - (int) (Math.abs(secInHr) * 100);
            }
        }

        // At or after the start time the bar is full.
        return 100;
    }

    /**
     * Indexed directly by Calendar.MONTH, which is zero-based with January at 0, so the array must
     * hold twelve entries in calendar order.
     */
    private static String [] MONTHS = new String [] {"Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec"};

    /**
     * Returns a string representation of a given day
     * "Feb 1st"
     * "Nov 2nd"
     */
    public static String toHumanReadableDate(Date raceDate)
    {
        // Reads the fields in the device's default time zone, so near midnight the same instant
        // can give a different day than toHumanReadableDateUTC.
        Calendar cal = Calendar.getInstance();
        cal.setTime(raceDate);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        String monthStr = MONTHS[month];
        // Day numbers are 1 to 31, so toOrdinal always adds a suffix here, e.g. 22 gives "22nd".
        String dayStr = toOrdinal(day);
        return monthStr + " " + dayStr;
    }

    /**
     * Same format as toHumanReadableDate, but the month and day are read in UTC rather than the
     * default time zone.
     */
    public static String toHumanReadableDateUTC(Date raceDate)
    {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        cal.setTime(raceDate);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        String monthStr = MONTHS[month];
        String dayStr = toOrdinal(day);
        return monthStr + " " + dayStr;
    }

    /**
     * Returns a string representation of a specific month
     * "Feb"
     * "Nov"
     */
    public static String toHumanReadableDateMonth(Date raceDate)
    {
        // Month is taken in the default time zone, matching toHumanReadableDate.
        Calendar cal = Calendar.getInstance();
        cal.setTime(raceDate);
        int month = cal.get(Calendar.MONTH);
        String monthStr = MONTHS[month];
        return monthStr;
    }

    /**
     * Returns the day of the month in ordinal form
     * "1st"
     * "2nd"
     */
    public static String toHumanReadableDateDay(Date raceDate)
    {
        // Day is taken in the default time zone, matching toHumanReadableDate.
        Calendar cal = Calendar.getInstance();
        cal.setTime(raceDate);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        String dayStr = toOrdinal(day);
        return dayStr;
    }

    /**
     * Returns the day of the month in numeric form
     * "1"
     * "2"
     */
    public static String toHumanReadableDateDayNonOrdinal(Date raceDate)
    {
        Calendar cal = Calendar.getInstance();
        cal.setTime(raceDate);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        // Plain number with no padding, e.g. "1" rather than "01".
        return day + "";
    }


    /**
     * Returns the time left until the given date in minutes, hours or days,
     * or "Race Completed" once the date has passed
     * "3 hrs"
     * "4 min"
     * "an hour"
     */
    public static String toHumanReadableTimeFreeBets(Date raceDate)
    {
        // A race 500 ms ahead gives -500 / 1000 = 0, so it already counts as completed below.
        long seconds = (Math.round((new Date().getTime() - raceDate.getTime())/1000));
        if (seconds < 0) {
            seconds = seconds * -1;
            String out = "";
            // Under two hours the count is in minutes, rounded up by adding 60 before the long
            // division: 90 s gives 150 / 60 = "2 min", 1 s gives "1 min" and 7199 s gives "120
            // min".
            if (seconds < (120 * 60)) {
                int min = (int) Math.floor((seconds + 60) / 60);
                out = min + " min";
            }
            else {
                // The long division happens before widening to double, so hours are already whole,
                // e.g. 9000 s gives 2.
                double hours = seconds / 3600;
                double out1 = Math.floor(hours);
                if (out1 == 1)
                    out = "an hour";
                else if (seconds < (24 * 60 * 60)) {
                    // From two hours to just under a day the text is whole hours, e.g. 10800 s
                    // gives "3 hrs".
                    int hrs = (int) Math.floor(hours);
                    out = hrs + " hrs";
                }
                else if (seconds < (48 * 60 * 60)) {
                    // Between one and two days ahead this is always 1, giving "1 days"; two days
                    // or more matches no branch and returns an empty string.
                    int days = (int) Math.floor(seconds / (60 * 60 * 24));
                    out = days +" days";
                }
            }
            return out;
        }

        // Reached when the race time equals or precedes now, including any gap under one second.
        return "Race Completed";
    }


    public static String toHumanReadableMTP(Date raceDate)
    {
        long seconds = (Math.round((new Date().getTime() - raceDate.getTime())/1000));
        if (seconds < 0) {
            seconds = seconds * -1;
            String out = "";
            // Same buckets and rounding as toHumanReadableTimeFreeBets with MTP, HTP and DTP
            // suffixes: 5400 s gives 5460 / 60 = "91 MTP", 10800 s gives "3 HTP", 100000 s gives
            // "1 DTP", and two days or more returns an empty string.
            if (seconds < (120 * 60))
                out = (int) Math.floor((seconds + 60) / 60) + " MTP";
            else if (seconds < (24 * 60 * 60))
                out = (int) Math.floor((seconds) / 3600) + " HTP";
            else if (seconds < (48 * 60 * 60))
                out = (int) Math.floor((seconds) / (60 * 60 * 24)) + " DTP";
            return out;
        }

        return "Race Completed";
    }


    /**
     * Returns a string representation of the date relative to the present date in hours or minutes
     * "3 hrs"
     * "3 min"
     */
    public static String toHumanReadableTime(Date raceDate, HorseTypes.RaceStatus raceStatus)
    {
        // Status takes precedence over the clock: in-progress, results-pending and cancelled races
        // return fixed text without reading raceDate.
        if (raceStatus == HorseTypes.RaceStatus.InProgress)
            return "Race in\nProgress";
        else if (raceStatus == HorseTypes.RaceStatus.ResultsPending)
            return "Results\nPending";
        else if (raceStatus == HorseTypes.RaceStatus.Cancelled)
            return "Cancelled";

        long seconds = (Math.round((new Date().getTime() - raceDate.getTime())/1000));
        // Kept when the race is now, already past, or less than 60 s away.
        String out = "Starting\nSoon";
        if (seconds < 0) {
            seconds = seconds * -1;
            if (seconds >= 60) {
                // Below 119 minutes the minutes are rounded up, e.g. 3000 s gives 3060 / 60 = "51
                // min"; from 7140 s to 7199 s the whole-hour count is 1, so those read "an hour".
                if (seconds < (60 * 119))
                    out = (int) Math.floor((seconds + 60) / 60) + " min";
                else {
                    double hours = seconds / 3600;
                    double out1 = Math.floor(hours);
                    if (out1 == 1)
                        out = "an hour";
                    else if (seconds <= (24 * 60 * 60)) {
                        // Reached from 7200 s up to and including 86400 s because the test is <=,
                        // so exactly one day reads "24 hrs"; 86401 s to just under two days reads
                        // "1 days", and anything further returns an empty string.
                        int hrs = (int) Math.floor(hours);
                        out = hrs + " hrs";
                    }
                    else if (seconds < (48 * 60 * 60)) {
                        int days = (int) Math.floor(seconds / (60 * 60 * 24));
                        out = days +" days";
                    }
                    else
                        out = "";
                }
            }
        }

        return out;
    }

    /**
     * Returns a string representation of the date relative to the present date
     * "3 hrs"
     * "3 mins ago"
     */
    public static String toHumanReadableTimeHistory(Date raceDate)
    {
        long seconds = (Math.round((new Date().getTime() - raceDate.getTime())/1000));
        String out = "";

        // Future race, counted down in short units: under 30 s reads "soon", then raw seconds,
        // then "a minute" up to 119 s; from 120 s it shows floored minutes, e.g. 300 s gives "5
        // mins", then whole hours from 119 minutes, then "1 days", and an empty string from two
        // days.
        if (seconds < 0) {
            seconds = seconds * -1;
            if (seconds < 30)
                out = "soon";
            else if (seconds < 60)
                out = seconds + " sec";
            else if (seconds < 120)
                out = "a minute";
            else if (seconds < (60 * 119))
                out = (int) Math.floor(seconds / 60) + " mins";
            else if (seconds < (60 * 24 * 60))
                out = (int) Math.floor(seconds / 3600) + " hrs";
            else if (seconds < (48 * 60 * 60))
                out = (int) Math.floor(seconds / (60 * 60 * 24)) + " days";
        }
        else {
            // A past race, or a difference of exactly 0: seconds first, then floored minutes under
            // an hour, e.g. 150 s gives "2 mins ago".
            if (seconds < 30)
                out = "just now";
            else if (seconds < 60)
                out = seconds + " seconds ago";
            else if (seconds < 120)
                out = "a minute ago";
            else if (seconds < (60 * 60))
                out = (int) Math.floor(seconds / 60) + " mins ago";
            else {
                // Long division, so 3600 s to 7199 s yields 1 and reads "an hour ago"; otherwise
                // whole hours up to a day, e.g. 18000 s gives "5 hours ago".
                double hours = seconds / 3600;
                double out1 = Math.floor(hours);
                if (out1 == 1)
                    out = "an hour ago";
                else if (seconds < (24 * 60 * 60)) {
                    int hrs = (int) Math.floor(hours);
                    out = hrs + " hours ago";
                }
                else if (seconds < (2 * 24 * 60 * 60))
                    out = "yesterday";
                else if (seconds < (35 * 24 * 60 * 60)) {
                    // From two days up to 35 days the text is whole days, e.g. 259200 s gives "3
                    // days ago".
                    int days = (int) Math.floor(seconds / (60 * 60 * 24));
                    out = days +" days ago";
                }
                else if (seconds < (12 * 7 * 24 * 60 * 60)) {
                    // From 35 days up to twelve weeks the text is whole weeks, e.g. 40 days
                    // (3456000 s) gives "5 weeks ago".
                    int weeks = (int) Math.floor(seconds / (60 * 60 * 24 * 7));
                    out = weeks +" weeks ago";
                }
                else {
                    // Months are counted as four-week blocks of 2419200 s, so 100 days (8640000 s)
                    // gives "3 months ago".
                    int months = (int) Math.floor(seconds / (60 * 60 * 24 * 7 * 4));
                    out = months + " months ago";
                }

            }
        }
        return out;
    }

    /**
     * Returns a string representation of the date relative to the present date in the default time zone
     * "3 hrs"
     * "3 mins ago"
     */
    public static String toHumanReadableTimeHistoryUTC(Date raceDate)
    {
        // A calendar's time zone does not change the instant it reports, so triggerTime is the
        // current time in milliseconds and the result matches toHumanReadableTimeHistory for the
        // same input.
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(TimeZone.getDefault().getID()));
        Date date = cal.getTime();
        long triggerTime = date.getTime();
        long seconds = (Math.round((triggerTime - raceDate.getTime())/1000));
        String out = "";

        // Uses the same thresholds and wording as toHumanReadableTimeHistory in both directions.
        if (seconds < 0) {
            seconds = seconds * -1;
            if (seconds < 30)
                out = "soon";
            else if (seconds < 60)
                out = seconds + " sec";
            else if (seconds < 120)
                out = "a minute";
            else if (seconds < (60 * 119))
                out = (int) Math.floor(seconds / 60) + " mins";
            else if (seconds < (60 * 24 * 60))
                out = (int) Math.floor(seconds / 3600) + " hrs";
            else if (seconds < (48 * 60 * 60))
                out = (int) Math.floor(seconds / (60 * 60 * 24)) + " days";
        }
        else {
            if (seconds < 30)
                out = "just now";
            else if (seconds < 60)
                out = seconds + " seconds ago";
            else if (seconds < 120)
                out = "a minute ago";
            else if (seconds < (60 * 60))
                out = (int) Math.floor(seconds / 60) + " mins ago";
            else {
                double hours = seconds / 3600;
                double out1 = Math.floor(hours);
                if (out1 == 1)
                    out = "an hour ago";
                else if (seconds < (24 * 60 * 60)) {
                    int hrs = (int) Math.floor(hours);
                    out = hrs + " hours ago";
                }
                else if (seconds < (2 * 24 * 60 * 60))
                    out = "yesterday";
                else if (seconds < (35 * 24 * 60 * 60)) {
                    int days = (int) Math.floor(seconds / (60 * 60 * 24));
                    out = days +" days ago";
                }
                else if (seconds < (12 * 7 * 24 * 60 * 60)) {
                    int weeks = (int) Math.floor(seconds / (60 * 60 * 24 * 7));
                    out = weeks +" weeks ago";
                }
                else {
                    int months = (int) Math.floor(seconds / (60 * 60 * 24 * 7 * 4));
                    out = months + " months ago";
                }

            }
        }
        return out;
    }


    /**
     * Returns a string representation of the date relative to the given time in hours, minutes
     */
    public static SpannableStringBuilder toHumanReadableTimeTrackHelper(Date raceDate, Resources res, TrackAdapter.ViewHolder vh, RaceNavJson rj, long raceTime)
    {
        // Measures against the supplied raceTime in milliseconds instead of the current clock; the
        // value is negative when raceDate lies after raceTime.
        long seconds = (Math.round((raceTime - raceDate.getTime())/1000));
        HorseTypes.RaceStatus raceStatus = rj.getRaceStatus();
        SpannableStringBuilder sb = new SpannableStringBuilder();

        // Both flags are cleared first so a reused holder does not keep another race's state; each
        // return path below sets at most the one flag for its case. Unlike the four-argument
        // overload, vh must be non-null here.
        vh.startsSoon = false;
        vh.inProgress = false;
        // Status is checked before the time: in-progress and results-pending both mark the holder
        // inProgress and return fixed black text, while other statuses, cancelled included, go on
        // to the clock.
        if (raceStatus == HorseTypes.RaceStatus.InProgress) {
            ViewHelper.appendSpannable(res, sb, "Race\nStarted", .65f, R.color.trackWiz_black);
            vh.inProgress = true;
            return sb;
        }
        else if (raceStatus == HorseTypes.RaceStatus.ResultsPending) {
            ViewHelper.appendSpannable(res, sb, "Results\nPending", .65f, R.color.trackWiz_black);
            vh.inProgress = true;
            return sb;
        }

        if (seconds < 0) {
            seconds = seconds * -1;
            // Under three minutes the label is an mm:ss countdown at full scale, e.g. 125 s gives
            // "02:05" and then "to Post" on a second line, and the holder is flagged startsSoon.
            if (seconds < (60 * 3)) {
                long sec = Math.round(seconds % 60);
                long min = Math.round((seconds / 60) % 60);
                String minSec = String.format("%02d:%02d", min, sec);
                ViewHelper.appendSpannable(res, sb, minSec, 1, R.color.v9_text_gray);
                ViewHelper.appendSpannable(res, sb, "\nto Post",.6f, R.color.v9_text_gray);
                vh.startsSoon  = true;
                return sb;
            }
            else if (seconds < (120 * 60)) {
                // The addition and division are done in long arithmetic before widening, so 3000 s
                // gives 51. From 5940 s the value reaches 100, and three-digit counts get the
                // smaller 1.2 scale instead of 1.5.
                double out = (seconds + 60) / 60;
                int gtr100 = (int) Math.floor(out) < 100 ? 0 : 1;
                if(gtr100 == 0) {
                    ViewHelper.appendSpannable(res, sb, String.format("%d", (int) Math.floor(out)), 1.5f, R.color.v9_text_gray);
                } else {
                    ViewHelper.appendSpannable(res, sb, String.format("%d", (int) Math.floor(out)), 1.2f, R.color.v9_text_gray);
                }
                ViewHelper.appendSpannable(res, sb, String.format("\nmin"),.6f, R.color.v9_text_gray);
                return sb;
            }
            else if (seconds < (24 * 60 * 60)) {
                // From two hours to a day the label shows whole hours, e.g. 9000 s gives "2" over
                // "hrs".
                double out = (seconds) / 3600;
                ViewHelper.appendSpannable(res, sb, String.format("%d", (int) Math.floor(out)), 1.5f, R.color.v9_text_gray);
                ViewHelper.appendSpannable(res, sb, String.format("\nhrs"),.6f, R.color.v9_text_gray);
                return sb;
            }
            else if (seconds < (48 * 60 * 60)) {
                // One to two days ahead the quotient is always 1.
                double out = (seconds) / (60 * 60 * 24);
                ViewHelper.appendSpannable(res, sb, String.format("%d", (int) Math.floor(out)), 1.5f, R.color.v9_text_gray);
                ViewHelper.appendSpannable(res, sb, String.format("\ndays"),.6f, R.color.v9_text_gray);
                return sb;
            }
        } else if (seconds < (60)) {
            ViewHelper.appendSpannable(res, sb, "Starts\nSoon", .65f, R.color.v9_text_black);
            vh.inProgress = true;
            return sb;
        }

        // Reached when the race is two days or more ahead, or when raceDate is at or before
        // raceTime. The under-60-s branch above gives the same text and flag, so each such case
        // reads "Starts Soon" on two lines and marks the holder inProgress.
        ViewHelper.appendSpannable(res, sb, "Starts\nSoon", .65f, R.color.v9_text_black);
        vh.inProgress = true;
        return sb;
    }



    /**
     * Returns a string representation of the date relative to the present date in hours, minutes
     */
    public static SpannableStringBuilder toHumanReadableTimeTrackHelper(Date raceDate, Resources res, TrackAdapter.ViewHolder vh, RaceNavJson rj)
    {
        // Same buckets as the overload that takes raceTime, but measured from the current clock;
        // each holder access below is guarded, so vh may be null.
        long seconds = (Math.round((new Date().getTime() - raceDate.getTime())/1000));
        HorseTypes.RaceStatus raceStatus = rj.getRaceStatus();
        SpannableStringBuilder sb = new SpannableStringBuilder();

        if(vh != null)
        {
            vh.startsSoon = false;
            vh.inProgress = false;
        }
        if (raceStatus == HorseTypes.RaceStatus.InProgress) {
            ViewHelper.appendSpannable(res,sb,"Race\nStarted", .65f, R.color.trackWiz_black);
            if(vh!=null) vh.inProgress = true;
            return sb;
        }
        else if (raceStatus == HorseTypes.RaceStatus.ResultsPending) {
            ViewHelper.appendSpannable(res,sb,"Results\nPending", .65f, R.color.trackWiz_black);
            if(vh!=null) vh.inProgress = true;
            return sb;
        }

        if (seconds < 0) {
            seconds = seconds * -1;
            if (seconds < (60 * 3)) {
                long sec = Math.round(seconds % 60);
                // Math.round is applied to the already truncated long quotient, so the minutes
                // match the other overload, e.g. 179 s gives "02:59".
                long min = ( Math.round(seconds/60) % 60);
                String minSec = String.format("%02d:%02d", min, sec);
                ViewHelper.appendSpannable(res,sb,minSec, 1,  R.color.v9_text_gray);
                ViewHelper.appendSpannable(res,sb,"\nto Post",.6f,  R.color.v9_text_gray);
                if(vh != null) vh.startsSoon  = true;
                return sb;
            }
            else if (seconds < (120 * 60)) {
                double out = (seconds + 60) / 60;
                int gtr100 = (int) Math.floor(out) < 100 ? 0 : 1;
                if(gtr100 == 0)
                {
                    ViewHelper.appendSpannable(res,sb,String.format("%d", (int) Math.floor(out)), 1.5f, R.color.v9_text_gray);
                }
                else
                {
                    ViewHelper.appendSpannable(res,sb,String.format("%d", (int) Math.floor(out)), 1.2f, R.color.v9_text_gray);
                }
                ViewHelper.appendSpannable(res,sb,String.format("\nmin"),.6f, R.color.v9_text_gray);
                return sb;
            }
            else if (seconds < (24 * 60 * 60)) {
                double out = (seconds) / 3600;
                ViewHelper.appendSpannable(res,sb,String.format("%d", (int) Math.floor(out)), 1.5f, R.color.v9_text_gray);
                ViewHelper.appendSpannable(res,sb,String.format("\nhrs"),.6f, R.color.v9_text_gray);
                return sb;
            }
            else if (seconds < (48 * 60 * 60)) {
                double out = (seconds) / (60 * 60 * 24);
                ViewHelper.appendSpannable(res, sb, String.format("%d", (int) Math.floor(out)), 1.5f, R.color.v9_text_gray);
                ViewHelper.appendSpannable(res, sb, String.format("\ndays"), .6f, R.color.v9_text_gray);
                return sb;
             }
        } else if (seconds < 60) {
            ViewHelper.appendSpannable(res,sb,"Starts\nSoon", .65f,  R.color.v9_text_black);
            if(vh != null) vh.inProgress  = true;
            return sb;
        }

        // Same fall-through as the raceTime overload: two days or more ahead, or at or past the
        // start, reads "Starts Soon" and flags inProgress when a holder is given.
        ViewHelper.appendSpannable(res,sb,"Starts\nSoon", .65f,  R.color.v9_text_black);
        if(vh != null) vh.inProgress  = true;
        return sb;
    }

    /**
     * Single-line variant of toHumanReadableTimeTrackHelper: same status checks and buckets, but
     * labels are joined with spaces instead of line breaks and no holder is touched.
     */
    public static SpannableStringBuilder toHumanReadableTimeTrackHelperSearch(Date raceDate, Resources res, RaceNavJson rj)
    {
        long seconds = (Math.round((new Date().getTime() - raceDate.getTime())/1000));
        HorseTypes.RaceStatus raceStatus = rj.getRaceStatus();
        SpannableStringBuilder sb = new SpannableStringBuilder();

        if (raceStatus == HorseTypes.RaceStatus.InProgress) {
            ViewHelper.appendSpannable(res,sb,"Race Started", .65f, R.color.trackWiz_black);
            return sb;
        }
        else if (raceStatus == HorseTypes.RaceStatus.ResultsPending) {
            ViewHelper.appendSpannable(res,sb,"Results Pending", .65f, R.color.trackWiz_black);
            return sb;
        }

        if (seconds < 0) {
            seconds = seconds * -1;
            if (seconds < (60 * 3)) {
                long sec = Math.round(seconds % 60);
                long min = ( Math.round(seconds/60) % 60);
                String minSec = String.format("%02d:%02d", min, sec);
                ViewHelper.appendSpannable(res,sb,minSec, 1,  R.color.v9_text_gray);
                ViewHelper.appendSpannable(res,sb," to Post",.6f,  R.color.v9_text_gray);
                return sb;
            }
            else if (seconds < (120 * 60)) {
                double out = (seconds + 60) / 60;
                int gtr100 = (int) Math.floor(out) < 100 ? 0 : 1;
                if(gtr100 == 0)
                {
                    ViewHelper.appendSpannable(res,sb,String.format("%d", (int) Math.floor(out)), 1.5f, R.color.v9_text_gray);
                }
                else
                {
                    ViewHelper.appendSpannable(res,sb,String.format("%d", (int) Math.floor(out)), 1.2f, R.color.v9_text_gray);
                }
                ViewHelper.appendSpannable(res,sb,String.format(" min"),.6f, R.color.v9_text_gray);
                return sb;
            }
            else if (seconds < (24 * 60 * 60)) {
                double out = (seconds) / 3600;
                ViewHelper.appendSpannable(res,sb,String.format("%d", (int) Math.floor(out)), 1.5f, R.color.v9_text_gray);
                ViewHelper.appendSpannable(res,sb,String.format(" hrs"),.6f, R.color.v9_text_gray);
                return sb;
            }
            else if (seconds < (48 * 60 * 60)) {
                double out = (seconds) / (60 * 60 * 24);
                ViewHelper.appendSpannable(res,sb,String.format("%d", (int) Math.floor(out)), 1.5f, R.color.v9_text_gray);
                ViewHelper.appendSpannable(res,sb,String.format(" days"),.6f, R.color.v9_text_gray);
                return sb;
            }
        } else if (seconds < 60) {
            ViewHelper.appendSpannable(res,sb,"Starts Soon", .65f,  R.color.v9_text_black);
            return sb;
        }

        // Covers races two days or more ahead and races at or past their start.
        ViewHelper.appendSpannable(res,sb,"Starts Soon", .65f,  R.color.v9_text_black);
        return sb;
    }


    /**
     * Returns a string representation of the date relative to the present date in hours, minutes
     * "< 3 min"
     * "3 min"
     * "3 hrs"
     */
    public static String toHumanReadableTimeTrackHelper(Date raceDate)
    {
        // The UTC calendar returns the same instant as this Date from getTime, so seconds is the
        // plain difference from now.
        Date date = new Date();
        Calendar calendarUTC = Calendar.getInstance();
        calendarUTC.setTimeZone(TimeZone.getTimeZone("UTC"));
        calendarUTC.setTime(date);

        long seconds = (Math.round((calendarUTC.getTime().getTime() - raceDate.getTime())/1000));

        String out = "";
        String secondsVal = "";


        if (seconds < 0) {
            seconds = seconds * -1;
            // Under three minutes the text is always "< 3 min"; no seconds appear in the result.
            if (seconds < (60 * 3)) {
                long sec = Math.round(seconds % 60);
                long min = ( Math.round(seconds/60) % 60);
                if (sec < 10)
                    secondsVal = String.format("%02d:%02d", min, sec);
                else
                    secondsVal = String.format("%02d:%02d", min, sec);
                out += "< 3 min";
            }
            else if (seconds < (120 * 60)) {
                // The 60 is added as a double, so the division is fractional before the floor: 90
                // s gives 2.5, floored to "2 min", the same count the long-division overloads
                // give.
                double outVal = (seconds + (double) 60) / 60;
                int shouldCalc = (int) Math.floor(outVal) < 100 ? 0 : 1;
                if(shouldCalc == 0)
                {
                    out += String.format("%d", (int) Math.floor(outVal));
                }
                else
                {
                    out += String.format("%d", (int) Math.floor(outVal));
                }
                out += String.format(" min");
            }
            else if (seconds < (24 * 60 * 60)) {
                double outVal = (seconds) / 3600;
                out += String.format("%d", (int) Math.floor(outVal));
                out += String.format(" hrs");
            }
            else if (seconds < (48 * 60 * 60)) {
                // One to two days ahead this reads "1 days".
                double outValDays = (seconds) / (60 * 60 * 24);
                out += String.format("%d", (int) Math.floor(outValDays));
                out += String.format(" days");
            }
        } else if (seconds < 60)
            out += "";

        // Empty when the race is at or past now, or two days or more away.
        return out;
    }

    /**
     * Only the context from the first successful lookup is used; later calls return the cached id
     * without reading settings, even if given a different context.
     */
    public static String getDeviceUniqueId(Context context) {
        if(mUniqueId == null) {
            mUniqueId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        return mUniqueId;
    }

    /**
     * Thins a series of more than three entries to its first, middle (index size / 2) and last
     * entries: 7 entries keep indexes 0, 3 and 6, and 4 entries keep 0, 2 and 3. Three or fewer
     * return the same list instance unchanged; larger inputs get a new list and the argument is
     * left unmodified.
     */
    public static List<Entry> formatEntries(List<Entry> entries)
    {
        List<Entry> outEntries = new ArrayList<>();

        if(entries.size() > 3) {
            int evenVal = entries.size() / 2;
            outEntries.add(entries.get(0));
            outEntries.add(entries.get(evenVal));
            outEntries.add(entries.get(entries.size() - 1));
            entries = outEntries;
        }

        return entries;
    }

    public static int getWeatherIcon(String weatherDescription) {

        // Intermediate code; -1 marks an unrecognised description, which the chain below leaves on
        // the default sun icon.
        int output = -1;

        // Matching is exact and case-sensitive; a switch on a null String throws
        // NullPointerException.
        switch (weatherDescription)
        {
            case "clear-day":
                output = 1;
                break;
            case "clear-night":
                output = 3;
                break;
            case "rain":
                output = 2;
                break;
            case "wind":
                output = 7;
                break;
            case "fog":
                output = 5;
                break;
            case "cloudy":
                output = 4;
                break;
            case "partly-cloudy-day":
                output = 0;
                break;
            case "partly-cloudy-night":
                output = 6;
                break;
        }

        // Default used for code 1 and for unknown descriptions alike.
        int iconRes = R.drawable.v10_sun;

        if(output == 0)
            iconRes = R.drawable.v10_sun_behind_small_cloud;
        else if(output == 1)
            iconRes = R.drawable.v10_sun;
        else if(output == 2)
            iconRes = R.drawable.v10_cloud_with_rain;
        else if(output == 3)
            iconRes = R.drawable.v10_crescent_moon;
        else if(output == 4)
            iconRes = R.drawable.v10_cloud;
        else if(output == 5)
            iconRes = R.drawable.v10_fog;
        else if(output == 6)
            iconRes = R.drawable.v10_cloudy_night;
        else if(output == 7)
            iconRes = R.drawable.v10_wind_face;

        return iconRes;
    }

    /**
     * Returns the same icons as getWeatherIcon; no separate set is chosen here.
     */
    public static int getWeatherIconDark(String weatherDescription) {
        return getWeatherIcon(weatherDescription);
    }

    /**
     * Letter grades map to four drawables: A+ to A- great, B+ to C+ good, C to D+ okay, D and D-
     * bad. Any other grade, e.g. "F", falls back to great, and a null rating throws
     * NullPointerException from the switch.
     */
    public static Drawable getRatingDrawable(String rating, Context context) {

        switch (rating)
        {
            case "A+":
               return context.getResources().getDrawable(R.drawable.rating_great);
            case "A":
                return context.getResources().getDrawable(R.drawable.rating_great);
            case "A-":
                return context.getResources().getDrawable(R.drawable.rating_great);
            case "B+":
                return context.getResources().getDrawable(R.drawable.rating_good);
            case "B":
                return context.getResources().getDrawable(R.drawable.rating_good);
            case "B-":
                return context.getResources().getDrawable(R.drawable.rating_good);
            case "C+":
                return context.getResources().getDrawable(R.drawable.rating_good);
            case "C":
                return context.getResources().getDrawable(R.drawable.rating_okay);
            case "C-":
                return context.getResources().getDrawable(R.drawable.rating_okay);
            case "D+":
                return context.getResources().getDrawable(R.drawable.rating_okay);
            case "D":
                return context.getResources().getDrawable(R.drawable.rating_bad);
            case "D-":
                return context.getResources().getDrawable(R.drawable.rating_bad);
        }

        return  context.getResources().getDrawable(R.drawable.rating_great);
    }

    public static Drawable getRatingDrawable(float ratingValue, Context context) {

        // Thresholds are strict: exactly 70 gives good, exactly 40 okay and exactly 20 bad;
        // negative values and NaN fail every test and end as bad.
        if(ratingValue > 70.0f)
            return context.getResources().getDrawable(R.drawable.rating_great);
        else if(ratingValue > 40.0f)
            return context.getResources().getDrawable(R.drawable.rating_good);
        else if(ratingValue > 20.0f)
            return context.getResources().getDrawable(R.drawable.rating_okay);
        else
            return context.getResources().getDrawable(R.drawable.rating_bad);
    }


    public static Date getDateFromString(String input)
    {
        Date outDate;

        try {
            // The pattern has no zone, so the text is read as local time in the device's default
            // zone; parse reads from the start and skips trailing text such as fractional seconds
            // or a zone letter instead of rejecting it.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            outDate = sdf.parse(input);
        } catch (ParseException e) {
            // Unparseable input yields null instead of an exception, so callers must check the
            // result.
            return null;
        }

        return outDate;
    }

    public static Date getDateFromStringUTC(String inputUTC) {
        Date outDate;

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            // Same parse, but the fields are taken as UTC, so the resulting instant differs from
            // getDateFromString by the device's offset.
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            outDate = sdf.parse(inputUTC);
        } catch (ParseException e) {
            return null;
        }

        return outDate;

    }

    public static boolean isConnected(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Below API 21 the legacy getAllNetworkInfo list is scanned; from API 21 each Network's
        // info is looked up in turn. Either way the first connected entry returns true.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null) {
                for (NetworkInfo netInfo : info) {
                    if (netInfo.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        } else {
            Network[] networks = cm.getAllNetworks();
            for(Network n : networks) {
                NetworkInfo info = cm.getNetworkInfo(n);
                if(info.isConnected())
                    return true;
            }
        }
        // No connected network found, or an empty list on older APIs.
        return false;
    }
}
