/*
 * Gson-mapped grid options whose keys and types match the same-named DataGridProps fields, so one
 * JSON fragment maps onto either class.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.common.dataGrid;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GridOptions {

    @SerializedName("columnSettings")
    @Expose
    public ColumnSettings columnSettings;
    /**
     * Columns bind TControl to JsonObject, so each column's control stays an unparsed Gson tree.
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
    @SerializedName("paging")
    @Expose
    public Paging paging;
    /**
     * Pre-built with enabled false, so it is the only option object that is non-null after plain
     * construction.
     */
    @SerializedName("searching")
    @Expose
    public Searching searching = new Searching();
    @SerializedName("selection")
    @Expose
    public Selection selection;
    @SerializedName("sorting")
    @Expose
    public Sorting sorting;
}
