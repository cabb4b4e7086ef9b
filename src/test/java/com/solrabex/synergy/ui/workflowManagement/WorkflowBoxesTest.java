package com.solrabex.synergy.ui.workflowManagement;

import com.solrabex.synergy.example.AppHost;
import com.solrabex.synergy.example.ServerTest;
import com.solrabex.synergy.ui.dashboard.DashboardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;

/** The workflow menu with its message counts, and a box's flows with their counts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class WorkflowBoxesTest extends ServerTest {

    @Test
    public void showsBoxesAndTheFlowsInOne() throws Exception {
        DashboardActivity dashboard = (DashboardActivity) AppHost.logIn(server, "ayse", "secret1");
        WorkflowScreens.openWorkflowMenu(dashboard);

        // Unread over all in the inbox, then sent and deleted.
        List<String> menu = WorkflowScreens.waitForTexts(dashboard, "Approval", "Notification", "Created works", "Messages", "1/2");
        int inbox = menu.indexOf("Inbox");
        assertEquals(List.of("Inbox", "1/2", "Sent", "1", "Deleted", "1"), menu.subList(inbox, inbox + 6));

        // Her ended requests came back: purchase request 1000 (approved) and meeting room 2000 (rejected).
        WorkflowScreens.tapText(dashboard, "Notification");
        List<String> flows = WorkflowScreens.waitForTexts(dashboard, "PurchaseRequestFlow", "MeetingRoomFlow");
        assertEquals("1", flows.get(flows.indexOf("PurchaseRequestFlow") + 1));
        assertEquals("1", flows.get(flows.lastIndexOf("MeetingRoomFlow") + 1));
    }
}
