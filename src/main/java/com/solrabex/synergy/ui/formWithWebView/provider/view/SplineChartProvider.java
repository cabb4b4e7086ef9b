/*
 * Draws a form's spline chart with MPAndroidChart and reports taps on points to the web view.
 * Control data comes from a view model. Each non-null emission replaces mControlData, then
 * setControlAttributes styles the chart and axes and setData builds one smooth line series per
 * chart item. Rows of properties.data supply both the series points and the x-axis labels. setData
 * fills mArgumentFields, and the x-axis formatter reads it to turn a row index back into its
 * argument label. A tapped point sends its argument value as an OnClick event.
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
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.SplineChartProps;
import com.solrabex.synergy.ui.formWithWebView.provider.view.base.BaseChartControl;
import com.solrabex.synergy.ui.formWithWebView.provider.view.base.IControlProvider;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.SplineChartViewModel;
import com.chad.library.adapter.base.BaseViewHolder;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class SplineChartProvider extends BaseChartControl<SplineChartViewModel> implements IControlProvider<SplineChartProps> {

    private LineChart mChart;
    private XAxis xAxis;
    private YAxis yAxis;
    /**
     * Maps each argument label to its row index. The x-axis formatter uses it to find the label
     * for a position. A repeated label keeps the last index.
     */
    private final HashMap<String, Float> mArgumentFields = new HashMap<>();
    /**
     * Kept so the constructor can subscribe to updates of this control's data by id.
     */
    private final SplineChartViewModel mViewModel;
    private BaseComponent<SplineChartProps> mControlData;

    public SplineChartProvider(FormWebViewActivity mContext, SplineChartViewModel viewModel, BaseViewHolder mHelper) {
        // The base chart control gets a null-preserving JSON copy of the data, typed as a generic
        // chart.
        super(mContext, mHelper, new GsonBuilder().serializeNulls().create().fromJson(
                new GsonBuilder().serializeNulls().create().toJson(viewModel.getControlData()),
                new TypeToken<BaseComponent<ChartBase>>() {
                }.getType()));
        this.mContext = mContext;
        this.mHelper = mHelper;
        mViewModel = viewModel;

        mControlData = viewModel.getControlData();

        // This subscription is keyed by control id only. Each record is copied into the spline
        // chart type, then the attributes and the data are applied.
        mViewModel.getControlData(mControlData.id)
                .observe(((FormWebViewActivity) this.mContext), baseComponentForDb -> {
                    if (baseComponentForDb != null) {
                        mControlData = new GsonBuilder().serializeNulls().create().fromJson(
                                new GsonBuilder().serializeNulls().create().toJson(baseComponentForDb),
                                new TypeToken<BaseComponent<SplineChartProps>>() {
                                }.getType()
                        );

                        setControlAttributes();
                        setData();
                    }
                });

        initUI(R.layout.form_spline_chart_provider_item);
    }

    @Override
    public void initUI(int layoutId) {
        super.initUI(layoutId);
        mChart = mControlLayout.findViewById(R.id.chart);
        setControlListeners(mControlLayout, mControlData);
    }

    @Override
    public void setControlAttributes() {
        super.setControlAttributes(new Gson().fromJson(
                new Gson().toJson(mControlData.properties),
                VisualControl.class));
        mChart.setTag(mControlData.id);
        // A disabled control turns the chart off. The selection listener checks this flag before
        // it sends anything.
        mChart.setEnabled(!mControlData.properties.disabled);

        // Without an argument axis, only the base attributes, the tag and the enabled flag are
        // applied.
        if (mControlData.properties.argumentAxis != null) {
            mChart.setBackgroundColor(Color.WHITE);
            mChart.getDescription().setEnabled(false);
            mChart.setTouchEnabled(true);
            mChart.setDrawGridBackground(false);
            mChart.setDragEnabled(true);
            mChart.setScaleEnabled(true);
            mChart.setPinchZoom(true);

            // The data must be built before the axes, because the x-axis maximum and the labels
            // read the chart data and mArgumentFields.
            setData();

            xAxis = mChart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.enableGridDashedLine(10f, 10f, 0f);
            xAxis.setDrawGridLines(mControlData.properties.argumentAxis.showGrid);
            if (mChart.getData() != null) {
                // Adds a little padding past the last point. For example, 5 rows give an XMax of 4
                // and an axis maximum of 4.25.
                xAxis.setAxisMaximum(mChart.getData().getXMax() + 0.25f);

                // Labels replace the numeric indices only when at least one row had an argument
                // value.
                if (mArgumentFields.size() > 0) {
                    xAxis.setValueFormatter(new ValueFormatter() {
                        @Override
                        public String getFormattedValue(float value) {
                            for (String key : mArgumentFields.keySet()) {
                                // Each entry's x is its row index, so a label is found by matching
                                // the index. No match gives an empty label.
                                if (mArgumentFields.get(key) == value) {
                                    // For example, with Jan mapped to 0 and Feb mapped to 1,
                                    // position 1 is labelled "Feb".
                                    return key;
                                }
                            }
                            return "";
                        }
                    });
                    xAxis.setDrawAxisLine(false);
                    xAxis.setGranularityEnabled(true);
                    xAxis.setGranularity(1f);
                    // One label per distinct argument, at a granularity of 1, so labels fall on
                    // whole row indices. They are turned vertical so that long labels fit.
                    xAxis.setLabelCount(mArgumentFields.size());
                    xAxis.setLabelRotationAngle(-90);
                }
            }

            yAxis = mChart.getAxisLeft();
            mChart.getAxisRight().setEnabled(false);

            yAxis.enableGridDashedLine(10f, 10f, 0f);
            // Only the left axis is shown, and its grid follows valueAxis.showGrid.
            yAxis.setDrawGridLines(mControlData.properties.valueAxis.showGrid);

            // The series draws in over 1500 ms when animation is enabled, and with no animation
            // otherwise.
            mChart.animateX(mControlData.properties.animation.enabled ? 1500 : 0);

            Legend l = mChart.getLegend();
            l.setWordWrapEnabled(true);
            l.setForm(Legend.LegendForm.CIRCLE);
        }
    }

    @Override
    public void setControlListeners(LinearLayout mControlLayout, BaseComponent<SplineChartProps> controlData) {

        // The listener is set during initUI, before the attributes, so each selection checks
        // whether the chart is disabled.
        if (mChart.isEnabled()) {
            mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                @Override
                public void onValueSelected(Entry e, Highlight h) {
                    // e.getData() is the row's argument value, which setData stored in the entry.
                    if (!mChart.isEnabled()) return;
                    ((FormWebViewActivity) mContext).runOnUiThread(() -> {
                        ((FormWebViewActivity) mContext).mWebViewFragment.mSynergyWebView.loadUrl(
                                String.format("javascript:window.SynergyAndroid.triggerEvent(\"%s\",\"%s\",\"%s\")",
                                        mControlData.id, "trigger:OnClick",
                                        e.getData()));
                    });
                }

                @Override
                public void onNothingSelected() {
                }
            });
        }

        // Every touch on the column layout is passed to gestureDetector and then consumed.
        mColumnLayout.setOnTouchListener((v, event) -> {
            gestureDetector.onTouchEvent(event);
            return true;
        });
    }

    /**
     * Does nothing until data arrives. Otherwise it builds one series per chart item, at that
     * item's index, from the same rows.
     */
    private void setData() {

        if (mControlData.properties.data == null)
            return;

        // Labels are rebuilt from scratch on each call. When several chart items share the same
        // argument values, each label maps to the same row index.
        mArgumentFields.clear();
        int chartIndex = -1;
        for (ChartItem chartItem : mControlData.properties.charts) {
            chartIndex++;
            float argumentIndex = -1f;
            // For example, rows {m: Jan, v: 5} and {m: Feb, v: x} with argumentField m give Jan→0
            // and Feb→1.
            for (HashMap obj : mControlData.properties.data) {
                argumentIndex++;
                // A row missing the argument field gets no label.
                try {
                    mArgumentFields.put(obj.get(chartItem.argumentField).toString(), argumentIndex);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            ArrayList<Entry> values = new ArrayList<>();
            int color = FormUtility.getInstance(mContext).stringToColor(chartItem.color);
            float x = -1f;
            for (HashMap obj : mControlData.properties.data) {
                x++;
                try {
                    // x is the row index and y comes from valueField. The entry carries the
                    // argument as its data, which a click sends to the web view.
                    BarEntry barEntry = new BarEntry(x,
                            Float.parseFloat(Objects.requireNonNull(
                                    obj.get(chartItem.valueField).toString())),
                            obj.get(chartItem.argumentField));

                    // A row whose value is missing or does not parse is skipped, but x still
                    // advances, so each point keeps its row index and stays aligned with its
                    // label. In the example above, only (0, 5) is added.
                    values.add(barEntry);
                } catch (NumberFormatException | NullPointerException e) {
                    e.printStackTrace();
                }
            }

            // Each chart item has its own data set at its index. A later call replaces the values
            // of the existing data set for that item.
            if (mChart.getData() != null && mChart.getData().getDataSetCount() > chartIndex) {
                // The existing series for this item keeps its styling. Only its points and its
                // value formatter are replaced.
                LineDataSet set1 = (LineDataSet) mChart.getData().getDataSetByIndex(chartIndex);
                set1.setDrawValues(false);
                set1.setDrawCircles(false);
                set1.setValues(values);
                set1.notifyDataSetChanged();
                set1.setValueFormatter(new ValueFormatter() {
                    @Override
                    public String getFormattedValue(float value) {
                        return String.valueOf(value);
                    }
                });

                mChart.getData().notifyDataChanged();
                mChart.notifyDataSetChanged();
            } else {
                // create a dataset and give it a type
                LineDataSet set1 = new LineDataSet(values, chartItem.name);
                // A new series takes the item's colour and name, with cubic Bezier mode giving the
                // curved spline shape. Circles and value labels are turned off.
                set1.setColor(color);
                set1.setCircleColor(color);
                set1.setLineWidth(1f);
                set1.setCircleRadius(3f);
                set1.setDrawFilled(false);
                set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
                set1.setDrawValues(false);
                set1.setDrawCircles(false);
                set1.setValueTextSize(10f);
                set1.setValueTextColor(color);
                set1.setAxisDependency(YAxis.AxisDependency.LEFT);
                set1.setDrawIcons(false);

                // A later chart item is appended to the existing LineData, so series indices
                // follow the order of the charts list.
                if (mChart.getData() != null) {
                    mChart.getData().addDataSet(set1);
                    mChart.getData().notifyDataChanged();
                    mChart.notifyDataSetChanged();
                } else {
                    // create a data object with the data sets
                    List<ILineDataSet> dataSets = new ArrayList<>();
                    // The first series creates the chart's LineData.
                    dataSets.add(set1);
                    LineData data = new LineData(dataSets);

                    // set data
                    mChart.setData(data);
                }
            }
        }
    }

}
