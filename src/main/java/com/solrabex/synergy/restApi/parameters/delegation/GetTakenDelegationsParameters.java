/*
 * Carries one Integer status under the key status. A null status is omitted under Gson's defaults.
 */
package com.solrabex.synergy.restApi.parameters.delegation;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetTakenDelegationsParameters {
    @SerializedName("status")
    @Expose
    public Integer status;

}
