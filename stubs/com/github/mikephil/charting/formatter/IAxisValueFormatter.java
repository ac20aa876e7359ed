// A stand-in for MPAndroidChart (com.github.mikephil.charting), not the library: a plain class
// written for this app, holding only the members the app calls.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

/** Turns a value on an axis into its label text; the stand-in charts draw no axis labels. */
public interface IAxisValueFormatter {

    String getFormattedValue(float value, AxisBase axis);
}
