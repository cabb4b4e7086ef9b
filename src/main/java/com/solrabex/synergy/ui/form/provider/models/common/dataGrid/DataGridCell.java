/*
 * Gson model of one grid cell placed by rowIndex and index, with its name, value, display text,
 * entity path, cell type, items and secret fields.
 */
package com.solrabex.synergy.ui.form.provider.models.common.dataGrid;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

public class DataGridCell {

    @Expose
    @SerializedName("rowIndex")
    public Integer rowIndex;

    @Expose
    @SerializedName("index")
    public Integer index;

    @Expose
    @SerializedName("name")
    public String name;

    /**
     * Untyped: a number reads back as Double, an object as a map.
     */
    @Expose
    @SerializedName("value")
    public Object value;

    @Expose
    @SerializedName("text")
    public String text;

    @Expose
    @SerializedName("entityPath")
    public String entityPath;

    @Expose
    @SerializedName("secretKey")
    public String secretKey;

    /**
     * Null, not empty, when the key is absent, so check before use.
     */
    @Expose
    @SerializedName("secretData")
    public HashMap<String, Object> secretData = null;

    @Expose
    @SerializedName("cellType")
    public String cellType;

    @Expose
    @SerializedName("items")
    public List<Object> items = null;
}
