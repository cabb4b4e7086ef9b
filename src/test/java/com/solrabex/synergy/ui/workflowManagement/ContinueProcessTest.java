/*
 * Logs in as mehmet, opens his approval box for one flow and acts on a process from the actions
 * sheet. It then reads the server's WorkflowStore directly: the process must leave his approvals
 * and show in ayse's sent box with its new status. Approving 2001 also puts it in ayse's
 * notifications. Rejecting 3001 first shows that an empty reason keeps the dialog open and the
 * process running, then checks that the typed reason is stored. process() and ids() read the
 * "processId" of each JsonObject the store returns.
 */
package com.solrabex.synergy.ui.workflowManagement;

import android.app.Dialog;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.solrabex.synergy.R;
import com.solrabex.synergy.example.AppHost;
import com.solrabex.synergy.example.ServerTest;
import com.solrabex.synergy.ui.dashboard.DashboardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.server.WorkflowStore;
import standin.server.WorkflowStore.Box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The approver acts from the actions sheet; the process moves on, leaves the approver's
 * box and shows in the sender's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class ContinueProcessTest extends ServerTest {

    @Test
    public void approvingCompletesTheProcess() throws Exception {
        WorkflowStore store = server.getWorkflowStore();
        // These checks on the starting data make the later asserts prove a change caused by the
        // approval: 2001 waits for mehmet and is not yet in ayse's notifications.
        assertTrue(ids(store.box(Box.APPROVALS, "mehmet", null)).contains(2001));
        assertFalse(ids(store.box(Box.NOTIFICATIONS, "ayse", null)).contains(2001));

        DashboardActivity dashboard = (DashboardActivity) AppHost.logIn(server, "mehmet", "secret2");
        WorkflowScreens.openWorkflowMenu(dashboard);
        WorkflowScreens.tapText(dashboard, "Approval");
        WorkflowScreens.tapText(dashboard, "MeetingRoomFlow");
        WorkflowScreens.waitForTexts(dashboard, "2001", "Ayşe Yılmaz");
        WorkflowScreens.tapText(dashboard, "Actions");
        // "Onayla" is the approve label on the sheet, and btnPositive confirms it.
        WorkflowScreens.tapText(dashboard, "Onayla");
        AppHost.tapDialogButton(R.id.btnPositive);

        // The list is read again: nothing of this flow waits for her now.
        WorkflowScreens.waitForText(dashboard, "There is nothing to show.");
        // The store is read only after the screen shows an empty list, so by then the server has
        // handled the action.
        assertFalse(ids(store.box(Box.APPROVALS, "mehmet", null)).contains(2001));
        // The status is read from ayse's sent copy, because 2001 is no longer in mehmet's box.
        assertEquals("approved", process(store.box(Box.SENTS, "ayse", null), 2001).get("status").getAsString());
        assertTrue(ids(store.box(Box.NOTIFICATIONS, "ayse", null)).contains(2001));
    }

    @Test
    public void rejectingTakesAReasonAndEndsTheProcess() throws Exception {
        WorkflowStore store = server.getWorkflowStore();
        DashboardActivity dashboard = (DashboardActivity) AppHost.logIn(server, "mehmet", "secret2");
        WorkflowScreens.openWorkflowMenu(dashboard);
        WorkflowScreens.tapText(dashboard, "Approval");
        WorkflowScreens.tapText(dashboard, "OrderRequestFlow");
        WorkflowScreens.waitForTexts(dashboard, "3001", "Ayşe Yılmaz");
        WorkflowScreens.tapText(dashboard, "Actions");
        WorkflowScreens.tapText(dashboard, "Reddet");

        // Without a reason the dialog stays and nothing is sent.
        AppHost.tapDialogButton(R.id.btnPositive);
        // The latest dialog is still the reason dialog, because the first tap did not close it.
        Dialog reasonDialog = ShadowDialog.getLatestDialog();
        assertTrue(reasonDialog.isShowing());
        // "running" shows that nothing reached the server while the reason was empty.
        assertEquals("running", store.process(3001).get("status").getAsString());
        ((EditText) reasonDialog.findViewById(R.id.txtReason).findViewById(R.id.txtValue)).setText("Receipts missing");
        // This second tap, with the reason filled in, is the one that sends the rejection.
        AppHost.tapDialogButton(R.id.btnPositive);

        WorkflowScreens.waitForText(dashboard, "There is nothing to show.");
        assertFalse(ids(store.box(Box.APPROVALS, "mehmet", null)).contains(3001));
        JsonObject sent = process(store.box(Box.SENTS, "ayse", null), 3001);
        assertEquals("rejected", sent.get("status").getAsString());
        // Entry 1 of requests is read as the rejection step. Its reason is taken from the first
        // entry of the reason object, whatever that entry's key.
        JsonObject reason = sent.getAsJsonArray("requests").get(1).getAsJsonObject().getAsJsonObject("reason");
        assertEquals("Receipts missing", reason.entrySet().iterator().next().getValue().getAsString());
    }

    private static JsonObject process(List<JsonObject> processes, int processId) {
        // orElseThrow makes a missing process fail the test with NoSuchElementException instead of
        // giving null.
        return processes.stream().filter(process -> process.get("processId").getAsInt() == processId).findFirst().orElseThrow();
    }

    private static List<Integer> ids(List<JsonObject> processes) {
        // Only the ids are kept, so contains() checks membership by number alone.
        List<Integer> ids = new ArrayList<>();
        processes.forEach(process -> ids.add(process.get("processId").getAsInt()));
        return ids;
    }
}
