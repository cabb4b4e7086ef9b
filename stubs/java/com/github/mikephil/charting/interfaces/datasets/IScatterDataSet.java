// Stand-in for the unserved MPAndroidChart library (com.github.mikephil.charting), written from this app's callers.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

/** A series drawn as separate points. */
public interface IScatterDataSet extends IDataSet<Entry> {

    /** Side length of a point's square, in dp. */
    float getScatterShapeSize();
}
