/*
 * Gson model of paging: enabled flag, page size, current page and the list of allowed page sizes.
 */
package com.solrabex.synergy.ui.form.provider.models.common.dataGrid;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Paging {
    @Expose
    @SerializedName("enabled")
    public Boolean enabled;

    @Expose
    @SerializedName("pageSize")
    public Integer pageSize;

    @Expose
    @SerializedName("currentPage")
    public Integer currentPage;

    /**
     * Null when the key is absent, not an empty list.
     */
    @Expose
    @SerializedName("pagingSizes")
    public List<Integer> pagingSizes = null;
}
