// Stand-in for the unserved MPAndroidChart library (com.github.mikephil.charting), written from this app's callers.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

/**
 * Bars, lines and scatter points in one chart. When there are bars the x range is widened by half
 * a bar on each side so the outer bars fit whole.
 */
public class CombinedChart extends BarLineChartBase<CombinedData> implements LineDataProvider {

    public CombinedChart(Context context) {
        super(context);
    }

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CombinedChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public LineData getLineData() {
        return mData == null ? null : mData.getLineData();
    }

    public BarData getBarData() {
        return mData == null ? null : mData.getBarData();
    }

    @Override
    protected float getBarWidth() {
        BarData bars = getBarData();
        return bars != null ? bars.getBarWidth() : super.getBarWidth();
    }

    @Override
    protected float getXRangePadding() {
        BarData bars = getBarData();
        if (bars == null) {
            return 0f;
        }
        for (IDataSet<? extends Entry> set : bars.getDataSets()) {
            if (set.getEntryCount() > 0) {
                return bars.getBarWidth() / 2f;
            }
        }
        return 0f;
    }
}
