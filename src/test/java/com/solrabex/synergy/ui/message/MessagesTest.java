/*
 * Logs in as ayse, opens the workflow menu and checks the inbox list. It then writes a message to
 * mehmet and checks the server's WorkflowStore to confirm it arrived. Every step waits for the
 * screen or the store to reach a state instead of sleeping for a fixed time. The h1200dp qualifier
 * runs the test on a screen 1200dp tall.
 */
package com.solrabex.synergy.ui.message;

import android.widget.EditText;

import com.solrabex.synergy.R;
import com.solrabex.synergy.eventBus.ComboBoxEvent;
import com.solrabex.synergy.eventBus.ComboBoxMultiEvent;
import com.solrabex.synergy.example.AppHost;
import com.solrabex.synergy.example.Screens;
import com.solrabex.synergy.example.ServerTest;
import com.solrabex.synergy.ui.dashboard.DashboardActivity;
import com.solrabex.synergy.ui.workflowManagement.WorkflowScreens;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import standin.server.WorkflowStore.MessageBox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The inbox with its messages, and a new message that reaches its recipient. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class MessagesTest extends ServerTest {

    @Test
    public void readsTheInboxAndWritesAMessage() throws Exception {
        DashboardActivity dashboard = (DashboardActivity) AppHost.logIn(server, "ayse", "secret1");
        WorkflowScreens.openWorkflowMenu(dashboard);

        WorkflowScreens.tapText(dashboard, "Inbox");
        // Once both subjects show, waitForTexts returns every text on the screen. The checks below
        // read the body and the sender from that same snapshot.
        List<String> inbox = WorkflowScreens.waitForTexts(dashboard, "Purchase request 2001", "Team lunch");
        assertTrue(inbox.toString(), inbox.contains("Could you look at the new laptops before Friday?") && inbox.contains("mehmet"));
        // This negative check fails if the list shows "Old notice", so an inbox that listed every
        // message would not pass.
        assertTrue(inbox.toString(), !inbox.contains("Old notice"));
        // Back leaves the inbox, and idle() lets that finish. After it the menu is the screen
        // searched for "New".
        dashboard.onBackPressed();
        Screens.idle();

        WorkflowScreens.tapText(dashboard, "New");
        Screens.waitFor(() -> AppHost.fragment(dashboard, "MessageDetailFragment"), AppHost.WAIT_MS);
        ((EditText) AppHost.view(dashboard, R.id.txtSubject).findViewById(R.id.txtValue)).setText("Budget");
        ((EditText) AppHost.view(dashboard, R.id.txtMessage).findViewById(R.id.txtValue)).setText("The budget meeting moved to Tuesday.");
        // The recipient comes from the user picker, which posts its selection when saved.
        AppHost.tap(dashboard, R.id.pnlMessageTo);
        // The selection is posted straight onto the default EventBus instead of being picked in
        // the user list. It holds one user, with id "2" shown as "Mehmet Demir".
        EventBus.getDefault().post(new ComboBoxMultiEvent(List.of(new ComboBoxEvent("2", "Mehmet Demir"))));
        // Back closes the picker opened by the tap above. The form must then show the chosen name.
        dashboard.onBackPressed();
        Screens.idle();
        WorkflowScreens.waitForText(dashboard, "Mehmet Demir");
        // announcementSave is the menu item that sends the form.
        AppHost.menu(dashboard, R.id.announcementSave);
        // The form says it was sent and closes, so it cannot be sent twice.
        Screens.waitFor(() -> Screens.dialogTexts().contains("Transaction successful"), AppHost.WAIT_MS);
        AppHost.tapDialogButton(R.id.btnPositive);
        // The fragment being gone confirms that the positive button closed the form.
        Screens.waitFor(() -> AppHost.fragment(dashboard, "MessageDetailFragment") == null, AppHost.WAIT_MS);

        // Mehmet's inbox is awaited until it holds two messages. Entry 0 is then read as the new
        // one, with its subject and its sender.
        Screens.waitFor(() -> server.getWorkflowStore().messages(MessageBox.INBOX, "mehmet").size() == 2, AppHost.WAIT_MS);
        assertEquals("Budget", server.getWorkflowStore().messages(MessageBox.INBOX, "mehmet").get(0).get("subject").getAsString());
        assertEquals("ayse", server.getWorkflowStore().messages(MessageBox.INBOX, "mehmet").get(0).get("from").getAsString());
    }
}
