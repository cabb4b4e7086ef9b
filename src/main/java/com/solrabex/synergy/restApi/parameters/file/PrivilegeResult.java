/*
 * Gson target wrapping a single Delegation object read from the response's delegation key.
 */
package com.solrabex.synergy.restApi.parameters.file;

import com.solrabex.synergy.restApi.models.delegation.Delegation;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PrivilegeResult{

    @SerializedName("delegation")
    @Expose
    public Delegation delegation;

}
