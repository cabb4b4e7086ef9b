/*
 * Gson-mapped data grid control, bound to data through DataBoundControl. It combines the dataGrid
 * option types with row data and display settings; its option keys and types match GridOptions, so
 * the same JSON fragment maps onto either class. Editing and Searching are pre-built and present
 * after construction, while the other option objects stay null until set or read, and rows and
 * toolbarActionButtons start null.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.controls;

import com.solrabex.synergy.ui.formWithWebView.provider.models.base.DataBoundControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.common.dataGrid.ActionButton;
import com.solrabex.synergy.ui.formWithWebView.provider.models.common.dataGrid.ColumnSettings;
import com.solrabex.synergy.ui.formWithWebView.provider.models.common.dataGrid.DataGridColumn;
import com.solrabex.synergy.ui.formWithWebView.provider.models.common.dataGrid.DetailRow;
import com.solrabex.synergy.ui.formWithWebView.provider.models.common.dataGrid.Editing;
import com.solrabex.synergy.ui.formWithWebView.provider.models.common.dataGrid.Filtering;
import com.solrabex.synergy.ui.formWithWebView.provider.models.common.dataGrid.Grouping;
import com.solrabex.synergy.ui.formWithWebView.provider.models.common.dataGrid.Paging;
import com.solrabex.synergy.ui.formWithWebView.provider.models.common.dataGrid.Searching;
import com.solrabex.synergy.ui.formWithWebView.provider.models.common.dataGrid.Selection;
import com.solrabex.synergy.ui.formWithWebView.provider.models.common.dataGrid.Sorting;
import com.solrabex.synergy.ui.formWithWebView.provider.models.common.dataGrid.TreeView;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataGridProps extends DataBoundControl {

    @SerializedName("filtering")
    @Expose
    public Filtering filtering;

    @SerializedName("detailRow")
    @Expose
    public DetailRow detailRow;

    /**
     * Null rather than empty, so read it with a null check; each entry is a full ActionButton.
     */
    @SerializedName("toolbarActionButtons")
    @Expose
    public List<ActionButton> toolbarActionButtons = null;

    @SerializedName("columnSettings")
    @Expose
    public ColumnSettings columnSettings;

    /**
     * Each column binds TControl to JsonObject, so its control is kept as a raw Gson tree.
     */
    @SerializedName("columns")
    @Expose
    public List<DataGridColumn<JsonObject>> columns = new ArrayList<>();

    /**
     * Object accepts any JSON shape: Gson gives a map for an object, a list for an array and a
     * Double for a number.
     */
    @SerializedName("fillForm")
    @Expose
    public Object fillForm;

    /**
     * Pre-built with every flag false, since Editing's fields are primitives.
     */
    @SerializedName("editing")
    @Expose
    public Editing editing = new Editing();

    @SerializedName("grouping")
    @Expose
    public Grouping grouping;

    /**
     * Object so the height can be given as a number or a string; a numeric 400 arrives as Double
     * 400.0.
     */
    @SerializedName("height")
    @Expose
    public Object height;

    @SerializedName("paging")
    @Expose
    public Paging paging;

    @SerializedName("searching")
    @Expose
    public Searching searching = new Searching();

    @SerializedName("selection")
    @Expose
    public Selection selection;

    @SerializedName("sorting")
    @Expose
    public Sorting sorting;

    /**
     * Each row is a key-to-value map; HashMap does not keep key order, unlike the LinkedHashMap
     * fields elsewhere.
     */
    @SerializedName("rows")
    @Expose
    public List<HashMap<String, Object>> rows = null;

    /**
     * Wildcard map types accept any entries but need casts when read; no initializer, so this is
     * null when absent.
     */
    @SerializedName("fields")
    @Expose
    public List<Map<?, ?>> fields;

    @SerializedName("treeView")
    @Expose
    public TreeView treeView;

    @SerializedName("virtualScrolling")
    @Expose
    public Boolean virtualScrolling;

    @SerializedName("alternateRowColor")
    @Expose
    public String alternateRowColor;

    @SerializedName("exportToExcel")
    @Expose
    public Boolean exportToExcel;

    @SerializedName("gridLines")
    @Expose
    public String gridLines;
}
