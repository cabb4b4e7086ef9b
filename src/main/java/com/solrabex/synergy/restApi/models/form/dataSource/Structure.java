/*
 * Lists the columns of a data source result along with a return type code, and Data holds one of
 * these beside its rows.
 */
package com.solrabex.synergy.restApi.models.form.dataSource;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Structure {
    /**
     * The list keeps the columns in the order the JSON gives them, while each Column also carries
     * its own order value.
     */
    @SerializedName("columns")
    @Expose
    public List<Column> columns = new ArrayList<>();

    @SerializedName("returnType")
    @Expose
    public Integer returnType;
}
