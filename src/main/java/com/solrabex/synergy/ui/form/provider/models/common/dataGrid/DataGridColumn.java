/*
 * Gson model of one grid column: caption, visibility, width, editing and key flags, cell type,
 * action button, filtering, sorting, format and summary settings. The type parameter fixes how the
 * control key is read; GridOptions uses JsonObject, so there the control stays raw JSON.
 */
package com.solrabex.synergy.ui.form.provider.models.common.dataGrid;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class DataGridColumn<TControl> {

    @Expose
    @SerializedName("isGeneratedColumn")
    public Boolean isGeneratedColumn;

    @Expose
    @SerializedName("editingEnabled")
    public Boolean editingEnabled;

    @Expose
    @SerializedName("visible")
    public Boolean visible;

    @Expose
    @SerializedName("caption")
    public LinkedHashMap<String, String> caption = new LinkedHashMap<>();

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("wordWrapEnabled")
    public Boolean wordWrapEnabled;

    @Expose
    @SerializedName("width")
    public String width;

    @Expose
    @SerializedName("isPrimaryKey")
    public Boolean isPrimaryKey;

    @Expose
    @SerializedName("cellType")
    public String cellType;

    /**
     * Starts as an empty ActionButton, so a missing key still gives an object with empty maps.
     */
    @Expose
    @SerializedName("actionButtonProps")
    public ActionButton actionButtonProps = new ActionButton();

    @Expose
    @SerializedName("control")
    public TControl control;

    @Expose
    @SerializedName("filtering")
    public Filtering filtering;

    @Expose
    @SerializedName("sorting")
    public Sorting sorting;

    /**
     * Defaults to an empty string, and useThousandSeparator to false, so absent keys never leave
     * them null.
     */
    @Expose
    @SerializedName("format")
    public String format = "";

    @Expose
    @SerializedName("useThousandSeparator")
    public Boolean useThousandSeparator = false;

    @Expose
    @SerializedName("summaryTypes")
    public List<String> summaryTypes = new ArrayList<>();

    /**
     * Null when absent, unlike summaryTypes, which starts empty.
     */
    @Expose
    @SerializedName("summaryTypePrefixes")
    public List<Object> summaryTypePrefixes = null;

    @Expose
    @SerializedName("index")
    public Integer index;

    @Expose
    @SerializedName("autoIncrement")
    public Boolean autoIncrement;

    @Expose
    @SerializedName("defaultValue")
    public Object defaultValue;

    /**
     * The serialized key ends with a space, so only a JSON key spelled that way fills it.
     */
    @Expose
    @SerializedName("disableToExport ")
    public Boolean disableToExport;
}
