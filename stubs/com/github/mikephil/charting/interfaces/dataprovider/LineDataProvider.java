// A stand-in for MPAndroidChart (com.github.mikephil.charting), not the library: a plain class
// written for this app, holding only the members the app calls.
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.data.LineData;

/** The chart that draws line data, as handed to a fill formatter. */
public interface LineDataProvider {

    LineData getLineData();
}
