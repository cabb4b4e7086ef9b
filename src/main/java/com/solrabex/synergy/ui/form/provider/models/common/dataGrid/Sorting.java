/*
 * Gson model of sorting: enabled flag, order string and an index, each null when absent.
 */
package com.solrabex.synergy.ui.form.provider.models.common.dataGrid;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Sorting {

    @Expose
    @SerializedName("enabled")
    public Boolean enabled;

    @Expose
    @SerializedName("order")
    public String order;

    @Expose
    @SerializedName("index")
    public Integer index;
}
