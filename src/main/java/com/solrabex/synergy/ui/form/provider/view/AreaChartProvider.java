/*
 * Renders a form control as a filled line (area) chart with MPAndroidChart. The constructor gives
 * the base chart class a Gson copy of the control data and then observes the control's stored
 * record. Each non-null record is read again as area chart properties and passed through
 * setControlAttributes and setData. setData builds or refreshes one LineDataSet per configured
 * series and fills argumentField with x-axis labels, which the axis formatter in
 * setControlAttributes reads back.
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
import com.solrabex.synergy.ui.form.provider.models.controls.AreaChartProps;
import com.solrabex.synergy.ui.form.provider.models.enums.FormEnums;
import com.solrabex.synergy.ui.form.provider.view.base.BaseChartControl;
import com.solrabex.synergy.ui.form.provider.view.base.IControlProvider;
import com.solrabex.synergy.ui.form.provider.viewModel.AreaChartViewModel;
import com.chad.library.adapter.base.BaseViewHolder;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class AreaChartProvider extends BaseChartControl<AreaChartViewModel> implements IControlProvider<AreaChartProps> {
    private final AreaChartViewModel mViewModel;
    private BaseComponent<AreaChartProps> mControlData;
    /**
     * X-axis labels indexed by row position and rebuilt by setData; while it is empty the x axis
     * keeps its numeric labels.
     */
    private final List<String> argumentField = new ArrayList<>();
    private LineChart mChart;
    private YAxis yAxis;
    private XAxis xAxis;

    public AreaChartProvider(FormActivity activity, AreaChartViewModel viewModel, BaseViewHolder helper) {
        // Serializing to JSON and parsing back with another type token turns the same data into
        // the ChartBase-typed component the base class takes; serializeNulls keeps null properties
        // in the intermediate JSON.
        super(activity, helper, new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create().toJson(viewModel.getControlData()), new TypeToken<BaseComponent<ChartBase>>() {
        }.getType()));
        mContext = activity;
        mHelper = helper;
        mViewModel = viewModel;
        mControlData = viewModel.getControlData();
        // Each non-null record replaces mControlData with a freshly deserialized copy, so the
        // chart follows stored changes; null emissions are ignored and the previous data stays.
        mViewModel.getControlData(mControlData.id).observe((FormActivity) mContext, db -> {
            if (db != null) {
                Gson gson = new GsonBuilder().serializeNulls().create();
                mControlData = gson.fromJson(gson.toJson(db), new TypeToken<BaseComponent<AreaChartProps>>() {
                }.getType());
                setControlAttributes();
                setData();
            }
        });

        initUI(R.layout.form_area_chart_provider_item);
        super.setDataSources(viewModel);
    }

    @Override
    public void initUI(int resource) {
        super.initUI(resource);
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
        mChart.setTouchEnabled(true);
        mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {

            }

            @Override
            public void onNothingSelected() {

            }
        });
        mChart.setDrawGridBackground(false);
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(true);
        mChart.setPinchZoom(true);
        // Data is loaded before the axes are configured so getData() below reflects the current
        // rows. The first call creates the LineData, and later calls update the existing sets.
        setData();
        xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.enableGridDashedLine(10f, 10f, 0f);
        xAxis.setDrawGridLines(mControlData.properties.argumentAxis.showGrid);
        if (mChart.getData() != null) {
            // The quarter-unit padding keeps the last point off the right edge; for example, rows
            // at x 0..4 give an axis that ends at 4.25.
            xAxis.setAxisMaximum(mChart.getData().getXMax() + 0.25f);
            if (argumentField.size() > 0) {
                xAxis.setValueFormatter(new ValueFormatter() {
                    @Override
                    public String getFormattedValue(float value) {
                        // The int cast truncates the axis value and the modulo keeps the index in
                        // range; with 3 labels, value 4 maps to index 1, the second row's label.
                        return argumentField.get((int) value % argumentField.size());
                    }
                });
                xAxis.setDrawAxisLine(false);
                xAxis.setGranularityEnabled(true);
                xAxis.setGranularity(1f);
                xAxis.setLabelCount(argumentField.size());
                xAxis.setLabelRotationAngle(-90);
            }
        }
        yAxis = mChart.getAxisLeft();
        mChart.getAxisRight().setEnabled(false);
        yAxis.enableGridDashedLine(10f, 10f, 0f);
        yAxis.setDrawGridLines(mControlData.properties.valueAxis.showGrid);
        mChart.animateX(mControlData.properties.animation.enabled ? 1500 : 0);
        Legend l = mChart.getLegend();
        l.setWordWrapEnabled(true);
        l.setForm(Legend.LegendForm.CIRCLE);

    }

    private void setData() {
        // With no rows nothing is plotted, and the existing chart data and labels are left as they
        // were.
        if (mControlData.properties.data == null || mControlData.properties.data.isEmpty()) return;
        // The labels are cleared once per call, not once per series, so a later type 1 series adds
        // a label only for a row index the list does not yet reach.
        argumentField.clear();
        int index = 0;
        for (ChartItem chart : mControlData.properties.charts) {
            // setIndex pairs this series with the data set at the same position in the existing
            // LineData, so the order of charts must stay the same between calls.
            int setIndex = index++;
            ArrayList<Entry> values = new ArrayList<>();
            int color = FormUtility.getInstance(mContext).stringToColor(chart.color);
            Column argument = Linq.stream(mViewModel.getStructure().columns).where(column -> column.name.equals(chart.argumentField)).first();
            Column value = Linq.stream(mViewModel.getStructure().columns).where(column -> column.name.equals(chart.valueField)).firstOrNull();
            for (HashMap map : mControlData.properties.data) {
                try {
                    float argumentValue;
                    // Non-numeric arguments are plotted by row index and labelled from argumentField
                    if (argument.type == 1) {
                        // indexOf compares rows by content and returns the first equal row, so two
                        // identical rows share one x position.
                        argumentValue = mControlData.properties.data.indexOf(map);
                        // Labels are stored by row index, so each x value has a label at its
                        // own position.
                        while (argumentField.size() <= (int) argumentValue)
                            argumentField.add(map.get(chart.argumentField).toString());
                    } else argumentValue = Float.parseFloat(Objects.requireNonNull(map.get(chart.argumentField).toString()));
                    // A missing key makes toString throw NullPointerException and non-numeric text
                    // throws NumberFormatException; either one skips only this row's entry, though
                    // for type 1 its label was already added.
                    values.add(new Entry(argumentValue, Float.parseFloat(Objects.requireNonNull(map.get(chart.valueField).toString()))));
                } catch (NumberFormatException | NullPointerException e) {
                    e.printStackTrace();
                }
            }
            // Once the chart holds a set for this series, it restyles that set and replaces its
            // values, and continue skips building a new set.
            if (mChart.getData() != null &&
                    mChart.getData().getDataSetCount() > setIndex) {
                LineDataSet set1 = (LineDataSet) mChart.getData().getDataSetByIndex(setIndex);
                set1.setDrawValues(mControlData.properties.valueAxis.showLabels);
                set1.setDrawCircles(false);
                // setValues swaps in the newly parsed entries and keeps the set's earlier styling;
                // showLabels decides whether point values are drawn.
                set1.setValues(values);
                set1.notifyDataSetChanged();
                set1.setValueFormatter(new ValueFormatter() {
                    @Override
                    public String getFormattedValue(float value) {
                        // Value labels go through the shared type converter as strings, so their
                        // text follows that converter rather than the chart's default float
                        // formatting.
                        return PrimitiveTypeConverter.getInstance().getProp(String.valueOf(value)).setCastValueType(FormEnums.ParameterValueType.STRING, true).castTypeConverter().getValue().toString();
                    }
                });
                mChart.getData().notifyDataChanged();
                mChart.notifyDataSetChanged();
                continue;
            }
            LineDataSet set1 = new LineDataSet(values, chart.name);
            set1.setDrawIcons(false);
            set1.disableDashedLine();
            set1.setColor(color);
            set1.setCircleColor(color);
            set1.setLineWidth(1f);
            set1.setCircleRadius(3f);
            set1.setDrawCircleHole(false);
            // New sets start without value labels; showLabels takes effect only when a later
            // setData call restyles the set in the branch above.
            set1.setDrawValues(false);
            set1.setFormLineWidth(3f);
            set1.setFormSize(15.f);
            set1.setValueTextSize(9f);
            set1.enableDashedHighlightLine(10f, 5f, 0f);
            set1.setDrawFilled(true);
            set1.setFillFormatter(new IFillFormatter() {
                @Override
                public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                    // The fill reaches down to the current left axis minimum rather than zero, so
                    // the shaded area extends to the bottom of the plotted range.
                    return mChart.getAxisLeft().getAxisMinimum();
                }
            });
            set1.setFillColor(color);
            if (mChart.getData() != null) {
                // Later series join the LineData created for the first one; notifyDataChanged
                // recalculates the data bounds and notifyDataSetChanged makes the chart lay itself
                // out again.
                mChart.getData().addDataSet(set1);
                mChart.getData().notifyDataChanged();
                mChart.notifyDataSetChanged();
                continue;
            }
            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);
            LineData data = new LineData(dataSets);
            // setData creates the LineData with this first set; later series are added to it.
            mChart.setData(data);
        }
    }

    @Override
    public void setControlListeners(LinearLayout mRoot, BaseComponent<AreaChartProps> mControlData) {

    }
}
