/*
 * List-type control whose value is an untyped Object; it carries inline items as well as a
 * dataSourceType string and a DataSource object.
 */
package com.solrabex.synergy.ui.form.provider.models.base;

import com.solrabex.synergy.ui.form.provider.models.common.DataSource;
import com.solrabex.synergy.ui.form.provider.models.common.ListItem;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ListControl extends EditControlBase<Object> {
    @Expose
    @SerializedName("valueType")
    public String valueType;
    @Expose
    @SerializedName("items")
    public List<ListItem> items = new ArrayList<>();
    /**
     * Kept as the raw string here, while ComponentModel parses the same key into DataSourceType.
     */
    @Expose
    @SerializedName("dataSourceType")
    public String dataSourceType;
    @Expose
    @SerializedName("dataSource")
    public DataSource dataSource;

}
