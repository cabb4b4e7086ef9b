/*
 * Request body carrying one boxed process id, null until a caller sets it.
 */
package com.solrabex.synergy.restApi.parameters.form;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StartParametersParameters {
    @SerializedName("processId")
    @Expose
    public Integer processId;

}
