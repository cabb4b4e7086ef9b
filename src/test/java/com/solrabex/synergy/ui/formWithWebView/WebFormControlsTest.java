/*
 * Logs in, builds a form with one control for each name in TYPES and hands it to the web-view form
 * screen through FormPage. It then checks the screen from the user's side. Each control must show
 * text once it is scrolled into view. Text typed into the three text fields must reach the page as
 * a value-change event. The disabled divider hides its line. A search in the AutoComplete sheet
 * must keep the selected option checked. A tree sheet must close when the activity is recreated.
 * Rows set on the adapter a second time must replace the ones it held.
 */
package com.solrabex.synergy.ui.formWithWebView;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SearchView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.solrabex.synergy.R;
import com.solrabex.synergy.components.customDialog.CustomBottomSheetFragment;
import com.solrabex.synergy.example.AppHost;
import com.solrabex.synergy.example.Screens;
import com.solrabex.synergy.example.ServerTest;
import com.solrabex.synergy.ui.dashboard.DashboardActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.solrabex.synergy.example.AppHost.WAIT_MS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The web-view form's own side: a provider for every control type the page may hand it. */
@RunWith(RobolectricTestRunner.class)
public class WebFormControlsTest extends ServerTest {

    /**
     * The control types the web-view form's providers handle (each has Props, Provider and
     * ViewModel).
     */
    private static final String[] TYPES = ("AreaChart AutoComplete BarChart Barcode Button Chart CheckBox Collapse ComboBox"
            + " DataGrid DOMElement DateRangePicker DateTimePicker Divider DocumentMetadata Dropdown FormMetadata HTMLTextBox"
            + " Header Iframe Image Label LineChart ListBox Lookup MaskInput NumberBox Panel Password PieChart RadioList Radio"
            + " Rate RelatedDocuments Ribbon ScatterChart Scheduler ScrollView SearchBox Slider SplineChart Switch TabMenu Tab"
            + " Tabs TagBox TextArea TextBox TimePicker Transfer TreeSelect TreeView UserMetadata").split(" ");

    /**
     * Set by setUp before each test; the test opens the form from this dashboard's menu.
     */
    private DashboardActivity mDashboard;

    @Before
    public void setUp() throws Exception {
        mDashboard = (DashboardActivity) AppHost.logIn(server, "ayse", "secret1");
    }

    @Test
    public void everyControlTypeRendersItsView() throws Exception {
        FormPage page = FormPage.openFromMenu(mDashboard).show(form());
        RecyclerView list = page.activity.findViewById(R.id.rv_synergy_form);
        // form() builds exactly one row per type, so the adapter is fully populated once its count
        // equals TYPES.length.
        Screens.waitFor(() -> list.getAdapter().getItemCount() == TYPES.length, WAIT_MS);
        List<String> blank = new ArrayList<>();
        // The adapter position equals the index in TYPES because the form lists its rows in that
        // order; scrolling makes the list bind the row so its view can be found.
        for (int position = 0; position < TYPES.length; position++) {
            list.scrollToPosition(position);
            String type = TYPES[position];
            // A control's data comes from Room on a background thread, so each one is given time.
            try {
                // Views are found by the tag "c" plus the type, which matches the controlId and
                // name that form() gives each control.
                Screens.waitFor(() -> rendered(list.findViewWithTag("c" + type)), WAIT_MS);
            } catch (AssertionError timedOut) {
                // A timeout is recorded instead of thrown, so one run reports every blank type at
                // once.
                blank.add(type);
            }
        }
        // Comparing with an empty list makes a failure print the names of all blank types.
        assertEquals(new ArrayList<>(), blank);

        // Text typed into a field with no value and no maxLength is kept whole and reaches the page.
        for (String type : new String[]{"TextBox", "Password", "TextArea"}) {
            list.scrollToPosition(Arrays.asList(TYPES).indexOf(type));
            Screens.idle();
            // The tagged view is the control's container, so the field is searched for among its
            // descendants.
            EditText field = Screens.waitFor(() -> editText(list.findViewWithTag("c" + type)), WAIT_MS);
            field.setText("Merhaba");
            assertEquals(type, "Merhaba", field.getText().toString());
            // For TextBox the call must end with
            // triggerEvent("cTextBox","trigger:OnValueChanged","Merhaba").
            String sent = "triggerEvent(\"c" + type + "\",\"trigger:OnValueChanged\",\"Merhaba\")";
            Screens.waitFor(() -> page.lastCall() != null && page.lastCall().endsWith(sent), WAIT_MS);
        }

        // The disabled divider hides the line the form shows.
        list.scrollToPosition(Arrays.asList(TYPES).indexOf("Divider"));
        Screens.idle();
        // The Divider is the one control whose extras set disabled to true.
        assertEquals(View.GONE, list.findViewWithTag("cDivider").findViewById(R.id.lblDivider).getVisibility());

        // Searching the options keeps the check on the selected one, now the first row shown.
        list.scrollToPosition(Arrays.asList(TYPES).indexOf("AutoComplete"));
        Screens.idle();
        // This control's options are Ankara and İzmir, with İzmir marked selected in extras().
        list.findViewWithTag("cAutoComplete").performClick();
        // The lambda returns null while no CustomBottomSheetFragment has a view yet.
        CustomBottomSheetFragment sheet = Screens.waitFor(() -> {
            Screens.idle();
            for (Fragment fragment : page.activity.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof CustomBottomSheetFragment && fragment.getView() != null) {
                    return (CustomBottomSheetFragment) fragment;
                }
            }
            return null;
        }, WAIT_MS);
        ((SearchView) sheet.getView().findViewById(R.id.searchView)).setQuery("zmir", false);
        RecyclerView options = sheet.getView().findViewById(R.id.contentRecyclerView);
        Screens.waitFor(() -> {
            Screens.idle();
            return options.getChildCount() == 1 && Screens.texts(options).contains("İzmir");
        }, WAIT_MS);
        // bottom_sheet_control is the check shown on the selected option's row.
        assertEquals(View.VISIBLE, options.getChildAt(0).findViewById(R.id.bottom_sheet_control).getVisibility());
        // The sheet is dismissed here so that the later sheet lookups do not find it again.
        sheet.dismiss();
        Screens.idle();

        // A tree sheet shown while the screen is recreated, as on a rotation, closes.
        list.scrollToPosition(Arrays.asList(TYPES).indexOf("TreeSelect"));
        Screens.idle();
        list.findViewWithTag("cTreeSelect").findViewById(R.id.pnlSelected).performClick();
        Screens.waitFor(() -> AppHost.fragment(page.activity, "TreeBottomSheetFragment"), WAIT_MS);
        page.activity.recreate();
        Screens.idle();
        // The latest dialog is the tree sheet opened above, which must no longer be showing after
        // the recreate.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Rows handed over again replace the ones the adapter held.
        FormWebViewAdapter adapter = (FormWebViewAdapter) list.getAdapter();
        // The first two rows are copied into a new list, so the list handed over is not a view
        // backed by the adapter's own data.
        adapter.setData(new ArrayList<>(adapter.getData().subList(0, 2)), null);
        // A size of 2, rather than 2 plus the earlier count, shows that the rows were replaced and
        // not appended.
        assertEquals(2, adapter.getData().size());
    }

    /**
     * Every control gets a caption with its type name, so a rendered control shows at least that
     * text.
     */
    private static boolean rendered(View control) {
        return control != null && control.isShown() && !Screens.texts(control).isEmpty();
    }

    /**
     * Depth-first search in child order that returns the first EditText, or null when there is
     * none; the loop ends at once for a view that is not a ViewGroup.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A form of one control of each type, each in its own row and column, as the page hands it over. */
    private static JsonObject form() {
        // Entities are kept in a flat map keyed by id; the tree runs Form1 → row_cX → col_cX → cX
        // through each entity's parentId and items.
        JsonObject items = new JsonObject();
        JsonArray rows = new JsonArray();
        for (String type : TYPES) {
            String id = "c" + type;
            // Common properties for every control; the caption text is the type's own name.
            JsonObject properties = JsonParser.parseString("{\"visible\":true,\"enabled\":true,\"clientVisible\":true,"
                    + "\"clientEnabled\":true,\"readOnly\":false,\"style\":{},\"containerStyle\":{},\"serverEvents\":[],"
                    + "\"clientEvents\":[],\"caption\":{\"visible\":true,\"text\":\"" + type + "\"}}").getAsJsonObject();
            JsonObject extras = JsonParser.parseString(extras(type)).getAsJsonObject();
            // The extras are copied in after the common keys, so an extra with the same key
            // replaces the common value.
            extras.keySet().forEach(key -> properties.add(key, extras.get(key)));
            properties.addProperty("controlId", id);
            properties.addProperty("controlType", type);
            properties.addProperty("name", id);
            // Form1's items list the rows in TYPES order, which fixes the adapter positions.
            rows.add("row_" + id);
            items.add("row_" + id, entity("row_" + id, "Row", "Form1", "col_" + id, null));
            items.add("col_" + id, entity("col_" + id, "Column", "row_" + id, id, null));
            items.add(id, entity(id, type, "col_" + id, null, properties));
        }
        // The root has no parent, so its parentId is JSON null, and it has no child until the rows
        // are added below.
        JsonObject root = entity("Form1", "Form", null, null,
                JsonParser.parseString("{\"style\":{},\"toolbarButtons\":[]}").getAsJsonObject());
        root.add("items", rows);
        items.add("Form1", root);
        JsonObject data = new JsonObject();
        data.add("entities", new JsonObject());
        data.getAsJsonObject("entities").add("items", items);
        // The result names Form1 as the root entity. The whole object is
        // {"form":{"data":{"entities":{"items":…},"result":["Form1"]}}}.
        data.add("result", JsonParser.parseString("[\"Form1\"]"));
        JsonObject form = new JsonObject();
        form.add("data", data);
        JsonObject created = new JsonObject();
        created.add("form", form);
        return created;
    }

    /**
     * Shared by the argument axis and the value axis of every chart.
     */
    private static final String AXIS = "{\"enabled\":true,\"showTicks\":true,\"showLabels\":true,\"showGrid\":true,\"showLine\":true}";

    /** What the page hands a control of the type beyond the common properties. */
    private static String extras(String type) {
        if (type.endsWith("Chart")) {
            // The series type is the position of the chart type in this list: BarChart gives 2.
            // The plain "Chart" is not in the list, so it gives -1, which Math.max turns into 0.
            int series = Arrays.asList("LineChart", "SplineChart", "BarChart", "ScatterChart", "AreaChart", "PieChart").indexOf(type);
            return "{\"animation\":{\"enabled\":false},\"argumentAxis\":" + AXIS + ",\"valueAxis\":" + AXIS + ","
                    + "\"data\":[{\"ay\":\"Ocak\",\"adet\":3},{\"ay\":\"Şubat\",\"adet\":5}],"
                    + "\"charts\":[{\"type\":" + Math.max(series, 0) + ",\"name\":\"Adet\",\"argumentField\":\"ay\",\"valueField\":\"adet\"}]}";
        }
        if (type.equals("AutoComplete")) {
            // Two options with the second one selected; the search test depends on both of these.
            return "{\"options\":[{\"text\":\"Ankara\",\"value\":\"6\"},{\"text\":\"İzmir\",\"value\":\"35\",\"selected\":true}]}";
        }
        if (type.equals("Divider")) {
            return "{\"disabled\":true}";
        }
        // FormMetadata gets its text in two locales; every other type adds nothing.
        return type.equals("FormMetadata") ? "{\"text\":{\"tr-TR\":\"Toplantı formu\",\"en-US\":\"Meeting form\"}}" : "{}";
    }

    /**
     * Builds one entity with at most one child id. Gson stores a null parentId or null properties
     * as JSON null.
     */
    private static JsonObject entity(String id, String type, String parentId, String child, JsonObject properties) {
        JsonObject entity = new JsonObject();
        entity.addProperty("id", id);
        entity.addProperty("type", type);
        entity.addProperty("parentId", parentId);
        JsonArray children = new JsonArray();
        if (child != null) {
            children.add(child);
        }
        entity.add("items", children);
        entity.add("properties", properties);
        return entity;
    }
}
