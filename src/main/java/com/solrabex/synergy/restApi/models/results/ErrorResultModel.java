/*
 * Gson-mapped error payload with a summary message, a detail message, a numeric code and a list of
 * per-control ErrorMessage entries.
 */
package com.solrabex.synergy.restApi.models.results;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ErrorResultModel {
    @SerializedName("ErrorMessage")
    @Expose
    public String errorMessage;
    @SerializedName("ErrorDetailMessage")
    @Expose
    public String errorDetailMessage;
    @SerializedName("ErrorCode")
    @Expose
    public Integer errorCode;
    /**
     * Starts as an empty list, so a missing key still leaves a list to iterate. An explicit JSON
     * null overwrites it with null.
     */
    @SerializedName("Errors")
    @Expose
    public List<ErrorMessage> errors = new ArrayList<>();
}
