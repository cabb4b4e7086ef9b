/*
 * Gson-mapped paging state: current page, page size, the sizes on offer and an enable flag.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.common.dataGrid;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Paging {

    @SerializedName("currentPage")
    @Expose
    public Integer currentPage;
    @SerializedName("enabled")
    @Expose
    public Boolean enabled;
    @SerializedName("pageSize")
    @Expose
    public Integer pageSize;
    /**
     * Null by default, not empty, so check it before iterating.
     */
    @SerializedName("pagingSizes")
    @Expose
    public List<Integer> pagingSizes = null;

}
