// A stand-in for MPAndroidChart (com.github.mikephil.charting), not the library: a plain class
// written for this app, holding only the members the app calls.
package com.github.mikephil.charting.formatter;

/** Formats slice values as percentages; the stand-in pie draws no value labels. */
public class PercentFormatter {
}
