/*
 * Gson model of grid-level settings: column settings, the column list, paging, filtering, sorting,
 * grouping and searching.
 */
package com.solrabex.synergy.ui.form.provider.models.common.dataGrid;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GridOptions {

    @Expose
    @SerializedName("columnSettings")
    public ColumnSettings columnSettings;

    /**
     * Each column's control is kept as a JsonObject; the list starts empty.
     */
    @Expose
    @SerializedName("columns")
    public List<DataGridColumn<JsonObject>> columns = new ArrayList<>();

    @Expose
    @SerializedName("paging")
    public Paging paging;

    @Expose
    @SerializedName("filtering")
    public Filtering filtering;

    @Expose
    @SerializedName("sorting")
    public Sorting sorting;

    @Expose
    @SerializedName("grouping")
    public Grouping grouping;

    /**
     * Starts as an empty Searching, so an absent key still gives an object; the other sections
     * stay null.
     */
    @Expose
    @SerializedName("searching")
    public Searching searching = new Searching();

}
