// Stand-in for the unserved MPAndroidChart library (com.github.mikephil.charting), written from this app's callers.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/** A series drawn as a line, optionally with circles at the values and a filled area below. */
public class LineDataSet extends DataSet<Entry> implements ILineDataSet {

    /** How consecutive values are joined. */
    public enum Mode {
        /** Straight segments. */
        LINEAR,
        /** Smooth curves through the values. */
        CUBIC_BEZIER
    }

    private Mode mode = Mode.LINEAR;
    private float lineWidth = 1f;
    private boolean dashedLine = false;
    private boolean drawCircles = true;
    private int circleColor = Color.rgb(0x8C, 0xC6, 0xE8);
    private float circleRadius = 4f;
    private boolean drawCircleHole = true;
    private boolean drawFilled = false;
    private int fillColor = Color.rgb(0x8C, 0xC6, 0xE8);
    private IFillFormatter fillFormatter;

    public LineDataSet(List<Entry> values, String label) {
        super(values, label);
    }

    @Override
    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode == null ? Mode.LINEAR : mode;
    }

    @Override
    public float getLineWidth() {
        return lineWidth;
    }

    /** Line width in dp. */
    public void setLineWidth(float widthDp) {
        // Kept as given; MPAndroidChart clamps the width to 0.2–10 dp and converts it to pixels.
        this.lineWidth = widthDp;
    }

    public void disableDashedLine() {
        dashedLine = false;
    }

    @Override
    public boolean isDashedLineEnabled() {
        return dashedLine;
    }

    @Override
    public boolean isDrawCirclesEnabled() {
        return drawCircles;
    }

    public void setDrawCircles(boolean enabled) {
        this.drawCircles = enabled;
    }

    @Override
    public int getCircleColor() {
        return circleColor;
    }

    public void setCircleColor(int color) {
        this.circleColor = color;
    }

    @Override
    public float getCircleRadius() {
        return circleRadius;
    }

    /** Circle radius in dp. */
    public void setCircleRadius(float radiusDp) {
        // Kept as given; MPAndroidChart converts the radius to pixels and ignores values below 1.
        this.circleRadius = radiusDp;
    }

    @Override
    public boolean isDrawCircleHoleEnabled() {
        return drawCircleHole;
    }

    public void setDrawCircleHole(boolean enabled) {
        this.drawCircleHole = enabled;
    }

    @Override
    public boolean isDrawFilledEnabled() {
        return drawFilled;
    }

    public void setDrawFilled(boolean filled) {
        this.drawFilled = filled;
    }

    @Override
    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int color) {
        this.fillColor = color;
    }

    @Override
    public IFillFormatter getFillFormatter() {
        // Null unless set here; MPAndroidChart starts with a default fill formatter and restores
        // it when given null.
        return fillFormatter;
    }

    public void setFillFormatter(IFillFormatter formatter) {
        this.fillFormatter = formatter;
    }
}
