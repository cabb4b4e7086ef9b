/*
 * Request body carrying one boxed request id, which stays null until set.
 */
package com.solrabex.synergy.restApi.parameters.form;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetProcessRequestParameters {
    @SerializedName("requestId")
    @Expose
    public Integer requestId;

}
