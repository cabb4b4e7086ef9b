/*
 * Checks the order form's charts against the server's data: each test logs in, opens the order
 * form from the menu and polls until a chart control's view has data. The checks read the first
 * data set: its label, the third entry's value and the second argument's text, then tap a value
 * with highlightValue to see the selection reach the chart and, for the mixed chart, its
 * provider's log. The last test restarts the server on edited form data before logging in. The
 * server field from ServerTest is shared, so the restarted server is the one stopped after the
 * test.
 */
package com.solrabex.synergy.form;

import android.app.Activity;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solrabex.synergy.R;
import com.solrabex.synergy.example.AppHost;
import com.solrabex.synergy.example.Screens;
import com.solrabex.synergy.example.ServerTest;
import com.solrabex.synergy.ui.form.FormActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The order form's charts take their data source's rows as entries, with the
 * series as legend and the months on the argument axis (the slices' labels on the pie); a value
 * tap reaches the provider.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = FormHost.TALL_SCREEN)
public class ChartFormTest extends ServerTest {

    @Test
    public void theDataSourceRowsBecomeTheBars() throws Exception {
        Activity dashboard = AppHost.logIn(server, "ayse", "secret1");
        FormActivity form = FormHost.openFromMenu(dashboard, FormHost.ORDER);

        // Waits for the control's stored data to hold three rows before looking at the chart,
        // whose entries may be filled in later.
        Screens.waitFor(() -> FormHost.stored(form, "ordersChart").getAsJsonArray("data").size() == 3, FormHost.WAIT_MS);
        BarChart chart = Screens.waitFor(() -> {
            BarChart shown = FormHost.control(form, "ordersChart").findViewById(R.id.chart);
            // Returning null keeps waitFor polling; the chart is returned only once all three
            // entries are in.
            return shown.getData() != null && shown.getData().getEntryCount() == 3 ? shown : null;
        }, FormHost.WAIT_MS);
        IBarDataSet set = chart.getData().getDataSetByIndex(0);
        assertEquals("Orders", set.getLabel());
        // Index 2 is the third row, whose value is 19.
        assertEquals(19f, set.getEntryForIndex(2).getY(), 0f);
        // The argument axis formats x value 1 as the second row's month.
        assertEquals("February", chart.getXAxis().getValueFormatter().getFormattedValue(1f));

        // Cleared so that the log read below can only come from this tap.
        ShadowLog.clear();
        // Highlights x 2 in data set 0; the true argument makes the chart call its selection
        // listener, which logs under "Entry selected".
        chart.highlightValue(2f, 0, true);
        assertTrue(ShadowLog.getLogsForTag("Entry selected").get(0).msg.contains("19"));
    }

    @Test
    public void everyChartTypeShowsTheRowsAndTakesATap() throws Exception {
        Activity dashboard = AppHost.logIn(server, "ayse", "secret1");
        FormActivity form = FormHost.openFromMenu(dashboard, FormHost.ORDER);

        // Cleared once for the whole loop, so the logs of all six taps add up and are counted
        // after it.
        ShadowLog.clear();
        for (String id : new String[]{"ordersMixedChart", "ordersAreaChart", "ordersLineChart", "ordersPieChart", "ordersScatterChart", "ordersSplineChart"}) {
            Chart<?> chart = Screens.waitFor(() -> {
                Chart<?> shown = FormHost.control(form, id).findViewById(R.id.chart);
                // Any entries are enough to stop waiting; the exact count is asserted next, with
                // the chart id as the failure message.
                return shown.getData() != null && shown.getData().getEntryCount() > 0 ? shown : null;
            }, FormHost.WAIT_MS);
            IDataSet<? extends Entry> set = chart.getData().getDataSetByIndex(0);
            assertEquals(id, 3, set.getEntryCount());
            assertEquals(id, "Orders", set.getLabel());
            assertEquals(id, 19f, set.getEntryForIndex(2).getY(), 0f);
            // A pie chart has no argument axis, so its month is read from the entry's data; every
            // other type is cast to BarLineChartBase to read the axis formatter.
            assertEquals(id, "February", chart instanceof PieChart ? set.getEntryForIndex(1).getData()
                    : ((BarLineChartBase<?>) chart).getXAxis().getValueFormatter().getFormattedValue(1f));
            if (chart instanceof PieChart) {
                // A slice is named by its argument, for the legend.
                assertEquals("February", ((PieEntry) set.getEntryForIndex(1)).getLabel());
            }

            chart.highlightValue(2f, 0, true);
            // The tap's highlight must land on the third entry, value 19, for every type.
            assertEquals(id, 19f, chart.getHighlighted()[0].getY(), 0f);
        }
        // The mixed chart holds its bar and its line once; its provider logs the tapped value.
        assertEquals(2, ((Chart<?>) FormHost.control(form, "ordersMixedChart").findViewById(R.id.chart)).getData().getDataSetCount());
        // Only one log under the tag across all six taps means that only one of these charts
        // logged the tapped value.
        List<ShadowLog.LogItem> selected = ShadowLog.getLogsForTag("Entry selected");
        assertTrue(selected.size() == 1 && selected.get(0).msg.contains("19"));
    }

    // A chart of only spline and scatter series still shows the months on the argument axis.
    @Test
    public void splineAndScatterSeriesShowTheTextArguments() throws Exception {
        // Stops the running server and starts a new one on a copy of its data with forms.json
        // rewritten; assigning it to the field lets the shared teardown stop the new one.
        server = AppHost.startServer(server, "forms.json", text -> {
            JsonObject forms = JsonParser.parseString(text).getAsJsonObject();
            JsonArray series = forms.getAsJsonObject("forms").getAsJsonObject("OrderForm").getAsJsonObject("entities")
                    .getAsJsonObject("ordersMixedChart").getAsJsonObject("properties").getAsJsonArray("charts");
            // Rewrites the type of the mixed chart's first two series, the only change made to the
            // copied data.
            series.get(0).getAsJsonObject().addProperty("type", 1);
            series.get(1).getAsJsonObject().addProperty("type", 3);
            return forms.toString();
        });
        Activity dashboard = AppHost.logIn(server, "ayse", "secret1");
        FormActivity form = FormHost.openFromMenu(dashboard, FormHost.ORDER);

        BarLineChartBase<?> chart = Screens.waitFor(() -> {
            BarLineChartBase<?> shown = FormHost.control(form, "ordersMixedChart").findViewById(R.id.chart);
            // Two data sets mean both rewritten series are shown before the axis is read.
            return shown.getData() != null && shown.getData().getDataSetCount() == 2 ? shown : null;
        }, FormHost.WAIT_MS);
        assertEquals("February", chart.getXAxis().getValueFormatter().getFormattedValue(1f));
    }
}
