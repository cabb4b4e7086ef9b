package com.solrabex.synergy.form;

import android.app.Activity;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.solrabex.synergy.R;
import com.solrabex.synergy.example.AppHost;
import com.solrabex.synergy.example.Screens;
import com.solrabex.synergy.ui.form.FormActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 38 (charts): the order form's bar chart takes its data source's rows as entries, with the
 * series as legend and the months on the argument axis; a value tap reaches the provider.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = FormHost.TALL_SCREEN)
public class ChartFormTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theDataSourceRowsBecomeTheBars() throws Exception {
        Activity dashboard = AppHost.logIn(server, "ayse", "secret1");
        FormActivity form = FormHost.openFromMenu(dashboard, DataGridFormTest.orderNode(server));

        Screens.waitFor(() -> FormHost.stored(form, "ordersChart").getAsJsonArray("data").size() == 3, FormHost.WAIT_MS);
        BarChart chart = Screens.waitFor(() -> {
            BarChart shown = FormHost.control(form, "ordersChart").findViewById(R.id.chart);
            return shown.getData() != null && shown.getData().getEntryCount() == 3 ? shown : null;
        }, FormHost.WAIT_MS);
        IBarDataSet set = ((BarData) chart.getData()).getDataSetByIndex(0);
        assertEquals("Orders", set.getLabel());
        assertEquals(19f, set.getEntryForIndex(2).getY(), 0f);
        assertEquals("February", chart.getXAxis().getValueFormatter().getFormattedValue(1f));

        ShadowLog.clear();
        chart.highlightValue(2f, 0, true);
        assertTrue(ShadowLog.getLogsForTag("Entry selected").get(0).msg.contains("19"));
    }
}
