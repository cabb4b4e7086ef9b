/*
 * Status fields shared by responses: a success flag, user and internal messages, an exception and
 * an error detail.
 */
package com.solrabex.synergy.restApi.models.baseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResultStatusItem extends BaseModelItem {
    @SerializedName("success")
    @Expose
    public Boolean success = false;

    @SerializedName("message")
    public String message;

    @SerializedName("internalMessage")
    public String internalMessage;

    @SerializedName("exception")
    public Exception exception;

    @SerializedName("errorDetail")
    public ErrorDetail errorDetail = null;

}
