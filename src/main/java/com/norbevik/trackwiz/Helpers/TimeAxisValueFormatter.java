package com.norbevik.trackwiz.Helpers;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Labels the odds chart's time axis. Each x value is a millisecond offset from the base time
 * given here; the label is that clock time as "hh:mm aa", like the selected point's time.
 */
public class TimeAxisValueFormatter extends ValueFormatter {

    private final long mBaseTime;
    private final SimpleDateFormat mFormat = new SimpleDateFormat("hh:mm aa");

    public TimeAxisValueFormatter(long baseTime) {
        mBaseTime = baseTime;
    }

    @Override
    public String getFormattedValue(float value) {
        return mFormat.format(new Date(mBaseTime + (long) value));
    }
}
