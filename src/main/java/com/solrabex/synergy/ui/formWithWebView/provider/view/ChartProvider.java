/*
 * Draws a form's chart control as a single MPAndroidChart CombinedChart and reports taps on points
 * back to the web page. The constructor registers a LiveData observer that replaces mControlData
 * with each stored update and calls setControlAttributes, which styles the chart and calls
 * setData. setData fills the shared label map and then asks one generator per chart item for a
 * series. Each generator adds its series to the line, bar or scatter data already held by
 * combinedData, so several items of one kind end up in the same data object. The x-axis formatter
 * reads that label map when labels are drawn.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.view;

import android.graphics.Color;
import android.widget.LinearLayout;

import com.solrabex.synergy.R;
import com.solrabex.synergy.helpers.FormUtility;
import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.ChartBase;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.common.chart.ChartItem;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.ChartProps;
import com.solrabex.synergy.ui.formWithWebView.provider.models.enums.FormEnums;
import com.solrabex.synergy.ui.formWithWebView.provider.view.base.BaseChartControl;
import com.solrabex.synergy.ui.formWithWebView.provider.view.base.IControlProvider;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.ChartViewModel;
import com.chad.library.adapter.base.BaseViewHolder;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.data.ScatterDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

/**
 * Renders a chart control as one CombinedChart. Every entry in properties.charts is merged into
 * one CombinedData, built afresh on each update.
 */
public class ChartProvider extends BaseChartControl<ChartViewModel> implements IControlProvider<ChartProps> {
    private CombinedChart mChart;
    private CombinedData combinedData;
    /**
     * Maps each argument text to its parsed numeric value. setData refills it, and the x-axis
     * formatter searches it to turn an axis value back into label text.
     */
    private final HashMap<String, Float> mArgumentFields = new HashMap<>();
    private XAxis xAxis;
    private YAxis yAxis;
    private final ChartViewModel mViewModel;
    private BaseComponent<ChartProps> mControlData;

    public ChartProvider(FormWebViewActivity context, ChartViewModel controlData, BaseViewHolder helper) {
        // The base class receives a separate copy of the control, made by a JSON round trip that
        // types its properties as ChartBase. serializeNulls keeps null fields in the intermediate
        // JSON.
        super(context, helper, new GsonBuilder().serializeNulls().create().
                fromJson(new GsonBuilder().serializeNulls().create().toJson(controlData.getControlData()), new TypeToken<BaseComponent<ChartBase>>() {
                }.getType()));
        this.mContext = context;
        this.mHelper = helper;
        this.mViewModel = controlData;
        mControlData = mViewModel.getControlData();
        // Each non-null stored version of this control is re-typed as ChartProps through a JSON
        // round trip and replaces mControlData. setControlAttributes then rebuilds the chart from
        // it, so a later emission overwrites the data from an earlier one.
        mViewModel.getControlData(mControlData.id).observe((FormWebViewActivity) mContext, db -> {
            if (db != null) {
                mControlData = new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create().toJson(db), new TypeToken<BaseComponent<ChartProps>>() {
                }.getType());
                setControlAttributes();
            }
        });
        // initUI looks up mChart. setControlAttributes dereferences mChart, so it needs initUI to
        // have run before it.
        initUI(R.layout.form_chart_provider_item);
    }

    @Override
    public void initUI(int layoutId) {
        super.initUI(layoutId);
        mChart = mControlLayout.findViewById(R.id.chart);
        setControlListeners(mControlLayout, mControlData);
    }

    @Override
    public void setControlAttributes() {
        super.setControlAttributes(new Gson().fromJson(new Gson().toJson(mControlData.properties), VisualControl.class));
        mChart.setTag(mControlData.id);
        // Whether the chart is enabled also gates the selection listener, which checks isEnabled
        // again on every tap.
        mChart.setEnabled(!mControlData.properties.disabled);
        mChart.setBackgroundColor(Color.WHITE);
        Description description = mChart.getDescription();
        description.setEnabled(false);
        mChart.setTouchEnabled(true);
        mChart.setDrawGridBackground(false);
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(true);
        mChart.setPinchZoom(true);
        xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.enableGridDashedLine(10f, 10f, 0f);
        yAxis = mChart.getAxisLeft();
        YAxis rightYAxis = mChart.getAxisRight();
        // Only the left axis is shown, and every series built below is attached to it.
        rightYAxis.setEnabled(false);
        yAxis.enableGridDashedLine(10f, 10f, 0f);
        setData();
        // Animates the x direction for 1500 ms when enabled; 0 draws immediately.
        // Before the page's properties arrive (the stored control has none) there is no animation.
        mChart.animateX(mControlData.properties.animation != null && mControlData.properties.animation.enabled ? 1500 : 0);
        Legend l = mChart.getLegend();
        l.setWordWrapEnabled(true);
        l.setForm(Legend.LegendForm.CIRCLE);
    }

    @Override
    public void setControlListeners(LinearLayout mControlLayout, BaseComponent<ChartProps> controlData) {
        // The listener is attached only when the chart is enabled at initUI time.
        if (mChart.isEnabled()) {
            mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                @Override
                public void onValueSelected(Entry e, Highlight h) {
                    // setControlAttributes can disable the chart after the listener is attached,
                    // so the state is checked again when a point is picked.
                    if (!mChart.isEnabled()) return;
                    ((FormWebViewActivity) mContext).runOnUiThread(() -> ((FormWebViewActivity) mContext).mWebViewFragment.mSynergyWebView.loadUrl(String.format("javascript:window.SynergyAndroid.triggerEvent(\"%s\",\"%s\",\"%s\")", mControlData.id, "trigger:OnClick", e.getX())));
                }

                @Override
                public void onNothingSelected() {
                }
            });
        }
        // Every touch on the column layout goes to the base class's gestureDetector. Returning
        // true consumes the event.
        mColumnLayout.setOnTouchListener((v, event) -> {
            gestureDetector.onTouchEvent(event);
            return true;
        });
    }

    private void setData() {
        // With no data rows, neither combinedData nor the axis is changed. setControlAttributes
        // still runs animateX afterwards.
        if (mControlData.properties.data == null)
            return;
        // A fresh CombinedData is built on each call, so series from an earlier call are not
        // kept.
        combinedData = new CombinedData();
        // The label map is rebuilt on every call. Its key is the argument text and its value is
        // the parsed value field. A repeated argument keeps the last row's value. A row with a
        // missing or non-numeric field is skipped.
        mArgumentFields.clear();
        // The label map is filled for each chart item before that item's series is built. Because
        // the map is shared across items, the axis labels come from every item's argument and
        // value fields.
        for (ChartItem chart : mControlData.properties.charts) {
            for (HashMap<String, Object> data : mControlData.properties.data) {
                try {
                    mArgumentFields.put(data.get(chart.argumentField).toString(), Float.parseFloat(data.get(chart.valueField).toString()));
                } catch (NumberFormatException | NullPointerException e) {
                    e.printStackTrace();
                }
            }
            // A type that matches none of the cases below adds no series, but its rows still add
            // entries to the label map.
            switch (FormEnums.ChartTypes.parse(chart.type)) {
                // PieSeries has no branch of its own and is drawn as a line series.
                case PieSeries:
                case LineSeries:
                    // setData replaces the line slot, but generateLineData starts from
                    // combinedData's existing LineData. The returned object therefore holds every
                    // line, spline and area set built so far.
                    combinedData.setData(generateLineData(chart));
                    break;
                case SplineSeries:
                    combinedData.setData(generateSpLineData(chart));
                    break;
                case AreaSeries:
                    combinedData.setData(generateAreaData(chart));
                    break;
                case ScatterSeries:
                    combinedData.setData(generateScatterData(chart));
                    break;
                case BarSeries:
                    combinedData.setData(generateBarData(chart));
                    break;
            }
        }

        // The axis ends a quarter unit past the largest x. If the largest x is 12, the axis ends
        // at 12.25. That leaves room for a 0.45-wide bar centred at 12, which reaches 12.225.
        xAxis.setAxisMaximum(combinedData.getXMax() + 0.25f);
        // The label formatter and label settings are applied only when at least one row gave a
        // numeric value.
        if (mArgumentFields.size() > 0) {
            xAxis.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    for (String key : mArgumentFields.keySet()) {
                        // The stored Float is unboxed and compared exactly with the axis value. If
                        // several keys share that value, the first one found in HashMap iteration
                        // order is returned.
                        if (mArgumentFields.get(key) == value)
                            return key;
                    }
                    // An axis position that matches no stored value gets a blank label.
                    return "";
                }
            });
            xAxis.setDrawAxisLine(false);
            xAxis.setGranularityEnabled(true);
            xAxis.setGranularity(1f);
            // There is one label per distinct argument text. Rows with arguments "Jan", "Feb" and
            // "Jan" give two labels.
            xAxis.setLabelCount(mArgumentFields.size());
            // A rotation of -90 degrees draws the labels vertically, so long argument texts do not
            // overlap.
            xAxis.setLabelRotationAngle(-90);
        }
        // The chart gets the rebuilt CombinedData and is redrawn. combinedData is only replaced
        // when properties.data is non-null.
        mChart.setData(combinedData);
        mChart.notifyDataSetChanged();
        mChart.invalidate();
    }

    private LineData generateLineData(ChartItem chartItem) {
        // The chart's line series all share this one LineData. Each call appends one set and
        // returns the same object.
        LineData d = combinedData.getLineData();
        if (d == null)
            d = new LineData();
        LineDataSet set;
        ArrayList<Entry> values = new ArrayList<>();
        int chartColor = FormUtility.getInstance(mContext).stringToColor(chartItem.color);
        for (HashMap<String, Object> data : mControlData.properties.data) {
            // A row whose field is missing throws NullPointerException from toString. A row whose
            // field is not a number throws NumberFormatException. Both are caught, so the row is
            // skipped and the remaining rows are still read.
            try {
                float x = Float.parseFloat(Objects.requireNonNull(data.get(chartItem.valueField).toString()));
                float y = Float.parseFloat(Objects.requireNonNull(data.get(chartItem.valueField).toString()));
                values.add(new BarEntry(x, y));
            } catch (NumberFormatException | NullPointerException e) {
                e.printStackTrace();
            }
        }
        // The set is added even when no row parsed, which gives an empty named series. The spline
        // and scatter generators return early in that case instead.
        set = new LineDataSet(values, chartItem.name);
        set.setColor(chartColor);
        set.setLineWidth(1f);
        set.setCircleColor(chartColor);
        set.setCircleRadius(3f);
        set.setLineWidth(1f);
        set.setCircleRadius(3f);
        set.setLineWidth(1f);
        set.setCircleRadius(3f);
        set.setFillColor(chartColor);
        // A plain line has no fill. Circles and value labels are also turned off below, so only
        // the line itself is drawn.
        set.setDrawFilled(false);
        // LINEAR joins points with straight segments.
        set.setMode(LineDataSet.Mode.LINEAR);
        set.setDrawValues(false);
        set.setDrawCircles(false);
        set.setValueTextSize(10f);
        set.setValueTextColor(chartColor);
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        d.addDataSet(set);
        d.notifyDataChanged();
        return d;
    }

    private LineData generateAreaData(ChartItem chartItem) {
        // Area sets share the same LineData as line and spline sets.
        LineData d = combinedData.getLineData();
        if (d == null)
            d = new LineData();
        LineDataSet set;
        ArrayList<Entry> values = new ArrayList<>();
        int chartColor = FormUtility.getInstance(mContext).stringToColor(chartItem.color);
        for (HashMap<String, Object> data : mControlData.properties.data) {
            try {
                float x = Float.parseFloat(Objects.requireNonNull(data.get(chartItem.valueField).toString()));
                float y = Float.parseFloat(Objects.requireNonNull(data.get(chartItem.valueField).toString()));
                values.add(new BarEntry(x, y));
            } catch (NumberFormatException | NullPointerException e) {
                e.printStackTrace();
            }
        }
        set = new LineDataSet(values, chartItem.name);
        set.setColor(chartColor);
        set.setLineWidth(1f);
        set.setCircleColor(chartColor);
        set.setCircleRadius(3f);
        set.setFillColor(chartColor);
        // The only difference from generateLineData is this fill: the area under the line is
        // filled with the item colour.
        set.setDrawFilled(true);
        set.setMode(LineDataSet.Mode.LINEAR);
        set.setDrawValues(false);
        set.setDrawCircles(false);
        set.setValueTextSize(10f);
        set.setValueTextColor(chartColor);
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        d.addDataSet(set);
        d.notifyDataChanged();
        return d;
    }

    /**
     * Smooths the line with cubic Bezier. When no row is valid, this returns the existing LineData
     * unchanged, so line data accumulated so far is kept.
     */
    private LineData generateSpLineData(ChartItem chartItem) {
        LineData d = combinedData.getLineData();
        if (d == null)
            d = new LineData();
        LineDataSet set;
        ArrayList<Entry> values = new ArrayList<>();
        int chartColor = FormUtility.getInstance(mContext).stringToColor(chartItem.color);
        for (HashMap<String, Object> data : mControlData.properties.data) {
            try {
                float x = Float.parseFloat(Objects.requireNonNull(data.get(chartItem.valueField).toString()));
                float y = Float.parseFloat(Objects.requireNonNull(data.get(chartItem.valueField).toString()));
                values.add(new BarEntry(x, y));
            } catch (NumberFormatException | NullPointerException e) {
                e.printStackTrace();
            }
        }
        if (values.size() <= 0)
            return d;
        set = new LineDataSet(values, chartItem.name);
        set.setColor(chartColor);
        set.setLineWidth(1f);
        set.setCircleColor(chartColor);
        set.setCircleRadius(3f);
        set.setFillColor(chartColor);
        set.setDrawFilled(false);
        // CUBIC_BEZIER curves between points instead of using straight segments.
        set.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        set.setDrawValues(false);
        set.setDrawCircles(false);
        set.setValueTextSize(10f);
        set.setValueTextColor(chartColor);
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        d.addDataSet(set);
        d.notifyDataChanged();
        // The formatter prints each value with String.valueOf. It is set on the whole LineData, so
        // it also applies to line and area sets already in it.
        d.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return String.valueOf(value);
            }
        });
        // The chart is redrawn here. setData also redraws it once every series has been built.
        mChart.notifyDataSetChanged();
        mChart.invalidate();
        return d;
    }

    private BarData generateBarData(ChartItem chartItem) {
        // All bar sets share one BarData. Each call appends one set.
        BarData barData = combinedData.getBarData();
        if (barData == null)
            barData = new BarData();
        ArrayList<BarEntry> entries = new ArrayList<>();
        int chartColor = FormUtility.getInstance(mContext).stringToColor(chartItem.color);
        for (HashMap<String, Object> data : mControlData.properties.data) {
            try {
                float x = Float.parseFloat(Objects.requireNonNull(data.get(chartItem.valueField).toString()));
                float y = Float.parseFloat(Objects.requireNonNull(data.get(chartItem.valueField).toString()));
                entries.add(new BarEntry(x, y));
            } catch (NumberFormatException | NullPointerException e) {
                e.printStackTrace();
            }
        }
        BarDataSet set1;
        set1 = new BarDataSet(entries, chartItem.name);
        set1.setColor(chartColor);
        set1.setValueTextColor(chartColor);
        set1.setValueTextSize(10f);
        set1.setAxisDependency(YAxis.AxisDependency.LEFT);
        set1.setDrawValues(false);
        // The bar width is set on the whole BarData in x-axis units. Every bar set added uses the
        // same 0.45.
        barData.setBarWidth(0.45f);
        barData.addDataSet(set1);
        barData.notifyDataChanged();
        mChart.notifyDataSetChanged();
        mChart.invalidate();
        return barData;
    }

    /**
     * When no row is valid, this returns the existing ScatterData unchanged, keeping any scatter
     * sets added earlier.
     */
    private ScatterData generateScatterData(ChartItem chartItem) {
        // All scatter sets share one ScatterData. Each call appends one set.
        ScatterData d = combinedData.getScatterData();
        if (d == null)
            d = new ScatterData();
        ArrayList<Entry> values = new ArrayList<>();
        int chartColor = FormUtility.getInstance(mContext).stringToColor(chartItem.color);
        for (HashMap<String, Object> data : mControlData.properties.data) {
            try {
                float x = Float.parseFloat(Objects.requireNonNull(data.get(chartItem.valueField).toString()));
                float y = Float.parseFloat(Objects.requireNonNull(data.get(chartItem.valueField).toString()));
                values.add(new BarEntry(x, y));
            } catch (NumberFormatException | NullPointerException e) {
                e.printStackTrace();
            }
        }
        if (values.size() <= 0)
            return d;
        ScatterDataSet set = new ScatterDataSet(values, chartItem.name);
        // Every point in the set is drawn in the item colour.
        set.setColors(new int[]{chartColor});
        set.setScatterShapeSize(7.5f);
        set.setDrawValues(false);
        set.setValueTextSize(10f);
        d.addDataSet(set);
        d.notifyDataChanged();
        mChart.notifyDataSetChanged();
        mChart.invalidate();
        return d;
    }
}
