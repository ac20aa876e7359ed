// A stand-in for MPAndroidChart (com.github.mikephil.charting), not the library: a plain class
// written for this app, holding only the members the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * A pie (or donut, with the hole on) chart: one slice per entry in the data set's colours,
 * clockwise from the rotation angle, the value labels, and the centre text in the hole.
 */
public class PieChart extends Chart<PieData> {

    private boolean usePercentValues;
    private boolean drawEntryLabels = true;
    private boolean drawHole = true;
    private int holeColor = Color.WHITE;
    private int transparentCircleColor = Color.WHITE;
    private int transparentCircleAlpha = 100;
    private float holeRadiusPercent = 50f;
    private float transparentCircleRadiusPercent = 55f;
    private boolean drawCenterText = true;
    private CharSequence centerText = "";
    private float rotationAngle = 270f;
    private boolean rotationEnabled = true;
    private float ySum;

    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Labels show each slice's share of the total in percent instead of its value. */
    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    /** Whether each slice's label text (the entry label) is drawn on it. */
    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    public void setTransparentCircleColor(int color) {
        transparentCircleColor = color;
    }

    /** Alpha (0-255) of the ring drawn around the hole. */
    public void setTransparentCircleAlpha(int alpha) {
        transparentCircleAlpha = alpha;
    }

    /** Radius of the hole in percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        holeRadiusPercent = percent;
    }

    /** Radius of the translucent ring around the hole in percent of the pie's radius. */
    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadiusPercent = percent;
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
    }

    /** Text drawn in the middle of the hole; its spans (size, colour) are kept. */
    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
        invalidate();
    }

    public CharSequence getCenterText() {
        return centerText;
    }

    /** Angle in degrees (clockwise from three o'clock) where the first slice starts. */
    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    /** Kept for the caller; the stand-in does not turn the pie by dragging. */
    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    @Override
    protected void calcMinMax() {
        ySum = data.getYValueSum();
    }

    private float getRadius() {
        RectF content = getContentRect();
        return Math.min(content.width(), content.height()) / 2f;
    }

    @Override
    protected void drawData(Canvas canvas) {
        PieDataSet set = data.getDataSet();
        RectF content = getContentRect();
        float cx = content.centerX();
        float cy = content.centerY();
        float radius = getRadius();
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        int highlightedIndex = highlighted != null && highlighted.length > 0 ? (int) highlighted[0].getX() : -1;

        float angle = rotationAngle;
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = ySum > 0f ? set.getEntryForIndex(i).getValue() / ySum * 360f : 0f;
            slicePaint.setStyle(Paint.Style.FILL);
            slicePaint.setColor(set.getColor(i));
            if (i == highlightedIndex) {
                // The highlighted slice is pushed out a little along its middle angle.
                double mid = Math.toRadians(angle + sweep / 2f);
                float shift = radius * 0.05f;
                RectF shifted = new RectF(oval);
                shifted.offset((float) (Math.cos(mid) * shift), (float) (Math.sin(mid) * shift));
                canvas.drawArc(shifted, angle, sweep, true, slicePaint);
            } else {
                canvas.drawArc(oval, angle, sweep, true, slicePaint);
            }
            angle += sweep;
        }

        if (drawHole) {
            slicePaint.setColor(transparentCircleColor);
            slicePaint.setAlpha(transparentCircleAlpha);
            canvas.drawCircle(cx, cy, radius * transparentCircleRadiusPercent / 100f, slicePaint);
            slicePaint.setColor(holeColor);
            canvas.drawCircle(cx, cy, radius * holeRadiusPercent / 100f, slicePaint);
        }

        drawValues(canvas, set, cx, cy, radius);

        if (drawCenterText && centerText.length() > 0) {
            float holeRadius = drawHole ? radius * holeRadiusPercent / 100f : radius;
            int width = Math.max(1, (int) (holeRadius * 2f * 0.8f));
            textPaint.setColor(Color.BLACK);
            textPaint.setTextSize(12f * getResources().getDisplayMetrics().scaledDensity);
            StaticLayout layout = new StaticLayout(centerText, textPaint, width, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
            canvas.save();
            canvas.translate(cx - width / 2f, cy - layout.getHeight() / 2f);
            layout.draw(canvas);
            canvas.restore();
        }
    }

    /** Draws each slice's value (and label) inside the slice or outside it on a two-part line. */
    private void drawValues(Canvas canvas, PieDataSet set, float cx, float cy, float radius) {
        if (!set.isDrawValuesEnabled() && !drawEntryLabels) {
            return;
        }
        textPaint.setColor(data.getValueTextColor());
        textPaint.setTextSize(data.getValueTextSize() * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
        slicePaint.setStyle(Paint.Style.STROKE);
        slicePaint.setColor(Color.BLACK);
        boolean outside = set.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;

        float angle = rotationAngle;
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry entry = set.getEntryForIndex(i);
            float sweep = ySum > 0f ? entry.getValue() / ySum * 360f : 0f;
            double mid = Math.toRadians(angle + sweep / 2f);
            angle += sweep;

            StringBuilder text = new StringBuilder();
            if (set.isDrawValuesEnabled()) {
                float value = usePercentValues && ySum > 0f ? entry.getValue() / ySum * 100f : entry.getValue();
                text.append(data.getValueFormatter() != null
                        ? data.getValueFormatter().getFormattedValue(value, entry, 0) : String.valueOf(value));
            }
            if (drawEntryLabels && entry.getLabel() != null) {
                text.append(text.length() > 0 ? " " : "").append(entry.getLabel());
            }

            float cos = (float) Math.cos(mid);
            float sin = (float) Math.sin(mid);
            if (outside) {
                float r1 = radius * set.getValueLinePart1OffsetPercentage() / 100f;
                float r2 = radius + radius * set.getValueLinePart1Length();
                float x1 = cx + cos * r1;
                float y1 = cy + sin * r1;
                float x2 = cx + cos * r2;
                float y2 = cy + sin * r2;
                float x3 = x2 + (cos >= 0 ? 1 : -1) * radius * set.getValueLinePart2Length();
                canvas.drawLine(x1, y1, x2, y2, slicePaint);
                canvas.drawLine(x2, y2, x3, y2, slicePaint);
                textPaint.setTextAlign(cos >= 0 ? Paint.Align.LEFT : Paint.Align.RIGHT);
                canvas.drawText(text.toString(), x3, y2, textPaint);
            } else {
                float r = drawHole ? radius * (1f + holeRadiusPercent / 100f) / 2f : radius * 0.6f;
                textPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(text.toString(), cx + cos * r, cy + sin * r, textPaint);
            }
        }
    }

    /** The slice under the point, by its angle; the hole and the outside hit nothing. */
    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        RectF content = getContentRect();
        float dx = x - content.centerX();
        float dy = y - content.centerY();
        float distance = (float) Math.sqrt(dx * dx + dy * dy);
        float radius = getRadius();
        if (distance > radius || (drawHole && distance < radius * holeRadiusPercent / 100f) || ySum <= 0f) {
            return null;
        }
        float touchAngle = (float) Math.toDegrees(Math.atan2(dy, dx));
        float relative = ((touchAngle - rotationAngle) % 360f + 360f) % 360f;
        PieDataSet set = data.getDataSet();
        float angle = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            angle += set.getEntryForIndex(i).getValue() / ySum * 360f;
            if (relative < angle) {
                return new Highlight(i, set.getEntryForIndex(i).getValue(), 0);
            }
        }
        return null;
    }

    /** The middle of the highlighted slice's outer half. */
    @Override
    protected float[] getMarkerPosition(Highlight highlight) {
        RectF content = getContentRect();
        PieDataSet set = data.getDataSet();
        float angle = rotationAngle;
        int index = (int) highlight.getX();
        for (int i = 0; i < index; i++) {
            angle += ySum > 0f ? set.getEntryForIndex(i).getValue() / ySum * 360f : 0f;
        }
        angle += ySum > 0f ? set.getEntryForIndex(index).getValue() / ySum * 180f : 0f;
        double mid = Math.toRadians(angle);
        float r = getRadius() * 0.75f;
        return new float[]{content.centerX() + (float) Math.cos(mid) * r, content.centerY() + (float) Math.sin(mid) * r};
    }
}
