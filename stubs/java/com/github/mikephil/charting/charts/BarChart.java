// Stand-in for the unserved MPAndroidChart library (com.github.mikephil.charting), written from this app's callers.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;

/** A chart of bar series; bars are centred on their x and {@link BarData#getBarWidth()} wide. */
public class BarChart extends BarLineChartBase<BarData> {
    private boolean fitBars = false;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** When true the x range is widened by half a bar on each side so the outer bars fit whole. */
    public void setFitBars(boolean enabled) {
        fitBars = enabled;
        notifyDataSetChanged();
    }

    @Override
    protected float getBarWidth() {
        return mData != null ? mData.getBarWidth() : super.getBarWidth();
    }

    @Override
    protected float getXRangePadding() {
        return fitBars ? getBarWidth() / 2f : 0f;
    }
}
