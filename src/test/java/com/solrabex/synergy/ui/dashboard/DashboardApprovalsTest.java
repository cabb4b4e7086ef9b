/*
 * Logs in as a user with approvals waiting and checks that the dashboard lists them and shows
 * their count. It then taps one and checks the started intent: it must target the web-view form
 * activity and carry that process's menu node as a JSON string extra.
 */
package com.solrabex.synergy.ui.dashboard;

import android.content.Intent;

import com.solrabex.synergy.example.AppHost;
import com.solrabex.synergy.example.Screens;
import com.solrabex.synergy.example.ServerTest;
import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.workflowManagement.WorkflowScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The dashboard lists the approvals waiting for the user, with their count, and opens one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class DashboardApprovalsTest extends ServerTest {

    @Test
    public void showsWaitingApprovalsAndOpensOne() throws Exception {
        // This user differs from the one the other dashboard tests log in as, so the approvals
        // listed belong to this account.
        DashboardActivity dashboard = (DashboardActivity) AppHost.logIn(server, "mehmet", "secret2");

        // Newest first, from the first row on: order 3001, meeting room 2001 (form view 3), then purchases 1001 and 1002.
        List<String> shown = WorkflowScreens.waitForTexts(dashboard, "#3001", "#2001", "#1001", "#1002");
        // Only the order within each pair is checked, #3001 before #2001 and #1001 before #1002,
        // not the order across the pairs.
        assertTrue(shown.toString(), shown.indexOf("#3001") < shown.indexOf("#2001") && shown.indexOf("#1001") < shown.indexOf("#1002"));
        // The badge is compared as text, so "4" must match the four ids above.
        assertEquals("4", ((android.widget.TextView) AppHost.view(dashboard, com.solrabex.synergy.R.id.txtApprovalCount)).getText().toString());

        WorkflowScreens.tapText(dashboard, "#2001");
        Intent form = Screens.nextIntent(dashboard, AppHost.WAIT_MS);
        assertEquals(FormWebViewActivity.class.getName(), form.getComponent().getClassName());
        String node = form.getStringExtra("userMenuNode");
        // The extra is matched as raw JSON substrings, so the keys and values must be written
        // without spaces around the colon.
        assertTrue(node, node.contains("\"processId\":\"2001\"") && node.contains("\"flowName\":\"MeetingRoomFlow\""));
        assertTrue(node, node.contains("\"clientUrl\":\"" + server.getBaseUrl() + "Deployments/MeetingRoom\""));
    }
}
