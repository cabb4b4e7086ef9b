/*
 * Runs a purchase request through its workflow, with the server's workflow store as the place the
 * status is read from. Each test first sends a filled form as the starting user, then acts as the
 * approver or as the starter. It checks both the process status in the store and how many steps
 * the history screen shows. The statuses checked are running, approved, rejected and cancelled.
 */
package com.solrabex.synergy.form;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.solrabex.synergy.R;
import com.solrabex.synergy.example.AppHost;
import com.solrabex.synergy.example.Screens;
import com.solrabex.synergy.example.ServerTest;
import com.solrabex.synergy.ui.dashboard.DashboardActivity;
import com.solrabex.synergy.ui.form.FlowHistoryActivity;
import com.solrabex.synergy.ui.form.FormActivity;
import com.solrabex.synergy.ui.workflowManagement.WorkflowScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A filled form is sent, the approver approves or rejects it with a reason, the
 * starter cancels it; the process moves on in the stand-in and its history grows on screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = FormHost.TALL_SCREEN)
public class FormFlowTest extends ServerTest {

    /** Ayşe fills and sends a purchase request; the history opens with her step and the approval. */
    private long send() throws Exception {
        Activity dashboard = AppHost.logIn(server, "ayse", "secret1");
        FormActivity form = FormHost.openFromMenu(dashboard, FormHost.PURCHASE);
        FormHost.type(form, "subject", "Two monitors");
        FormHost.action(form, "Gönder", "Send");
        // The number is how many steps the history screen must show before it is returned.
        Activity history = FormHost.history(form, 2);
        // The process id comes from the history intent; it is 0 if the extra is missing.
        return history.getIntent().getIntExtra("processId", 0);
    }

    private String status(long processId) {
        // Reads the status straight from the server's workflow store, not from any screen.
        return server.getWorkflowStore().process(processId).get("status").getAsString();
    }

    /**
     * Mehmet sees Ayşe's request on his dashboard and in his Approval box; tapped there, it opens
     * with her subject and her as the requester. Approved, it leaves the box when the box is read again.
     */
    @Test
    public void approverApprovesASentRequest() throws Exception {
        long processId = send();
        assertEquals("running", status(processId));

        DashboardActivity dashboard = (DashboardActivity) FormHost.logInAs(server, "mehmet", "secret2");
        // The dashboard lists the process as # followed by its id.
        WorkflowScreens.waitForTexts(dashboard, "#" + processId);
        FormActivity form = FormHost.openProcess(dashboard, "Approval", processId);
        assertEquals("Two monitors", FormHost.<EditText>field(form, "subject").getText().toString());
        assertEquals("Ayşe Yılmaz", FormHost.value(form, "requester"));
        // The action takes two label texts for the same button.
        FormHost.action(form, "Approve", "Onayla");

        Activity history = FormHost.history(form, 3);
        assertTrue(history instanceof FlowHistoryActivity);
        assertEquals("approved", status(processId));

        // Closing the history and going back on the dashboard leads to the flow entry, and tapping
        // it reads the box again.
        history.finish();
        dashboard.onBackPressed();
        WorkflowScreens.tapText(dashboard, "PurchaseRequestFlow");
        // waitForTexts waits for the other two process ids and returns the screen text, which must
        // not contain the approved process's id.
        assertFalse(WorkflowScreens.waitForTexts(dashboard, "1001", "1002").contains(String.valueOf(processId)));
    }

    @Test
    public void approverRejectsWithAReason() throws Exception {
        long processId = send();

        DashboardActivity dashboard = (DashboardActivity) FormHost.logInAs(server, "mehmet", "secret2");
        FormActivity form = FormHost.openProcess(dashboard, "Approval", processId);
        FormHost.action(form, "Reject", "Reddet");
        // The reject action opens a dialog, and its txtValue input is taken once the dialog shows.
        EditText reason = Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                ? (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.txtValue) : null, FormHost.WAIT_MS);
        // The dialog asks for the reason.
        assertEquals(form.getString(R.string.reason), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtHeader)).getText().toString());
        reason.setText("Over the monthly budget");
        AppHost.tapDialogButton(R.id.btnPositive);

        // Three steps: the send, the approval step, and the rejection.
        Activity history = FormHost.history(form, 3);
        assertEquals("rejected", status(processId));
        // The reason icon must be shown; if it is missing, the screen's texts become the failure
        // message.
        assertTrue(Screens.texts(history.getWindow().getDecorView()).toString(), history.findViewById(R.id.imgReason) != null);
        // The reason is stored on the second request as an object, and the value of its first
        // entry is the typed text.
        assertEquals("Over the monthly budget", server.getWorkflowStore().process(processId).getAsJsonArray("requests").get(1)
                .getAsJsonObject().getAsJsonObject("reason").entrySet().iterator().next().getValue().getAsString());
    }

    @Test
    public void starterCancelsHerRequest() throws Exception {
        long processId = send();
        // Relaunches the dashboard without logging in again, so the starter's session is kept.
        DashboardActivity dashboard = (DashboardActivity) Screens.launch(new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                DashboardActivity.class));
        FormActivity form = FormHost.openProcess(dashboard, "Created works", processId);
        FormHost.action(form, "Talebi iptal et", "Cancel request");

        // Cancelling adds a step, so the history must show four.
        FormHost.history(form, 4);
        assertEquals("cancelled", status(processId));
    }
}
