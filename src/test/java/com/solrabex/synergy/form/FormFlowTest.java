package com.solrabex.synergy.form;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.solrabex.synergy.R;
import com.solrabex.synergy.example.AppHost;
import com.solrabex.synergy.example.Screens;
import com.solrabex.synergy.example.ServerTest;
import com.solrabex.synergy.ui.form.FlowHistoryActivity;
import com.solrabex.synergy.ui.form.FormActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Jobs 34 and 35: a filled form is sent, the approver approves or rejects it with a reason, the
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
        Activity history = FormHost.history(form, 2);
        return history.getIntent().getIntExtra("processId", 0);
    }

    private String status(long processId) {
        for (com.google.gson.JsonElement process : server.getDataStore().read("forms.json").getAsJsonArray("processes")) {
            if (process.getAsJsonObject().get("processId").getAsLong() == processId) {
                return process.getAsJsonObject().get("status").getAsString();
            }
        }
        return null;
    }

    @Test
    public void approverApprovesASentRequest() throws Exception {
        long processId = send();
        assertEquals("running", status(processId));

        Activity dashboard = FormHost.logInAs(server, "mehmet", "secret2");
        FormActivity form = FormHost.openProcess(dashboard, server, processId, FormHost.requests(server, processId)[1]);
        assertEquals("Two monitors", FormHost.<EditText>field(form, "subject").getText().toString());
        FormHost.action(form, "Approve", "Onayla");

        Activity history = FormHost.history(form, 3);
        assertTrue(history instanceof FlowHistoryActivity);
        assertEquals("approved", status(processId));
    }

    @Test
    public void approverRejectsWithAReason() throws Exception {
        long processId = send();
        FormActivity form = reject(processId);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.txtValue)).setText("Over the monthly budget");
        AppHost.tapDialogButton(R.id.btnPositive);

        Activity history = FormHost.history(form, 3);
        assertEquals("rejected", status(processId));
        assertTrue(Screens.texts(history.getWindow().getDecorView()).toString(), history.findViewById(R.id.imgReason) != null);
        assertEquals("Over the monthly budget", server.getDataStore().read("forms.json").getAsJsonArray("processes").get(0)
                .getAsJsonObject().getAsJsonArray("requests").get(1).getAsJsonObject().getAsJsonObject("reason").entrySet().iterator().next().getValue().getAsString());
    }

    @Test
    public void theRejectDialogAsksForTheReason() throws Exception {
        FormActivity form = reject(send());
        TextView header = ShadowDialog.getLatestDialog().findViewById(R.id.txtHeader);
        assertEquals(form.getString(R.string.reason), header.getText().toString());
    }

    /** Mehmet opens the sent request and taps Reject, which asks for the reason in a dialog. */
    private FormActivity reject(long processId) throws Exception {
        Activity dashboard = FormHost.logInAs(server, "mehmet", "secret2");
        FormActivity form = FormHost.openProcess(dashboard, server, processId, FormHost.requests(server, processId)[1]);
        FormHost.action(form, "Reject", "Reddet");
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), FormHost.WAIT_MS);
        return form;
    }

    @Test
    public void starterCancelsHerRequest() throws Exception {
        long processId = send();
        Activity dashboard = Screens.launch(new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                com.solrabex.synergy.ui.dashboard.DashboardActivity.class));
        FormActivity form = FormHost.openProcess(dashboard, server, processId, FormHost.requests(server, processId)[0]);
        FormHost.action(form, "Talebi iptal et", "Cancel request");

        FormHost.history(form, 4);
        assertEquals("cancelled", status(processId));
    }
}
