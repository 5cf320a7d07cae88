// Stand-in for MPAndroidChart's Legend, which can't be had here: when enabled, the stand-in
// LineChart writes each data set's label in its colour under the chart.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
