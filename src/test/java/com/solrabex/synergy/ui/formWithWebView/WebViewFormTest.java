package com.solrabex.synergy.ui.formWithWebView;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.solrabex.synergy.R;
import com.solrabex.synergy.example.AppHost;
import com.solrabex.synergy.example.Screens;
import com.solrabex.synergy.example.ServerTest;
import com.solrabex.synergy.eventBus.RelatedDocumentsEventWithWebView;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.RelatedDocumentCategory;
import com.solrabex.synergy.ui.dashboard.DashboardActivity;
import com.solrabex.synergy.ui.workflowManagement.WorkflowScreens;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import jp.wasabeef.richeditor.RichEditor;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.solrabex.synergy.example.AppHost.WAIT_MS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web-view form jobs from the app's start, with the form page's part played by FormPage. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FormPage.Recorder.class)
public class WebViewFormTest extends ServerTest {

    private DashboardActivity mDashboard;

    @Before
    public void setUp() throws Exception {
        mDashboard = (DashboardActivity) AppHost.logIn(server, "ayse", "secret1");
    }

    private FormPage openFromMenu() throws Exception {
        return FormPage.openFromMenu(mDashboard);
    }

    @Test
    public void opensFromTheMenu() throws Exception {
        FormPage page = openFromMenu();
        assertTrue(page.web.getLastLoadedUrl(), page.web.getLastLoadedUrl().startsWith(server.getBaseUrl() + "#/mobile/"));
        page.open();
        View list = page.activity.findViewById(R.id.rv_synergy_form);
        Screens.waitFor(() -> scrollTo(list, () -> Screens.findText(list, "Adet")), WAIT_MS);
        assertTrue(scrollTo(list, () -> Screens.findText(list, "Konu")) != null);
        assertEquals(page.formPanelId, page.activity.mMainFormGuid);
    }

    @Test
    public void aValueChangeReachesThePageAndItsAnswerUpdatesTheForm() throws Exception {
        FormPage page = openFromMenu().open();
        View list = page.activity.findViewById(R.id.rv_synergy_form);
        Screens.waitFor(() -> scrollTo(list, () -> Screens.findText(list, "Adet")), WAIT_MS);
        type(list, "unitPrice", "50");
        page.answerValueChange("unitPrice");
        type(list, "quantity", "12");
        page.answerValueChange("quantity");
        // The page's answer (Run: quantity x unit price) reaches the total control.
        ((androidx.recyclerview.widget.RecyclerView) list).scrollToPosition(4);
        Screens.idle();
        EditText total = Screens.waitFor(() -> {
            EditText text = editText(list, "total");
            return text != null && text.getText().toString().startsWith("600") ? text : null;
        }, WAIT_MS);
        assertTrue(total.getText().toString(), total.getText().toString().startsWith("600"));
    }

    private static EditText editText(View list, String controlId) {
        View control = list.findViewWithTag(controlId);
        if (control instanceof EditText) {
            return (EditText) control;
        }
        if (control instanceof ViewGroup) {
            for (View child : descendants((ViewGroup) control)) {
                if (child instanceof EditText) {
                    return (EditText) child;
                }
            }
        }
        return null;
    }

    /** Scrolls the form's list row by row until the lookup finds its view. */
    private static <T> T scrollTo(View list, java.util.function.Supplier<T> lookup) {
        androidx.recyclerview.widget.RecyclerView rows = (androidx.recyclerview.widget.RecyclerView) list;
        for (int position = 0; position < rows.getAdapter().getItemCount(); position++) {
            T found = lookup.get();
            if (found != null) {
                return found;
            }
            rows.scrollToPosition(position);
            Screens.idle();
        }
        return lookup.get();
    }

    private static List<View> descendants(ViewGroup group) {
        List<View> all = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            all.add(group.getChildAt(i));
            if (group.getChildAt(i) instanceof ViewGroup) {
                all.addAll(descendants((ViewGroup) group.getChildAt(i)));
            }
        }
        return all;
    }

    private static void type(View list, String controlId, String text) {
        EditText field = Screens.waitFor(() -> scrollTo(list, () -> editText(list, controlId)), WAIT_MS);
        field.requestFocus();
        field.setText(text);
        Screens.idle();
    }

    @Test
    public void flowEventsRunFromTheSheetAndOneAsksForAReason() throws Exception {
        // Send from the menu's form.
        FormPage page = openFromMenu().open();
        AppHost.tap(page.activity, R.id.pnlActionBtn);
        AppHost.tapText(sheet(), "Send");
        JsonObject sent = page.runFlowEvent("4", false);
        assertEquals("running", sent.get("status").getAsString());

        // The process opens its form from her Created works box and cancelling asks for a reason.
        FormPage process = openFromProcess(sent.get("processId").getAsInt()).open();
        AppHost.tap(process.activity, R.id.pnlActionBtn);
        AppHost.tapText(sheet(), "Cancel request");
        View reasonSheet = sheet();
        RichEditor reason = Screens.waitFor(() -> {
            for (View view : descendants((ViewGroup) reasonSheet)) {
                if (view instanceof RichEditor && view.isShown()) {
                    return (RichEditor) view;
                }
            }
            return null;
        }, WAIT_MS);
        // The reason editor is a page of its own: typing in it calls the editor back with the text.
        shadowOf(reason).getWebViewClient().shouldOverrideUrlLoading(reason, "re-callback://" + Uri.encode("Toplantı ertelendi"));
        // Showing the other languages before saving keeps the typed reason.
        reasonSheet.findViewById(R.id.lblMultiLanguage).performClick();
        Screens.idle();
        reasonSheet.findViewById(R.id.saveIcon).performClick();
        Screens.idle();
        JsonObject cancelled = process.runFlowEvent("7", true);
        assertEquals("cancelled", cancelled.get("status").getAsString());
        // The cancel keeps its reason.
        com.google.gson.JsonArray requests = server.getWorkflowStore().process(sent.get("processId").getAsLong()).getAsJsonArray("requests");
        assertTrue(requests.toString(), requests.get(requests.size() - 2).getAsJsonObject().get("reason").toString().contains("Toplantı ertelendi"));
    }

    @Test
    public void flowHistoryFlowInfoAndTheFlowDocument() throws Exception {
        // Her meeting room request 2001 opens from her box with its own document.
        FormPage process = openFromProcess(2001).open();
        View list = process.activity.findViewById(R.id.rv_synergy_form);
        Screens.waitFor(() -> scrollTo(list, () -> Screens.findText(list, "Cuma günü eğitim")), WAIT_MS);

        // Flow history and flow info: the sheet's item asks the page, whose answer opens the screen.
        flowViewer(process, R.id.pnlFlowHistory, "onClickFlowHistory", "GetFlowHistory", "flowHistory", "Yönetici onayı");
        flowViewer(process, R.id.pnlFlowInfo, "onClickFlowInfo", "GetFlowInfo", "flowInfo", "ayse");

        // Switching the flow document hands the page the chosen document.
        Screens.animate(process.activity, 2500);
        AppHost.tap(process.activity, R.id.pnlActionBtn);
        AppHost.tapText(sheet(), "MeetingRoomDocument");
        String call = process.lastCall();
        assertTrue(call, call.startsWith("javascript:window.SynergyAndroid.onChangeFlowDocument('"));
        assertTrue(call, call.contains("\"name\":\"MeetingRoomDocument\""));
    }

    /** Taps a flow viewer item of the sheet, plays the page's answer, and waits for the text on the screen it opens. */
    private static void flowViewer(FormPage process, int item, String call, String service, String type, String text) throws Exception {
        Screens.animate(process.activity, 2500);
        AppHost.tap(process.activity, R.id.pnlActionBtn);
        sheet().findViewById(item).performClick();
        process.answerFlowViewer(call, service);
        Intent intent = shadowOf(process.activity).getNextStartedActivity();
        assertEquals(type, intent.getStringExtra("type"));
        Activity screen = Screens.launch(intent);
        Screens.waitFor(() -> Screens.findText(screen.getWindow().getDecorView(), text), WAIT_MS);
    }

    @Test
    public void aRelatedDocumentIsPickedAndUploaded() throws Exception {
        FormPage page = openFromMenu().open();
        File file = File.createTempFile("agenda", ".txt");
        String uploaded = upload(page, file);
        assertTrue(uploaded, uploaded.startsWith("window.SynergyAndroid.triggerEvent(\"docs\",\"trigger:RelatedDocumentsFileUploaded\"")
                && uploaded.contains("\"fileId\":\"upload-1\"") && uploaded.contains("fld-meeting-attachments-71c3/"));
    }

    /** Picks the file in the attachments control and uploads it; returns the app's call that tells the page. */
    private static String upload(FormPage page, File file) throws Exception {
        FormWebViewActivity form = page.activity;
        // The attachments control's document picker (as its category menu posts it).
        RelatedDocumentCategory category = new Gson().fromJson(page.category("docs", 0).toString(), RelatedDocumentCategory.class);
        EventBus.getDefault().post(new RelatedDocumentsEventWithWebView("docs", category, "Form1", "doc"));
        Intent picker = shadowOf(form).getNextStartedActivityForResult().intent;
        Files.write(file.toPath(), "1. Budget\n2. Rooms\n".getBytes(StandardCharsets.UTF_8));
        Intent picked = new Intent();
        picked.putParcelableArrayListExtra("SELECTED_DOCS", new ArrayList<>(Collections.singletonList(Uri.fromFile(file))));
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, picked);
        Screens.idle();

        // The app tells the page the files; the page answers their ids; the app uploads them.
        String told = page.web.getLastEvaluatedJavascript();
        assertTrue(told, told.startsWith("window.SynergyAndroid.relatedDocumentOnUpload('") && told.contains(file.getName()));
        page.bridge.relatedDocumentsFilesToUploadInfo("[{\"id\":\"upload-1\",\"file\":{\"name\":\"" + file.getName() + "\"}}]");
        return Screens.waitFor(() -> {
            String script = page.web.getLastEvaluatedJavascript();
            return script != null && script.contains("trigger:RelatedDocumentsFileUploaded") ? script : null;
        }, WAIT_MS);
    }

    @Test
    public void anAttachedFilesDescriptionIsChangedAndTheFileDeleted() throws Exception {
        FormPage page = openFromMenu().open();
        File file = File.createTempFile("agenda", ".txt");
        page.answerFileEvent(upload(page, file));
        View list = page.activity.findViewById(R.id.rv_synergy_form);

        // The file's options: its description, typed in the dialog, goes to the page, which keeps it.
        fileOption(page, list, file.getName(), R.string.file_description);
        Dialog dialog = Screens.waitFor(Screens::dialog, WAIT_MS);
        ((EditText) dialog.findViewById(R.id.txtDescription)).setText("Bütçe ve oda planı");
        dialog.findViewById(R.id.btnPositive).performClick();
        String described = page.lastCall();
        assertTrue(described, described.startsWith("javascript:window.SynergyAndroid.triggerEvent(\"docs\",\"trigger:OnChangeFileDescription\"")
                && described.contains("\"fileId\":\"upload-1\""));
        TextView shown = Screens.findText(list, file.getName());
        page.answerFileEvent(described);
        Screens.waitFor(() -> Screens.findText(list, file.getName()) != shown, WAIT_MS);
        fileOption(page, list, file.getName(), R.string.file_description);
        Dialog again = Screens.waitFor(Screens::dialog, WAIT_MS);
        assertEquals("Bütçe ve oda planı", ((EditText) again.findViewById(R.id.txtDescription)).getText().toString());
        again.dismiss();

        // Deleting unlinks the file on the page, and the control shows no file.
        String deleted = fileOption(page, list, file.getName(), R.string.file_delete);
        assertTrue(deleted, deleted.startsWith("javascript:window.SynergyAndroid.triggerEvent(\"docs\",\"trigger:OnDeleteFile\"")
                && deleted.contains("\"fileId\":\"upload-1\""));
        page.answerFileEvent(deleted);
        Screens.waitFor(() -> Screens.findText(list, file.getName()) == null, WAIT_MS);
        assertTrue(scrollTo(list, () -> Screens.findText(list, page.activity.getString(R.string.empty_related_document,
                page.activity.getString(R.string.empty_related_for_local)))) != null);
    }

    /**
     * Taps the options of the attached file shown with this name, then the option. Returns the
     * app's last call to the page, read at once (a number box's delayed value change may follow).
     */
    private static String fileOption(FormPage page, View list, String fileName, int option) {
        View name = Screens.waitFor(() -> scrollTo(list, () -> Screens.findText(list, fileName)), WAIT_MS);
        ((View) name.getParent().getParent()).findViewById(R.id.imgFileOption).performClick();
        Screens.idle();
        View sheet = sheet();
        View item = Screens.waitFor(() -> Screens.findText(sheet, list.getContext().getString(option)), WAIT_MS);
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        item.performClick();
        return page.lastCall();
    }

    /** Taps her meeting room process in the Created works box, which opens its web-view form. */
    private FormPage openFromProcess(int processId) throws Exception {
        WorkflowScreens.openWorkflowMenu(mDashboard);
        WorkflowScreens.tapText(mDashboard, "Created works");
        WorkflowScreens.tapText(mDashboard, "MeetingRoomFlow");
        WorkflowScreens.tapText(mDashboard, String.valueOf(processId));
        return new FormPage((FormWebViewActivity) Screens.launch(Screens.nextIntent(mDashboard, WAIT_MS)));
    }

    private static View sheet() {
        Dialog dialog = Screens.waitFor(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest != null && latest.isShowing() ? latest : null;
        }, WAIT_MS);
        return dialog.getWindow().getDecorView();
    }
}
