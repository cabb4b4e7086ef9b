/*
 * Draws a pie chart form control from rows of tabular data and reports slice taps to the form's
 * web view. The constructor copies the view model's control data, observes stored updates and
 * inflates the layout. Each update reapplies chart styling and rebuilds the data set. setData
 * turns each row into one slice and builds a custom legend whose colors match the slices by index.
 * Each slice carries its row's argument cell, and the selection listener sends that cell's text as
 * the OnClick payload.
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
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.PieChartProps;
import com.solrabex.synergy.ui.formWithWebView.provider.view.base.BaseChartControl;
import com.solrabex.synergy.ui.formWithWebView.provider.view.base.IControlProvider;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.PieChartViewModel;
import com.chad.library.adapter.base.BaseViewHolder;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.LargeValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class PieChartProvider extends BaseChartControl<PieChartViewModel> implements IControlProvider<PieChartProps> {
    private PieChart mChart;

    public PieChartProvider(FormWebViewActivity context, PieChartViewModel viewModel, BaseViewHolder helper) {
        // The base class gets a ChartBase copy made with a Gson that serializes nulls, so fields
        // that are null still appear in the intermediate JSON.
        super(context, helper,
                new GsonBuilder().serializeNulls().create().
                        fromJson(new GsonBuilder().serializeNulls().create().toJson(viewModel.getControlData()),
                                new TypeToken<BaseComponent<ChartBase>>() {
                                }.getType()));
        this.mContext = context;
        this.mHelper = helper;
        this.mViewModel = viewModel;
        this.mControlData = viewModel.getControlData();
        // A non-null update becomes a fresh PieChartProps copy. It restyles the chart and rebuilds
        // its data, so the drawing follows the stored state.
        viewModel.getControlData(mControlData.id).observe(((FormWebViewActivity) mContext), data -> {
            if (data != null) {
                this.mControlData = mGson.fromJson(mGson.toJson(data), new TypeToken<BaseComponent<PieChartProps>>() {
                }.getType());
                setControlAttributes();
                setData();
            }
        });
        // initUI needs mControlData and mViewModel already assigned, since it registers listeners
        // using the control data.
        initUI(R.layout.form_pie_chart_provider_item);
    }

    private final PieChartViewModel mViewModel;
    private BaseComponent<PieChartProps> mControlData;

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
        mChart.setEnabled(!mControlData.properties.disabled);

        // Slices show raw values rather than percentages. The LargeValueFormatter set in setData
        // shortens large ones, so 1500 is drawn as 1.5k.
        mChart.setUsePercentValues(false);
        mChart.getDescription().setEnabled(false);
        mChart.setExtraOffsets(5, 10, 5, 5);

        mChart.setDragDecelerationFrictionCoef(0.95f);

        // With the hole off, the chart is a full pie rather than a ring.
        mChart.setDrawHoleEnabled(false);
        mChart.setHoleColor(Color.WHITE);

        mChart.setTransparentCircleColor(Color.WHITE);
        mChart.setTransparentCircleAlpha(110);

        mChart.setHoleRadius(58f);
        mChart.setTransparentCircleRadius(61f);

        mChart.setDrawCenterText(true);

        mChart.setRotationEnabled(false);
        mChart.setHighlightPerTapEnabled(true);
        // Slice labels are not drawn on the chart; the custom legend built in setData names each
        // slice instead.
        mChart.setDrawEntryLabels(false);

        // The Y animation starts before the data is set. The X animation after it lasts 1500 ms
        // only when the control's animation is present and enabled, and 0 otherwise.
        mChart.animateY(1400, Easing.EaseInOutQuad);
        setData();
        mChart.animateX(mControlData.properties.animation != null && mControlData.properties.animation.enabled ? 1500 : 0);
        // The legend sits top-left, outside the drawing area, laid out horizontally and wrapping
        // onto more lines when entries run out of width.
        Legend l = mChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(5f);
        l.setYOffset(0f);
        l.setWordWrapEnabled(true);

        mChart.setEntryLabelColor(Color.WHITE);
        mChart.setEntryLabelTextSize(12f);

    }

    @Override
    public void setControlListeners(LinearLayout layout, BaseComponent<PieChartProps> data) {
        // The listener is set during initUI, before the attributes, so each selection checks
        // whether the chart is disabled.
        if (mChart.isEnabled())
        mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // The entry's data is the row's argument cell, set in setData, so the tapped
                // slice's category text is sent as a JSON string with the OnClick trigger.
                if (!mChart.isEnabled()) return;
                ((FormWebViewActivity) mContext).runOnUiThread(() -> ((FormWebViewActivity) mContext).mWebViewFragment.mSynergyWebView.loadUrl(String.format("javascript:window.SynergyAndroid.triggerEvent(\"%s\",\"%s\",%s)", mControlData.id, "trigger:OnClick", mGson.toJson(String.valueOf(e.getData())))));
            }

            @Override
            public void onNothingSelected() {
            }
        });
        // Touches on the column are fed to the base class's gestureDetector. Returning true
        // consumes every event that reaches this listener.
        mColumnLayout.setOnTouchListener((v, event) -> {
            gestureDetector.onTouchEvent(event);
            return true;
        });
    }

    /**
     * For each chart item, builds one slice per data row: the valueField cell sets the size and
     * the argumentField cell is both the slice's data and its legend label. The result is then set
     * on the chart. Every item replaces the chart's data, so with several items the last one stays
     * on screen. With no data rows nothing changes.
     */
    private void setData() {
        if (mControlData.properties.data == null)
            return;
        for (ChartItem item : mControlData.properties.charts) {
            ArrayList<PieEntry> entries = new ArrayList<>();
            ArrayList<String> list_keyword = new ArrayList<>();
            FormUtility.getInstance(mContext).stringToColor(item.color);
            for (HashMap<String, Object> row : mControlData.properties.data)
                try {
                    // The value cell is parsed from its string form, so "12.5" becomes 12.5f. A
                    // missing argument or value cell, or a non-numeric value, throws and is caught
                    // below, before the row's label is kept, so labels stay in step with slices.
                    entries.add(new PieEntry(Float.parseFloat(Objects.requireNonNull(row.get(item.valueField).toString())), Objects.requireNonNull(row.get(item.argumentField))));
                    list_keyword.add(row.get(item.argumentField).toString());
                } catch (NumberFormatException | NullPointerException e) {
                    // rows with missing or non-numeric values are skipped
                }
            // The data set is named after the chart item.
            PieDataSet dataSet = new PieDataSet(entries, item.name);
            dataSet.setDrawIcons(false);
            ArrayList<Integer> colors = new ArrayList<>();
            // Appends whole palette sets until the list is longer than the slice count, then adds
            // one more color. colors.get(i) is therefore in range for every slice and legend
            // index. With zero slices, one pass still runs because 0 >= 0.
            while (entries.size() >= colors.size()) {
                for (int colr : ColorTemplate.VORDIPLOM_COLORS)
                    colors.add(colr);

                for (int colr : ColorTemplate.JOYFUL_COLORS)
                    colors.add(colr);

                for (int colr : ColorTemplate.COLORFUL_COLORS)
                    colors.add(colr);

                for (int colr : ColorTemplate.LIBERTY_COLORS)
                    colors.add(colr);

                for (int colr : ColorTemplate.PASTEL_COLORS)
                    colors.add(colr);

                for (int colr : ColorTemplate.MATERIAL_COLORS)
                    colors.add(colr);
            }
            colors.add(ColorTemplate.getHoloBlue());
            dataSet.setColors(colors);
            Legend legend = mChart.getLegend();
            // A label is added only after its slice was added, so the legend has exactly one entry
            // per slice. Entry i takes colors.get(i), the same color the data set gives slice i,
            // since the color list is longer than the slice list.
            LegendEntry[] legendEntries = new LegendEntry[list_keyword.size()];
            for (int i = 0, legendEntriesLength = legendEntries.length; i < legendEntriesLength; i++) {
                LegendEntry entry = new LegendEntry();
                entry.formColor = colors.get(i);
                entry.label = list_keyword.get(i);
                legendEntries[i] = entry;
            }
            legend.setCustom(legendEntries);
            PieData data = new PieData(dataSet);
            data.setValueFormatter(new LargeValueFormatter());
            data.setValueTextSize(11f);
            data.setValueTextColor(Color.BLACK);
            mChart.setData(data);
            // Clears any highlighted slice left from the previous data, then redraws.
            mChart.highlightValues(null);
            mChart.invalidate();
        }
    }
}
