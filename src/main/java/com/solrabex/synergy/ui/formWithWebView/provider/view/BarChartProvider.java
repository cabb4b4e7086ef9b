/*
 * Renders a form's bar chart control with MPAndroidChart and reports bar taps to the form's web
 * page. The constructor copies the view model's control data through a Gson round trip, subscribes
 * to updates for the control's id, then inflates the layout. Each non-null update replaces
 * mControlData and runs setControlAttributes and then setData. setData turns each series in charts
 * into one BarDataSet over the shared data rows, using the row index as x, and fills
 * mArgumentFields so the x-axis formatter can print argument labels instead of numbers.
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
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.BarChartProps;
import com.solrabex.synergy.ui.formWithWebView.provider.view.base.BaseChartControl;
import com.solrabex.synergy.ui.formWithWebView.provider.view.base.IControlProvider;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.BarChartViewModel;
import com.solrabex.synergy.ui.form.provider.view.base.BaseChartMarkerView;
import com.chad.library.adapter.base.BaseViewHolder;
import com.github.mikephil.charting.charts.BarChart;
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
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class BarChartProvider extends BaseChartControl<BarChartViewModel> implements IControlProvider<BarChartProps> {
    /**
     * Used only in the constructor, to subscribe to updates for this control.
     */
    private final BarChartViewModel mViewModel;
    private BarChart mChart;
    /**
     * Maps each argument label to its bar's x position, the row index. The x-axis formatter reads
     * it to turn x positions back into labels.
     */
    private final HashMap<String, Float> mArgumentFields = new HashMap<>();
    private YAxis yAxis;
    private XAxis xAxis;
    /**
     * Replaced by a fresh copy on each update; every method reads properties from here, not from
     * the view model.
     */
    private BaseComponent<BarChartProps> mControlData;

    public BarChartProvider(FormWebViewActivity context, BarChartViewModel viewModel, BaseViewHolder baseViewHolder) {
        // The base class gets its own copy typed as BaseComponent<ChartBase>, made by writing the
        // control data to JSON and parsing it back, so it shares no objects with mControlData.
        super(context, baseViewHolder, new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create().toJson(viewModel.getControlData()), new TypeToken<BaseComponent<ChartBase>>() {
        }.getType()));
        this.mContext = context;
        this.mHelper = baseViewHolder;
        this.mViewModel = viewModel;
        mControlData = viewModel.getControlData();
        // The callback uses mChart, which is assigned only in initUI below, so updates rely on
        // initUI having run.
        mViewModel.getControlData(mControlData.id).observe(((FormWebViewActivity) mContext), control -> {
            if (control != null) {
                mControlData = new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create().toJson(control), new TypeToken<BaseComponent<BarChartProps>>() {
                }.getType());
                setControlAttributes();
                setData();
            }
        });
        initUI(R.layout.form_bar_chart_provider_item);
    }

    @Override
    public void initUI(int layoutResourceId) {
        super.initUI(layoutResourceId);
        mChart = mControlLayout.findViewById(R.id.chart);
        // Listeners are attached once here; later updates change only attributes and data.
        setControlListeners(mControlLayout, mControlData);
    }

    @Override
    public void setControlAttributes() {
        // The properties are reparsed as VisualControl so the base class can apply the shared
        // visual settings.
        VisualControl visualControl = new Gson().fromJson(new Gson().toJson(mControlData.properties), VisualControl.class);
        super.setControlAttributes(visualControl);
        mChart.setTag(mControlData.id);
        mChart.setEnabled(!mControlData.properties.disabled);
        // Chart styling, axes, animation and legend are set up only when an argument axis is
        // configured; otherwise the chart gets just its tag and enabled state.
        if (mControlData.properties.argumentAxis != null) {
            mChart.setBackgroundColor(Color.WHITE);
            mChart.getDescription().setEnabled(false);
            mChart.setTouchEnabled(true);
            mChart.setDrawGridBackground(false);
            mChart.setDragEnabled(true);
            mChart.setScaleEnabled(true);
            mChart.setPinchZoom(true);
            BaseChartMarkerView bcmv = new BaseChartMarkerView(mContext, R.layout.form_chart_marker_view);
            bcmv.setChartView(mChart);
            mChart.setMarker(bcmv);

            // Data is loaded before the axes are set up because the axis maximum and label count
            // come from the loaded data and mArgumentFields. When called from the observer, the
            // setData that follows reuses the data sets built here.
            setData();

            xAxis = mChart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.enableGridDashedLine(10f, 10f, 0f);
            xAxis.setDrawGridLines(mControlData.properties.argumentAxis.showGrid);
            // Example: three rows give bars at x 0, 1 and 2 with width 0.9, so the axis ends at
            // 2.45.
            if (mChart.getData() != null) {
                // Leaves half a bar width past the last bar centre, so the last bar fits.
                xAxis.setAxisMaximum(mChart.getData().getXMax() + mChart.getData().getBarWidth() / 2f);
                if (mArgumentFields.size() > 0) {
                    // Label each bar with the argument whose row index matches the bar's x position
                    ValueFormatter formatter = new ValueFormatter() {
                        @Override
                        public String getFormattedValue(float value) {
                            for (String key : mArgumentFields.keySet()) {
                                // Exact float comparison works because the stored indexes and the
                                // bar x values are whole numbers counted the same way. A position
                                // with no label, such as a row lacking the argument field, prints
                                // as empty text.
                                if (mArgumentFields.get(key) == value) {
                                    return key;
                                }
                            }
                            return "";
                        }
                    };
                    xAxis.setValueFormatter(formatter);
                    xAxis.setDrawAxisLine(false);

                    xAxis.setGranularityEnabled(true);
                    // Granularity 1 keeps labels on whole x positions, the only places the
                    // formatter can match.
                    xAxis.setGranularity(1.0f);

                    // One label for each distinct argument text, turned vertical so long labels do
                    // not overlap.
                    xAxis.setLabelCount(mArgumentFields.size());
                    xAxis.setLabelRotationAngle(-90.0f);
                }
            }

            YAxis yRight = mChart.getAxisRight();
            yRight.setEnabled(false);

            yAxis = mChart.getAxisLeft();
            yAxis.enableGridDashedLine(10f, 10f, 0f);
            // valueAxis and animation are read without null checks, so they must be present
            // whenever argumentAxis is.
            yAxis.setDrawGridLines(mControlData.properties.valueAxis.showGrid);

            // With animation off the duration is 0 ms, so bars appear at once.
            mChart.animateY(mControlData.properties.animation.enabled ? 1500 : 0);

            Legend legend = mChart.getLegend();
            legend.setWordWrapEnabled(true);
            legend.setForm(Legend.LegendForm.CIRCLE);
        }
    }

    @Override
    public void setControlListeners(LinearLayout layout, BaseComponent<BarChartProps> control) {
        // Registration depends on the enabled state at this call; the check inside onValueSelected
        // reads it again, so a chart disabled later sends nothing.
        if (mChart.isEnabled()) {
            mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                @Override
                public void onValueSelected(Entry e, Highlight h) {
                    if (!mChart.isEnabled()) return;
                    ((FormWebViewActivity) mContext).runOnUiThread(() -> {
                        // Selecting a bar sends its entry data as the third argument.
                        String javascriptFuncWithParams = String.format("javascript:window.SynergyAndroid.triggerEvent(\"%s\",\"%s\",\"%s\")", mControlData.id, "trigger:OnClick", e.getData());
                        ((FormWebViewActivity) mContext).mWebViewFragment.mSynergyWebView.loadUrl(javascriptFuncWithParams);
                    });
                }

                @Override
                public void onNothingSelected() {

                }
            });
        }
        // Every touch on the column layout goes to the base class's gestureDetector and is
        // consumed.
        mColumnLayout.setOnTouchListener((view, event) -> {
            gestureDetector.onTouchEvent(event);
            return true;
        });
    }

    private void setData() {
        // Without data rows nothing changes, and the chart keeps what it last showed.
        if (mControlData.properties.data == null) return;

        // Cleared once per call but filled by every series, so labels from all series share one
        // map.
        mArgumentFields.clear();
        int index = 0;
        for (ChartItem series : mControlData.properties.charts) {
            ArrayList<BarEntry> values = new ArrayList<>();
            int color = FormUtility.getInstance(mContext).stringToColor(series.color);

            // Starts at -1 and is incremented before use, so the first row maps to 0; rows lacking
            // the argument field still advance the index.
            float argumentIndex = -1f;
            for (HashMap<String, Object> item : mControlData.properties.data) {
                argumentIndex++;
                if (item.get(series.argumentField) != null) {
                    // Label text is the key, so when arguments repeat, the last item's index is
                    // kept.
                    mArgumentFields.put(item.get(series.argumentField).toString(), argumentIndex);
                }
            }
            // x counts rows the same way as argumentIndex, so a bar and its label share one
            // position.
            float x = -1f;
            for (HashMap<String, Object> item : mControlData.properties.data) {
                x++;
                // A row whose value field is missing (NullPointerException) or not numeric
                // (NumberFormatException) gets no bar, but x still advances. Example: values "5",
                // "abc", "7" give bars at x 0 and 2 only. The argument value becomes the entry
                // data that a tap sends.
                try {
                    float value = Float.parseFloat(Objects.requireNonNull(item.get(series.valueField).toString()));
                    values.add(new BarEntry(x, value, item.get(series.argumentField)));
                } catch (NumberFormatException | NullPointerException ex) {
                    ex.printStackTrace();
                }
            }
            // index is the series' position in charts, so data sets are matched to series by
            // order.
            BarDataSet set1;

            // A new data set is built only when the chart has none yet for this series. Later
            // calls reuse it.
            if (mChart.getData() == null || mChart.getData().getDataSetCount() <= index) {
                set1 = new BarDataSet(values, series.name);
                set1.setColor(color);
                set1.setValueTextColor(color);
                set1.setValueTextSize(10f);
                set1.setDrawValues(false);
                set1.setAxisDependency(YAxis.AxisDependency.LEFT);

                if (mChart.getData() == null) {
                    ArrayList<IBarDataSet> dataSets = new ArrayList<>();
                    dataSets.add(set1);
                    BarData data = new BarData(dataSets);
                    // A width of 0.9 of the one-unit spacing leaves a small gap between
                    // neighbouring bars; it is set only when BarData is first created.
                    data.setBarWidth((float) 0.9);

                    mChart.setData(data);
                } else {
                    mChart.getData().addDataSet(set1);
                    mChart.getData().notifyDataChanged();
                    mChart.notifyDataSetChanged();
                }
                // Fitting bars to the axis is switched on only when a data set is added.
                mChart.setFitBars(true);
            } else {
                // Only the entries of this series' data set change here. Its label and colour keep
                // the values they had when it was created.
                set1 = (BarDataSet) mChart.getData().getDataSetByIndex(index);
                set1.setDrawValues(false);
                set1.setValues(values);
                set1.notifyDataSetChanged();

                mChart.getData().notifyDataChanged();
                mChart.notifyDataSetChanged();
            }
            index++;
        }

        // Redraws once after all series are updated.
        mChart.invalidate();
    }
}
