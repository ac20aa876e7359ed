// A stand-in for MPAndroidChart (com.github.mikephil.charting), not the library: a plain class
// written for this app, holding only the members the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * The base of the charts: holds the data, the highlighted values, the marker and the listener,
 * turns a tap into a highlight and draws the marker over it. Subclasses draw the data.
 */
public abstract class Chart<T extends ChartData<?>> extends View {

    protected T data;
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private OnChartValueSelectedListener selectionListener;
    private boolean touchEnabled = true;
    private boolean highlightPerTapEnabled = true;
    private float dragDecelerationFrictionCoef = 0.9f;
    private float extraLeft;
    private float extraTop;
    private float extraRight;
    private float extraBottom;
    private IMarker marker;
    protected Highlight[] highlighted;

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Sets new data, drops the old highlight and redraws. */
    public void setData(T data) {
        this.data = data;
        highlighted = null;
        notifyDataSetChanged();
        invalidate();
    }

    public T getData() {
        return data;
    }

    /** Removes the data and the highlight; the chart draws nothing until data is set again. */
    public void clear() {
        data = null;
        highlighted = null;
        invalidate();
    }

    /** Recalculates what the drawing depends on after the data changed. */
    public void notifyDataSetChanged() {
        if (data != null) {
            calcMinMax();
        }
    }

    /** Works out the ranges of the current data. */
    protected abstract void calcMinMax();

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectionListener = listener;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTapEnabled = enabled;
    }

    /** Kept for the caller; the stand-in does not fling, so nothing decelerates. */
    public void setDragDecelerationFrictionCoef(float coef) {
        dragDecelerationFrictionCoef = coef;
    }

    /** Extra space around the drawing, in dp. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        float density = getResources().getDisplayMetrics().density;
        extraLeft = left * density;
        extraTop = top * density;
        extraRight = right * density;
        extraBottom = bottom * density;
    }

    /** The area the data is drawn in: the view less its padding and the extra offsets. */
    protected RectF getContentRect() {
        return new RectF(getPaddingLeft() + extraLeft, getPaddingTop() + extraTop,
                getWidth() - getPaddingRight() - extraRight, getHeight() - getPaddingBottom() - extraBottom);
    }

    public void setMarker(IMarker marker) {
        this.marker = marker;
    }

    /** Highlights the given values without telling the listener; null removes the highlight. */
    public void highlightValues(Highlight[] highs) {
        highlighted = highs;
        invalidate();
    }

    /** The stand-in draws at once, so animating is just a redraw. */
    public void animateX(int durationMillis) {
        invalidate();
    }

    /** The value under a touch point, or null when the point hits no value. */
    protected abstract Highlight getHighlightByTouchPoint(float x, float y);

    /** Where (in pixels) the marker for a highlighted value points. */
    protected abstract float[] getMarkerPosition(Highlight highlight);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP && highlightPerTapEnabled) {
            Highlight h = getHighlightByTouchPoint(event.getX(), event.getY());
            Entry e = h == null ? null : data.getEntryForHighlight(h);
            if (e == null) {
                highlighted = null;
                if (selectionListener != null) {
                    selectionListener.onNothingSelected();
                }
            } else {
                highlighted = new Highlight[]{h};
                if (selectionListener != null) {
                    selectionListener.onValueSelected(e, h);
                }
            }
            invalidate();
            performClick();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            return;
        }
        drawData(canvas);
        if (marker != null && highlighted != null) {
            for (Highlight h : highlighted) {
                Entry e = data.getEntryForHighlight(h);
                if (e != null) {
                    float[] pos = getMarkerPosition(h);
                    marker.refreshContent(e, h);
                    marker.draw(canvas, pos[0], pos[1]);
                }
            }
        }
    }

    /** Draws the data (and the highlight) into the content area. */
    protected abstract void drawData(Canvas canvas);
}
