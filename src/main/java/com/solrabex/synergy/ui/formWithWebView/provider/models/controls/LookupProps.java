/*
 * Gson model for a lookup control whose value type is Object. It pairs a DataSource and
 * GridOptions with two row lists, rows and selectedData, and each row in them is a map from string
 * keys to values.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.controls;

import com.solrabex.synergy.ui.formWithWebView.provider.models.base.EditControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.common.DataSource;
import com.solrabex.synergy.ui.formWithWebView.provider.models.common.dataGrid.GridOptions;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LookupProps extends EditControl<Object> {
    @Expose
    @SerializedName("dataSource")
    public DataSource dataSource;

    /**
     * Each row is a HashMap, so the key order of the JSON object is not kept; the list starts
     * empty.
     */
    @Expose
    @SerializedName("rows")
    public List<HashMap<String, Object>> rows = new ArrayList<>();

    @Expose
    @SerializedName("allowClear")
    public boolean allowClear;

    /**
     * Built up front, so code can read the grid options without a null check when the JSON omits
     * the key.
     */
    @Expose
    @SerializedName("gridOptions")
    public GridOptions gridOptions = new GridOptions();

    @Expose
    @SerializedName("selectedData")
    public List<HashMap<String, Object>> selectedData = new ArrayList<>();
}
