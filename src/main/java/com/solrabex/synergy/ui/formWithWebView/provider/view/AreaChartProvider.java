/*
 * Shows a chart form control as a filled line chart and reports taps on its points back to the web
 * page. The constructor keeps a typed copy of the view model's control data and observes it, so
 * each non-null update is turned into a fresh copy and re-applied through setControlAttributes.
 * That method configures the chart and calls setData. setData builds one dataset per chart item
 * and fills mArgumentFields, which the x axis label formatter then reads. Touch handling is
 * installed once from initUI, after the chart view has been looked up.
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
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.AreaChartProps;
import com.solrabex.synergy.ui.formWithWebView.provider.view.base.BaseChartControl;
import com.solrabex.synergy.ui.formWithWebView.provider.view.base.IControlProvider;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.AreaChartViewModel;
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

/*
  linechart benzeri chart
 */

public class AreaChartProvider extends BaseChartControl<AreaChartViewModel> implements IControlProvider<AreaChartProps> {

    private LineChart mChart;
    private XAxis mXAxis;
    private YAxis mYAxis;

    private final AreaChartViewModel mViewModel;
    private BaseComponent<AreaChartProps> mControlData;
    /**
     * Maps each argument label to the row index used as its x value. setData writes it and the x
     * axis formatter reads it. It is cleared at the start of each setData run that has data.
     */
    private final HashMap<String, Float> mArgumentFields = new HashMap<>();

    public AreaChartProvider(FormWebViewActivity context, AreaChartViewModel viewModel, BaseViewHolder helper) {

        // A Gson round trip, keeping nulls, re-reads the same control data as
        // BaseComponent<ChartBase>, the shape the base chart control is built with. This class
        // keeps its own AreaChartProps-typed copy in mControlData.
        super(context, helper, new GsonBuilder().serializeNulls().create().fromJson(
                new GsonBuilder().serializeNulls().create().toJson(viewModel.getControlData()),
                new TypeToken<BaseComponent<ChartBase>>() {
                }.getType()));

        mContext = context;
        mHelper = helper;
        mViewModel = viewModel;
        mControlData = viewModel.getControlData();
        // The observer is tied to the activity's lifecycle. An update replaces mControlData with a
        // converted copy before re-applying attributes, so later listener callbacks read the
        // newest id and properties.
        viewModel.getControlData(mControlData.id).observe((FormWebViewActivity) mContext, newData -> {
            if (newData != null) {
                mControlData = mGson.fromJson(mGson.toJson(newData),
                        new TypeToken<BaseComponent<AreaChartProps>>() {
                        }.getType());
                setControlAttributes();
            }
        });
        initUI(R.layout.form_area_chart_provider_item);
    }

    @Override
    public void initUI(int layout) {
        super.initUI(layout);
        // mChart must be found here before setControlListeners runs, because that method reads and
        // wires up the chart.
        mChart = mControlLayout.findViewById(R.id.chart);
        setControlListeners(mControlLayout, mControlData);
    }

    @Override
    public void setControlAttributes() {

        // The base class gets the shared visual properties by converting the AreaChartProps object
        // to a VisualControl through JSON.
        super.setControlAttributes(new Gson().fromJson(new Gson().toJson(mControlData.properties), VisualControl.class));
        mChart.setTag(mControlData.id);
        mChart.setEnabled(!mControlData.properties.disabled);

        // Without an argument axis the whole chart setup, including setData, is skipped.
        if (mControlData.properties.argumentAxis != null) {

            mChart.setBackgroundColor(Color.WHITE);

            Description description = mChart.getDescription();
            description.setEnabled(false);

            // enable scaling and dragging
            mChart.setTouchEnabled(true);
            mChart.setDrawGridBackground(false);
            mChart.setDragEnabled(true);
            mChart.setScaleEnabled(true);
            mChart.setPinchZoom(true);
            // setData runs before the axis setup because the axis maximum and the label formatter
            // below depend on the chart data and on mArgumentFields.
            setData();

            mXAxis = mChart.getXAxis();
            mXAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            mXAxis.enableGridDashedLine(10f, 10f, 0f);
            mXAxis.setDrawGridLines(mControlData.properties.argumentAxis.showGrid);

            if (mChart.getData() != null) {
                // Pads the axis past the last point, e.g. 5 rows give XMax 4 and an axis maximum
                // of 4.25.
                mXAxis.setAxisMaximum(mChart.getData().getXMax() + 0.25f);
                if (mArgumentFields.size() > 0) {
                    // x values are row indexes; show the matching argument as label
                    mXAxis.setValueFormatter(new ValueFormatter() {
                        @Override
                        public String getFormattedValue(float value) {

                            for (String entry : mArgumentFields.keySet()) {
                                // Uses an exact float comparison, so only x values equal to a
                                // stored row index get a label.
                                if (mArgumentFields.get(entry) == value) {
                                    return entry;
                                }
                            }
                            return "";
                        }
                    });

                    mXAxis.setDrawAxisLine(false);
                    mXAxis.setGranularityEnabled(true);
                    mXAxis.setGranularity(1f);
                    // Asks for one label per distinct argument text. With granularity 1 the labels
                    // fall on whole row indexes.
                    mXAxis.setLabelCount(mArgumentFields.size());
                    mXAxis.setLabelRotationAngle(-90f);
                }
            }

            mYAxis = mChart.getAxisLeft();
            // Only the left axis is kept. The dataset fill also uses its minimum as its lower
            // edge.
            YAxis rightAxis = mChart.getAxisRight();
            rightAxis.setEnabled(false);

            mYAxis.enableGridDashedLine(10f, 10f, 0f);
            // The value axis is read without a null check, unlike argumentAxis.
            mYAxis.setDrawGridLines(mControlData.properties.valueAxis.showGrid);

            // The x animation takes 1500 ms, or 0 ms when animation is off.
            mChart.animateX(mControlData.properties.animation.enabled ? 1500 : 0);

            // get the legend
            Legend legend = mChart.getLegend();

            legend.setWordWrapEnabled(true);
            // modify the legend ...
            legend.setForm(Legend.LegendForm.CIRCLE);
        }
    }

    @Override
    public void setControlListeners(LinearLayout clickTargetLayout, BaseComponent<AreaChartProps> controlData) {

        // The listener is set during initUI, before the attributes, so each selection checks
        // whether the chart is disabled.
        if (mChart.isEnabled()) {

            // Sends the tapped entry's value (its y) to the page as an OnClick trigger, e.g. 12 is
            // sent as "12.0".
            mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                @Override
                public void onValueSelected(Entry e, Highlight h) {
                    if (!mChart.isEnabled()) return;
                    ((FormWebViewActivity) mContext).runOnUiThread(() -> {
                        ((FormWebViewActivity) mContext).mWebViewFragment.mSynergyWebView.loadUrl(String.format("javascript:window.SynergyAndroid.triggerEvent(%s,\"%s\",\"%s\")", new Gson().toJson(String.valueOf(mControlData.id)), "trigger:OnClick", e.getY()));
                    });
                }

                @Override
                public void onNothingSelected() {

                }
            });
        }

        // Every touch on the column layout goes to the gesture detector, and returning true marks
        // the event as handled.
        mColumnLayout.setOnTouchListener((v, event) -> {
            gestureDetector.onTouchEvent(event);
            return true;
        });
    }


    private void setData() {

        // With no rows, the existing datasets and mArgumentFields are left as they were.
        if (mControlData.properties.data == null)
            return;

        mArgumentFields.clear();

        // chartIndex pairs each chart item with the dataset at the same position in the chart
        // data.
        int chartIndex = -1;
        for (ChartItem entry : mControlData.properties.charts) {
            chartIndex++;

            float argumentIndex = -1f;
            for (HashMap<String, Object> map : mControlData.properties.data) {
                argumentIndex++;
                // Maps each argument text to its row index, e.g. a first row {month: "Jan"} gives
                // "Jan" -> 0. A row with a missing argument is skipped. A
                // later chart item overwrites an earlier one for the same argument.
                try {
                    mArgumentFields.put(Objects.requireNonNull(map.get(entry.argumentField)).toString(), argumentIndex);
                } catch (NullPointerException e) {
                }
            }

            ArrayList<Entry> entries = new ArrayList<>();
            int chartColor = FormUtility.getInstance(mContext).stringToColor(entry.color);

            float x = -1f;
            for (HashMap<String, Object> map : mControlData.properties.data) {
                x++;

                try {
                    // x is the row index and y the value. The x axis formatter turns x back into
                    // the argument label.
                    float val = Float.parseFloat(Objects.requireNonNull(map.get(entry.valueField)).toString());
                    // x still advances for rows that are skipped. For example, values "5", "x",
                    // "7" give points at x 0 and 2, with nothing at x 1.
                    entries.add(new BarEntry(x, val));

                } catch (NumberFormatException | NullPointerException e) {
                }
            }

            // Each chart item has its own dataset at its index. A later call writes its entries
            // into the existing dataset for that item.
            if (mChart.getData() != null &&
                    mChart.getData().getDataSetCount() > chartIndex) {

                // Only values, value drawing, circles and the value formatter are refreshed here.
                // The dataset keeps its earlier name and colours.
                LineDataSet set = (LineDataSet) mChart.getData().getDataSetByIndex(chartIndex);
                set.setDrawValues(mControlData.properties.valueAxis.showLabels);
                set.setDrawCircles(false);

                set.setValues(entries);
                set.notifyDataSetChanged();

                set.setValueFormatter(new ValueFormatter() {
                    @Override
                    public String getFormattedValue(float value) {
                        // Labels drop the fraction, e.g. 12.7 is shown as "12".
                        return String.valueOf((int) value);
                    }
                });
                // Both the data and the chart are notified so that the min/max values and the
                // drawing are recalculated for the new entries.
                mChart.getData().notifyDataChanged();
                mChart.notifyDataSetChanged();
            } else {

                // create a dataset and give it a type
                LineDataSet lineDataSet1 = new LineDataSet(entries, entry.name);
                lineDataSet1.setDrawIcons(false);
                lineDataSet1.disableDashedLine();

                lineDataSet1.setColor(chartColor);
                lineDataSet1.setCircleColor(chartColor);
                lineDataSet1.setLineWidth(1f);
                lineDataSet1.setCircleRadius(3f);
                lineDataSet1.setDrawCircleHole(false);
                lineDataSet1.setDrawValues(false);

                lineDataSet1.setFormLineWidth(3f);
                lineDataSet1.setFormSize(15.f);
                lineDataSet1.setValueTextSize(9f);

                lineDataSet1.enableDashedHighlightLine(10f, 5f, 0f);
                lineDataSet1.setDrawFilled(true);
                // The filled area reaches down to the left axis minimum, not to zero.
                lineDataSet1.setFillFormatter((dataSet, dataProvider) -> mChart.getAxisLeft().getAxisMinimum());
                lineDataSet1.setFillColor(chartColor);

                // Later chart items are added to the LineData created for the first one.
                if (mChart.getData() != null) {
                    mChart.getData().addDataSet(lineDataSet1);
                    mChart.notifyDataSetChanged();
                } else {
                    ArrayList<ILineDataSet> dataSets = new ArrayList<>();
                    dataSets.add(lineDataSet1);
                    LineData data = new LineData(dataSets);

                    mChart.setData(data);
                }
            }
        }

    }


}
