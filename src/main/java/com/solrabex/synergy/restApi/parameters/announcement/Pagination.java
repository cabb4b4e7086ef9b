/*
 * Paging window written under the keys Skip and Take. An unset Integer stays null, and Gson omits
 * it by default.
 */
package com.solrabex.synergy.restApi.parameters.announcement;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Pagination {

    @SerializedName("Skip")
    @Expose
    public Integer skip;
    @SerializedName("Take")
    @Expose
    public Integer take;

}
