// Stand-in for MPAndroidChart's AxisBase, which can't be had here: the labels and grid lines of
// an axis, as the stand-in LineChart draws them.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DecimalFormat;

public abstract class AxisBase extends ComponentBase {
    private int mLabelCount = 6;
    private boolean mDrawGridLines = true;
    private ValueFormatter mValueFormatter;

    public void setLabelCount(int count) {
        mLabelCount = count;
    }

    public int getLabelCount() {
        return mLabelCount;
    }

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return mDrawGridLines;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    // The label text for a value: the formatter's, or the number with at most one decimal.
    public String getFormattedLabel(float value) {
        return mValueFormatter != null ? mValueFormatter.getFormattedValue(value) : new DecimalFormat("0.#").format(value);
    }
}
