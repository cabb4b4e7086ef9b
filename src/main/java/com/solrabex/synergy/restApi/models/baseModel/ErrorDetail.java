/*
 * Gson model for the error detail block of a response, carrying an error code, user and internal
 * messages, an exception text and a list of validations.
 */
package com.solrabex.synergy.restApi.models.baseModel;

import com.solrabex.synergy.enums.ErrorType;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ErrorDetail {
    @SerializedName("internalMessage")
    @Expose
    public String internalMessage;
    @SerializedName("code")
    @Expose
    public ErrorType code;
    @SerializedName("message")
    @Expose
    public String message;
    @SerializedName("exception")
    @Expose
    public String exception;
    @SerializedName("validations")
    @Expose
    public List<Object> validations = null;

}
