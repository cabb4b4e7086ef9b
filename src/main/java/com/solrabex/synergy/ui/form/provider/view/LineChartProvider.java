/*
 * Draws a form line chart with one line per configured chart item, built from rows of key/value
 * maps. The constructor observes the control's stored record by id, retypes each non-null record
 * as LineChartProps and runs setControlAttributes followed by setData. After that it inflates the
 * layout and attaches data sources. setControlAttributes styles the chart and calls setData before
 * configuring the axes, so the x range and category labels reflect the rows just plotted. setData
 * rebuilds argumentField, then updates an existing data set for each series index or creates and
 * appends a new one.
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
import com.solrabex.synergy.ui.form.provider.models.controls.LineChartProps;
import com.solrabex.synergy.ui.form.provider.models.enums.FormEnums;
import com.solrabex.synergy.ui.form.provider.view.base.BaseChartControl;
import com.solrabex.synergy.ui.form.provider.view.base.IControlProvider;
import com.solrabex.synergy.ui.form.provider.viewModel.LineChartViewModel;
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
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class LineChartProvider extends BaseChartControl<LineChartViewModel> implements IControlProvider<LineChartProps> {

    /**
     * Holds the category labels for text arguments, indexed by x position. All series share it,
     * and every setData call that has rows rebuilds it.
     */
    private final List<String> argumentField = new ArrayList<>();
    private final LineChartViewModel mViewModel;
    private LineChart mChart;
    private BaseComponent<LineChartProps> mControlData;
    private LineData chartData;
    private YAxis yAxis;
    private XAxis xAxis;

    public LineChartProvider(FormActivity context, LineChartViewModel mViewModel, BaseViewHolder mHelper) {
        super(context, mHelper, new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create().toJson(mViewModel.getControlData()), new TypeToken<BaseComponent<ChartBase>>() {
        }.getType()));

        this.mContext = context;
        this.mHelper = mHelper;
        this.mViewModel = mViewModel;

        this.mControlData = mViewModel.getControlData();

        // Unlike the other form providers, this record is looked up by control id alone.
        this.mViewModel.getControlData(this.mControlData.id).
                observe(((FormActivity) this.mContext), db -> {
                    if (db != null) {
                        mControlData = new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create().toJson(db), new TypeToken<BaseComponent<LineChartProps>>() {
                        }.getType());
                        setControlAttributes();
                        // setControlAttributes already calls setData, so each emission runs
                        // setData twice; the second pass finds the data sets already there and
                        // updates them in place.
                        setData();
                    }
                });

        initUI(R.layout.form_line_chart_provider_item);
        // Data sources are attached only after initUI has bound mChart.
        super.setDataSources(this.mViewModel);
    }

    @Override
    public void initUI(int resId) {
        super.initUI(resId);
        mChart = mControlLayout.findViewById(R.id.chart);
        setControlListeners(mControlLayout, mControlData);
    }

    @Override
    public void setControlAttributes() {
        super.setControlAttributes();
        mChart.setTag(mControlData.id);
        // clientVisible is passed to setEnabled here; the chart's visibility is not changed.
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

        // setData runs before the axis setup so that getData below and argumentField match the
        // current rows.
        setData();

        xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.enableGridDashedLine(10f, 10f, 0f);
        xAxis.setDrawGridLines(mControlData.properties.argumentAxis.showGrid);
        if (mChart.getData() != null) {
            // Pads the axis a quarter unit past the largest x; for example, an xMax of 4 ends the
            // axis at 4.25.
            xAxis.setAxisMaximum(mChart.getData().getXMax() + 0.25f);
            if (argumentField.size()>0) {
                xAxis.setValueFormatter(new ValueFormatter() {
                    @Override
                    public String getFormattedValue(float value) {
                        // The modulo keeps any x inside the label list; with 3 labels, a value of
                        // 4 maps to label index 1.
                        return argumentField.get((int) value %argumentField.size());
                    }
                });
                xAxis.setDrawAxisLine(false);
                xAxis.setGranularityEnabled(true);
                // A granularity of 1 labels only whole x values, which are the row indexes used
                // for text arguments.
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

        // The x animation lasts 1500 ms when enabled and 0 otherwise.
        mChart.animateX(mControlData.properties.animation.enabled ? 1500 : 0);

        Legend l = mChart.getLegend();

        l.setWordWrapEnabled(true);
        l.setForm(Legend.LegendForm.CIRCLE);
    }

    private void setData() {
        // Null or empty data returns before argumentField is cleared, so the existing chart data
        // and labels stay as they were.
        if (mControlData.properties.data == null || mControlData.properties.data.isEmpty())
            return;

        argumentField.clear();
        // seriesIndex matches each chart item to the data set at the same position in the existing
        // LineData.
        int seriesIndex = -1;
        for (ChartItem itemControl : mControlData.properties.charts) {
            seriesIndex++;
            ArrayList<Entry> values = new ArrayList<>();
            int color = FormUtility.getInstance(mContext).stringToColor(itemControl.color);
            // The argument column's type decides below whether x comes from the row position or
            // from the parsed argument value.
            Column argumentColumn = Linq.stream(mViewModel.getStructure().columns).where(e -> e.name.equals(itemControl.argumentField)).first();
            Column valueColumnn = Linq.stream(mViewModel.getStructure().columns).where(e -> e.name.equals(itemControl.valueField)).firstOrNull();
            for (HashMap<String, Object> dataItem : mControlData.properties.data) {
                try {
                    float arg;
                    if(argumentColumn.type == 1){
                        // text arguments are placed by row index and labelled through argumentField
                        arg = mControlData.properties.data.indexOf(dataItem);

                        // indexOf uses map equality, so equal rows share the first matching index
                        // and add no label. For three distinct rows, labels are appended at 0, 1
                        // and 2, and later series add labels only for rows beyond those already
                        // listed.
                        while (argumentField.size() <= (int) arg)
                            argumentField.add(dataItem.get(itemControl.argumentField).toString());

                    }else {
                        // Numeric arguments are parsed from the field's string form.
                        arg = Float.parseFloat(Objects.requireNonNull(dataItem.get(itemControl.argumentField).toString()));
                    }

                    values.add(new Entry( arg, Float.parseFloat(Objects.requireNonNull(dataItem.get(itemControl.valueField).toString())) ));
                } catch (NumberFormatException | NullPointerException e) {
                    // A row whose field is missing (toString on null) or holds non-numeric text is
                    // skipped, and the other rows are still plotted.
                    e.printStackTrace();
                }
            }

            // When a data set already exists at this index, it is updated in place rather than
            // rebuilt.
            if (mChart.getData() != null && mChart.getData().getDataSetCount() > seriesIndex) {
                LineDataSet set1 = (LineDataSet) mChart.getData().getDataSetByIndex(seriesIndex);
                set1.setDrawValues(false);
                // On this update path, values and circles are hidden, unlike new sets, which draw
                // circles of radius 3.
                set1.setDrawCircles(false);
                set1.setValues(values);
                set1.notifyDataSetChanged();
                // Each value label is produced by converting the float through
                // PrimitiveTypeConverter to a string.
                set1.setValueFormatter(new ValueFormatter() {
                    @Override
                    public String getFormattedValue(float value) {
                        return PrimitiveTypeConverter.getInstance().getProp(String.valueOf(value))
                                .setCastValueType(FormEnums.ParameterValueType.STRING, true)
                                .castTypeConverter()
                                .getValue()
                                .toString();
                    }
                });
                // The data is notified before the chart, so the chart picks up the recalculated
                // bounds.
                mChart.getData().notifyDataChanged();
                mChart.notifyDataSetChanged();
            } else {
                // A new set is named after the chart item and uses its converted color for both
                // the line and the circles.
                LineDataSet set1 = new LineDataSet(values, itemControl.name);
                set1.setDrawIcons(false);
                set1.disableDashedLine();
                set1.setColor(color);
                set1.setCircleColor(color);

                //line width
                set1.setLineWidth(1f);
                set1.setCircleRadius(3f);
                set1.setDrawCircleHole(false);
                //line width of the legend form
                set1.setFormLineWidth(3f);

                //set form size
                set1.setFormSize(15.f);
                //value text size
                set1.setValueTextSize(9f);
                //dashed highlight line
                set1.enableDashedHighlightLine(10f, 5f, 0f);
                //no fill below the line
                set1.setDrawFilled(false);
                // The fill is anchored at the left axis minimum, although filling is turned off
                // above.
                set1.setFillFormatter((dataSet, dataProvider) -> mChart.getAxisLeft().getAxisMinimum());
                set1.setFillColor(color);
                // The first series creates the LineData; each later series is appended to it.
                if (mChart.getData() != null) {
                    mChart.getData().addDataSet(set1);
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

    @Override
    public void setControlListeners(LinearLayout mControlLayout, BaseComponent<LineChartProps> mControlData) {

    }
}
