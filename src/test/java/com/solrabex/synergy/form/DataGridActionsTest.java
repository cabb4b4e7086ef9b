package com.solrabex.synergy.form;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.solrabex.synergy.R;
import com.solrabex.synergy.components.customDialog.CustomBottomSheetFragment;
import com.solrabex.synergy.enums.ActivityCode;
import com.solrabex.synergy.example.AppHost;
import com.solrabex.synergy.example.Screens;
import com.solrabex.synergy.example.ServerTest;
import com.solrabex.synergy.restApi.models.form.CreateFormResult;
import com.solrabex.synergy.synergyApplication;
import com.solrabex.synergy.ui.form.DataGridActivity;
import com.solrabex.synergy.ui.form.FlowHistoryActivity;
import com.solrabex.synergy.ui.form.FormActivity;
import com.solrabex.synergy.ui.form.provider.models.enums.FormEnums;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The order grid's action buttons: each row and toolbar action opens its form or process
 * in a form screen, and a form saved from an action comes back into the grid as a new row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = FormHost.TALL_SCREEN)
public class DataGridActionsTest extends ServerTest {

    @Test
    public void eachActionOpensItsFormOrProcess() throws Exception {
        Activity dashboard = AppHost.logIn(server, "ayse", "secret1");
        FormActivity order = FormHost.openFromMenu(dashboard, FormHost.ORDER);
        DataGridActivity grid = showAll(order);
        assertNotNull(shadowOf(grid).getOptionsMenu().findItem(R.id.toolbarAction));

        // Toolbar, start a process: the flow's start form, sent as the flow's first process.
        grid.onOptionsItemSelected(new RoboMenuItem(R.id.toolbarAction));
        FormActivity start = actionForm(grid, "DataGridToolbarAction", "Start purchase request", "Satın alma talebi başlat");
        assertEquals("PurchaseForm", root(start));
        assertEquals(1, start.mFormViewModel.getStartParameterDocuments().size());
        FormHost.type(start, "subject", "Desk lamps");
        start.onOptionsItemSelected(new RoboMenuItem(R.id.toolbarAction));
        pick(start, "FormToolbarAction", "Send", "Gönder");
        Activity history = FormHost.history(start, 2);
        assertTrue(history instanceof FlowHistoryActivity);
        assertEquals(501, history.getIntent().getIntExtra("processId", 0));

        // Toolbar, open a selection form: the grid's own columns.
        grid.onOptionsItemSelected(new RoboMenuItem(R.id.toolbarAction));
        FormActivity selection = actionForm(grid, "DataGridToolbarAction", "Select order line", "Sipariş satırı seç");
        assertEquals(List.of("item", "amount"), ids(selection));

        // Row, open a form by its id, and open a process: the grid's "Open first purchase process"
        // names process 501 and its request 9001, the ids the stand-in gives the first process
        // started (the one above). Both open the purchase form; only the process comes through
        // its flow's start parameters.
        FormActivity form = rowForm(grid, "Open purchase form", "Satın alma formunu aç");
        assertEquals("PurchaseForm", root(form));
        assertTrue(ids(form).contains("subject"));
        assertTrue(form.mFormViewModel.getStartParameterDocuments().isEmpty());
        FormActivity process = rowForm(grid, "Open first purchase process", "İlk satın alma sürecini aç");
        assertEquals("PurchaseForm", root(process));
        assertEquals(1, process.mFormViewModel.getStartParameterDocuments().size());
    }

    @Test
    public void aFormSavedFromARowActionComesBackAsARow() throws Exception {
        Activity dashboard = AppHost.logIn(server, "ayse", "secret1");
        FormActivity order = FormHost.openFromMenu(dashboard, FormHost.ORDER);
        DataGridActivity grid = showAll(order);

        FormActivity created = rowForm(grid, "New purchase request", "Yeni satın alma talebi");
        assertEquals("PurchaseForm", root(created));
        FormHost.type(created, "subject", "Desk lamps");
        FormHost.type(created, "quantity", "4");
        created.onOptionsItemSelected(new RoboMenuItem(R.id.toolbarAction));
        pick(created, "FormToolbarAction", "Save", "Kaydet");
        Screens.waitFor(created::isFinishing, FormHost.WAIT_MS);
        assertEquals(ActivityCode.Result.SaveAndRun.getValue().intValue(), shadowOf(created).getResultCode());

        grid.onActivityResult(ActivityCode.Request.DataGridCode.getValue(), shadowOf(created).getResultCode(), shadowOf(created).getResultIntent());
        RecyclerView list = grid.findViewById(R.id.rv_data_grid);
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 3, FormHost.WAIT_MS);
        list.scrollToPosition(2);
        Screens.waitFor(() -> Screens.texts(list).contains("Desk lamps") && Screens.texts(list).contains("4"), FormHost.WAIT_MS);
        Screens.waitFor(() -> Screens.texts(FormHost.control(order, "orderLines")).toString().contains("Total rows: 3"), FormHost.WAIT_MS);
    }

    private static DataGridActivity showAll(FormActivity order) throws Exception {
        FormHost.control(order, "orderLines").findViewById(R.id.btnShowAll).performClick();
        DataGridActivity grid = (DataGridActivity) Screens.next(order, FormHost.WAIT_MS);
        RecyclerView list = grid.findViewById(R.id.rv_data_grid);
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 2, FormHost.WAIT_MS);
        return grid;
    }

    /** Opens the first row's action sheet and the form of its action. */
    private static FormActivity rowForm(DataGridActivity grid, String... texts) throws Exception {
        RecyclerView list = grid.findViewById(R.id.rv_data_grid);
        Screens.waitFor(() -> list.findViewHolderForAdapterPosition(0), FormHost.WAIT_MS)
                .itemView.findViewById(R.id.txtActions).performClick();
        return actionForm(grid, "DataGridRowAction", texts);
    }

    /** Picks the action in the sheet and waits for the action form it opens to show its controls. */
    private static FormActivity actionForm(DataGridActivity grid, String sheet, String... texts) throws Exception {
        pick(grid, sheet, texts);
        FormActivity form = (FormActivity) Screens.next(grid, FormHost.WAIT_MS);
        assertEquals(FormEnums.FormOpenType.DataGridActions.getValue(), form.getIntent().getStringExtra("formOpenType"));
        Screens.waitFor(() -> form.mFormAdapter != null && form.mFormAdapter.getItemCount() > 0, FormHost.WAIT_MS);
        return form;
    }

    /** Taps the entry with one of the texts (English or Turkish) in the sheet shown under the tag. */
    private static void pick(FragmentActivity activity, String tag, String... texts) {
        Screens.idle();
        Screens.waitFor(() -> {
            Fragment sheet = activity.getSupportFragmentManager().findFragmentByTag(tag);
            for (String text : texts) {
                View found = sheet instanceof CustomBottomSheetFragment ? FormHost.find(sheet.getView(), text) : null;
                if (found != null) {
                    return found;
                }
            }
            return null;
        }, FormHost.WAIT_MS).performClick();
        Screens.idle();
    }

    private static List<String> ids(FormActivity form) {
        return form.mFormAdapter.getData().stream().map(control -> control.id).collect(Collectors.toList());
    }

    /** The root entity of the form the screen created, as the app keeps it for the form. */
    private static String root(FormActivity form) {
        return ((CreateFormResult) synergyApplication.getGlobal(form.mFormGuid)).form.data.result.get(0);
    }
}
