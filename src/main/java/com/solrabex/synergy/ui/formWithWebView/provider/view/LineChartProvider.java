/*
 * Renders a form line chart from control data held in LineChartViewModel and reports point taps
 * back to the web page. The constructor subscribes to control updates. Each non-null update is
 * re-read as line-chart properties, then setControlAttributes styles the chart and calls setData,
 * which rebuilds one data set per configured series from the data rows. setData also fills
 * mArgumentFields, the label-to-x map that the x-axis formatter reads, so it runs before that
 * formatter is installed. A tap on a point sends that point's argument value to the page through
 * the web view.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.view;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.widget.LinearLayout;

import com.solrabex.synergy.R;
import com.solrabex.synergy.helpers.FormUtility;
import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.ChartBase;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.common.chart.ChartItem;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.LineChartProps;
import com.solrabex.synergy.ui.formWithWebView.provider.view.base.BaseChartControl;
import com.solrabex.synergy.ui.formWithWebView.provider.view.base.IControlProvider;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.LineChartViewModel;
import com.chad.library.adapter.base.BaseViewHolder;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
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
import java.util.Objects;

public class LineChartProvider extends BaseChartControl<LineChartViewModel> implements IControlProvider<LineChartProps> {

    private LineChart mChart;
    private BaseComponent<LineChartProps> mControlData;
    private final LineChartViewModel mViewModel;
    private XAxis xAxis;
    private YAxis yAxis;
    /**
     * Maps each argument value, as text, to its row index, which is also the x position of that
     * row's points; setData clears and rebuilds it on every call.
     */
    private final HashMap<String, Float> mArgumentFields = new HashMap<>();

    public LineChartProvider(FormWebViewActivity context
            , LineChartViewModel dbViewModel, BaseViewHolder helper) {
        // The base class gets its own copy of the view model's control data, made by a JSON round
        // trip and typed as chart-base properties, so it does not share the object held in
        // mControlData.
        super(context, helper, new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create().toJson(dbViewModel.getControlData()), new TypeToken<BaseComponent<ChartBase>>() {
        }.getType()));
        mContext = context;
        mHelper = helper;
        mViewModel = dbViewModel;
        mControlData = mViewModel.getControlData();

        // Updates are matched by control id and null values are ignored. Each accepted update is
        // converted to line-chart properties by a JSON round trip before the chart is restyled and
        // refilled.
        mViewModel.getControlData(mControlData.id).observe(((FormWebViewActivity) mContext), data -> {
            if (data != null) {
                mControlData = new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create().toJson(data), new TypeToken<BaseComponent<LineChartProps>>() {
                }.getType());
                setControlAttributes();
                setData();
            }
        });
        // Runs after the observer is registered, using the control data taken above.
        initUI(R.layout.form_line_chart_provider_item);
    }

    @Override
    public void initUI(int layoutId) {
        super.initUI(layoutId);
        mChart = mControlLayout.findViewById(R.id.chart);
        // setControlListeners reads mChart, so it is called only after the chart view has been
        // found.
        setControlListeners(mControlLayout, mControlData);
    }


    @Override
    public void setControlAttributes() {
        super.setControlAttributes(new Gson().fromJson(new Gson().toJson(mControlData.properties), VisualControl.class));
        mChart.setTag(mControlData.id);
        // The tap listener also reads this flag, so an update that disables the control stops tap
        // events even after the listener is installed.
        mChart.setEnabled(!mControlData.properties.disabled);
        // Styling, axes, animation and legend are applied only when argument-axis settings are
        // present; without them only the tag and enabled state change.
        if (mControlData.properties.argumentAxis != null) {
            mChart.setBackgroundColor(Color.WHITE);
            Description description = mChart.getDescription();
            description.setEnabled(false);
            mChart.setTouchEnabled(true);
            mChart.setDrawGridBackground(false);
            mChart.setDragEnabled(true);
            mChart.setScaleEnabled(true);
            mChart.setPinchZoom(true);
            // Filling the data first makes getData and mArgumentFields current before the x-axis
            // bounds and formatter below are taken from them.
            setData();

            xAxis = mChart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            // Grid lines are drawn as dashes 10 long with gaps of 10, starting at phase 0.
            xAxis.enableGridDashedLine(10f, 10f, 0f);
            xAxis.setDrawGridLines(mControlData.properties.argumentAxis.showGrid);

            if (mChart.getData() != null) {
                // Pads the right end by a quarter step so the last point is not drawn on the
                // border: with four rows x runs from 0 to 3 and the axis ends at 3.25.
                xAxis.setAxisMaximum(mChart.getData().getXMax() + 0.25f);
                if (mArgumentFields.size() > 0) {
                    // Shows the argument name whose row index matches the x position
                    xAxis.setValueFormatter(new ValueFormatter() {
                        @Override
                        public String getFormattedValue(float value) {
                            // Scans for the key whose stored index equals the axis value. Exact
                            // float comparison works because the indexes are whole numbers and the
                            // granularity below is 1. A position with no match, such as 3.25, gets
                            // an empty label.
                            for (String s : mArgumentFields.keySet()) {
                                if (Objects.requireNonNull(mArgumentFields.get(s)) == value) {
                                    return s;
                                }
                            }
                            return "";
                        }
                    });
                    xAxis.setDrawAxisLine(false);
                    xAxis.setGranularityEnabled(true);
                    xAxis.setGranularity(1f);
                    // One label per distinct argument value; rows that share an argument value
                    // collapse into one key, so the count can be lower than the row count.
                    xAxis.setLabelCount(mArgumentFields.size());
                    xAxis.setLabelRotationAngle(-90);
                }
            }

            yAxis = mChart.getAxisLeft();
            YAxis rightAxis = mChart.getAxisRight();
            rightAxis.setEnabled(false);
            yAxis.enableGridDashedLine(10f, 10f, 0f);
            // Only the left axis is shown. valueAxis and animation are read here without a null
            // check, so both must be set.
            yAxis.setDrawGridLines(mControlData.properties.valueAxis.showGrid);

            // Draws the lines left to right over 1500 ms when animation is enabled, otherwise
            // shows them at once.
            mChart.animateX(
                    mControlData.properties.animation.enabled ? 1500 : 0);

            Legend l = mChart.getLegend();
            l.setWordWrapEnabled(true);
            l.setForm(Legend.LegendForm.CIRCLE);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void setControlListeners(LinearLayout ctrlLayout, BaseComponent<LineChartProps> data) {
        // The listener is installed only if the chart is enabled at this moment; onValueSelected
        // checks again because later updates can change the enabled state.
        if (mChart.isEnabled())
            mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                @Override
                public void onValueSelected(Entry e, Highlight h) {
                    // Ignores taps once the chart is disabled. Otherwise it posts to the UI thread
                    // a JavaScript call with the control id, the click trigger name and the
                    // entry's data, which setData sets to the row's argument value.
                    if (!mChart.isEnabled()) return;
                    ((FormWebViewActivity) mContext).runOnUiThread(() -> ((FormWebViewActivity) mContext).mWebViewFragment.mSynergyWebView.loadUrl(String.format("javascript:window.SynergyAndroid.triggerEvent(\"%s\",\"%s\",\"%s\")",
                            mControlData.id,
                            "trigger:OnClick",
                            e.getData())));
                }

                @Override
                public void onNothingSelected() {

                }
            });
        // Every touch on the column layout is forwarded to the shared gesture detector and
        // consumed by returning true.
        mColumnLayout.setOnTouchListener((v, event) -> {
            gestureDetector.onTouchEvent(event);
            return true;
        });
    }


    private void setData() {
        // With no rows nothing is rebuilt, and mArgumentFields keeps its earlier contents.
        if (mControlData.properties.data == null)
            return;
        // charts must be non-null, and every row must hold a value for each series' argumentField,
        // because toString is called on it without a guard.
        mArgumentFields.clear();
        int seriesIndex = -1;
        for (ChartItem item : mControlData.properties.charts) {
            seriesIndex++;
            float argumentIndex = 0f;
            for (HashMap<String, Object> b : mControlData.properties.data) {
                // A later row with the same argument text overwrites the earlier index. With
                // several series, the map gathers keys from each series' argumentField over the
                // same row indexes.
                mArgumentFields.put(b.get(item.argumentField).toString(), argumentIndex++);
            }
            ArrayList<Entry> values = new ArrayList<>();
            int itemColor = FormUtility.getInstance(mContext).stringToColor(item.color);
            // x starts at -1 and is incremented before parsing, so it equals the row index even
            // for rows whose value is skipped. Values "5", missing and "7" give points at (0,5)
            // and (2,7), matching the indexes in mArgumentFields.
            float x = -1f;
            for (HashMap<String, Object> f : mControlData.properties.data) {
                x++;
                try {
                    float val = Float.parseFloat(Objects.requireNonNull(f.get(item.valueField)).toString());
                    // The row's argument value is stored as the entry's data, which the tap
                    // listener sends to the page.
                    values.add(new BarEntry(x, val, f.get(item.argumentField)));
                } catch (NullPointerException | NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            LineDataSet set1;
            // A data set already present at this series position is reused and only its values are
            // replaced; otherwise a new, styled set is created.
            if (mChart.getData() != null &&
                    mChart.getData().getDataSetCount() > seriesIndex) {
                set1 = (LineDataSet) mChart.getData().getDataSetByIndex(seriesIndex);
                // This branch turns off value labels and point circles. A newly created set keeps
                // the library defaults for both, so circles show on the first build and are hidden
                // on later updates.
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
                // Both the data and the chart are notified so the chart recomputes its bounds from
                // the replaced values.
                mChart.getData().notifyDataChanged();
                mChart.notifyDataSetChanged();

            } else {
                set1 = new LineDataSet(values, item.name);
                set1.setDrawIcons(false);
                set1.disableDashedLine();
                set1.setColor(itemColor);
                set1.setCircleColor(itemColor);
                set1.setLineWidth(1f);
                set1.setCircleRadius(3f);
                set1.setDrawCircleHole(false);
                set1.setFormLineWidth(3f);
                set1.setFormSize(15.f);
                set1.setValueTextSize(9f);
                set1.enableDashedHighlightLine(10f, 5f, 0f);
                set1.setDrawFilled(false);
                // The fill would reach down to the left axis minimum, but fill drawing is switched
                // off above.
                set1.setFillFormatter((iLineDataSet, iLineDataSetProvider) -> mChart.getAxisLeft().getAxisMinimum());
                set1.setFillColor(itemColor);

                // The first series creates the chart's LineData, and each later new series is
                // appended to it.
                if (mChart.getData() != null) {
                    mChart.getData().addDataSet(set1);
                    mChart.getData().notifyDataChanged();
                    mChart.notifyDataSetChanged();
                } else {
                    ArrayList<ILineDataSet> dataSets = new ArrayList<>();
                    dataSets.add(set1);

                    LineData data = new LineData(dataSets);
                    mChart.setData(data);
                }
            }
        }
    }
}
