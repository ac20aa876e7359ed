// A stand-in for MPAndroidChart (com.github.mikephil.charting), not the library: a plain class
// written for this app, holding only the members the app calls.
package com.github.mikephil.charting.components;

/** A part of a chart (axis, legend, description) that can be switched on or off. */
public abstract class ComponentBase {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
