/*
 * Wraps ContinueProcessParameters under the JSON key "parameters". The field starts as an empty
 * instance, so callers can fill it in directly.
 */
package com.solrabex.synergy.restApi.parameters.workflow;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ContinueProcessRequestParameters {

    @SerializedName("parameters")
    @Expose
    public ContinueProcessParameters parameters = new ContinueProcessParameters();
}
