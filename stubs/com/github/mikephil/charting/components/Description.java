// Stand-in for MPAndroidChart's Description, which can't be had here. The app only switches it
// off and never gives it a text, so the stand-in LineChart has nothing of it to draw.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
