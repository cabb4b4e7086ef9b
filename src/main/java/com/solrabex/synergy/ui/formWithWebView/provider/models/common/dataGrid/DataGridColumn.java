/*
 * Gson-mapped definition of one grid column: caption, cell type, per-column filtering and sorting,
 * summaries, layout flags and an embedded ActionButton. TControl is the type of the column's
 * control description; GridOptions and DataGridProps bind it to JsonObject, so Gson keeps that
 * part as a raw JSON tree.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.common.dataGrid;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class DataGridColumn<TControl> {
    /**
     * Pre-built so button fields can be set without a null check; an explicit null in the JSON
     * still replaces it.
     */
    @SerializedName("actionButtonProps")
    @Expose
    public ActionButton actionButtonProps = new ActionButton();
    /**
     * This and the other Boolean wrappers below stay null when the key is absent, so unset differs
     * from false.
     */
    @SerializedName("autoIncrement")
    @Expose
    public Boolean autoIncrement;
    @SerializedName("caption")
    @Expose
    public LinkedHashMap<String, String> caption = new LinkedHashMap<>();
    @SerializedName("cellType")
    @Expose
    public String cellType;
    /**
     * Gson resolves TControl from the declared field type; read through a raw DataGridColumn it
     * would become a map instead.
     */
    @SerializedName("control")
    @Expose
    public TControl control;
    @SerializedName("defaultValue")
    @Expose
    public Object defaultValue;
    @SerializedName("disableToExport ")
    @Expose
    public Boolean disableToExport;
    @SerializedName("editingEnabled")
    @Expose
    public Boolean editingEnabled;
    @SerializedName("filtering")
    @Expose
    public Filtering filtering;
    @SerializedName("index")
    @Expose
    public Integer index;
    @SerializedName("isGeneratedColumn")
    @Expose
    public Boolean isGeneratedColumn;
    @SerializedName("isPrimaryKey")
    @Expose
    public Boolean isPrimaryKey;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("sorting")
    @Expose
    public Sorting sorting;
    /**
     * Null by default and so omitted on output under Gson's defaults, while summaryTypes starts as
     * an empty list and is written as [].
     */
    @SerializedName("summaryTypePrefixes")
    @Expose
    public List<Object> summaryTypePrefixes = null;
    @SerializedName("summaryTypes")
    @Expose
    public List<String> summaryTypes = new ArrayList<>();
    @SerializedName("useThousandSeparator")
    @Expose
    public Boolean useThousandSeparator;
    @SerializedName("visible")
    @Expose
    public Boolean visible;
    @SerializedName("width")
    @Expose
    public String width;
    @SerializedName("wordWrapEnabled")
    @Expose
    public Boolean wordWrapEnabled;
}
