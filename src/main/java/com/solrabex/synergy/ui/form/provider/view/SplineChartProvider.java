/*
 * Renders a form control as a line chart of smooth curves, with one dataset per configured chart
 * item built from the control's rows of field values. The constructor hands the base class a JSON
 * copy of the control data typed as the generic chart model. It then observes the stored control
 * data by id, and each non-null emission is re-parsed as spline props before setControlAttributes
 * and setData run again. setControlAttributes uses the mChart that initUI finds, and it calls
 * setData first, because it reads both the chart data and the argumentField labels that setData
 * fills to size and label the x axis.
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
import com.solrabex.synergy.ui.form.provider.models.controls.SplineChartProps;
import com.solrabex.synergy.ui.form.provider.models.enums.FormEnums;
import com.solrabex.synergy.ui.form.provider.view.base.BaseChartControl;
import com.solrabex.synergy.ui.form.provider.view.base.IControlProvider;
import com.solrabex.synergy.ui.form.provider.viewModel.SplineChartViewModel;
import com.chad.library.adapter.base.BaseViewHolder;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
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
    private final SplineChartViewModel mViewModel;
    private BaseComponent<SplineChartProps> mControlData;
    /**
     * Labels for string arguments, stored at the index of their row; all chart items and every
     * setData call share this one list, and the x-axis formatter reads it.
     */
    private final List<String> argumentField = new ArrayList<>();

    public SplineChartProvider(FormActivity pContext, SplineChartViewModel pViewModel, BaseViewHolder pHelper) {
        // The base class takes the generic chart model, so the view model's data is serialised and
        // parsed back as BaseComponent<ChartBase>; serializeNulls keeps null fields as explicit
        // JSON nulls in the copy.
        super(pContext,
                pHelper,
                new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create()
                        .toJson(pViewModel.getControlData()), new TypeToken<BaseComponent<ChartBase>>() {
                }.getType()));
        mContext = pContext;
        mHelper = pHelper;
        mViewModel = pViewModel;
        mControlData = mViewModel.getControlData();
        // Each non-null value replaces mControlData through a JSON round trip that retypes it as
        // SplineChartProps. setControlAttributes itself calls setData, so data is applied twice
        // per emission, and the second pass finds the datasets already present and only replaces
        // their values.
        mViewModel.getControlData(mControlData.id).observe(((FormActivity) mContext), pDb -> {
            if (pDb != null) {
                Gson gson = new GsonBuilder().serializeNulls().create();
                String json = gson.toJson(pDb);
                mControlData = gson.fromJson(json, new TypeToken<BaseComponent<SplineChartProps>>() {
                }.getType());
                setControlAttributes();
                setData();
            }
        });
        initUI(R.layout.form_spline_chart_provider_item);
        // Runs after initUI, so the layout and chart already exist when the data sources are set.
        super.setDataSources(mViewModel);
    }

    private LineChart mChart;
    private XAxis xAxis;
    private YAxis yAxis;
    private LineData chartData;

    @Override
    public void initUI(int pLayout) {
        super.initUI(pLayout);
        mChart = mControlLayout.findViewById(R.id.chart);
        setControlListeners(mControlLayout, mControlData);
    }

    @Override
    public void setControlAttributes() {
        super.setControlAttributes();

        mChart.setTag(mControlData.id);
        // The enabled state follows clientVisible, not an enabled flag.
        mChart.setEnabled(mControlData.properties.clientVisible);
        mChart.setBackgroundColor(Color.WHITE);
        Description description = mChart.getDescription();
        description.setEnabled(false);

        // enable touch gestures
        mChart.setTouchEnabled(true);
        mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

            @Override
            public void onValueSelected(Entry pE, Highlight pH) {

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

        // Data must be in place before the axes are set up, because the x-axis maximum and label
        // count below are taken from the chart data and from argumentField.
        setData();

        xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.enableGridDashedLine(10f, 10f, 0f);
        xAxis.setDrawGridLines(mControlData.properties.argumentAxis.showGrid);
        if (mChart.getData() != null) {
            // Leaves a quarter unit after the largest x; for rows placed at 0 to 4 the axis ends
            // at 4.25.
            xAxis.setAxisMaximum(mChart.getData().getXMax() + 0.25f);
            if (argumentField.size() > 0) {
                xAxis.setValueFormatter(new ValueFormatter() {

                    @Override
                    public String getFormattedValue(float pValue) {
                        // The integer part of the axis value picks a label, wrapping by the list
                        // size; with 3 labels, a value of 4 shows the label at index 1.
                        return argumentField.get((int) pValue % argumentField.size());
                    }

                });
                xAxis.setDrawAxisLine(false);
                xAxis.setGranularityEnabled(true);
                // Granularity 1 keeps ticks on whole numbers, which match the row indexes used as
                // x for string arguments.
                xAxis.setGranularity(1f);
                xAxis.setLabelCount(argumentField.size());
                xAxis.setLabelRotationAngle(-90f);
            }
        }

        yAxis = mChart.getAxisLeft();
        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);
        yAxis.enableGridDashedLine(10f, 10f, 0f);
        yAxis.setDrawGridLines(mControlData.properties.valueAxis.showGrid);
        // Animates over 1500 ms when animation is enabled and takes no time otherwise.
        mChart.animateX(mControlData.properties.animation.enabled ? 1500 : 0);
        Legend legend = mChart.getLegend();
        legend.setWordWrapEnabled(true);
        legend.setForm(Legend.LegendForm.CIRCLE);
    }

    private void setData() {
        // With no rows, the chart keeps whatever data it already holds.
        if (mControlData.properties.data == null || mControlData.properties.data.isEmpty())
            return;

        // Each chart item fills the dataset at its own index, creating it when it is missing.
        int chartIndex = -1;
        // chartIndex ties each chart item to the dataset at the same position in the chart data.
        for (ChartItem pChart : mControlData.properties.charts) {
            chartIndex++;
            ArrayList<Entry> pData = new ArrayList<>();

            int color = FormUtility.getInstance(mContext).stringToColor(pChart.color);

            // The argument column is found by name in the view model's structure, and its type
            // decides how rows are placed on x.
            Column argumentProperty = Linq.stream(mViewModel.getStructure().columns).where(p -> p.name.equals(pChart.argumentField)).first();
            Column valueProperty = Linq.stream(mViewModel.getStructure().columns).where(p -> p.name.equals(pChart.valueField)).firstOrNull();
            for (HashMap<String, Object> arr : mControlData.properties.data) {
                try {
                    float xPos;
                    // string arguments are placed by row index and shown as axis labels
                    if (argumentProperty.type == 1) {
                        // indexOf returns the first equal row, and HashMap equality compares
                        // contents, so two rows with identical fields share one x position and one
                        // label slot.
                        xPos = mControlData.properties.data.indexOf(arr);
                        // argumentField is never cleared, so labels gathered by earlier calls
                        // stay; each row's label is stored at its row index.
                        String label = arr.get(pChart.argumentField).toString();
                        // Pads with empty labels up to the row index; if the list holds 2 labels
                        // and xPos is 4, three blanks are added so that index 4 exists.
                        while (argumentField.size() <= (int) xPos) {
                            argumentField.add("");
                        }
                        argumentField.set((int) xPos, label);
                    } else {
                        // Numeric arguments are parsed from their string form; for example, a
                        // value of 3 becomes "3" and then 3.0f.
                        xPos = Float.parseFloat(Objects.requireNonNull(arr.get(pChart.argumentField)).toString());
                    }

                    float yPos = Float.parseFloat(Objects.requireNonNull(arr.get(pChart.valueField)).toString());

                    pData.add(new Entry(xPos, yPos));
                } catch (NumberFormatException | NullPointerException e) {
                    e.printStackTrace();
                }
            }

            // Existing data is reused: the values of this item's dataset are replaced, and its name
            // and colour stay as first created.
            if (mChart.getData() != null &&
                    mChart.getData().getDataSetCount() > chartIndex) {
                // The cast relies on every dataset at this index being a LineDataSet, as created
                // in the branch below.
                LineDataSet set1 = (LineDataSet) mChart.getData().getDataSetByIndex(chartIndex);
                set1.setDrawValues(false);
                set1.setDrawCircles(false);
                set1.setValues(pData);
                set1.notifyDataSetChanged();
                set1.setValueFormatter(new ValueFormatter() {
                    @Override
                    public String getFormattedValue(float value) {
                        return PrimitiveTypeConverter.getInstance()
                                .getProp(String.valueOf(value))
                                .setCastValueType(FormEnums.ParameterValueType.STRING, true)
                                .castTypeConverter()
                                .getValue().toString();
                    }
                });
                // Both notifications are needed: the data recomputes its min and max from the new
                // values, and the chart then rebuilds its drawing state.
                mChart.getData().notifyDataChanged();
                mChart.notifyDataSetChanged();
            } else {
                // create a dataset and give it a type
                LineDataSet set1 = new LineDataSet(pData, pChart.name);
                set1.setColor(color);
                set1.setCircleColor(color);
                set1.setLineWidth(1f);
                set1.setCircleRadius(3f);
                set1.setDrawFilled(false);
                // Cubic Bezier mode draws the line as a smooth spline through the points.
                set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
                set1.setDrawValues(false);
                set1.setDrawCircles(false);
                set1.setValueTextSize(10f);
                set1.setValueTextColor(color);
                set1.setAxisDependency(YAxis.AxisDependency.LEFT);
                set1.setDrawIcons(false);

                // Items are handled in index order, and each one leaves a dataset at its own
                // index, so an appended set lands exactly at chartIndex.
                if (mChart.getData() != null) {
                    mChart.getData().addDataSet(set1);
                    mChart.notifyDataSetChanged();
                } else {
                    // create a data object with the data sets
                    ArrayList<ILineDataSet> dataSets = new ArrayList<>();
                    dataSets.add(set1); // add the data sets

                    // The first item to run on an empty chart creates the LineData object, and
                    // later items append to it.
                    LineData data = new LineData(dataSets);

                    // set data
                    mChart.setData(data);
                }
            }
        }
    }

    @Override
    public void setControlListeners(LinearLayout pCustomView, BaseComponent<SplineChartProps> pControlData) {
    }
}
