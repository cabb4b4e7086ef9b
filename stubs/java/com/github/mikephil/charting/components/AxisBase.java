// Stand-in for the unserved MPAndroidChart library (com.github.mikephil.charting), written from this app's callers.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * Shared axis settings. The axis range comes from the chart's data unless a minimum or maximum
 * is set explicitly; the chart updates it whenever it recalculates.
 */
public abstract class AxisBase extends ComponentBase {
    private ValueFormatter valueFormatter;
    private boolean drawGridLines = true;
    private boolean drawAxisLine = true;
    private float[] gridDash;
    private boolean granularityEnabled = false;
    private float granularity = 1f;
    private int labelCount = 6;

    private boolean customMinimum = false;
    private boolean customMaximum = false;
    protected float mAxisMinimum = 0f;
    protected float mAxisMaximum = 0f;

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setDrawGridLines(boolean enabled) {
        this.drawGridLines = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return drawAxisLine;
    }

    public void setDrawAxisLine(boolean enabled) {
        this.drawAxisLine = enabled;
    }

    /** Draws the grid lines dashed: dash and gap lengths in dp, and a phase. */
    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        gridDash = new float[]{lineLength, spaceLength, phase};
    }

    /** {dash, gap, phase} in dp, or null for solid grid lines. */
    public float[] getGridDash() {
        return gridDash;
    }

    public boolean isGranularityEnabled() {
        return granularityEnabled;
    }

    /** When enabled, labels are never closer together than the granularity. */
    public void setGranularityEnabled(boolean enabled) {
        this.granularityEnabled = enabled;
    }

    public float getGranularity() {
        return granularity;
    }

    /** Smallest step between labels; setting it also enables it. */
    public void setGranularity(float granularity) {
        this.granularity = granularity;
        this.granularityEnabled = true;
    }

    public int getLabelCount() {
        return labelCount;
    }

    /** The wanted number of labels; the step is rounded to a readable value. */
    public void setLabelCount(int count) {
        this.labelCount = Math.max(2, Math.min(count, 50));
    }

    public void setAxisMinimum(float min) {
        customMinimum = true;
        mAxisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        customMaximum = true;
        mAxisMaximum = max;
    }

    /** Lets the range minimum follow the data again. */
    public void resetAxisMinimum() {
        customMinimum = false;
    }

    /** Lets the range maximum follow the data again. */
    public void resetAxisMaximum() {
        customMaximum = false;
    }

    public boolean isAxisMinCustom() {
        return customMinimum;
    }

    public boolean isAxisMaxCustom() {
        return customMaximum;
    }

    public float getAxisMinimum() {
        return mAxisMinimum;
    }

    public float getAxisMaximum() {
        return mAxisMaximum;
    }

    /**
     * Sets the range from the data bounds (the chart already applied its spacing). Explicit
     * limits win; a range that would be empty or inverted is widened around the data.
     */
    public void calculate(float dataMin, float dataMax) {
        float min = customMinimum ? mAxisMinimum : dataMin;
        float max = customMaximum ? mAxisMaximum : dataMax;
        if (Float.isNaN(min) || Float.isInfinite(min) || Math.abs(min) == Float.MAX_VALUE) {
            min = 0f;
        }
        if (Float.isNaN(max) || Float.isInfinite(max) || Math.abs(max) == Float.MAX_VALUE) {
            max = min + 1f;
        }
        if (max <= min) {
            if (customMaximum && !customMinimum) {
                min = max - 1f;
            } else {
                max = min + 1f;
            }
        }
        mAxisMinimum = min;
        mAxisMaximum = max;
    }
}
