// Stand-in for the unserved MPAndroidChart library (com.github.mikephil.charting), written from this app's callers.
package com.github.mikephil.charting.data;

import java.util.List;

/** The slices of a pie chart; slice i takes colour i of the set. */
public class PieDataSet extends DataSet<PieEntry> {

    public PieDataSet(List<PieEntry> values, String label) {
        super(values, label);
    }

    /** Sum of the absolute slice values. */
    public float getValueSum() {
        float sum = 0f;
        for (PieEntry e : getValues()) {
            sum += Math.abs(e.getValue());
        }
        return sum;
    }
}
