/*
 * Gson model for a data-bound grid. It extends DataBoundControl with the data source, the column
 * definitions, the row data itself, and one settings object for each grid feature, such as
 * filtering, grouping, paging, sorting, editing and searching. Every field is public, marked
 * @Expose and mapped to an explicit JSON key, so the JSON shape follows the annotations rather
 * than the Java names. Under Gson's default settings, fields left null are dropped from the
 * output. Columns, editing and searching start non-null, so they are always written.
 */
package com.solrabex.synergy.ui.form.provider.models.controls;

import com.solrabex.synergy.ui.form.provider.models.base.DataBoundControl;
import com.solrabex.synergy.ui.form.provider.models.common.DataSource;
import com.solrabex.synergy.ui.form.provider.models.common.dataGrid.ActionButton;
import com.solrabex.synergy.ui.form.provider.models.common.dataGrid.ColumnSettings;
import com.solrabex.synergy.ui.form.provider.models.common.dataGrid.DataGridColumn;
import com.solrabex.synergy.ui.form.provider.models.common.dataGrid.DetailRow;
import com.solrabex.synergy.ui.form.provider.models.common.dataGrid.Editing;
import com.solrabex.synergy.ui.form.provider.models.common.dataGrid.Filtering;
import com.solrabex.synergy.ui.form.provider.models.common.dataGrid.Grouping;
import com.solrabex.synergy.ui.form.provider.models.common.dataGrid.Paging;
import com.solrabex.synergy.ui.form.provider.models.common.dataGrid.Searching;
import com.solrabex.synergy.ui.form.provider.models.common.dataGrid.Selection;
import com.solrabex.synergy.ui.form.provider.models.common.dataGrid.Sorting;
import com.solrabex.synergy.ui.form.provider.models.common.dataGrid.TreeView;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataGridProps extends DataBoundControl {

    @SerializedName("dataSourceType")
    @Expose
    public String dataSourceType;

    @SerializedName("EntityPath")
    @Expose
    public String entityPath;

    @SerializedName("dataSource")
    @Expose
    public DataSource dataSource;

    /**
     * The column type argument is Gson's JsonObject. Whatever DataGridColumn types with that
     * parameter stays an untyped JSON tree rather than a bound Java class.
     */
    @SerializedName("columns")
    @Expose
    public List<DataGridColumn<JsonObject>> columns = new ArrayList<>();

    @SerializedName("filtering")
    @Expose
    public Filtering filtering;

    @SerializedName("grouping")
    @Expose
    public Grouping grouping;

    /**
     * Starts null, so with default Gson settings no "rows" key is written until a list is
     * assigned. Each row maps a key to an arbitrary value.
     */
    @SerializedName("rows")
    @Expose
    public List<HashMap<String, Object>> rows = null;

    @SerializedName("selection")
    @Expose
    public Selection selection;

    /**
     * Typed as Object, so it can hold a number or a string. On deserialization Gson fills it with
     * a Double, String, list or map, depending on the JSON value.
     */
    @SerializedName("height")
    @Expose
    public Object height;

    @SerializedName("columnSettings")
    @Expose
    public ColumnSettings columnSettings;

    /**
     * Created eagerly, so callers can set editing options without a null check, and the key is
     * always emitted.
     */
    @SerializedName("editing")
    @Expose
    public Editing editing = new Editing();

    @SerializedName("virtualScrolling")
    @Expose
    public Boolean virtualScrolling;

    @SerializedName("gridLines")
    @Expose
    public String gridLines;

    @SerializedName("paging")
    @Expose
    public Paging paging;

    @SerializedName("exportToExcel")
    @Expose
    public Boolean exportToExcel;

    /**
     * Created eagerly like editing, so searching settings are always present and always written.
     */
    @SerializedName("searching")
    @Expose
    public Searching searching = new Searching();

    @SerializedName("sorting")
    @Expose
    public Sorting sorting;

    @SerializedName("detailRow")
    @Expose
    public DetailRow detailRow;

    @SerializedName("treeView")
    @Expose
    public TreeView treeView;

    /**
     * Starts null like rows, so the toolbar buttons are omitted from the output until a list is
     * assigned.
     */
    @SerializedName("toolbarActionButtons")
    @Expose
    public List<ActionButton> toolbarActionButtons = null;

    @SerializedName("alternateRowColor")
    @Expose
    public String alternateRowColor;

    /**
     * Declared as Object here but as Boolean on IframeProps. When read from JSON it holds whatever
     * Gson maps the value to, for example a Boolean for true.
     */
    @SerializedName("fillForm")
    @Expose
    public Object fillForm;

}
