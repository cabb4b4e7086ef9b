/*
 * Draws a form's chart control as a scatter chart, with one data set per chart item and one point
 * per data row, and reports point taps to the form's web view. The constructor subscribes to the
 * stored control by id. Each non-null update replaces mControlData, restyles the chart through
 * setControlAttributes and then runs setData again. setData rebuilds mArgumentFields, the
 * label-to-row map that the x-axis formatter reads, and it either refills existing data sets by
 * position or adds new ones. A tapped point sends triggerEvent with the control id,
 * "trigger:OnClick" and the row's argument value.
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
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.ScatterChartProps;
import com.solrabex.synergy.ui.formWithWebView.provider.view.base.BaseChartControl;
import com.solrabex.synergy.ui.formWithWebView.provider.view.base.IControlProvider;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.ScatterChartViewModel;
import com.chad.library.adapter.base.BaseViewHolder;
import com.github.mikephil.charting.charts.ScatterChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.data.ScatterDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class ScatterChartProvider extends BaseChartControl<ScatterChartViewModel> implements IControlProvider<ScatterChartProps> {
    /**
     * Maps each argument label to its row index. The x-axis formatter reads it to turn an x
     * position back into a label. For a repeated label, the later row's index wins.
     */
    private final HashMap<String, Float> mArgumentFields = new HashMap<>();

    private ScatterChart mChart;
    private BaseComponent<ScatterChartProps> mControlData;
    private final ScatterChartViewModel mViewModel;
    private XAxis xAxis;
    private YAxis yAxis;


    public ScatterChartProvider(FormWebViewActivity mContext, ScatterChartViewModel mViewModel, BaseViewHolder mHelper) {
        // The base class needs a BaseComponent<ChartBase>, so the view model's data is converted
        // through JSON. serializeNulls writes null fields into that intermediate JSON instead of
        // dropping them.
        super(mContext, mHelper, (BaseComponent) new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create().toJson(mViewModel.getControlData()), new TypeToken<BaseComponent<ChartBase>>() {
        }.getType()));

        this.mContext = mContext;
        this.mHelper = mHelper;
        this.mViewModel = mViewModel;

        mControlData = mViewModel.getControlData();

        // setControlAttributes already runs setData when an argument axis is set, so the second
        // setData call here finds the data sets present and only refreshes their values.
        mViewModel.getControlData(mControlData.id).observe(((FormWebViewActivity) this.mContext), componentForDb -> {
            if (componentForDb != null) {
                mControlData = new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create().toJson(componentForDb), new TypeToken<BaseComponent<ScatterChartProps>>() {
                }.getType());
                setControlAttributes();
                setData();
            }
        });
        initUI(R.layout.form_scatter_chart_provider_item);
    }


    @Override
    public void initUI(int layout) {
        super.initUI(layout);
        mChart = mControlLayout.findViewById(R.id.chart);
        setControlListeners(mControlLayout, mControlData);
    }

    @Override
    public void setControlAttributes() {

        super.setControlAttributes(new Gson().fromJson(new Gson().toJson(mControlData.properties), VisualControl.class));
        mChart.setTag(mControlData.id);
        // The disabled flag is checked again when a point is tapped, so setting it also stops tap
        // events.
        mChart.setEnabled(!mControlData.properties.disabled);

        // Styling, data and axes are applied only when an argument axis is defined. Without one,
        // the chart keeps whatever it showed before.
        if (mControlData.properties.argumentAxis != null) {
            mChart.setBackgroundColor(Color.WHITE);
            mChart.getDescription().setEnabled(false);
            mChart.setTouchEnabled(true);
            mChart.setDrawGridBackground(false);
            mChart.setDragEnabled(true);
            mChart.setScaleEnabled(true);
            mChart.setPinchZoom(true);

            // The data must be in place before the x-axis setup, because that setup reads the
            // data's x maximum and the label map that setData fills.
            setData();
            xAxis = mChart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.enableGridDashedLine(10f, 10f, 0f);
            xAxis.setDrawGridLines(mControlData.properties.argumentAxis.showGrid);
            if (mChart.getData() != null) {
                // Padding the maximum by a quarter step keeps the last point off the edge. With
                // four rows, x runs from 0 to 3 and the axis ends at 3.25.
                xAxis.setAxisMaximum(mChart.getData().getXMax() + 0.25f);

                if (mArgumentFields.size() > 0) {
                    // Maps each x value back to its argument label
                    xAxis.setValueFormatter(new ValueFormatter() {
                        @Override
                        public String getFormattedValue(float value) {
                            // The match uses exact float equality. An x with no matching label
                            // shows an empty string.
                            String result = "";
                            for (String key : mArgumentFields.keySet()) {
                                float temp = mArgumentFields.get(key);
                                if (temp == value) {
                                    result = key;
                                    break;
                                }
                            }
                            return result;
                        }
                    });
                    xAxis.setDrawAxisLine(false);
                    // Granularity 1 keeps labels on whole row indexes, which are the only values
                    // the formatter can match. The label count equals the number of distinct
                    // labels, and the -90 rotation draws them vertically.
                    xAxis.setGranularityEnabled(true);
                    xAxis.setGranularity(1f);
                    xAxis.setLabelCount(mArgumentFields.size());
                    xAxis.setLabelRotationAngle(-90f);
                }
            }


            yAxis = mChart.getAxisLeft();
            mChart.getAxisRight().setEnabled(false);
            yAxis.enableGridDashedLine(10f, 10f, 0f);
            // valueAxis and animation are read without null checks, so they must be present
            // whenever argumentAxis is.
            yAxis.setDrawGridLines(mControlData.properties.valueAxis.showGrid);

            // The x animation lasts 1500 milliseconds when enabled and is skipped otherwise.
            mChart.animateX(mControlData.properties.animation.enabled ? 1500 : 0);
            Legend l = mChart.getLegend();
            l.setWordWrapEnabled(true);
            l.setForm(Legend.LegendForm.CIRCLE);
        }
    }

    @Override
    public void setControlListeners(LinearLayout mControlLayout, BaseComponent<ScatterChartProps> data) {
        // The listener is attached only if the chart is enabled at this point, and the check
        // inside onValueSelected covers the chart being disabled later.
        if (mChart.isEnabled()) {

            mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                @Override
                public void onValueSelected(Entry e, Highlight h) {
                    // e.getData() is the argument value that setData stored in the entry, so the
                    // page receives the row's label rather than its coordinates.
                    if (!mChart.isEnabled()) return;
                    ((FormWebViewActivity) mContext).runOnUiThread(() -> {
                        ((FormWebViewActivity) mContext).mWebViewFragment.mSynergyWebView.loadUrl(String.format("javascript:window.SynergyAndroid.triggerEvent(%s,\"%s\",%s)", toJsString(mControlData.id), "trigger:OnClick", toJsString(e.getData())));
                    });
                }

                @Override
                public void onNothingSelected() {
                }
            });

        }
        // Every touch on the column layout is passed to the base class's gesture detector, and
        // returning true marks the event as consumed.
        mColumnLayout.setOnTouchListener((view, event) -> {
            gestureDetector.onTouchEvent(event);
            return true;
        });

    }

    private static String toJsString(Object value) {
        return new Gson().toJson(String.valueOf(value)).replace("%", "\\u0025");
    }

    /**
     * Component içeriğini data ile düzenler
     */
    private void setData() {
        // With no data rows nothing changes: the label map and data sets stay as they were.
        if (mControlData.properties.data == null) return;
        // The map is cleared once for all chart items, so labels from every item's argument field
        // collect in it together.
        mArgumentFields.clear();
        int chartIndex = -1;
        // chartIndex ties each chart item to the data set at the same position in the chart's
        // data.
        for (ChartItem item : mControlData.properties.charts) {
            chartIndex++;
            float argumentIndex = -1f;
            for (HashMap<String, Object> vol : mControlData.properties.data) {
                argumentIndex++;
                // A row missing the argument field gets no label.
                try {
                    mArgumentFields.put(vol.get(item.argumentField).toString(), argumentIndex);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            ArrayList<Entry> values = new ArrayList<>();
            int color = FormUtility.getInstance(mContext).stringToColor(item.color);

            // x counts every row, skipped ones included, so points stay aligned with the label
            // map. For example, rows with totals "5", "abc" and "7" give points only at x 0 and 2.
            float x = -1f;
            for (HashMap<String, Object> vol : mControlData.properties.data) {
                x++;
                try {
                    // x is the row index and y comes from valueField. For example, the third row
                    // {month:"Jan", total:12} gives the point (2, 12) labelled "Jan", carrying
                    // "Jan" as its data.
                    float yValue = Float.parseFloat(Objects.requireNonNull(vol.get(item.valueField).toString()));
                    // BarEntry serves as the point type. Its third argument is the data that the
                    // tap listener later sends.
                    values.add(new BarEntry(x, yValue, vol.get(item.argumentField)));
                } catch (NumberFormatException | NullPointerException e) {
                    e.printStackTrace();
                }

            }

            // If this item's set already exists, only it is updated. Its colour, name and styling
            // stay as first created, and only its values and value drawing change.
            if (mChart.getData() != null && mChart.getData().getDataSetCount() > chartIndex) {

                ScatterDataSet set1 = (ScatterDataSet) mChart.getData().getDataSetByIndex(chartIndex);
                set1.setDrawValues(mControlData.properties.valueAxis.showLabels);
                set1.setValues(values);
                set1.notifyDataSetChanged();
                // Point values are drawn with String.valueOf, so 12 shows as "12.0".
                set1.setValueFormatter(new ValueFormatter() {
                    @Override
                    public String getFormattedValue(float value) {
                        return String.valueOf(value);
                    }
                });
                // Both the data object and the chart are notified, so the chart recalculates its
                // ranges from the new values before redrawing.
                mChart.getData().notifyDataChanged();
                mChart.notifyDataSetChanged();


            } else {

                ScatterDataSet set1;
                // A new set takes the item's name as its legend label and its colour from
                // stringToColor on the item's colour string.
                set1 = new ScatterDataSet(values, item.name);
                set1.setDrawIcons(false);
                set1.setColor(color);
                set1.setFormLineWidth(3f);
                set1.setFormSize(15.f);
                set1.setValueTextSize(9f);
                set1.setDrawValues(mControlData.properties.valueAxis.showLabels);
                set1.enableDashedHighlightLine(10f, 5f, 0f);

                // The first set creates the ScatterData, and later sets are appended to it in
                // chart-item order, which keeps chartIndex matching on later updates.
                if (mChart.getData() != null) {
                    mChart.getData().addDataSet(set1);
                    mChart.getData().notifyDataChanged();
                    mChart.notifyDataSetChanged();
                } else {
                    ArrayList<IScatterDataSet> dataSets = new ArrayList<>();
                    dataSets.add(set1);

                    ScatterData data = new ScatterData(dataSets);
                    mChart.setData(data);
                }
            }
        }

    }
}
