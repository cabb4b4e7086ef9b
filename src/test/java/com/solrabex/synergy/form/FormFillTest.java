/*
 * Fills the purchase form and checks both the value stored for each control and what is shown. The
 * first test types two numbers and waits for the total computed from them, flips a switch, and
 * picks from two linked lists where the country choice changes the city items. The second test
 * restarts the server with an edited form definition, then checks a cleared date range, a list
 * with an optional parameter, and the per-row formatting buttons of a multi-language text. The
 * pick helper handles a sheet that opened before its items were refreshed.
 */
package com.solrabex.synergy.form;

import android.app.Activity;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solrabex.synergy.R;
import com.solrabex.synergy.components.customDialog.CustomBottomSheetFragment;
import com.solrabex.synergy.example.AppHost;
import com.solrabex.synergy.example.Screens;
import com.solrabex.synergy.example.ServerTest;
import com.solrabex.synergy.ui.form.FormActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import jp.wasabeef.richeditor.RichEditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Typed and picked values are kept in Room; a value change runs the server event that
 * computes another control; list items come from the stand-in's data sources.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = FormHost.TALL_SCREEN)
public class FormFillTest extends ServerTest {

    @Test
    public void inputsAreKeptAndTheServerComputesTheTotal() throws Exception {
        Activity dashboard = AppHost.logIn(server, "ayse", "secret1");
        FormActivity form = FormHost.openFromMenu(dashboard, FormHost.PURCHASE);

        FormHost.type(form, "quantity", "4");
        // With only quantity typed, the total is 0.0. After a unit price of 12.5 it becomes 4 ×
        // 12.5 = 50.0.
        Screens.waitFor(() -> "0.0".equals(FormHost.value(form, "total")), FormHost.WAIT_MS);
        FormHost.type(form, "unitPrice", "12.5");
        Screens.waitFor(() -> "50.0".equals(FormHost.value(form, "total")), FormHost.WAIT_MS);
        TextView total = FormHost.field(form, "total");
        // The shown text may be formatted differently from the stored value, so only its start is
        // checked.
        Screens.waitFor(() -> total.getText().toString().startsWith("50"), FormHost.WAIT_MS);

        FormHost.<Switch>field(form, "urgent").performClick();
        // A tap on the switch stores the string true.
        Screens.waitFor(() -> "true".equals(FormHost.value(form, "urgent")), FormHost.WAIT_MS);

        // The country items must be loaded before picking, or the sheet would not list Germany.
        Screens.waitFor(() -> FormHost.stored(form, "country").getAsJsonArray("items").toString().contains("Germany"), FormHost.WAIT_MS);
        pick(form, "country", "Germany");
        // The stored value is the item's key, 49, not its text.
        Screens.waitFor(() -> "49".equals(FormHost.value(form, "country")), FormHost.WAIT_MS);
        Screens.waitFor(() -> FormHost.stored(form, "city").getAsJsonArray("items").toString().contains("Berlin"), FormHost.WAIT_MS);
        // The city items now depend on the picked country: Berlin is there and Ankara is not.
        assertTrue(!FormHost.stored(form, "city").getAsJsonArray("items").toString().contains("Ankara"));
        pick(form, "city", "München");
        Screens.waitFor(() -> selected(form, "city").contains("München"), FormHost.WAIT_MS);
        assertEquals("München", ((TextView) FormHost.control(form, "city").findViewById(R.id.txtControl)).getText().toString());
    }

    // A range that defaults to today stays empty once cleared; a list whose data source
    // parameter is optional still loads; a language row's formatting buttons act on its own editor.
    @Test
    public void clearedRangesOptionalParametersAndLanguageRows() throws Exception {
        // Restarts the server with the form definition rewritten by the lambda, which gets the
        // JSON text and returns the new text. This is done before logging in, so the form is read
        // with the changes.
        server = AppHost.startServer(server, "forms.json", text -> {
            JsonObject forms = JsonParser.parseString(text).getAsJsonObject();
            JsonObject controls = forms.getAsJsonObject("forms").getAsJsonObject("PurchaseForm").getAsJsonObject("entities");
            // The start date defaults to today, the city list's first data-source parameter
            // becomes optional, and the notes control gets multi-language text.
            properties(controls, "period").getAsJsonObject("startDate").addProperty("setTodayAsDefault", true);
            properties(controls, "city").getAsJsonObject("dataSource").getAsJsonArray("parameters")
                    .get(0).getAsJsonObject().addProperty("isRequired", false);
            properties(controls, "notes").addProperty("enableMultiLanguageText", true);
            return forms.toString();
        });
        Activity dashboard = AppHost.logIn(server, "ayse", "secret1");
        FormActivity form = FormHost.openFromMenu(dashboard, FormHost.PURCHASE);

        TextView start = FormHost.field(form, "period");
        Screens.waitFor(() -> start.getText().length() > 0, FormHost.WAIT_MS);
        FormHost.control(form, "period").findViewById(R.id.imgAllowClear).performClick();
        // Clearing stores the start date as an empty JSON string, whose toString is two quote
        // characters.
        Screens.waitFor(() -> "\"\"".equals(FormHost.stored(form, "period").getAsJsonObject("startDate").get("value").toString()), FormHost.WAIT_MS);
        // The refresh that follows the save has had its time.
        long until = System.currentTimeMillis() + 1000;
        // Passes only after a second has gone by, so the refresh that follows the save has had
        // time to refill the field if it were going to.
        Screens.waitFor(() -> System.currentTimeMillis() > until, FormHost.WAIT_MS);
        assertEquals("", start.getText().toString());
        // With the field empty, the clear icon is hidden.
        assertEquals(View.GONE, FormHost.control(form, "period").findViewById(R.id.imgAllowClear).getVisibility());

        Screens.waitFor(() -> FormHost.stored(form, "country").getAsJsonArray("items").toString().contains("Germany"), FormHost.WAIT_MS);
        pick(form, "country", "Germany");
        // With the parameter optional, the city list still loads once a country is picked.
        Screens.waitFor(() -> FormHost.stored(form, "city").getAsJsonArray("items").toString().contains("Berlin"), FormHost.WAIT_MS);

        FormHost.control(form, "notes").findViewById(R.id.ivMultiLanguage).performClick();
        // The sheet is ready when its list has one child per language row, here two.
        RecyclerView rows = Screens.waitFor(() -> {
            Fragment sheet = FormHost.fragment(form, CustomBottomSheetFragment.class);
            RecyclerView list = sheet == null || sheet.getView() == null ? null : sheet.getView().findViewById(R.id.contentRecyclerView);
            return list != null && list.getChildCount() == 2 ? list : null;
        }, FormHost.WAIT_MS);
        RichEditor[] editors = new RichEditor[2];
        for (int i = 0; i < 2; i++) {
            editors[i] = rows.getChildAt(i).findViewById(R.id.pnlTextHtml).findViewById(R.id.txtControl);
            // Each editor's page load is finished through its WebViewClient, since the shadow
            // WebView loads no page.
            shadowOf(editors[i]).getWebViewClient().onPageFinished(editors[i], "file:///android_asset/editor.html");
        }
        // Bold on the first row's toolbar must reach the first editor only.
        rows.getChildAt(0).findViewById(R.id.action_bold).performClick();
        assertEquals("javascript:RE.setBold();", shadowOf(editors[0]).getLastEvaluatedJavascript());
        assertNotEquals("javascript:RE.setBold();", shadowOf(editors[1]).getLastEvaluatedJavascript());
    }

    /**
     * Returns the properties object of the control with the given id among the form's entities.
     */
    private static JsonObject properties(JsonObject controls, String id) {
        return controls.getAsJsonObject(id).getAsJsonObject("properties");
    }

    /** The texts of the items a list control keeps as selected. */
    private static String selected(FormActivity form, String id) {
        StringBuilder texts = new StringBuilder();
        for (com.google.gson.JsonElement item : FormHost.stored(form, id).getAsJsonArray("items")) {
            if (item.getAsJsonObject().get("selected").getAsBoolean()) {
                // Appends the text as its JSON form, with quotes, so callers match it with
                // contains.
                texts.append(item.getAsJsonObject().get("text"));
            }
        }
        return texts.toString();
    }

    /**
     * Taps a list control and picks the item with the text from the sheet it opens. A sheet that
     * still lists the items from before the last change is closed and the control tapped again
     * once its 2 s double-tap gate has passed, as a person would.
     */
    private static void pick(FormActivity form, String id, String text) {
        // The counter is held in an array so the lambda can change it.
        int[] looks = {0};
        FormHost.control(form, id).performClick();
        Screens.waitFor(() -> {
            for (androidx.fragment.app.Fragment fragment : form.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof CustomBottomSheetFragment && !fragment.isRemoving()) {
                    View row = FormHost.find(fragment.getView(), text);
                    // Every tenth poll that still misses the text dismisses the sheet, so the next
                    // poll finds no sheet and taps the control again.
                    if (row == null && ++looks[0] % 10 == 0) {
                        ((CustomBottomSheetFragment) fragment).dismiss();
                    }
                    return row;
                }
            }
            // With no open sheet, the main looper is advanced two seconds past the gate and the
            // control is tapped again. Returning null keeps the wait going.
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
            FormHost.control(form, id).performClick();
            return null;
        }, FormHost.WAIT_MS).performClick();
        // Lets the pick's handlers run before the caller reads the stored value.
        Screens.idle();
    }
}
