// A stand-in for MPAndroidChart (com.github.mikephil.charting), not the library: a plain class
// written for this app, holding only the members the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * A line chart: each data set as a polyline through its points (with circles and an optional
 * fill), the left axis labels and grid, the x labels at the bottom, and the tapped point
 * highlighted with the marker over it.
 */
public class LineChart extends Chart<LineData> implements LineDataProvider {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private boolean drawGridBackground;
    private boolean drawBorders;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean pinchZoom;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    @Override
    public LineData getLineData() {
        return data;
    }

    /** Fills the area behind the lines in light grey. */
    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    /** Draws a frame around the area behind the lines. */
    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
    }

    /** Kept for the caller; the stand-in neither drags nor zooms. */
    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    /** Kept for the caller; the stand-in neither drags nor zooms. */
    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    /** Kept for the caller; the stand-in neither drags nor zooms. */
    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    @Override
    protected void calcMinMax() {
        float xMin = Float.MAX_VALUE;
        float xMax = -Float.MAX_VALUE;
        for (int s = 0; s < data.getDataSetCount(); s++) {
            ILineDataSet set = data.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                xMin = Math.min(xMin, set.getEntryForIndex(i).getX());
                xMax = Math.max(xMax, set.getEntryForIndex(i).getX());
            }
        }
        if (xMin > xMax) {
            xMin = 0f;
            xMax = 0f;
        }
        xAxis.calculate(xMin, xMax);
        axisLeft.calculate(data.getYMin(), data.getYMax());
        axisRight.calculate(data.getYMin(), data.getYMax());
    }

    /** The content area less room for the left labels and the bottom labels. */
    private RectF getPlotRect() {
        RectF rect = getContentRect();
        float density = getResources().getDisplayMetrics().density;
        rect.left += axisLeft.isEnabled() && axisLeft.isDrawLabelsEnabled() ? 48f * density : 8f * density;
        rect.right -= 8f * density;
        rect.top += 8f * density;
        rect.bottom -= xAxis.isEnabled() && xAxis.isDrawLabelsEnabled() ? 20f * density : 8f * density;
        return rect;
    }

    private float toPixelX(RectF plot, float x) {
        return plot.left + (x - xAxis.getAxisMinimum()) / (xAxis.getAxisMaximum() - xAxis.getAxisMinimum()) * plot.width();
    }

    private float toPixelY(RectF plot, float y) {
        return plot.bottom - (y - axisLeft.getAxisMinimum()) / (axisLeft.getAxisMaximum() - axisLeft.getAxisMinimum()) * plot.height();
    }

    @Override
    protected void drawData(Canvas canvas) {
        calcMinMax();
        RectF plot = getPlotRect();
        float density = getResources().getDisplayMetrics().density;
        paint.setPathEffect(null);

        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(plot, paint);
        }
        if (drawBorders) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(density);
            paint.setColor(Color.BLACK);
            canvas.drawRect(plot, paint);
        }

        drawLeftAxis(canvas, plot, density);
        drawXAxis(canvas, plot, density);

        for (int s = 0; s < data.getDataSetCount(); s++) {
            drawDataSet(canvas, plot, density, data.getDataSetByIndex(s));
        }

        if (highlighted != null) {
            for (Highlight h : highlighted) {
                if (h.getDataSetIndex() < data.getDataSetCount()) {
                    float x = toPixelX(plot, h.getX());
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(density);
                    paint.setColor(Color.rgb(255, 187, 115));
                    paint.setPathEffect(data.getDataSetByIndex(h.getDataSetIndex()).getDashPathEffectHighlight());
                    canvas.drawLine(x, plot.top, x, plot.bottom, paint);
                    paint.setPathEffect(null);
                }
            }
        }
    }

    /** The left axis: evenly spread grid lines and labels from its minimum to its maximum. */
    private void drawLeftAxis(Canvas canvas, RectF plot, float density) {
        if (!axisLeft.isEnabled()) {
            return;
        }
        int count = Math.max(2, axisLeft.getLabelCount());
        paint.setTextSize(10f * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; i < count; i++) {
            float value = axisLeft.getAxisMinimum() + (axisLeft.getAxisMaximum() - axisLeft.getAxisMinimum()) * i / (count - 1);
            float y = toPixelY(plot, value);
            if (axisLeft.isDrawGridLinesEnabled()) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(density / 2f);
                paint.setColor(Color.GRAY);
                paint.setPathEffect(axisLeft.getGridDashPathEffect());
                canvas.drawLine(plot.left, y, plot.right, y, paint);
                paint.setPathEffect(null);
            }
            boolean top = i == count - 1;
            if (axisLeft.isDrawLabelsEnabled() && (!top || axisLeft.isDrawTopYLabelEntryEnabled())) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.BLACK);
                canvas.drawText(axisLeft.getValueFormatter().getFormattedValue(value, axisLeft), plot.left - 4f * density, y, paint);
            }
        }
        if (axisLeft.isDrawZeroLineEnabled() && axisLeft.getAxisMinimum() <= 0f && axisLeft.getAxisMaximum() >= 0f) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(density);
            paint.setColor(Color.GRAY);
            float y = toPixelY(plot, 0f);
            canvas.drawLine(plot.left, y, plot.right, y, paint);
        }
        if (axisLeft.isDrawAxisLineEnabled()) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(density);
            paint.setColor(Color.GRAY);
            canvas.drawLine(plot.left, plot.top, plot.left, plot.bottom, paint);
        }
    }

    /** The x axis: a label (and grid line) at the x of each point of the first data set. */
    private void drawXAxis(Canvas canvas, RectF plot, float density) {
        if (!xAxis.isEnabled() || data.getDataSetCount() == 0) {
            return;
        }
        ILineDataSet set = data.getDataSetByIndex(0);
        int step = Math.max(1, (int) Math.ceil((set.getEntryCount() - 1) / (double) Math.max(1, xAxis.getLabelCount())));
        paint.setTextSize(10f * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < set.getEntryCount(); i += step) {
            float value = set.getEntryForIndex(i).getX();
            float x = toPixelX(plot, value);
            if (xAxis.isDrawGridLinesEnabled()) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(density / 2f);
                paint.setColor(Color.GRAY);
                paint.setPathEffect(xAxis.getGridDashPathEffect());
                canvas.drawLine(x, plot.top, x, plot.bottom, paint);
                paint.setPathEffect(null);
            }
            if (xAxis.isDrawLabelsEnabled()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.BLACK);
                float y = xAxis.getPosition() == XAxis.XAxisPosition.TOP ? plot.top - 4f * density : plot.bottom + 14f * density;
                canvas.drawText(xAxis.getValueFormatter().getFormattedValue(value, xAxis), x, y, paint);
            }
        }
        if (xAxis.isDrawAxisLineEnabled()) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(density);
            paint.setColor(Color.GRAY);
            canvas.drawLine(plot.left, plot.bottom, plot.right, plot.bottom, paint);
        }
    }

    /** One line: the fill under it, the polyline, the circles and the value texts. */
    private void drawDataSet(Canvas canvas, RectF plot, float density, ILineDataSet set) {
        if (set.getEntryCount() == 0) {
            return;
        }
        Path line = new Path();
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            float x = toPixelX(plot, e.getX());
            float y = toPixelY(plot, e.getY());
            if (i == 0) {
                line.moveTo(x, y);
            } else {
                line.lineTo(x, y);
            }
        }

        if (set.isDrawFilledEnabled()) {
            float fillY = set.getFillFormatter() != null
                    ? set.getFillFormatter().getFillLinePosition(set, this) : axisLeft.getAxisMinimum();
            Path fill = new Path(line);
            fill.lineTo(toPixelX(plot, set.getEntryForIndex(set.getEntryCount() - 1).getX()), toPixelY(plot, fillY));
            fill.lineTo(toPixelX(plot, set.getEntryForIndex(0).getX()), toPixelY(plot, fillY));
            fill.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getFillColor());
            paint.setAlpha(85);
            canvas.drawPath(fill, paint);
        }

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(set.getLineWidth() * density);
        paint.setColor(set.getColor());
        paint.setPathEffect(set.getDashPathEffect());
        canvas.drawPath(line, paint);
        paint.setPathEffect(null);

        paint.setTextSize(set.getValueTextSize() * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            float x = toPixelX(plot, e.getX());
            float y = toPixelY(plot, e.getY());
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getCircleColor());
            canvas.drawCircle(x, y, set.getCircleRadius() * density, paint);
            if (set.isDrawCircleHoleEnabled()) {
                paint.setColor(Color.WHITE);
                canvas.drawCircle(x, y, set.getCircleRadius() * density / 2f, paint);
            }
            if (set.isDrawValuesEnabled()) {
                paint.setColor(Color.BLACK);
                canvas.drawText(String.valueOf(e.getY()), x, y - set.getCircleRadius() * density - 2f * density, paint);
            }
        }
    }

    /** The point nearest to the tap along x, in any data set. */
    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        RectF plot = getPlotRect();
        Highlight nearest = null;
        float best = Float.MAX_VALUE;
        for (int s = 0; s < data.getDataSetCount(); s++) {
            ILineDataSet set = data.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float distance = Math.abs(toPixelX(plot, e.getX()) - x);
                if (distance < best) {
                    best = distance;
                    nearest = new Highlight(e.getX(), e.getY(), s);
                }
            }
        }
        return nearest;
    }

    @Override
    protected float[] getMarkerPosition(Highlight highlight) {
        RectF plot = getPlotRect();
        return new float[]{toPixelX(plot, highlight.getX()), toPixelY(plot, highlight.getY())};
    }
}
