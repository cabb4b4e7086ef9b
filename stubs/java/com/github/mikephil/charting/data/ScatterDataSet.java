// Stand-in for the unserved MPAndroidChart library (com.github.mikephil.charting), written from this app's callers.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;

import java.util.List;

/** A series drawn as separate square points. */
public class ScatterDataSet extends DataSet<Entry> implements IScatterDataSet {
    private float shapeSize = 15f;

    public ScatterDataSet(List<Entry> values, String label) {
        super(values, label);
    }

    /** Side length of each point's square, in dp. */
    public void setScatterShapeSize(float sizeDp) {
        this.shapeSize = sizeDp;
    }

    @Override
    public float getScatterShapeSize() {
        return shapeSize;
    }
}
