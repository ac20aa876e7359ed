// A stand-in for MPAndroidChart (com.github.mikephil.charting), not the library: a plain class
// written for this app, holding only the members the app calls.
package com.github.mikephil.charting.components;

/** The chart's description text; this app only switches it off. */
public class Description extends ComponentBase {
}
