// A stand-in for MPAndroidChart (com.github.mikephil.charting), not the library: a plain class
// written for this app, holding only the members the app calls.
package com.github.mikephil.charting.components;

/** A vertical axis (left or right of a line chart). */
public class YAxis extends AxisBase {

    private boolean drawZeroLine;
    private boolean drawTopYLabelEntry = true;

    /** Draws a line at y = 0. */
    public void setDrawZeroLine(boolean enabled) {
        drawZeroLine = enabled;
    }

    public boolean isDrawZeroLineEnabled() {
        return drawZeroLine;
    }

    /** Whether the label at the top of the axis is drawn. */
    public void setDrawTopYLabelEntry(boolean enabled) {
        drawTopYLabelEntry = enabled;
    }

    public boolean isDrawTopYLabelEntryEnabled() {
        return drawTopYLabelEntry;
    }
}
