// A stand-in for MPAndroidChart (com.github.mikephil.charting), not the library: a plain class
// written for this app, holding only the members the app calls.
package com.github.mikephil.charting.highlight;

/** A selected value; the stand-in charts select nothing. */
public class Highlight {
}
