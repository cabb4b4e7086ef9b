package com.solrabex.synergy.form;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.solrabex.synergy.R;
import com.solrabex.synergy.components.customDialog.CustomBottomSheetFragment;
import com.solrabex.synergy.example.AppHost;
import com.solrabex.synergy.example.Screens;
import com.solrabex.synergy.ui.form.FormActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 33: typed and picked values are kept in Room; a value change runs the server event that
 * computes another control; list items come from the stand-in's data sources.
 */
@RunWith(RobolectricTestRunner.class)
public class FormFillTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void inputsAreKeptAndTheServerComputesTheTotal() throws Exception {
        Activity dashboard = AppHost.logIn(server, "ayse", "secret1");
        FormActivity form = FormHost.openFromMenu(dashboard, FormHost.purchaseNode(server));

        ((EditText) FormHost.control(form, "quantity").findViewById(R.id.txtControl)).setText("4");
        Screens.waitFor(() -> "4".equals(FormHost.value(form, "quantity")), FormHost.WAIT_MS);
        ((EditText) FormHost.control(form, "unitPrice").findViewById(R.id.txtControl)).setText("12.5");
        Screens.waitFor(() -> "50.0".equals(FormHost.value(form, "total")), FormHost.WAIT_MS);
        TextView total = FormHost.control(form, "total").findViewById(R.id.txtControl);
        Screens.waitFor(() -> total.getText().toString().startsWith("50"), FormHost.WAIT_MS);

        ((Switch) FormHost.control(form, "urgent").findViewById(R.id.txtControl)).performClick();
        Screens.waitFor(() -> "true".equals(FormHost.value(form, "urgent")), FormHost.WAIT_MS);

        pick(form, "country", "Germany");
        Screens.waitFor(() -> "49".equals(FormHost.value(form, "country")), FormHost.WAIT_MS);
        Screens.waitFor(() -> FormHost.stored(form, "city").getAsJsonArray("items").toString().contains("Berlin"), FormHost.WAIT_MS);
        assertTrue(!FormHost.stored(form, "city").getAsJsonArray("items").toString().contains("Ankara"));
        pick(form, "city", "München");
        Screens.waitFor(() -> "89".equals(FormHost.value(form, "city")), FormHost.WAIT_MS);
        assertEquals("München", ((TextView) FormHost.control(form, "city").findViewById(R.id.txtControl)).getText().toString());
    }

    /** Taps a list control and picks the item with the text from the sheet it opens. */
    private static void pick(FormActivity form, String id, String text) {
        View layout = FormHost.control(form, id);
        Screens.waitFor(() -> {
            layout.performClick();
            Screens.idle();
            return FormHost.fragment(form, CustomBottomSheetFragment.class) != null;
        }, FormHost.WAIT_MS);
        CustomBottomSheetFragment sheet = (CustomBottomSheetFragment) FormHost.fragment(form, CustomBottomSheetFragment.class);
        Screens.waitFor(() -> FormHost.find(sheet.getView(), text), FormHost.WAIT_MS).performClick();
        Screens.idle();
    }
}
