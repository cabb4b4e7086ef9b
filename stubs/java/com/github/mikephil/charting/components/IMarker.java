// Stand-in for the unserved MPAndroidChart library (com.github.mikephil.charting), written from this app's callers.
package com.github.mikephil.charting.components;

import android.graphics.Canvas;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

/** Something the chart draws at a highlighted value. */
public interface IMarker {

    /** Offset of the marker's top left corner from the value's position, in pixels. */
    MPPointF getOffset();

    /** Updates the marker for the value about to be drawn. */
    void refreshContent(Entry e, Highlight highlight);

    /** Draws the marker for the value at (posX, posY). */
    void draw(Canvas canvas, float posX, float posY);
}
