/*
 * Logs in as ayse, opens her created works for PurchaseRequestFlow and checks the rows and columns
 * the server lists. It then checks the intent each gesture starts. Tapping 1001 opens FormActivity
 * with the process node as JSON, and long-pressing 1000 opens WebBrowserActivity at the process
 * page. Both expected URLs are built from the test server's base URL.
 */
package com.solrabex.synergy.ui.workflowManagement;

import android.content.Intent;

import com.solrabex.synergy.example.AppHost;
import com.solrabex.synergy.example.Screens;
import com.solrabex.synergy.example.ServerTest;
import com.solrabex.synergy.ui.dashboard.DashboardActivity;
import com.solrabex.synergy.ui.form.FormActivity;
import com.solrabex.synergy.ui.webBrowser.WebBrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A box's processes of one flow; a tap opens the form, a long press the process page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class ProcessListTest extends ServerTest {

    @Test
    public void listsStartedProcessesAndOpensThem() throws Exception {
        DashboardActivity dashboard = (DashboardActivity) AppHost.logIn(server, "ayse", "secret1");
        WorkflowScreens.openWorkflowMenu(dashboard);
        WorkflowScreens.tapText(dashboard, "Created works");
        WorkflowScreens.tapText(dashboard, "PurchaseRequestFlow");

        // Both of her purchase requests, the approved one included, with the flow's visible columns.
        List<String> rows = WorkflowScreens.waitForTexts(dashboard, "1001", "1000", "Durum", "Onaylandı");
        // The pending-step text is checked separately because it is not one of the texts
        // waitForTexts waits for.
        assertTrue(rows.toString(), rows.contains("Mehmet Demir bekleniyor (Yönetici onayı)"));

        // The purchase request's form is native.
        WorkflowScreens.tapText(dashboard, "1001");
        Intent form = Screens.nextIntent(dashboard, AppHost.WAIT_MS);
        assertEquals(FormActivity.class.getName(), form.getComponent().getClassName());
        // userMenuNode is JSON text matched by substrings. processId must appear as the string
        // "1001", and clientUrl must be the base URL followed by purchasing/api.
        String node = form.getStringExtra("userMenuNode");
        assertTrue(node, node.contains("\"processId\":\"1001\"")
                && node.contains("\"clientUrl\":\"" + server.getBaseUrl() + "purchasing/api\""));

        // A long press on the approved request 1000 opens the web page instead of the form.
        WorkflowScreens.longPressText(dashboard, "1000");
        Intent page = Screens.nextIntent(dashboard, AppHost.WAIT_MS);
        assertEquals(WebBrowserActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.getBaseUrl() + "purchasing/process/1000", page.getStringExtra("Url"));
    }
}
