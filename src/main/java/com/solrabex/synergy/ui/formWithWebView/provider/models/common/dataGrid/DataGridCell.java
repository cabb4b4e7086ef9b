/*
 * Gson-mapped single grid cell, located by a column index and a rowIndex and carrying both a value
 * and a text string.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.common.dataGrid;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

public class DataGridCell {
    @SerializedName("cellType")
    @Expose
    public String cellType;
    @SerializedName("entityPath")
    @Expose
    public String entityPath;
    @SerializedName("index")
    @Expose
    public Integer index;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("rowIndex")
    @Expose
    public Integer rowIndex;
    @SerializedName("secretKey")
    @Expose
    public String secretKey;
    @SerializedName("text")
    @Expose
    public String text;
    /**
     * Object holds any JSON type, and Gson reads numbers as Double, so a cell value of 5 reads
     * back as 5.0.
     */
    @SerializedName("value")
    @Expose
    public Object value;
    /**
     * This and items start null rather than empty, so under Gson's default settings they are left
     * out of written JSON unless set.
     */
    @SerializedName("secretData")
    @Expose
    public HashMap<String, Object> secretData = null;
    @SerializedName("items")
    @Expose
    public List<Object> items = null;
}
