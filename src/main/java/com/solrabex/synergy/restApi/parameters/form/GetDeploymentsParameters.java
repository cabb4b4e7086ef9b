/*
 * Request body carrying only a project name for Gson to serialize.
 */
package com.solrabex.synergy.restApi.parameters.form;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetDeploymentsParameters {
    @SerializedName("projectName")
    @Expose
    public String projectName;

}
