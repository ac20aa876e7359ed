// A stand-in for MPAndroidChart (com.github.mikephil.charting), not the library: a plain class
// written for this app, holding only the members the app calls.
package com.github.mikephil.charting.components;

/** A vertical axis (left or right of a line chart). */
public class YAxis extends AxisBase {

    public void setDrawZeroLine(boolean enabled) {
    }

    public void setDrawTopYLabelEntry(boolean enabled) {
    }
}
