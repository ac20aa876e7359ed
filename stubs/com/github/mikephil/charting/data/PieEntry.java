// A stand-in for MPAndroidChart (com.github.mikephil.charting), not the library: a plain class
// written for this app, holding only the members the app calls.
package com.github.mikephil.charting.data;

/** One pie slice: its value, kept as y. The label is not drawn. */
public class PieEntry extends Entry {

    public PieEntry(float value, String label) {
        super(0f, value);
    }
}
