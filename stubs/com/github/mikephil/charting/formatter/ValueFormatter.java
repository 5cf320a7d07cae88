// Stand-in for MPAndroidChart's ValueFormatter (com.github.mikephil.charting.formatter), which
// can't be had here. An axis turns each label value into its text with it.
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {
    public abstract String getFormattedValue(float value);
}
