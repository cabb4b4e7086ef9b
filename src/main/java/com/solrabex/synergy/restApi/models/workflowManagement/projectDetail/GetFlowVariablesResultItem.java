/*
 * Holds one flow variable entry read from JSON.
 */
package com.solrabex.synergy.restApi.models.workflowManagement.projectDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.LinkedHashMap;

public class GetFlowVariablesResultItem {

    /**
     * caption is read as a map from string keys to string values, and LinkedHashMap keeps the keys
     * in the order they appear in the JSON object.
     */
    @SerializedName("caption")
    @Expose
    public LinkedHashMap<String, String> caption;
    @SerializedName("displayFormat")
    @Expose
    public String displayFormat;
    @SerializedName("variable")
    @Expose
    public String variable;
    @SerializedName("visible")
    @Expose
    public Boolean visible;
}
