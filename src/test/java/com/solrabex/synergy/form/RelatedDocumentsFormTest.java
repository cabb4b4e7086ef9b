package com.solrabex.synergy.form;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.solrabex.synergy.R;
import com.solrabex.synergy.example.AppHost;
import com.solrabex.synergy.example.Screens;
import com.solrabex.synergy.example.ServerTest;
import com.solrabex.synergy.ui.form.FormActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A file picked for the order form's attachments category is uploaded in parts to the
 * stand-in, which keeps it, and the control lists it with its creator; files the category refuses
 * are not sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = FormHost.TALL_SCREEN)
public class RelatedDocumentsFormTest extends ServerTest {

    private static final int DOCUMENT_PICKER = 234;

    @Test
    public void aPickedFileIsUploadedAndListedAndRefusedOnesAreNot() throws Exception {
        Activity dashboard = AppHost.logIn(server, "ayse", "secret1");
        FormActivity form = FormHost.openFromMenu(dashboard, FormHost.ORDER);

        // Not an allowed extension, then too big for the category: nothing is created.
        pick(form, file("setup.exe", "MZ"));
        pick(form, file("big.txt", new String(new char[2500]).replace('\0', 'x')));
        Screens.idle();
        assertEquals(0, FormHost.stored(form, "attachments").getAsJsonArray("files").size());

        // Written in Latin-1, so its bytes are not UTF-8 text: the stand-in keeps them as sent.
        String text = "Quote: 12 boxes of paper, £4 each";
        pick(form, file("quote.txt", text));
        Screens.waitFor(() -> FormHost.stored(form, "attachments").getAsJsonArray("files").size() == 1, FormHost.WAIT_MS);
        String secretKey = FormHost.stored(form, "attachments").getAsJsonArray("files").get(0).getAsJsonObject().get("secretKey").getAsString();
        assertEquals(text, new String(server.getFiles().content(secretKey), StandardCharsets.ISO_8859_1));
        Screens.waitFor(() -> Screens.texts(FormHost.control(form, "attachments")).contains("quote.txt"), FormHost.WAIT_MS);
        assertTrue(Screens.texts(FormHost.control(form, "attachments")).toString().contains("(1/2)"));

        // The file's creator is the user's name, in the form and in what its save sends.
        assertEquals("Ayşe Yılmaz", FormHost.stored(form, "attachments").getAsJsonArray("files").get(0).getAsJsonObject().get("creator").getAsString());
        FormHost.action(form, "Kaydet");
        JsonArray documents = server.getDataStore().read("forms.json").getAsJsonArray("documents");
        JsonObject saved = Screens.waitFor(() -> documents.get(documents.size() - 1).getAsJsonObject().has("saved")
                ? documents.get(documents.size() - 1).getAsJsonObject() : null, FormHost.WAIT_MS);
        assertEquals("Ayşe Yılmaz", saved.getAsJsonObject("values").getAsJsonObject("attachments").getAsJsonArray("files")
                .get(0).getAsJsonObject().get("creator").getAsString());
    }

    private File file(String name, String content) throws Exception {
        File file = new File(Files.createTempDirectory("pick").toFile(), name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.ISO_8859_1));
        return file;
    }

    /** Taps the category's add button and hands back the file as the document picker would. */
    private void pick(FormActivity form, File file) {
        View add = Screens.waitFor(() -> FormHost.control(form, "attachments").findViewById(R.id.imgAdd), FormHost.WAIT_MS);
        add.performClick();
        Screens.idle();
        Intent started = Screens.nextIntent(form, FormHost.WAIT_MS);
        assertTrue(started.getComponent().getClassName(), started.getComponent().getClassName().startsWith("droidninja.filepicker"));
        ArrayList<Uri> picked = new ArrayList<>();
        picked.add(Uri.fromFile(file));
        form.onActivityResult(DOCUMENT_PICKER, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("SELECTED_DOCS", picked));
        Screens.idle();
    }
}
