/*
 * Describes one column of a data source result with a caption, a data type, a display format, a
 * name, a position and a type code, bound by Gson to JSON keys of the same names.
 */
package com.solrabex.synergy.restApi.models.form.dataSource;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Column {
    @SerializedName("caption")
    @Expose
    public String caption;

    @SerializedName("dataType")
    @Expose
    public String dataType;

    @SerializedName("displayFormat")
    @Expose
    public String displayFormat;

    @SerializedName("name")
    @Expose
    public String name;

    @SerializedName("order")
    @Expose
    public Integer order;

    /**
     * This is a primitive int, unlike order, so a missing type key leaves 0 rather than null, and
     * an absent key cannot be told apart from a sent 0.
     */
    @SerializedName("type")
    @Expose
    public int type;

}
