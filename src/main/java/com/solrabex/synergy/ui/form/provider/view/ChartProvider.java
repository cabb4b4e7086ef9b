/*
 * Renders a form chart control as one MPAndroidChart CombinedChart built from the control's data
 * rows and series definitions. The constructor gives the base class a Gson copy of the control
 * data retyped as ChartBase, observes stored data for the control id, inflates the layout and sets
 * data sources; each stored update replaces mControlData and reruns setControlAttributes. That
 * method configures the chart and axes, then setData rebuilds a CombinedData by sending each
 * series to a generator by type. The generators share the current CombinedData and the
 * argumentField label list, and text arguments become row indexes on the x-axis, labelled from
 * that list.
 */
package com.solrabex.synergy.ui.form.provider.view;

import android.graphics.Color;
import android.util.Log;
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
import com.solrabex.synergy.ui.form.provider.models.controls.ChartProps;
import com.solrabex.synergy.ui.form.provider.models.enums.FormEnums;
import com.solrabex.synergy.ui.form.provider.view.base.BaseChartControl;
import com.solrabex.synergy.ui.form.provider.view.base.IControlProvider;
import com.solrabex.synergy.ui.form.provider.viewModel.ChartViewModel;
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
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class ChartProvider extends BaseChartControl<ChartViewModel> implements IControlProvider<ChartProps>, OnChartValueSelectedListener {
    private final ChartViewModel mViewModel;
    private CombinedChart mChart;
    private BaseComponent<ChartProps> mControlData;
    private YAxis yAxis;
    private XAxis xAxis;
    private CombinedData combinedData;
    /**
     * Category labels indexed by row position. The generators fill the list when an argument
     * column has type 1, and the x-axis formatter reads it. It is cleared at the start of each
     * setData call and shared by every series of that call.
     */
    List<String> argumentField = new ArrayList();

    /**
     * The base class gets the data through a JSON round trip into BaseComponent<ChartBase>. Each
     * non-null stored record goes through the same round trip into ChartProps before the
     * attributes are applied again.
     */
    public ChartProvider(FormActivity context, ChartViewModel viewModel, BaseViewHolder item) {
        super(context, item, new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create().toJson(viewModel.getControlData()), new TypeToken<BaseComponent<ChartBase>>() {
        }.getType()));
        this.mContext = context;
        this.mHelper = item;
        this.mViewModel = viewModel;
        this.mControlData = viewModel.getControlData();
        viewModel.getControlData(mControlData.id).observe(((FormActivity) mContext), dbData->{
            if(dbData != null){
                mControlData = new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create().toJson(dbData), new TypeToken<BaseComponent<ChartProps>>() {
                }.getType());
                setControlAttributes();
            }
        });

        initUI(R.layout.form_chart_provider_item);
        setDataSources(viewModel);
    }

    @Override
    public void initUI(int layoutId) {
        super.initUI(layoutId);
        mChart = mControlLayout.findViewById(R.id.chart);

        // Nothing is wired here; the value-selection listener is attached in setControlAttributes
        // instead.
        setControlListeners(mControlLayout, mControlData);
    }

    @Override
    public void setControlListeners(LinearLayout control, BaseComponent<ChartProps> model) {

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
        mChart.setOnChartValueSelectedListener(this);
        mChart.setDrawGridBackground(false);
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(true);
        mChart.setPinchZoom(true);

        // xAxis and yAxis are fetched here and must be set before setData, which changes the
        // x-axis maximum and formatter.
        xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.enableGridDashedLine(10f, 10f, 0f);

        // Series are plotted against the left axis, so the right one is turned off.
        yAxis = mChart.getAxisLeft();
        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);

        yAxis.enableGridDashedLine(10f, 10f, 0f);

        setData();
        // animateX runs after setData so the newly set data is animated; a disabled animation
        // gives a duration of 0.
        mChart.animateX(mControlData.properties.animation.enabled ? 1500 : 0);

        Legend l = mChart.getLegend();
        l.setWordWrapEnabled(true);
        l.setForm(Legend.LegendForm.CIRCLE);
    }

    /**
     * Returns early with no rows, leaving the chart as it was. Otherwise each ChartItem is sent by
     * its parsed type to a generator. Line, pie, spline and area series share one LineData because
     * those generators start from combinedData's existing LineData, so a LineSeries and an
     * AreaSeries end up as two data sets in one LineData. Types not listed are skipped.
     */
    private void setData() {
        if (mControlData.properties.data == null || mControlData.properties.data.isEmpty())
            return;

        // A fresh CombinedData and label list are built on each call, so series from an earlier
        // call are not kept.
        combinedData = new CombinedData();
        argumentField.clear();

        for (ChartItem chart : mControlData.properties.charts) {
            switch (FormEnums.ChartTypes.parse(chart.type)) {
                case LineSeries:
                case PieSeries:
                    combinedData.setData(generateLineData(chart));
                    break;
                case SplineSeries:
                    combinedData.setData(generateSpLineData(chart));
                    break;
                case BarSeries:
                    combinedData.setData(generateBarData(chart));
                    break;
                case AreaSeries:
                    combinedData.setData(generateAreaData(chart));
                    break;
                case ScatterSeries:
                    combinedData.setData(generateScatterData(chart));
                    break;
            }
        }

        // The 0.25 margin past the largest x keeps the last point or bar off the edge; for
        // example, a largest x of 4 gives a maximum of 4.25. Bars are 0.45 wide, so half a bar
        // (0.225) fits within that margin.
        xAxis.setAxisMaximum(combinedData.getXMax() + 0.25f);

        // Text arguments are plotted by row index; show the collected labels on the x-axis
        if(argumentField.size() > 0)
        {
            xAxis.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    // The modulo wraps x values past the label count; with 3 labels, x of 5 gives
                    // 5 % 3 = 2, the third label. The int cast truncates fractional x values
                    // toward zero.
                    return argumentField.get((int)value % argumentField.size());
                }
            });
            xAxis.setDrawAxisLine(false);
            xAxis.setGranularityEnabled(true);
            // Granularity 1 keeps labels from appearing between whole row indexes, and the label
            // count follows the number of categories.
            xAxis.setGranularity(1f);
            xAxis.setLabelCount(argumentField.size());
            xAxis.setLabelRotationAngle(-90f);
        }
        mChart.setData(combinedData);

        // notifyDataSetChanged recomputes ranges from the new data before invalidate redraws.
        mChart.notifyDataSetChanged();
        mChart.invalidate();
    }

    /**
     * Builds a straight-line series without fill from the data rows and adds it to the current
     * LineData, or to a new one. Each row gives one Entry. When the argument column has type 1,
     * the x value is the row's position and its argument text is recorded in argumentField;
     * otherwise the argument is parsed as a float. Rows whose argument or value is missing or not
     * numeric are logged and skipped.
     */
    private LineData generateLineData(ChartItem chart) {
        LineData d = combinedData.getLineData();
        if (d == null) {
            d = new LineData();
        }

        java.util.List<Entry> entries = new ArrayList<Entry>();
        int color = FormUtility.getInstance(mContext).stringToColor(chart.color);

        // The column found by the series' argumentField name in the view model's structure decides
        // how x values are made.
        Column argumentColumn = Linq.stream(mViewModel.getStructure().columns).where(c -> c.name.equals(chart.argumentField)).first();
        Column valueColumn = Linq.stream(mViewModel.getStructure().columns).where(c -> c.name.equals(chart.valueField)).firstOrNull();
        for (HashMap data : mControlData.properties.data) {

                    try {
                        float index;
                        if(argumentColumn.type==1) {
                            // indexOf returns the position of the first row equal to this map, so
                            // identical rows get the same x value.
                            index = mControlData.properties.data.indexOf(data);
                            // Pads argumentField up to this index with the current label. If an
                            // earlier series already filled the slot, nothing is added, so the
                            // first series to reach an index sets its label. For example, with an
                            // empty list and index 2, this row's label is added three times,
                            // filling slots 0 to 2.
                            while(argumentField.size() <= index)
                            {
                                argumentField.add(data.get(chart.argumentField).toString());
                            }
                        }
                        else {
                            index = Float.parseFloat(Objects.requireNonNull(data.get(chart.argumentField).toString()));
                        }

                        // A null value makes toString throw NullPointerException, and text that is
                        // not a number throws NumberFormatException. Both are caught below, so the
                        // row gives no entry.
                        entries.add(new Entry(index, Float.parseFloat(Objects.requireNonNull(data.get(chart.valueField).toString()))));
                    }
                    catch (NumberFormatException | NullPointerException e)
                    {
                        e.printStackTrace();
                    }
        }

        LineDataSet set = new LineDataSet(entries, chart.name);
        set.setColor(color);
        set.setLineWidth(1f);
        set.setCircleColor(color);
        set.setCircleRadius(3f);
        set.setLineWidth(1f);
        set.setCircleRadius(3f);
        set.setLineWidth(1f);
        set.setCircleRadius(3f);
        set.setFillColor(color);
        set.setDrawFilled(false);
        set.setMode(LineDataSet.Mode.LINEAR);
        set.setDrawValues(false);
        set.setDrawCircles(false);
        set.setValueTextSize(10f);
        set.setValueTextColor(color);

        set.setAxisDependency(YAxis.AxisDependency.LEFT);

        // d is the LineData already in combinedData when one exists, so this set is added beside
        // earlier line-type series instead of replacing them.
        d.addDataSet(set);
        d.notifyDataChanged();

        return d;
    }

    /**
     * Handles rows the same way as generateLineData, but draws the area under the line filled with
     * the series color. A series with no valid rows still adds a data set with no entries.
     */
    private LineData generateAreaData(ChartItem chart) {
        LineData d = combinedData.getLineData();
        if (d == null) {
            d = new LineData();
        }

        java.util.List<Entry> entries = new ArrayList<Entry>();
        int color = FormUtility.getInstance(mContext).stringToColor(chart.color);

        Column argumentColumn = Linq.stream(mViewModel.getStructure().columns).where(c -> c.name.equals(chart.argumentField)).first();
        Column valueColumn = Linq.stream(mViewModel.getStructure().columns).where(c -> c.name.equals(chart.valueField)).firstOrNull();
        for (HashMap data : mControlData.properties.data) {

            try {
                float index;
                if(argumentColumn.type==1) {
                    index = mControlData.properties.data.indexOf(data);
                    while(argumentField.size() <= index)
                    {
                        argumentField.add(data.get(chart.argumentField).toString());
                    }
                }
                else {
                    index = Float.parseFloat(Objects.requireNonNull(data.get(chart.argumentField).toString()));
                }

                entries.add(new Entry(index, Float.parseFloat(Objects.requireNonNull(data.get(chart.valueField).toString()))));
            }
            catch (NumberFormatException | NullPointerException e)
            {
                e.printStackTrace();
            }
        }


        LineDataSet set = new LineDataSet(entries, chart.name);
        set.setColor(color);
        set.setLineWidth(1f);
        set.setCircleColor(color);
        set.setCircleRadius(3f);
        set.setFillColor(color);
        set.setDrawFilled(true);
        set.setMode(LineDataSet.Mode.LINEAR);
        set.setDrawValues(false);
        set.setDrawCircles(false);
        set.setValueTextSize(10f);
        set.setValueTextColor(color);

        set.setAxisDependency(YAxis.AxisDependency.LEFT);

        d.addDataSet(set);
        d.notifyDataChanged();

        return d;
    }

    /**
     * Handles rows the same way as generateLineData and draws the series as a cubic Bezier curve.
     * It also sets a value formatter on the whole LineData, which covers every set in it at that
     * moment, and then redraws the chart.
     */
    private LineData generateSpLineData(ChartItem chart) {
        LineData d = combinedData.getLineData();
        if (d == null) {
            d = new LineData();
        }

        java.util.List<Entry> entries = new ArrayList<Entry>();
        int color = FormUtility.getInstance(mContext).stringToColor(chart.color);

        Column argumentColumn = Linq.stream(mViewModel.getStructure().columns).where(c -> c.name.equals(chart.argumentField)).first();
        Column valueColumn = Linq.stream(mViewModel.getStructure().columns).where(c -> c.name.equals(chart.valueField)).firstOrNull();

        for (HashMap data : mControlData.properties.data) {
            float index;
            try {
                if(argumentColumn.type==1) {
                    index = mControlData.properties.data.indexOf(data);
                    while(argumentField.size() <= index)
                    {
                        argumentField.add(data.get(chart.argumentField).toString());
                    }
                }
                else
                    index = Float.parseFloat(Objects.requireNonNull(data.get(chart.argumentField).toString()));

                entries.add(new Entry(index, Float.parseFloat(Objects.requireNonNull(data.get(chart.valueField).toString()))));
            }
            catch (NumberFormatException | NullPointerException e)
            {
                e.printStackTrace();
            }

        }
        // With no valid rows, the existing LineData is returned instead of a data set with no entries.
        if(entries.size() <= 0)
            return d;

        LineDataSet set = new LineDataSet(entries, chart.name);
        set.setColor(color);
        set.setLineWidth(1f);
        set.setCircleColor(color);
        set.setCircleRadius(3f);
        set.setFillColor(color);
        set.setDrawFilled(false);
        set.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        set.setDrawValues(false);
        set.setDrawCircles(false);
        set.setValueTextSize(10f);
        set.setValueTextColor(color);

        set.setAxisDependency(YAxis.AxisDependency.LEFT);

        d.addDataSet(set);
        d.notifyDataChanged();

        d.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Each value goes through PrimitiveTypeConverter as its String.valueOf text with a
                // STRING target, and the text of the converted value is returned.
                return PrimitiveTypeConverter.getInstance().getProp(String.valueOf(value)).setCastValueType(FormEnums.ParameterValueType.STRING,true).castTypeConverter().getValue().toString();
            }
        });

        mChart.notifyDataSetChanged();
        mChart.invalidate();

        return d;
    }

    /**
     * Handles rows the same way as generateLineData, producing BarEntry items. They go into the
     * BarData that all bar series of one setData call share.
     */
    private BarData generateBarData(ChartItem chart) {
        BarData d = combinedData.getBarData();
        if (d == null) {
            d = new BarData();
        }

        java.util.List<BarEntry> entries = new ArrayList<BarEntry>();
        int color = FormUtility.getInstance(mContext).stringToColor(chart.color);

        Column argumentColumn = Linq.stream(mViewModel.getStructure().columns).where(c -> c.name.equals(chart.argumentField)).first();
        Column valueColumn = Linq.stream(mViewModel.getStructure().columns).where(c -> c.name.equals(chart.valueField)).firstOrNull();
        for (HashMap data : mControlData.properties.data) {

            try {
                float index;
                if(argumentColumn.type==1) {
                    index = mControlData.properties.data.indexOf(data);
                    while(argumentField.size() <= index)
                    {
                        argumentField.add(data.get(chart.argumentField).toString());
                    }
                }
                else {
                    index = Float.parseFloat(Objects.requireNonNull(data.get(chart.argumentField).toString()));
                }

                entries.add(new BarEntry(index, Float.parseFloat(Objects.requireNonNull(data.get(chart.valueField).toString()))));
            }
            catch (NumberFormatException | NullPointerException e)
            {
                e.printStackTrace();
            }
        }

        BarDataSet set = new BarDataSet(entries, chart.name);
        set.setColor(color);
        set.setValueTextColor(color);
        set.setValueTextSize(10f);
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        set.setDrawValues(false);

        // Bar width is in x-axis units and applies to every bar set in d; each call sets the same
        // value again.
        d.setBarWidth(0.45f);
        d.addDataSet(set);
        d.notifyDataChanged();

        mChart.notifyDataSetChanged();
        mChart.invalidate();

        return d;
    }

    /**
     * Handles rows the same way as generateLineData, producing a scatter series with shape size
     * 7.5 in the series color.
     */
    private ScatterData generateScatterData(ChartItem chart) {
        ScatterData d = combinedData.getScatterData();
        if (d == null) {
            d = new ScatterData();
        }

        java.util.List<Entry> entries = new ArrayList<Entry>();
        int color = FormUtility.getInstance(mContext).stringToColor(chart.color);

        Column argumentColumn = Linq.stream(mViewModel.getStructure().columns).where(c -> c.name.equals(chart.argumentField)).first();
        Column valueColumn = Linq.stream(mViewModel.getStructure().columns).where(c -> c.name.equals(chart.valueField)).firstOrNull();

        for (HashMap data : mControlData.properties.data) {
            float index;
            try {
                if(argumentColumn.type==1) {
                    index = mControlData.properties.data.indexOf(data);
                    while(argumentField.size() <= index)
                    {
                        argumentField.add(data.get(chart.argumentField).toString());
                    }
                }
                else
                    index = Float.parseFloat(Objects.requireNonNull(data.get(chart.argumentField).toString()));

                entries.add(new Entry(index, Float.parseFloat(Objects.requireNonNull(data.get(chart.valueField).toString()))));
            }
            catch (NumberFormatException | NullPointerException e)
            {
                e.printStackTrace();
            }

        }
        // With no valid rows, the existing ScatterData is returned instead of a data set with no
        // entries.
        if(entries.size() <= 0)
            return d;

        ScatterDataSet set = new ScatterDataSet(entries, chart.name);
        set.setColors(color);
        set.setScatterShapeSize(7.5f);
        set.setDrawValues(false);
        set.setValueTextSize(10f);


        d.addDataSet(set);
        d.notifyDataChanged();
        mChart.notifyDataSetChanged();
        mChart.invalidate();


        return d;
    }

    /**
     * The selection callbacks only log the chosen entry and the visible and full axis ranges; they
     * do not change the chart or the form.
     */
    @Override
    public void onValueSelected(Entry e, Highlight h) {
        Log.i("Entry selected", e.toString());
        Log.i("LOW HIGH", "low: " + mChart.getLowestVisibleX() + ", high: " + mChart.getHighestVisibleX());
        Log.i("MIN MAX", "xMin: " + mChart.getXChartMin() + ", xMax: " + mChart.getXChartMax() + ", yMin: " + mChart.getYChartMin() + ", yMax: " + mChart.getYChartMax());
    }

    @Override
    public void onNothingSelected() {
        Log.i("Nothing selected", "Nothing selected.");
    }
}
