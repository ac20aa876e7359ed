// A stand-in for MPAndroidChart (com.github.mikephil.charting), not the library: a plain class
// written for this app, holding only the members the app calls.
package com.github.mikephil.charting.data;

import android.graphics.DashPathEffect;

import java.util.ArrayList;
import java.util.List;

/** A list of entries with its colours. The label and the value-text settings are not drawn. */
public abstract class DataSet<T extends Entry> {

    protected List<T> values;
    private List<Integer> colors = new ArrayList<>();

    public DataSet(List<T> values, String label) {
        this.values = values;
    }

    public void setValues(List<T> values) {
        this.values = values;
    }

    /** The stand-in reads the entries while drawing, so there is nothing to recalculate. */
    public void notifyDataSetChanged() {
    }

    public int getEntryCount() {
        return values.size();
    }

    public T getEntryForIndex(int index) {
        return values.get(index);
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    public void setColor(int color) {
        colors = new ArrayList<>();
        colors.add(color);
    }

    /** The colour of entry index; the colours repeat when there are fewer colours than entries. */
    public int getColor(int index) {
        return colors.get(index % colors.size());
    }

    public void setDrawValues(boolean enabled) {
    }

    public void setDrawIcons(boolean enabled) {
    }

    public void setValueTextSize(float size) {
    }

    public void setFormLineWidth(float width) {
    }

    public void setFormLineDashEffect(DashPathEffect effect) {
    }

    public void setFormSize(float size) {
    }
}
