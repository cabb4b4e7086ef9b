/*
 * Nests a Pagination under the capitalized key Pagination. It is created in advance so skip and
 * take can be set directly.
 */
package com.solrabex.synergy.restApi.parameters.announcement;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoadOptions {

    @SerializedName("Pagination")
    @Expose
    public Pagination pagination = new Pagination();
}
