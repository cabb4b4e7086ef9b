// Stand-in for the unserved MPAndroidChart library (com.github.mikephil.charting), written from this app's callers.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Bar, line and scatter data shown together. {@link #getDataSets()} lists the sets of the parts
 * in the order bar, line, scatter, read fresh on every call, so sets added to a part later are
 * included. Data set indexes in highlights refer to that list.
 */
public class CombinedData extends ChartData<IDataSet<? extends Entry>> {
    private LineData lineData;
    private BarData barData;
    private ScatterData scatterData;

    public CombinedData() {
        super();
    }

    /** Replaces the line part. */
    public void setData(LineData data) {
        lineData = data;
    }

    /** Replaces the bar part. */
    public void setData(BarData data) {
        barData = data;
    }

    /** Replaces the scatter part. */
    public void setData(ScatterData data) {
        scatterData = data;
    }

    public LineData getLineData() {
        return lineData;
    }

    public BarData getBarData() {
        return barData;
    }

    public ScatterData getScatterData() {
        return scatterData;
    }

    @Override
    public List<IDataSet<? extends Entry>> getDataSets() {
        List<IDataSet<? extends Entry>> all = new ArrayList<>();
        if (barData != null) {
            all.addAll(barData.getDataSets());
        }
        if (lineData != null) {
            all.addAll(lineData.getDataSets());
        }
        if (scatterData != null) {
            all.addAll(scatterData.getDataSets());
        }
        return all;
    }

    /** Sets are added through the parts (setData / getLineData().addDataSet ...). */
    @Override
    public void addDataSet(IDataSet<? extends Entry> dataSet) {
        throw new UnsupportedOperationException("Add data sets to the line, bar or scatter part");
    }
}
