// Stand-in for the unserved MPAndroidChart library (com.github.mikephil.charting), written from this app's callers.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.ArrayList;
import java.util.List;

/**
 * A pie chart of one data set. Slices start at the rotation angle (degrees, clockwise from
 * 3 o'clock) and take their share of the absolute value sum. Highlights address a slice by its
 * index, which is passed as x: {@code highlightValue(2, 0, true)} selects the third slice. The
 * highlighted slice is drawn pulled out a little. The legend lists the slices (label, or the
 * entry's data when it has no label) unless custom entries are set.
 */
public class PieChart extends Chart<PieData> {
    private boolean usePercentValues = false;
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
    private boolean drawEntryLabels = true;
    private int entryLabelColor = Color.WHITE;
    private float entryLabelTextSize = 13f;

    private final RectF circle = new RectF();

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // ---------------------------------------------------------------- settings

    /** When true, value labels show each slice's percentage of the total instead of its value. */
    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
        invalidate();
    }

    public boolean isUsePercentValuesEnabled() {
        return usePercentValues;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
        invalidate();
    }

    public boolean isDrawHoleEnabled() {
        return drawHole;
    }

    public void setHoleColor(int color) {
        holeColor = color;
        invalidate();
    }

    public void setTransparentCircleColor(int color) {
        transparentCircleColor = color;
        invalidate();
    }

    /** Alpha 0..255 of the ring drawn around the hole. */
    public void setTransparentCircleAlpha(int alpha) {
        transparentCircleAlpha = Math.max(0, Math.min(255, alpha));
        invalidate();
    }

    /** Hole radius in percent of the pie radius. */
    public void setHoleRadius(float percent) {
        holeRadiusPercent = percent;
        invalidate();
    }

    /** Radius of the ring around the hole in percent of the pie radius. */
    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadiusPercent = percent;
        invalidate();
    }

    /** The centre text is drawn in the hole, so only while the hole is drawn. */
    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
        invalidate();
    }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
        invalidate();
    }

    /** Start angle of the first slice in degrees, clockwise from 3 o'clock. */
    public void setRotationAngle(float angle) {
        rotationAngle = ((angle % 360f) + 360f) % 360f;
        invalidate();
    }

    public float getRotationAngle() {
        return rotationAngle;
    }

    /** Kept for the callers; the stand-in does not rotate by dragging. */
    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    public boolean isRotationEnabled() {
        return rotationEnabled;
    }

    /** Whether slice labels are drawn on the slices. */
    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
        invalidate();
    }

    public void setEntryLabelColor(int color) {
        entryLabelColor = color;
        invalidate();
    }

    /** Slice label size in dp. */
    public void setEntryLabelTextSize(float sizeDp) {
        entryLabelTextSize = sizeDp;
        invalidate();
    }

    // ---------------------------------------------------------------- data helpers

    @Override
    protected void calcMinMax() {
        // A pie has no axes.
    }

    private PieDataSet dataSet() {
        return mData == null ? null : mData.getDataSet();
    }

    private static String sliceLabel(PieEntry e) {
        if (e.getLabel() != null) {
            return e.getLabel();
        }
        return e.getData() == null ? null : String.valueOf(e.getData());
    }

    @Override
    protected List<LegendEntry> computeLegendEntries() {
        List<LegendEntry> entries = new ArrayList<>();
        PieDataSet set = dataSet();
        if (set == null) {
            return entries;
        }
        for (int i = 0; i < set.getEntryCount(); i++) {
            String label = sliceLabel(set.getEntryForIndex(i));
            entries.add(new LegendEntry(label == null ? "" : label, set.getColor(i)));
        }
        return entries;
    }

    @Override
    protected Highlight highlightForValue(float x, int dataSetIndex) {
        if (mData == null) {
            return null;
        }
        PieDataSet set = mData.getDataSetByIndex(dataSetIndex);
        if (set == null) {
            return null;
        }
        int index = (int) x;
        PieEntry e = set.getEntryForIndex(index);
        return e == null ? null : new Highlight(index, e.getY(), dataSetIndex);
    }

    private boolean isHighlighted(int index) {
        if (!valuesToHighlight()) {
            return false;
        }
        for (Highlight h : mIndicesToHighlight) {
            if (h != null && (int) h.getX() == index && h.getDataSetIndex() == 0) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- drawing

    @Override
    protected void drawChart(Canvas canvas, RectF area) {
        PieDataSet set = dataSet();
        float shift = dp(8);
        float radius = Math.min(area.width(), area.height()) / 2f - shift;
        if (set == null || radius <= 0) {
            return;
        }
        float cx = area.centerX();
        float cy = area.centerY();
        circle.set(cx - radius, cy - radius, cx + radius, cy + radius);

        float total = set.getValueSum();
        int count = set.getEntryCount();
        float[] starts = new float[count];
        float[] sweeps = new float[count];
        // The x animation turns the pie into place; the y animation grows the slices.
        float angle = rotationAngle + 360f * (1f - mPhaseX);
        for (int i = 0; i < count; i++) {
            float share = total > 0 ? Math.abs(set.getEntryForIndex(i).getValue()) / total : 0f;
            starts[i] = angle;
            sweeps[i] = share * 360f * mPhaseY;
            angle += sweeps[i];
        }

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setPathEffect(null);
        for (int i = 0; i < count; i++) {
            if (sweeps[i] <= 0f) {
                continue;
            }
            mPaint.setColor(set.getColor(i));
            RectF oval = circle;
            // Highlighted slices move outward by the same fixed 8 dp that is taken off the radius,
            // whereas MPAndroidChart takes this distance from the data set's selection shift.
            if (isHighlighted(i)) {
                double mid = Math.toRadians(starts[i] + sweeps[i] / 2f);
                float dx = (float) Math.cos(mid) * shift;
                float dy = (float) Math.sin(mid) * shift;
                oval = new RectF(circle.left + dx, circle.top + dy, circle.right + dx, circle.bottom + dy);
            }
            canvas.drawArc(oval, starts[i], sweeps[i], true, mPaint);
        }

        float holeRadius = drawHole ? radius * holeRadiusPercent / 100f : 0f;
        if (drawHole) {
            float ringRadius = radius * transparentCircleRadiusPercent / 100f;
            if (ringRadius > holeRadius) {
                mPaint.setColor(transparentCircleColor);
                mPaint.setAlpha(transparentCircleAlpha);
                canvas.drawCircle(cx, cy, ringRadius, mPaint);
                mPaint.setAlpha(255);
            }
            mPaint.setColor(holeColor);
            canvas.drawCircle(cx, cy, holeRadius, mPaint);
            // The centre text is drawn only inside the hole branch, so turning the hole off also
            // hides it, whereas MPAndroidChart draws the centre text whenever it is enabled, with
            // or without a hole.
            if (drawCenterText && centerText.length() > 0) {
                mTextPaint.setTextAlign(Paint.Align.CENTER);
                mTextPaint.setTextSize(dp(12));
                mTextPaint.setColor(Color.DKGRAY);
                Paint.FontMetrics fm = mTextPaint.getFontMetrics();
                canvas.drawText(centerText.toString(), cx, cy - (fm.ascent + fm.descent) / 2f, mTextPaint);
            }
        }

        // Labels and values sit in the middle of each slice's ring.
        float labelRadius = drawHole ? (radius + holeRadius) / 2f : radius * 0.65f;
        ValueFormatter formatter = formatterFor(set);
        for (int i = 0; i < count; i++) {
            PieEntry e = set.getEntryForIndex(i);
            double mid = Math.toRadians(starts[i] + sweeps[i] / 2f);
            float lx = cx + (float) Math.cos(mid) * labelRadius;
            float ly = cy + (float) Math.sin(mid) * labelRadius;
            boolean drawLabel = drawEntryLabels && sliceLabel(e) != null && sweeps[i] > 0f;
            boolean drawValue = set.isDrawValuesEnabled() && sweeps[i] > 0f;
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            if (drawLabel) {
                mTextPaint.setTextSize(dp(entryLabelTextSize));
                mTextPaint.setColor(entryLabelColor);
                Paint.FontMetrics fm = mTextPaint.getFontMetrics();
                float y = drawValue ? ly - fm.descent : ly - (fm.ascent + fm.descent) / 2f;
                canvas.drawText(sliceLabel(e), lx, y, mTextPaint);
            }
            if (drawValue) {
                float shown = usePercentValues && total > 0 ? Math.abs(e.getValue()) / total * 100f : e.getValue();
                String text = formatter.getFormattedValue(shown);
                mTextPaint.setTextSize(dp(set.getValueTextSize()));
                mTextPaint.setColor(set.getValueTextColor());
                Paint.FontMetrics fm = mTextPaint.getFontMetrics();
                float y = drawLabel ? ly - fm.ascent : ly - (fm.ascent + fm.descent) / 2f;
                if (text != null) {
                    canvas.drawText(text, lx, y, mTextPaint);
                }
            }
        }

        // Marker positions for the highlighted slices.
        if (valuesToHighlight()) {
            for (Highlight h : mIndicesToHighlight) {
                int i = h == null ? -1 : (int) h.getX();
                if (i >= 0 && i < count) {
                    double mid = Math.toRadians(starts[i] + sweeps[i] / 2f);
                    h.setDraw(cx + (float) Math.cos(mid) * radius * 0.75f, cy + (float) Math.sin(mid) * radius * 0.75f);
                }
            }
        }
    }

    // ---------------------------------------------------------------- touch

    @Override
    public Highlight getHighlightByTouchPoint(float x, float y) {
        PieDataSet set = dataSet();
        if (set == null || circle.width() <= 0) {
            return null;
        }
        float radius = circle.width() / 2f;
        float dx = x - circle.centerX();
        float dy = y - circle.centerY();
        double distance = Math.hypot(dx, dy);
        if (distance > radius + dp(8)) {
            return null;
        }
        if (drawHole && distance < radius * holeRadiusPercent / 100f) {
            return null;
        }
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
        float startAngle = rotationAngle + 360f * (1f - mPhaseX);
        float relative = ((angle - startAngle) % 360f + 360f) % 360f;
        float total = set.getValueSum();
        if (total <= 0) {
            return null;
        }
        float acc = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            acc += Math.abs(e.getValue()) / total * 360f * mPhaseY;
            if (relative < acc) {
                return new Highlight(i, e.getY(), 0);
            }
        }
        return null;
    }
}
