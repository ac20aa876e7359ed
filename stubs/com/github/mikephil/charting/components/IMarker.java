// A stand-in for MPAndroidChart (com.github.mikephil.charting), not the library: a plain class
// written for this app, holding only the members the app calls.
package com.github.mikephil.charting.components;

import android.graphics.Canvas;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/** What a chart draws over a highlighted value. */
public interface IMarker {

    /** Called with the highlighted entry before the marker is drawn. */
    void refreshContent(Entry e, Highlight highlight);

    /** Draws the marker pointing at (posX, posY) in the chart's pixels. */
    void draw(Canvas canvas, float posX, float posY);
}
