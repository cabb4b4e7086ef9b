/*
 * Request filter holding one Integer status. If status is left null, Gson omits it under its
 * default settings.
 */
package com.solrabex.synergy.restApi.parameters.delegation;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetGivenDelegationsParameters {
    @SerializedName("status")
    @Expose
    public Integer status;
}
