package com.solrabex.synergy.ui.formWithWebView;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.solrabex.synergy.R;
import com.solrabex.synergy.components.customDialog.CustomBottomSheetFragment;
import com.solrabex.synergy.example.AppHost;
import com.solrabex.synergy.example.Screens;
import com.solrabex.synergy.example.ServerTest;
import com.solrabex.synergy.ui.dashboard.DashboardActivity;
import com.solrabex.synergy.ui.formWithWebView.datagrid.DataGridBottomSheetFragment;
import com.solrabex.synergy.ui.formWithWebView.datagrid.DataGridFragment;
import com.google.gson.JsonArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;

import static com.solrabex.synergy.example.AppHost.WAIT_MS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The web-view form's data grid from the app's start: its rows sheet, the row form sheet (edit and
 * commit, cancel, a lookup in a row), a row action's modal form and a toolbar action's selection
 * form. FormPage plays the page, which keeps the grid's rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FormPage.Recorder.class)
public class WebFormDataGridTest extends ServerTest {

    private FormPage mPage;

    @Before
    public void setUp() throws Exception {
        DashboardActivity dashboard = (DashboardActivity) AppHost.logIn(server, "ayse", "secret1");
        Screens.animate(dashboard, 1000);
        AppHost.tap(dashboard, R.id.imgMenuBtn);
        Screens.animate(dashboard, 1000);
        AppHost.tapText(AppHost.view(dashboard, R.id.rv_main_menu), "Toplantı Ekipmanı");
        Intent intent = Screens.nextIntent(dashboard, WAIT_MS);
        mPage = new FormPage((FormWebViewActivity) Screens.launch(intent)).open();
    }

    @Test
    public void aRowIsEditedAndCommittedAndAnEditIsCancelled() {
        View rows = showAllRows();
        rowAction(rows, "Paper", "Edit");
        mPage.answerRowEdit("lines");
        View rowForm = sheet(DataGridBottomSheetFragment.class);
        EditText amount = Screens.waitFor(() -> {
            EditText text = editText(rowForm.findViewWithTag("amount"));
            return text != null && "2".equals(text.getText().toString()) ? text : null;
        }, WAIT_MS);
        amount.setText("5");
        mPage.answerRowChange("lines");
        save(rowForm);
        mPage.answerCommit("lines");
        // The sheet closes and the grid shows the row the page committed.
        Screens.waitFor(() -> !rowForm.isShown() && Screens.texts(rows).contains("5"), WAIT_MS);
        View grid = mPage.activity.findViewById(R.id.rv_synergy_form);
        Screens.waitFor(() -> Screens.findText(grid, "Paper") != null && Screens.findText(grid, "5") != null, WAIT_MS);

        // Cancelling an edit closes the sheet and leaves the row as it was.
        rowAction(rows, "Toner", "Edit");
        mPage.answerRowEdit("lines");
        View cancelled = sheet(DataGridBottomSheetFragment.class);
        // After a committed row, the next row form shows each field once.
        Screens.waitFor(() -> Screens.findText(cancelled, "Miktar"), WAIT_MS);
        assertEquals(Screens.texts(cancelled).toString(), 1, Collections.frequency(Screens.texts(cancelled), "Miktar"));
        close(cancelled);
        mPage.answerCancel("lines");
        Screens.waitFor(() -> !cancelled.isShown(), WAIT_MS);
        assertTrue(Screens.texts(itemOf(rows, "Toner")).contains("1"));

        // The next committed row's sheet waits for the page's answer before it closes.
        rowAction(rows, "Toner", "Edit");
        mPage.answerRowEdit("lines");
        View next = sheet(DataGridBottomSheetFragment.class);
        Screens.waitFor(() -> Screens.findText(next, "Miktar"), WAIT_MS);
        save(next);
        assertTrue(next.isShown());
        mPage.answerCommit("lines");
        Screens.waitFor(() -> !next.isShown(), WAIT_MS);
    }

    @Test
    public void aLookupInARowLoadsItsRowsAndThePickFillsTheCell() {
        rowAction(showAllRows(), "Paper", "Edit");
        mPage.answerRowEdit("lines");
        View rowForm = sheet(DataGridBottomSheetFragment.class);
        TextView lookup = Screens.waitFor(() -> {
            View control = rowForm.findViewWithTag("item");
            TextView text = control == null ? null : control.findViewById(R.id.txtControl);
            return text != null && "Paper".contentEquals(text.getText()) ? text : null;
        }, WAIT_MS);
        lookup.performClick();
        Screens.idle();
        // The page hands the lookup the rows of its data source; the row tapped is the value.
        mPage.answerLookupLoad("lines", "item");
        View lookupRows = sheet(DataGridFragment.class);
        AppHost.tapText(lookupRows, "Stapler");
        mPage.answerLookupPick("lines", "item");
        Screens.waitFor(() -> !lookupRows.isShown() && "Stapler".contentEquals(lookup.getText()), WAIT_MS);

        // Recreated with the row form shown, as on a rotation, the screen closes the row form.
        mPage.activity.recreate();
        Screens.idle();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertTrue(!dialog.isShowing() || dialog.getWindow().getDecorView().findViewWithTag("item") == null);
        }
    }

    @Test
    public void aToolbarActionsSelectionFormAddsRowsAndARowActionOpensAModalForm() {
        View rows = showAllRows();
        // The toolbar action opens a selection form with the rows the page offers.
        Toolbar toolbar = sheet(DataGridFragment.class).findViewById(R.id.MainToolbar);
        toolbar.getMenu().performIdentifierAction(R.id.toolbarAction, 0);
        Screens.idle();
        AppHost.tapText(sheet(CustomBottomSheetFragment.class), "Malzeme seç");
        mPage.answerSelectionForm("lines");
        View selection = sheet(DataGridBottomSheetFragment.class);
        itemOf(rows(selection), "Stapler").<CheckBox>findViewById(R.id.chkSelected).setChecked(true);
        save(selection);
        JsonArray chosen = mPage.answerSelectionOk("lines");
        assertEquals(1, chosen.size());
        Screens.waitFor(() -> !selection.isShown() && Screens.findText(rows, "Stapler") != null, WAIT_MS);

        // A row action opens the page's modal form in a sheet; closing it asks the page to close it.
        rowAction(rows, "Toner", "Ayrıntılar");
        mPage.answerRowActionModal("lines");
        View modal = sheet(DataGridBottomSheetFragment.class);
        Screens.waitFor(() -> Screens.findText(modal, "Not"), WAIT_MS);
        close(modal);
        mPage.answerModalClose();
        Screens.waitFor(() -> !modal.isShown(), WAIT_MS);
    }

    private static View rows(View sheet) {
        return sheet.findViewById(R.id.rv_data_grid);
    }

    /** The row of a list that shows the text. */
    private static View itemOf(View rows, String text) {
        View row = Screens.waitFor(() -> Screens.findText(rows, text), WAIT_MS);
        while (row.getParent() != rows) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** The rows sheet of the grid (its show-all button), once it lists the rows. */
    private View showAllRows() {
        View grid = mPage.activity.findViewById(R.id.rv_synergy_form);
        Screens.waitFor(() -> Screens.findText(grid, "Paper"), WAIT_MS);
        grid.findViewById(R.id.btnShowAll).performClick();
        Screens.idle();
        View rows = sheet(DataGridFragment.class);
        Screens.waitFor(() -> Screens.findText(rows, "Toner"), WAIT_MS);
        return rows(rows);
    }

    /** Opens the actions of the row that shows the text and taps the action. */
    private void rowAction(View rows, String rowText, String action) {
        itemOf(rows, rowText).findViewById(R.id.pnlActions).performClick();
        Screens.idle();
        AppHost.tapText(sheet(CustomBottomSheetFragment.class), action);
    }

    /** The close button of a row form sheet's toolbar (its navigation button). */
    private static void close(View sheet) {
        Toolbar toolbar = sheet.findViewById(R.id.bottom_sheet_toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        Screens.idle();
    }

    private static void save(View sheet) {
        ((Toolbar) sheet.findViewById(R.id.bottom_sheet_toolbar)).getMenu().performIdentifierAction(R.id.formSave, 0);
        Screens.idle();
    }

    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The window of the last sheet of the type that shows. */
    private View sheet(Class<? extends DialogFragment> type) {
        return Screens.waitFor(() -> {
            List<Fragment> fragments = mPage.activity.getSupportFragmentManager().getFragments();
            for (int i = fragments.size() - 1; i >= 0; i--) {
                Dialog dialog = type.isInstance(fragments.get(i)) ? ((DialogFragment) fragments.get(i)).getDialog() : null;
                if (dialog != null && dialog.isShowing()) {
                    return dialog.getWindow().getDecorView();
                }
            }
            return null;
        }, WAIT_MS);
    }
}
