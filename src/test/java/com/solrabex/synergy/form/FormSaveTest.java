package com.solrabex.synergy.form;

import android.app.Activity;
import android.widget.EditText;

import com.solrabex.synergy.R;
import com.solrabex.synergy.example.AppHost;
import com.solrabex.synergy.example.Screens;
import com.solrabex.synergy.example.ServerTest;
import com.solrabex.synergy.ui.form.FormActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** A form opened from the main menu is filled, saved, and shows its values again. */
@RunWith(RobolectricTestRunner.class)
public class FormSaveTest extends ServerTest {

    @Test
    public void savedValuesComeBackWhenTheFormIsOpenedAgain() throws Exception {
        Activity dashboard = AppHost.logIn(server, "ayse", "secret1");
        FormActivity form = FormHost.openFromMenu(dashboard, FormHost.PURCHASE);

        FormHost.type(form, "subject", "Laptops for new staff");

        FormHost.action(form, "Kaydet");
        com.google.gson.JsonArray documents = server.getDataStore().read("forms.json").getAsJsonArray("documents");
        // Closing the form only after the newest entry of forms.json carries a saved key keeps the
        // reopen from racing the save.
        Screens.waitFor(() -> documents.get(documents.size() - 1).getAsJsonObject().has("saved"), FormHost.WAIT_MS);
        form.finish();

        FormActivity again = FormHost.openFromMenu(dashboard, FormHost.PURCHASE);
        // field waits until the provider has tagged the view, so the text read is the loaded value
        // and not the first empty bind.
        EditText shown = FormHost.field(again, "subject");
        assertEquals("Laptops for new staff", shown.getText().toString());
    }
}
