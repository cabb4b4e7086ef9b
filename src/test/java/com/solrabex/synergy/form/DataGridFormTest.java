/*
 * Drives the order form's data grid control with Robolectric against the server that ServerTest
 * provides. One test adds a row through a row form, lists and deletes rows on the grid screen, and
 * edits a row, checking both the stored grid JSON and the shown texts. The other test opens a
 * lookup control's grid screen, taps a row and checks the value and text written back. Both tests
 * log in, open the form from the menu, act, and then poll with Screens.waitFor, because saves and
 * loads show up only after a while.
 */
package com.solrabex.synergy.form;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.solrabex.synergy.R;
import com.solrabex.synergy.components.customDialog.CustomBottomSheetFragment;
import com.solrabex.synergy.enums.ActivityCode;
import com.solrabex.synergy.example.AppHost;
import com.solrabex.synergy.example.Screens;
import com.solrabex.synergy.example.ServerTest;
import com.solrabex.synergy.ui.form.DataGridActivity;
import com.solrabex.synergy.ui.form.FormActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The order form's data grid shows its first rows; rows are added and edited in the row
 * form and deleted in the grid screen, and come back into the form; the lookup picks a row of its
 * data source.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = FormHost.TALL_SCREEN)
public class DataGridFormTest extends ServerTest {

    @Test
    public void rowsAreAddedEditedAndDeleted() throws Exception {
        // Logging in gives the dashboard activity that the form menu is opened from.
        Activity dashboard = AppHost.logIn(server, "ayse", "secret1");
        FormActivity form = FormHost.openFromMenu(dashboard, FormHost.ORDER);

        View grid = FormHost.control(form, "orderLines");
        // All three texts must be present before anything is asserted, so the grid is not checked
        // while partly bound.
        Screens.waitFor(() -> texts(grid).contains("Total rows: 2") && texts(grid).contains("Paper") && texts(grid).contains("Toner"), FormHost.WAIT_MS);

        // Add: the row form is the grid's columns; its save writes the row into the grid, with the
        // amount left empty kept as a cell with no value or text.
        grid.findViewById(R.id.btnAdd).performClick();
        // Waits for the row form that the Add tap started, and for its adapter to have rows, so
        // the input lookups below can find the controls.
        FormActivity rowForm = rowForm(form);
        // The input comes from a supplier, so a rebound view is fetched again. The last argument
        // is the condition to wait on: the stored item value must hold the typed text before the
        // save is pressed.
        FormHost.type(() -> input(rowForm, "item"), "Stapler",
                () -> FormHost.stored(rowForm, "item").getAsJsonObject("value").toString().contains("Stapler"));
        // The save is triggered by calling the options-menu handler directly with the save item.
        rowForm.onOptionsItemSelected(new RoboMenuItem(R.id.formSave));
        // The row form must finish and the parent's grid must report three rows. The control is
        // fetched again inside the lambda because its view may have been rebound.
        Screens.waitFor(() -> rowForm.isFinishing() && texts(FormHost.control(form, "orderLines")).contains("Total rows: 3"), FormHost.WAIT_MS);
        // The new row is at index 2, after the two first rows.
        JsonArray cells = FormHost.stored(form, "orderLines").getAsJsonArray("rows").get(2).getAsJsonObject().getAsJsonArray("cells");
        // One cell per column: item, then amount. The amount was never typed.
        assertEquals(2, cells.size());
        // The untyped amount is kept as a JSON null value, not as an empty string and not as a
        // missing cell.
        assertTrue(cells.get(1).getAsJsonObject().get("value").isJsonNull());
        // The null value must not reach the grid as literal text.
        assertFalse(texts(FormHost.control(form, "orderLines")).contains("null"));

        // Show all: the grid screen lists every row; delete the first, edit the new one.
        FormHost.control(form, "orderLines").findViewById(R.id.btnShowAll).performClick();
        // Show all starts a DataGridActivity from the form, and Screens.next waits for it.
        DataGridActivity all = (DataGridActivity) Screens.next(form, FormHost.WAIT_MS);
        RecyclerView list = all.findViewById(R.id.rv_data_grid);
        // Three rows now: the two first rows plus Stapler.
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 3 && texts(list).contains("Stapler"), FormHost.WAIT_MS);
        // Deleting position 0 removes Paper. The wait needs both the form's grid control and the
        // grid screen's adapter to drop to two rows.
        rowAction(all, 0, "Delete");
        Screens.waitFor(() -> texts(FormHost.control(form, "orderLines")).contains("Total rows: 2")
                && !texts(FormHost.control(form, "orderLines")).contains("Paper")
                && list.getAdapter().getItemCount() == 2, FormHost.WAIT_MS);

        // After the delete, the added row sits at position 1.
        rowAction(all, 1, "Edit");
        FormActivity editForm = (FormActivity) Screens.next(all, FormHost.WAIT_MS);
        // The edit form loads the row asynchronously, so the adapter and the stored item value are
        // polled before any value is read.
        Screens.waitFor(() -> editForm.mFormAdapter != null && FormHost.stored(editForm, "item") != null
                && FormHost.stored(editForm, "item").get("value").toString().contains("Stapler"), FormHost.WAIT_MS);
        // The amount left empty stays empty in the row form.
        assertEquals("", input(editForm, "amount").getText().toString());
        // The wait ends once the form's value for amount is the string 5.
        FormHost.type(() -> input(editForm, "amount"), "5", () -> "5".equals(FormHost.value(editForm, "amount")));
        editForm.onOptionsItemSelected(new RoboMenuItem(R.id.formSave));
        // The row form writes the grid back in the background; the grid screen gets the result once it is there.
        Screens.waitFor(() -> editForm.isFinishing() && FormHost.stored(form, "orderLines").getAsJsonArray("rows").get(1).getAsJsonObject()
                .getAsJsonArray("cells").get(1).getAsJsonObject().get("value").toString().startsWith("5"), FormHost.WAIT_MS);
        // The edit form's result code and intent are handed to the grid screen by hand, with the
        // data grid request code, as would happen on return.
        all.onActivityResult(ActivityCode.Request.DataGridCode.getValue(), shadowOf(editForm).getResultCode(), shadowOf(editForm).getResultIntent());
        Screens.waitFor(() -> texts(list).contains("5") && texts(list).contains("Stapler"), FormHost.WAIT_MS);
        // The edit changed the row in place, so the count stays at two.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void theLookupPicksARowOfItsDataSource() throws Exception {
        Activity dashboard = AppHost.logIn(server, "ayse", "secret1");
        FormActivity form = FormHost.openFromMenu(dashboard, FormHost.ORDER);

        // Tapping the lookup control opens a DataGridActivity that lists its data source.
        FormHost.control(form, "product").performClick();
        DataGridActivity lookup = (DataGridActivity) Screens.next(form, FormHost.WAIT_MS);
        RecyclerView list = lookup.findViewById(R.id.rv_data_grid);
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 3 && texts(list).contains("Toner"), FormHost.WAIT_MS);
        // findViewHolderForAdapterPosition gives null until the row is laid out, so the holder for
        // position 1 (Toner) is polled before the tap.
        Screens.waitFor(() -> list.findViewHolderForAdapterPosition(1), FormHost.WAIT_MS).itemView.performClick();
        // Runs the queued work from the tap before the finish check.
        Screens.idle();

        assertTrue(lookup.isFinishing());
        // The control keeps the picked row's value, 12, apart from its display text, and both must
        // be written back.
        Screens.waitFor(() -> "12".equals(FormHost.value(form, "product")), FormHost.WAIT_MS);
        assertEquals("Toner (piece)", FormHost.stored(form, "product").get("text").getAsString());
        // The shown field updates after the stored text, so it is polled.
        TextView shown = FormHost.field(form, "product");
        Screens.waitFor(() -> "Toner (piece)".contentEquals(shown.getText()), FormHost.WAIT_MS);
    }

    /**
     * Returns the FormActivity started from parent once its adapter has rows. The caller must
     * already have triggered that start.
     */
    private static FormActivity rowForm(Activity parent) throws Exception {
        FormActivity rowForm = (FormActivity) Screens.next(parent, FormHost.WAIT_MS);
        Screens.waitFor(() -> rowForm.mFormAdapter != null && rowForm.mFormAdapter.getItemCount() > 0, FormHost.WAIT_MS);
        return rowForm;
    }

    /** The input of a row-form control, once its provider has tagged it with the control id. */
    private static EditText input(FormActivity form, String id) {
        RecyclerView list = form.findViewById(R.id.rv_synergy_form);
        return (EditText) Screens.waitFor(() -> {
            // Measuring and laying out the list again at its current size makes it bind pending
            // rows before the tag lookup.
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            // The row layout carries the control id as its tag, and the input inside it has the id
            // txtControl.
            View layout = list.findViewWithTag(id);
            View view = layout == null ? null : layout.findViewById(R.id.txtControl);
            // The view is taken only when the input itself is tagged with the same id. Otherwise
            // null is returned and the wait goes on.
            return view != null && id.equals(view.getTag()) ? view : null;
        }, FormHost.WAIT_MS);
    }

    /** Opens a grid row's action sheet and picks the action with the text. */
    private static void rowAction(DataGridActivity grid, int position, String text) {
        RecyclerView list = grid.findViewById(R.id.rv_data_grid);
        // The holder is polled until laid out, then the row's actions text is tapped to open the
        // sheet.
        Screens.waitFor(() -> list.findViewHolderForAdapterPosition(position), FormHost.WAIT_MS)
                .itemView.findViewById(R.id.txtActions).performClick();
        Screens.idle();
        Screens.waitFor(() -> {
            // The sheet is found by its fragment tag. Until it is a CustomBottomSheetFragment
            // showing the action text, null keeps the wait going.
            Fragment sheet = grid.getSupportFragmentManager().findFragmentByTag("DataGridRowAction");
            return sheet instanceof CustomBottomSheetFragment ? FormHost.find(sheet.getView(), text) : null;
        }, FormHost.WAIT_MS).performClick();
        // Lets the picked action run before the caller checks its effect.
        Screens.idle();
    }

    /**
     * Joins every text under root into one string for contains checks.
     */
    private static String texts(View root) {
        return Screens.texts(root).toString();
    }
}
