/*
 * Renders a pie chart control from rows stored in its component data. The constructor gives the
 * base class a copy typed as ChartBase and subscribes to the stored record by control id. Each
 * non-null record is re-parsed as PieChartProps, and then attributes and data are reapplied.
 * setControlAttributes configures the chart and legend and calls setData. setData builds a
 * PieDataSet per chart item, using the view model's column structure to decide how argument values
 * are checked. argumentField is shared across every setData call.
 */
package com.solrabex.synergy.ui.form.provider.view;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.widget.LinearLayout;

import br.com.zbra.androidlinq.Linq;

import com.solrabex.synergy.R;
import com.solrabex.synergy.db.form.BaseComponentForDb;
import com.solrabex.synergy.helpers.FormUtility;
import com.solrabex.synergy.restApi.models.form.dataSource.Column;
import com.solrabex.synergy.ui.form.FormActivity;
import com.solrabex.synergy.ui.form.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.form.provider.models.base.ChartBase;
import com.solrabex.synergy.ui.form.provider.models.common.chart.ChartItem;
import com.solrabex.synergy.ui.form.provider.models.controls.PieChartProps;
import com.solrabex.synergy.ui.form.provider.view.base.BaseChartControl;
import com.solrabex.synergy.ui.form.provider.view.base.IControlProvider;
import com.solrabex.synergy.ui.form.provider.viewModel.PieChartViewModel;
import com.chad.library.adapter.base.BaseViewHolder;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Random;

public class PieChartProvider extends BaseChartControl<PieChartViewModel> implements IControlProvider<PieChartProps> {

    private final PieChartViewModel mViewModel;
    private final List<String> argumentField = new ArrayList<>();
    private PieChart mChart;
    private BaseComponent<PieChartProps> mControlData;

    private XAxis xAxis;
    private YAxis yAxis;

    public PieChartProvider(FormActivity context, PieChartViewModel viewModel, BaseViewHolder helper) {
        // A serializeNulls Gson round trip keeps null fields in the copy and gives the base class
        // its own instance, separate from mControlData.
        super(context, helper, new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create().toJson(viewModel.getControlData()), new TypeToken<BaseComponent<ChartBase>>() {
        }.getType()));
        this.mContext = context;
        this.mHelper = helper;
        this.mViewModel = viewModel;
        mControlData = mViewModel.getControlData();
        // setControlAttributes already calls setData, so each record rebuilds the data twice.
        mViewModel.getControlData(mControlData.id).observe((FormActivity) mContext, (BaseComponentForDb db) -> {
            if (db != null) {
                mControlData = new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create().toJson(db), new TypeToken<BaseComponent<PieChartProps>>() {
                }.getType());
                setControlAttributes();
                setData();
            }
        });
        // initUI assigns mChart, which setControlAttributes and setData dereference; data sources
        // are registered only after that.
        initUI(R.layout.form_pie_chart_provider_item);
        super.setDataSources(mViewModel);

    }

    @Override
    public void initUI(int layoutId) {
        super.initUI(layoutId);
        mChart = mControlLayout.findViewById(R.id.chart);
        setControlListeners(mControlLayout, mControlData);
    }

    @Override
    public void setControlAttributes() {
        super.setControlAttributes();
        mChart.setTag(mControlData.id);
        // The chart's enabled state follows clientVisible; the view's visibility is not changed
        // here.
        mChart.setEnabled(mControlData.properties.clientVisible);
        mChart.setUsePercentValues(true);
        mChart.getDescription().setEnabled(false);
        mChart.setExtraOffsets(5, 10, 5, 5);

        mChart.setDragDecelerationFrictionCoef(0.95f);

        // Hole drawing is off, so the hole radius and colour settings that follow are stored on
        // the chart but no hole is drawn.
        mChart.setDrawHoleEnabled(false);
        mChart.setHoleColor(Color.WHITE);

        mChart.setTransparentCircleColor(Color.WHITE);
        mChart.setTransparentCircleAlpha(110);

        mChart.setHoleRadius(58f);
        mChart.setTransparentCircleRadius(61f);

        mChart.setDrawCenterText(true);

        mChart.setRotationAngle(0);
        // enable rotation of the chart by touch
        mChart.setRotationEnabled(true);
        mChart.setHighlightPerTapEnabled(true);

        // Entry labels are off, so slice names appear only in the legend; the entry label colour
        // and size set below only matter if labels are turned on.
        mChart.setDrawEntryLabels(false);

        // The Y animation always runs; the X animation lasts 1500 ms when animation.enabled, and 0
        // ms means none.
        mChart.animateY(1400, Easing.EaseInOutQuad);

        setData();
        mChart.animateX(mControlData.properties.animation.enabled ? 1500 : 0);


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

    private SpannableString generateCenterSpannableText() {

        SpannableString s = new SpannableString("MPAndroidChart\ndeveloped by Daniel Vorberg");
        s.setSpan(new RelativeSizeSpan(1.7f), 0, 14, 0);
        s.setSpan(new StyleSpan(Typeface.NORMAL), 14, s.length() - 15, 0);
        s.setSpan(new ForegroundColorSpan(Color.GRAY), 14, s.length() - 15, 0);
        s.setSpan(new RelativeSizeSpan(.8f), 14, s.length() - 15, 0);
        s.setSpan(new StyleSpan(Typeface.ITALIC), s.length() - 14, s.length(), 0);
        s.setSpan(new ForegroundColorSpan(ColorTemplate.getHoloBlue()), s.length() - 14, s.length(), 0);
        return s;
    }

    private void setData() {
        // With null or empty data the method returns early, leaving whatever data the chart
        // already had.
        if (mControlData.properties.data == null || mControlData.properties.data.isEmpty())
            return;
        // mChart.setData replaces the previous item's data, so with several chart items only the
        // last one's slices remain.
        for (ChartItem item : mControlData.properties.charts) {
            ArrayList<PieEntry> entries = new ArrayList<>();
            // The item's colour is used only for value text; slice colours come from the palettes
            // below.
            int color = FormUtility.getInstance(mContext).stringToColor(item.color);
            // Columns are matched by name in the view model's structure; only the argument
            // column's type affects how rows are handled.
            Column argument = Linq.stream(mViewModel.getStructure().columns).where(x -> x.name.equals(item.argumentField)).first();
            Column value_column = Linq.stream(mViewModel.getStructure().columns).where(x -> x.name.equals(item.valueField)).firstOrNull();
            for (HashMap h : mControlData.properties.data) {
                try {
                    // argumentField collects argument values across all calls and is never
                    // cleared. Columns of type 1 insert at the row's index, or at the end when the
                    // list is shorter; other types must parse as a float, or the row is skipped.
                    if (argument.type == 1) {
                        float value_index = mControlData.properties.data.indexOf(h);
                        if (!argumentField.contains(h.get(item.argumentField)))
                            argumentField.add(Math.min((int) value_index, argumentField.size()), h.get(item.argumentField).toString());
                    } else
                        Float.parseFloat(Objects.requireNonNull(h.get(item.argumentField).toString()));
                    // Each kept row becomes one slice: a row {argumentField "North", valueField
                    // "12.5"} gives a 12.5 slice labelled "North", with the raw argument as its
                    // data; a non-numeric value skips the row.
                    entries.add(new PieEntry(Float.parseFloat(Objects.requireNonNull(h.get(item.valueField).toString())), Objects.requireNonNull(h.get(item.argumentField)).toString(), h.get(item.argumentField)));
                } catch (NumberFormatException | NullPointerException nf) {
                    nf.printStackTrace();
                }
            }
            PieDataSet dataSet = new PieDataSet(entries, item.name);
            dataSet.setDrawIcons(false);
            ArrayList<Integer> colors = new ArrayList<Integer>();
            // Whole passes of all six palettes are appended until the list is longer than the
            // entries, so at least one pass runs even for zero entries; holo blue is added last.
            while (entries.size() >= colors.size()) {
                for (int c : ColorTemplate.VORDIPLOM_COLORS)
                    colors.add(c);
                for (int c : ColorTemplate.JOYFUL_COLORS)
                    colors.add(c);
                for (int c : ColorTemplate.COLORFUL_COLORS)
                    colors.add(c);
                for (int c : ColorTemplate.LIBERTY_COLORS)
                    colors.add(c);
                for (int c : ColorTemplate.PASTEL_COLORS)
                    colors.add(c);
                for (int c : ColorTemplate.MATERIAL_COLORS)
                    colors.add(c);
            }
            colors.add(ColorTemplate.getHoloBlue());

            dataSet.setColors(colors);
            PieData data = new PieData(dataSet);
            data.setDrawValues(false);
            // PercentFormatter with usePercentValues shows values as shares of the total, though
            // value drawing is turned off just above.
            data.setValueFormatter(new PercentFormatter(mChart));
            data.setValueTextSize(11f);
            data.setValueTextColor(color);
            mChart.setData(data);

            // undo all highlights
            mChart.highlightValues(null);

            // invalidate forces a redraw with the new data and cleared highlights.
            mChart.invalidate();
        }
    }

    @Override
    public void setControlListeners(LinearLayout mControlLayout, BaseComponent<PieChartProps> mControlData) {

    }

    /**
     * Each random channel (0 to 255) is averaged with white's 255, so channels land between 127
     * and 255, giving pale colours: 0 becomes 127 and 200 becomes 227. The caller's Random decides
     * the sequence, so a seeded one repeats it.
     */
    public int generateRandomColor(Random r) {
        int randomColor;
        int mix = Color.WHITE;

        // random mixing factors
        int red = r.nextInt(256);
        int green = r.nextInt(256);
        int blue = r.nextInt(256);

        // mix the color
        red = (red + Color.red(mix)) / 2;
        green = (green + Color.green(mix)) / 2;
        blue = (blue + Color.blue(mix)) / 2;

        randomColor = Color.rgb(red, green, blue);

        return randomColor;
    }
}
