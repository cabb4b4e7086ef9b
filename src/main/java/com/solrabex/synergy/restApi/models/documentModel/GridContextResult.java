/*
 * Gson model of a grid context reply, listing the grid's columns as form data source Column
 * objects; the list starts empty.
 */
package com.solrabex.synergy.restApi.models.documentModel;

import com.solrabex.synergy.restApi.models.form.dataSource.Column;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GridContextResult {
    @SerializedName("columns")
    @Expose
    public List<Column> columns = new ArrayList<>();

}
