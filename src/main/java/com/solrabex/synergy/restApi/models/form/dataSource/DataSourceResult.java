/*
 * Wraps a data source response in the Data payload, a success flag and two messages.
 */
package com.solrabex.synergy.restApi.models.form.dataSource;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DataSourceResult {
    @SerializedName("data")
    @Expose
    public Data data;

    @SerializedName("message")
    public String message;
    @SerializedName("internalMessage")
    public String internalMessage;
    /**
     * It starts as false, so a response with no success key reads as a failure.
     */
    @SerializedName("success")
    @Expose
    public Boolean success = false;
}
