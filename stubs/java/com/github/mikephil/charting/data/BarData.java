// Stand-in for the unserved MPAndroidChart library (com.github.mikephil.charting), written from this app's callers.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

/** Data of bar series, with the bar width in x units (0.85 unless set). */
public class BarData extends ChartData<IBarDataSet> {
    private float barWidth = 0.85f;

    public BarData() {
        super();
    }

    public BarData(List<IBarDataSet> dataSets) {
        super(dataSets);
    }

    public float getBarWidth() {
        return barWidth;
    }

    /** Width of each bar in x units, e.g. 0.9 leaves a gap of 0.1 between bars one unit apart. */
    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }
}
