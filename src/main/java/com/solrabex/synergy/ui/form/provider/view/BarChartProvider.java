/*
 * Renders a form's bar-chart control with MPAndroidChart, building one bar data set per configured
 * chart item from the rows held in the control's properties. The constructor copies the control
 * data and subscribes to stored updates for the control's id. On each non-null update it swaps in
 * a fresh copy and re-runs setControlAttributes and setData. setControlAttributes styles the chart
 * and calls setData before touching the x axis, because the axis maximum and label formatter read
 * the chart data and the argumentField labels that setData fills. Text arguments are plotted at
 * their row index and named through argumentField, while numeric arguments are plotted at their
 * parsed value.
 */
package com.solrabex.synergy.ui.form.provider.view;

import android.graphics.Color;
import android.util.Log;
import android.widget.LinearLayout;

import br.com.zbra.androidlinq.Linq;

import com.solrabex.synergy.R;
import com.solrabex.synergy.helpers.FormUtility;
import com.solrabex.synergy.restApi.models.form.dataSource.Column;
import com.solrabex.synergy.ui.form.FormActivity;
import com.solrabex.synergy.ui.form.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.form.provider.models.base.ChartBase;
import com.solrabex.synergy.ui.form.provider.models.common.chart.ChartItem;
import com.solrabex.synergy.ui.form.provider.models.controls.BarChartProps;
import com.solrabex.synergy.ui.form.provider.view.base.BaseChartControl;
import com.solrabex.synergy.ui.form.provider.view.base.BaseChartMarkerView;
import com.solrabex.synergy.ui.form.provider.view.base.IControlProvider;
import com.solrabex.synergy.ui.form.provider.viewModel.BarChartViewModel;
import com.chad.library.adapter.base.BaseViewHolder;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class BarChartProvider extends BaseChartControl<BarChartViewModel> implements IControlProvider<BarChartProps>, OnChartValueSelectedListener {
    private final BarChartViewModel mViewModel;
    private BarChart mChart;
    private YAxis yAxis;
    private XAxis xAxis;
    /**
     * Axis labels for text arguments, indexed by row position. They are cleared at the start of
     * each setData pass and shared by every chart item in that pass, so the first item that
     * reaches an index supplies its label.
     */
    private final List<String> argumentField = new ArrayList<>();
    private BaseComponent<BarChartProps> mControlData;

    public BarChartProvider(FormActivity context, BarChartViewModel viewModel, BaseViewHolder helper) {
        // The base class receives a separate object, rebuilt through a Gson round trip and typed
        // as a ChartBase component rather than BarChartProps.
        super(context, helper, new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create().toJson(viewModel.getControlData())
                , new TypeToken<BaseComponent<ChartBase>>() {
        }.getType()));
        mContext = context;
        mHelper = helper;
        mViewModel = viewModel;
        mControlData = mViewModel.getControlData();

        // Each stored update for this control id replaces mControlData with a Gson copy typed as
        // BarChartProps and redraws. Null updates are ignored, so the chart keeps its last data.
        mViewModel.getControlData(mControlData.id).observe((FormActivity) mContext, baseComponentForDb -> {
            if (baseComponentForDb != null) {
                mControlData = new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create().toJson(baseComponentForDb)
                        , new TypeToken<BaseComponent<BarChartProps>>() {
                }.getType());
                setControlAttributes();
                setData();
            }
        });

        initUI(R.layout.form_bar_chart_provider_item);
        super.setDataSources(mViewModel);
    }

    @Override
    public void initUI(int defaultLayoutResource) {
        super.initUI(defaultLayoutResource);

        mChart = mControlLayout.findViewById(R.id.chart);

        setControlListeners(mControlLayout, mControlData);
    }

    @Override
    public void setControlAttributes() {
        super.setControlAttributes();

        mChart.setTag(mControlData.id);
        mChart.setEnabled(mControlData.properties.clientVisible);
        mChart.setBackgroundColor(Color.WHITE);

        // no description text
        Description description = mChart.getDescription();
        description.setEnabled(false);

        // enable touch gestures
        mChart.setTouchEnabled(true);

        mChart.setOnChartValueSelectedListener(this);

        // enable scaling and dragging
        mChart.setDrawGridBackground(false);
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(true);

        // create a custom MarkerView (extend MarkerView) and specify the layout
        // to use for it
        BaseChartMarkerView mv = new BaseChartMarkerView(mContext, R.layout.form_chart_marker_view); // For bounds control
        mv.setChartView(mChart); // For bounds control
        mChart.setMarker(mv); // Set the marker to the chart

        // force pinch zoom along both axis
        mChart.setPinchZoom(true);


        // Must run before the x-axis setup below, since the axis maximum and label formatter
        // depend on the chart data and argumentField that setData builds.
        setData();


        xAxis = mChart.getXAxis();

        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        xAxis.enableGridDashedLine(10f, 10f, 0f);
        xAxis.setDrawGridLines(mControlData.properties.argumentAxis.showGrid);

        // Skipped while the chart has never received data, which leaves the axis with its default
        // range and labels.
        if (mChart.getData() != null) {
            // Pads the axis past the last bar centre by half the bar width, so the last bar fits.
            xAxis.setAxisMaximum(mChart.getData().getXMax() + mChart.getData().getBarWidth() / 2f);

            // Only text arguments fill argumentField, so numeric arguments keep the default
            // numeric labels.
            if (argumentField.size() > 0) {
                ValueFormatter valueFormatter = new ValueFormatter() {
                    @Override
                    public String getFormattedValue(float value) {
                        // The cast truncates before the modulo, so a value past the last label
                        // wraps around: with 3 labels, 4.0 gives index 1.
                        int pos = (int) value % argumentField.size();

                        return argumentField.get(pos);
                    }
                };
                xAxis.setValueFormatter(valueFormatter);
                xAxis.setDrawAxisLine(false);
                // Granularity 1 keeps labels on whole values, which match the row indices used as
                // x for text arguments.
                xAxis.setGranularityEnabled(true);
                xAxis.setGranularity(1f);
                xAxis.setLabelCount(argumentField.size());
                xAxis.setLabelRotationAngle(-90);
            }

        }

        yAxis = mChart.getAxisLeft();

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);

        yAxis.enableGridDashedLine(10f, 10f, 0f);
        yAxis.setDrawGridLines(mControlData.properties.valueAxis.showGrid);

        // Bars grow in over 1500 ms when animation is enabled; 0 shows them at once.
        mChart.animateY(mControlData.properties.animation.enabled ? 1500 : 0);

        Legend l = mChart.getLegend();
        l.setWordWrapEnabled(true);
        l.setForm(Legend.LegendForm.CIRCLE);
    }

    /**
     * Returns early on null or empty rows, leaving any existing data sets and labels in place.
     */
    private void setData() {
        if (mControlData.properties.data == null || mControlData.properties.data.isEmpty()) {
            return;
        }

        argumentField.clear();
        // Position of the current chart item, matched to the data set at the same index in the
        // chart.
        int chartIndex = 0;
        for (ChartItem chartItem : mControlData.properties.charts) {
            ArrayList<BarEntry> values1 = new ArrayList<>();
            int buttonColor = FormUtility.getInstance(mContext).stringToColor(chartItem.color);

            // argCol decides how arguments are read: type 1 means row-index placement with labels,
            // and any other type means the argument text is parsed as a number.
            Column argCol = Linq.stream(mViewModel.getStructure().columns).where(column -> column.name.equals(chartItem.argumentField)).first();
            Column valCol = Linq.stream(mViewModel.getStructure().columns).where(column -> column.name.equals(chartItem.valueField)).firstOrNull();

            for (HashMap<String, Object> data : mControlData.properties.data) {
                try {
                    float argument;
                    if (argCol.type == 1) {
                        // text arguments are placed by row index and shown through the axis formatter
                        argument = mControlData.properties.data.indexOf(data);
                        // Labels are kept by row index. A label already stored for an index is not added again.
                        while (argumentField.size() <= (int) argument) {
                            // If an earlier row added no label, this loop also fills the gap with
                            // the current row's label. For example, if row 1's label is missing
                            // and row 2 succeeds, indices 1 and 2 both get row 2's label.
                            argumentField.add(data.get(chartItem.argumentField).toString());
                        }
                    } else {
                        argument = Float.parseFloat(
                                Objects.requireNonNull(data.get(chartItem.argumentField).toString())
                        );
                    }

                    float value = Float.parseFloat(Objects.requireNonNull(data.get(chartItem.valueField).toString()));
                    values1.add(new BarEntry(argument, value));
                } catch (NumberFormatException | NullPointerException e) {
                    // A row with a missing field (toString on the null from get throws
                    // NullPointerException) or non-numeric text is logged and left out of this
                    // item's bars. The other rows still plot.
                    e.printStackTrace();
                }
            }

            // Once the chart has a data set for this item, later passes overwrite its values instead
            // of adding a set.
            if (mChart.getData() != null &&
                    mChart.getData().getDataSetCount() > chartIndex) {

                // A reused set keeps the colour and name it was created with, and only its values
                // change. The notify calls make the set, the BarData and the chart recompute their
                // ranges from the new values.
                BarDataSet set1 = (BarDataSet) mChart.getData().getDataSetByIndex(chartIndex);
                set1.setDrawValues(false);
                set1.setValues(values1);

                set1.notifyDataSetChanged();
                mChart.getData().notifyDataChanged();
                mChart.notifyDataSetChanged();

            } else {
                // create a dataset and give it a type
                BarDataSet set1 = new BarDataSet(values1, chartItem.name);

                set1.setColor(buttonColor);
                set1.setValueTextColor(buttonColor);
                set1.setValueTextSize(10f);
                set1.setDrawValues(false);
                set1.setAxisDependency(YAxis.AxisDependency.LEFT);

                // New sets are appended to the chart's existing list, so chartIndex keeps matching
                // set positions. A new BarData wraps that list each time.
                List<IBarDataSet> dataSets = mChart.getData() != null ? mChart.getData().getDataSets() : new ArrayList<IBarDataSet>();
                dataSets.add(set1);

                BarData data = new BarData(dataSets);
                data.setBarWidth(0.9f); // set custom bar width
                mChart.setData(data);
                mChart.setFitBars(true); // make the x-axis fit exactly all bars
            }
            chartIndex++;
        }

        // Redraws once after all chart items are processed.
        mChart.invalidate();
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        // Only logs the selected entry and the visible and axis ranges; selecting a bar changes no
        // form data.
        Log.i("Entry selected", e.toString());
        Log.i("LOW HIGH",
                "low: " + mChart.getLowestVisibleX() + ", high: " + mChart.getHighestVisibleX());

        Log.i("MIN MAX",
                "xMin: " + mChart.getXChartMin() + ", xMax: " + mChart.getXChartMax() + ", yMin: " + mChart
                        .getYChartMin() + ", yMax: " + mChart.getYChartMax());
    }

    @Override
    public void onNothingSelected() {
        Log.i("Nothing selected", "Nothing selected.");
    }

    @Override
    public void setControlListeners(LinearLayout parent, BaseComponent<BarChartProps> controlData) {

    }
}
