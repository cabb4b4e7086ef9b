/*
 * Gson model of the reply to creating a delegation; success has no default, so it is null when the
 * key is absent.
 */
package com.solrabex.synergy.restApi.models.delegation;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CreateDelegationResult {

    @SerializedName("success")
    @Expose
    public Boolean success;

    @SerializedName("result")
    @Expose
    public String result;

}
