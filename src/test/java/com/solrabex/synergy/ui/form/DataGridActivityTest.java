/*
 * Runs DataGridActivity under Robolectric against one control saved in the form-controls
 * repository. Each test stores a grid or lookup as JSON under a shared form id. It then launches
 * the activity with extras naming that control, the form and a service URL, and drains the main
 * looper. Finally it checks the rendered texts, the list's adapter, the intent the activity
 * started, or the control as written back to the repository. The grid fixture mixes a row with
 * cells and a flat row keyed by column name, so both shapes must be shown.
 */
package com.solrabex.synergy.ui.form;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.solrabex.synergy.R;
import com.solrabex.synergy.db.form.BaseComponentForDb;
import com.solrabex.synergy.db.form.FormControlsRepository;
import com.solrabex.synergy.example.Screens;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DataGridActivityTest {

    /**
     * Both store and start use this id, so the activity finds the inserted control by formId plus
     * controlId.
     */
    private static final String FORM_ID = "parent-form";

    // A grid as FormViewModel stores it: one row with cells, as saveDataGridForm writes it, and
    // one flat row keyed by column name.
    private static final String GRID = "{\"name\":\"Grid1\",\"caption\":{\"text\":{\"en-US\":\"Orders\"}},"
            + "\"editing\":{\"showAddCommand\":true,\"showEditCommand\":true,\"showDeleteCommand\":true},"
            + "\"columns\":["
            + "{\"name\":\"Code\",\"cellType\":\"text\",\"visible\":true,\"caption\":{\"en-US\":\"Code\"}},"
            + "{\"name\":\"Amount\",\"cellType\":\"number\",\"visible\":true,\"caption\":{\"en-US\":\"Amount\"}},"
            + "{\"name\":\"Run\",\"cellType\":\"actionButton\",\"actionButtonProps\":{\"name\":\"Run\",\"typeName\":\"OpenFormArgs\",\"text\":{\"en-US\":\"Run\"}}}],"
            + "\"rows\":["
            + "{\"index\":0,\"cells\":[{\"name\":\"Code\",\"cellType\":\"text\",\"value\":\"A-1\",\"text\":\"A-1\"},"
            + "{\"name\":\"Amount\",\"cellType\":\"number\",\"value\":7.0,\"text\":\"7\"}]},"
            + "{\"Code\":\"B-2\",\"Amount\":12.0}]}";

    /**
     * A lookup with no value yet and two rows already loaded, where Id is the value and Name the
     * display text; the activity lists these rows for picking.
     */
    private static final String LOOKUP = "{\"name\":\"Lookup1\",\"value\":null,\"text\":null,"
            + "\"dataSource\":{\"name\":\"Colors\",\"valueExpr\":\"Id\",\"displayExpr\":[\"Name\"],\"displayFormat\":\"{Name}\"},"
            + "\"gridOptions\":{\"columns\":[{\"name\":\"Name\",\"cellType\":\"text\",\"visible\":true,\"caption\":{\"en-US\":\"Name\"}}]},"
            + "\"rows\":[{\"Id\":3.0,\"Name\":\"Red\"},{\"Id\":4.0,\"Name\":\"Blue\"}]}";

    /**
     * Builds one component row, parses the properties text into a JSON object and inserts it
     * through a new repository on the Robolectric application. The repository is returned so a
     * test can read the control back after the activity has written it.
     */
    private FormControlsRepository store(String id, String type, String properties) {
        BaseComponentForDb component = new BaseComponentForDb();
        component.formId = FORM_ID;
        component.id = id;
        component.type = type;
        component.tabPanelId = "Form1";
        component.properties = JsonParser.parseString(properties).getAsJsonObject();
        FormControlsRepository repository = new FormControlsRepository(RuntimeEnvironment.getApplication());
        repository.insertAll(Collections.singletonList(component));
        return repository;
    }

    /**
     * setup() drives the activity through create, start and resume. Idling the main looper
     * afterwards lets posted work, such as loading the control and binding the list, finish before
     * any assertion runs.
     */
    private DataGridActivity start(String controlId, String serviceUrl) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DataGridActivity.class);
        intent.putExtra("controlId", controlId);
        intent.putExtra("formId", FORM_ID);
        intent.putExtra("serviceUrl", serviceUrl);
        DataGridActivity activity = Robolectric.buildActivity(DataGridActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void showsTheStoredGridRowsAndOpensTheAddForm() {
        store("Grid1", "DataGrid", GRID);
        DataGridActivity activity = start("Grid1", "http://host/api/");

        String texts = Screens.texts(activity.getWindow().getDecorView()).toString();
        assertTrue(texts, texts.contains("Orders"));
        // A count of 2 means the flat row was read alongside the row with cells.
        assertTrue(texts, texts.contains("Total rows: 2"));
        assertTrue(texts, texts.contains("A-1"));
        assertTrue(texts, texts.contains("B-2"));
        assertTrue(texts, texts.contains("12"));
        // One adapter item for each of the two stored rows.
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.rv_data_grid)).getAdapter().getItemCount());

        // Robolectric records the started intent instead of opening FormActivity. The extras show
        // the row form opens as DataGridAdd and receives the same control, form and service URL
        // the grid was started with.
        activity.findViewById(R.id.btnAdd).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FormActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("DataGridAdd", started.intent.getStringExtra("formOpenType"));
        assertEquals("Grid1", started.intent.getStringExtra("controlId"));
        assertEquals(FORM_ID, started.intent.getStringExtra("formId"));
        assertEquals("http://host/api/", started.intent.getStringExtra("serviceUrl"));
    }

    @Test
    public void aLookupRowTapStoresValueAndTextAndCloses() {
        FormControlsRepository repository = store("Lookup1", "Lookup", LOOKUP);
        DataGridActivity activity = start("Lookup1", "http://host/api/DataSource/");

        String texts = Screens.texts(activity.getWindow().getDecorView()).toString();
        assertTrue(texts, texts.contains("Red"));
        assertTrue(texts, texts.contains("Blue"));
        // A lookup has no add command, so the add button is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.btnAdd).getVisibility());

        RecyclerView list = activity.findViewById(R.id.rv_data_grid);
        // Position 1 is the Blue row, whose Id is 4.0.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Lets the write and the finish posted by the tap run before checking them.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        BaseComponentForDb stored = repository.getControlWithIdNotLive(FORM_ID, "Lookup1");
        // The numeric Id 4.0 is stored as the text "4".
        assertEquals("4", stored.properties.get("value").getAsString());
        assertEquals("Blue", stored.properties.get("text").getAsString());
    }

    @Test
    public void aLookupTextKeepsAValueThatHoldsAFieldName() {
        // The display now uses Name and Code with the format "{Name} ({Code})", and the Blue row
        // becomes Name "Code Blue" and Code "7". The expected "Code Blue (7)" shows that a name
        // value containing another field's name passes through unchanged.
        FormControlsRepository repository = store("Lookup1", "Lookup", LOOKUP
                .replace("[\"Name\"],\"displayFormat\":\"{Name}\"", "[\"Name\",\"Code\"],\"displayFormat\":\"{Name} ({Code})\"")
                .replace("\"Name\":\"Blue\"", "\"Name\":\"Code Blue\",\"Code\":\"7\""));
        DataGridActivity activity = start("Lookup1", "http://host/api/DataSource/");

        RecyclerView list = activity.findViewById(R.id.rv_data_grid);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Code Blue (7)", repository.getControlWithIdNotLive(FORM_ID, "Lookup1").properties.get("text").getAsString());
    }

    @Test
    public void aSavedRowFormReloadsTheGridFromRoom() {
        FormControlsRepository repository = store("Grid1", "DataGrid", GRID);
        DataGridActivity activity = start("Grid1", "http://host/api/");

        // What saveDataGridForm does before it returns RESULT_OK: the grid is written back.
        BaseComponentForDb grid = repository.getControlWithIdNotLive(FORM_ID, "Grid1");
        // Appends a flat row C-3 to the stored rows and writes the grid back, so the repository
        // holds three rows before the result arrives.
        grid.properties.getAsJsonArray("rows").add(JsonParser.parseString("{\"Code\":\"C-3\",\"Amount\":1.0}"));
        repository.update(grid);
        // The result is delivered directly with RESULT_OK. The adapter count of 3 that follows
        // shows the activity reread the grid from the repository rather than keeping its first
        // copy.
        activity.onActivityResult(10, Activity.RESULT_OK, new Intent());
        RecyclerView list = activity.findViewById(R.id.rv_data_grid);
        assertEquals(3, list.getAdapter().getItemCount());
        // The third row may be off screen. Scrolling to it and idling 100 ms lets the RecyclerView
        // lay it out, so its text is in the view tree.
        list.scrollToPosition(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        String texts = Screens.texts(activity.getWindow().getDecorView()).toString();
        assertTrue(texts, texts.contains("Total rows: 3"));
        assertTrue(texts, texts.contains("C-3"));
    }
}
