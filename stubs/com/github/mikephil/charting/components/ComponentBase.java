// A stand-in for MPAndroidChart (com.github.mikephil.charting), not the library: a plain class
// written for this app, holding only the members the app calls.
package com.github.mikephil.charting.components;

/** A part of a chart (axis, legend, description); the stand-in draws none of them. */
public abstract class ComponentBase {

    public void setEnabled(boolean enabled) {
    }
}
