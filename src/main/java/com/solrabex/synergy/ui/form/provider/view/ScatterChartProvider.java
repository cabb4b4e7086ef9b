/*
 * Renders a form control as a scatter chart. The constructor gives the chart base a Gson copy of
 * the view model's control data, observes that control's stored data by id, and inflates the
 * layout. Each non-null update is copied into scatter-chart properties. setControlAttributes then
 * styles the chart and axes and calls setData, and setData runs once more. setData turns each data
 * row into one point per chart item and reuses the chart's data set at the same index when one
 * exists. argumentField is shared: setData fills it and the x-axis formatter reads labels from it.
 */
package com.solrabex.synergy.ui.form.provider.view;

import android.graphics.Color;
import android.widget.LinearLayout;

import br.com.zbra.androidlinq.Linq;

import com.solrabex.synergy.R;
import com.solrabex.synergy.helpers.FormUtility;
import com.solrabex.synergy.helpers.typeconverter.PrimitiveTypeConverter;
import com.solrabex.synergy.restApi.models.form.dataSource.Column;
import com.solrabex.synergy.ui.form.FormActivity;
import com.solrabex.synergy.ui.form.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.form.provider.models.base.ChartBase;
import com.solrabex.synergy.ui.form.provider.models.common.chart.ChartItem;
import com.solrabex.synergy.ui.form.provider.models.controls.ScatterChartProps;
import com.solrabex.synergy.ui.form.provider.models.enums.FormEnums;
import com.solrabex.synergy.ui.form.provider.view.base.BaseChartControl;
import com.solrabex.synergy.ui.form.provider.view.base.IControlProvider;
import com.solrabex.synergy.ui.form.provider.viewModel.ScatterChartViewModel;
import com.chad.library.adapter.base.BaseViewHolder;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.data.ScatterDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class ScatterChartProvider extends BaseChartControl<ScatterChartViewModel> implements IControlProvider<ScatterChartProps> {

    /**
     * X-axis labels for text arguments, held at the row index used as x. One label is held per
     * row position.
     */
    private final List<String> argumentField;

    private final ScatterChartViewModel mViewModel;
    /**
     * Replaced by a fresh Gson copy on each non-null observed update; setControlAttributes and
     * setData read it at call time.
     */
    private BaseComponent<ScatterChartProps> mControlData;
    private com.github.mikephil.charting.charts.ScatterChart mChart;
    private XAxis xAxis;
    private YAxis yAxis;

    private LineData chartData;

    public ScatterChartProvider(FormActivity context, ScatterChartViewModel viewModel, BaseViewHolder helper) {
        // The Gson round trip with serializeNulls builds a separate object typed as
        // BaseComponent<ChartBase> for the base class, while mControlData keeps the view model's
        // own instance until the first update.
        super(context, helper, new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create().toJson(viewModel.getControlData()), new TypeToken<BaseComponent<ChartBase>>() {
        }.getType()));
        argumentField = new ArrayList<>();

        mContext = context;
        mHelper = helper;
        mViewModel = viewModel;
        mControlData = viewModel.getControlData();

        // Updates are tied to the activity's lifecycle; a null value is ignored and the current
        // chart stays as it is.
        viewModel.getControlData(mControlData.id).observe((FormActivity) mContext, db -> {
            if (db != null) {
                mControlData = new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create().toJson(db), new TypeToken<BaseComponent<ScatterChartProps>>() {
                }.getType());

                setControlAttributes();
                // setControlAttributes has already run setData, so this second pass finds the sets
                // that call built and replaces their values.
                setData();
            }
        });

        // Runs after mControlData is set, because initUI passes it to setControlListeners.
        initUI(R.layout.form_scatter_chart_provider_item);
        super.setDataSources(viewModel);
    }

    @Override
    public void initUI(int layoutResourceId) {
        super.initUI(layoutResourceId);
        mChart = mControlLayout.findViewById(R.id.chart);
        setControlListeners(mControlLayout, mControlData);
    }

    @Override
    public void setControlAttributes() {
        super.setControlAttributes();
        mChart.setTag(mControlData.id);
        mChart.setEnabled(mControlData.properties.clientVisible);
        mChart.setBackgroundColor(Color.WHITE);

        Description description = mChart.getDescription();
        description.setEnabled(false);

        // enable touch gestures
        mChart.setTouchEnabled(true);

        // Both selection callbacks are empty, so tapping a point does nothing beyond the chart's
        // own highlight.
        mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {

            }

            @Override
            public void onNothingSelected() {

            }
        });

        // enable scaling and dragging
        mChart.setDrawGridBackground(false);
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(true);
        mChart.setPinchZoom(true);

        // setData must run before the axis setup, because the x maximum and the label formatter
        // below depend on the chart's data and on argumentField.
        setData();

        xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.enableGridDashedLine(10, 10, 0);
        xAxis.setDrawGridLines(mControlData.properties.argumentAxis.showGrid);

        if (mChart.getData() != null) {
            // The 0.25 margin keeps the rightmost point off the edge; for example, a largest x of
            // 4 gives an axis maximum of 4.25.
            xAxis.setAxisMaximum(mChart.getData().getXMax() + 0.25f);
            if (argumentField.size() > 0) {
                // Maps an x value to the label stored at that row position and wraps with the
                // modulo; with three labels, an x of 4 shows the label at index 1.
                xAxis.setValueFormatter(new ValueFormatter() {
                    @Override
                    public String getFormattedValue(float value) {
                        return argumentField.get((int) value % argumentField.size() );
                    }
                });
                xAxis.setDrawAxisLine(false);
                // Granularity 1 keeps x labels on whole numbers, the only positions that hold
                // labels, and the label count asks for one label per stored row.
                xAxis.setGranularityEnabled(true);
                xAxis.setGranularity(1f);
                xAxis.setLabelCount(argumentField.size());
                xAxis.setLabelRotationAngle(-90f);
            }
        }

        yAxis = mChart.getAxisLeft();
        mChart.getAxisRight().setEnabled(false);
        yAxis.enableGridDashedLine(10f, 10f, 0f);
        yAxis.setDrawGridLines(mControlData.properties.valueAxis.showGrid);

        // The animation lasts 1500 ms when enabled and 0 ms otherwise.
        mChart.animateX(mControlData.properties.animation.enabled ? 1500 : 0);

        Legend l = mChart.getLegend();
        l.setWordWrapEnabled(true);
        l.setForm(com.github.mikephil.charting.components.Legend.LegendForm.CIRCLE);
    }

    /**
     * Builds or refreshes one scatter data set per chart item, in the order of the charts list, so
     * each set's index matches its item's index. It returns early on null or empty data and leaves
     * argumentField and the chart's current sets untouched.
     */
    private void setData() {

        if (mControlData.properties.data == null || mControlData.properties.data.isEmpty()) {
            return;
        }
        // argumentField is cleared once per call, not once per chart item, so labels written by
        // the first item that reaches a row position are kept for later items.
        argumentField.clear();

        int chartIndex = -1;
        for (ChartItem chart : mControlData.properties.charts) {
            chartIndex++;
            ArrayList<Entry> values = new ArrayList<>();

            int chartColor = FormUtility.getInstance(mContext).stringToColor(chart.color);

            Column argumentColumn = Linq.stream(mViewModel.getStructure().columns).where((column -> column.name.equals(chart.argumentField))).first();
            Column valueColumn = Linq.stream(mViewModel.getStructure().columns).where((column -> column.name.equals(chart.valueField))).firstOrNull();

            // Each row yields at most one point; rows whose fields are missing or not numeric are
            // dropped by the catch below.
            for (HashMap dataMap : mControlData.properties.data) {
                try {
                    float xValue = 0f;

                    // text arguments are placed by row index and labelled through argumentField
                    if (argumentColumn.type == 1) {
                        // x is the row's position in data. The label is held at that position.
                        xValue = mControlData.properties.data.indexOf(dataMap);
                        // Fills every position up to x, so the list holds at least x + 1 labels;
                        // for example, rows at 0, 1 and 2 leave three labels.
                        while (argumentField.size() <= (int) xValue) {
                            argumentField.add(dataMap.get(chart.argumentField).toString());
                        }
                    } else {
                        // Other argument types must parse as float; a null field throws
                        // NullPointerException through toString and the row is dropped.
                        xValue = Float.parseFloat(Objects.requireNonNull(dataMap.get(chart.argumentField).toString()));
                    }

                    // The value field follows the same rule, so a row with a numeric x but an
                    // unparseable y adds no point.
                    float yValue = Float.parseFloat(Objects.requireNonNull(dataMap.get(chart.valueField).toString()));
                    values.add(new Entry(xValue, yValue));
                } catch (NumberFormatException | NullPointerException e) {
                    e.printStackTrace();
                }
            }

            // If the chart already holds a set for this item, that set is reused and its values are
            // replaced in place. It is not rebuilt.
            if (mChart.getData() != null && mChart.getData().getDataSetCount() > chartIndex) {
                // A reused set keeps the name and colour it was created with; only its values, its
                // draw-values flag and its formatter change.
                ScatterDataSet scatterDataSet = (ScatterDataSet) mChart.getData().getDataSetByIndex(chartIndex);
                scatterDataSet.setDrawValues(mControlData.properties.valueAxis.showLabels);
                scatterDataSet.setValues(values);
                scatterDataSet.notifyDataSetChanged();
                // Point labels are shown as text through PrimitiveTypeConverter's string cast of
                // the float value.
                scatterDataSet.setValueFormatter(new ValueFormatter() {
                    @Override
                    public String getFormattedValue(float value) {
                        return PrimitiveTypeConverter.getInstance().
                                getProp(String.valueOf(value)).
                                setCastValueType(FormEnums.ParameterValueType.STRING, true).
                                castTypeConverter().getValue().toString();
                    }
                });
                // Both notifications are needed: the data object recalculates its bounds, and the
                // chart then redraws against them.
                mChart.getData().notifyDataChanged();
                mChart.notifyDataSetChanged();
            } else {
                // No set for this item yet: one new set named and coloured after the chart item.
                ScatterDataSet set = new ScatterDataSet(values, chart.name);

                set.setDrawIcons(false);
                set.setColor(chartColor);
                set.setFormLineWidth(3f);
                set.setFormSize(15f);

                set.setValueTextSize(9f);
                set.setDrawValues(mControlData.properties.valueAxis.showLabels);
                set.enableDashedHighlightLine(10f, 5f, 0f);

                ArrayList<IScatterDataSet> dataSets = new ArrayList<>();

                dataSets.add(set);

                // The first new set creates the chart's ScatterData and later sets are appended to
                // it, which keeps set indexes aligned with chart items.
                if (mChart.getData() != null) {
                    mChart.getData().addDataSet(set);
                    mChart.notifyDataSetChanged();
                } else {
                    ScatterData scatterData = new ScatterData(dataSets);
                    mChart.setData(scatterData);
                }
            }
        }
    }

    /**
     * The control attaches no listeners; the method only meets the provider interface.
     */
    @Override
    public void setControlListeners(LinearLayout mControlLayout, BaseComponent<ScatterChartProps> controlData) {

    }
}
