/*
 * Gson model for a String-valued lookup edit control. It adds a data source type, an entity path,
 * a DataSource, row data, grid options and a clear flag.
 */
package com.solrabex.synergy.ui.form.provider.models.controls;

import com.solrabex.synergy.ui.form.provider.models.base.EditControl;
import com.solrabex.synergy.ui.form.provider.models.common.DataSource;
import com.solrabex.synergy.ui.form.provider.models.common.dataGrid.GridOptions;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LookupProps extends EditControl<String>{

    @SerializedName("dataSourceType")
    @Expose
    public String dataSourceType;

    @SerializedName("EntityPath")
    @Expose
    public String entityPath;

    @SerializedName("dataSource")
    @Expose
    public DataSource dataSource;

    /**
     * Starts as an empty list, unlike DataGridProps where rows starts null. Lookups therefore
     * always write "rows", at least as [].
     */
    @SerializedName("rows")
    @Expose
    public List<HashMap<String, Object>> rows = new ArrayList<>();

    /**
     * Created eagerly, so grid options are never null and are always serialized.
     */
    @SerializedName("gridOptions")
    @Expose
    public GridOptions gridOptions = new GridOptions();

    /**
     * Defaults to false, the opposite of the date pickers, which default allowClear to true.
     */
    @SerializedName("allowClear")
    @Expose
    public Boolean allowClear = false;
}
