/*
 * Gson-mapped entry for one error, pairing a control identifier with its message; either may be
 * null if its key is absent.
 */
package com.solrabex.synergy.restApi.models.results;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ErrorMessage {
    @SerializedName("ControlId")
    @Expose
    public String controlId;
    @SerializedName("ErrorMessage")
    @Expose
    public String errorMessage;
}
