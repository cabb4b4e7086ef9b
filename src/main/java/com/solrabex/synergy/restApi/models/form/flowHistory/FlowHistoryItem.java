/*
 * Holds one entry of a flow's history as Gson reads it. Descriptions, status and reason come as
 * ordered string maps, the dates as strings, and two fields stay untyped. GetFlowHistoryResult
 * collects these entries in its items list.
 */
package com.solrabex.synergy.restApi.models.form.flowHistory;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.LinkedHashMap;

public class FlowHistoryItem {
    /**
     * A LinkedHashMap keeps the keys in the order Gson reads them from the JSON object, and a
     * missing key leaves this map empty.
     */
    @SerializedName("description")
    @Expose
    public LinkedHashMap<String, String> description = new LinkedHashMap<>();

    @SerializedName("approverDescription")
    @Expose
    public String approverDescription;

    @SerializedName("itemType")
    @Expose
    public Integer itemType;

    @SerializedName("statusIcon")
    @Expose
    public String statusIcon;

    @SerializedName("statusDescription")
    @Expose
    public LinkedHashMap<String, String> statusDescription = new LinkedHashMap<>();

    @SerializedName("requestDate")
    @Expose
    public String requestDate;

    /**
     * This is a primitive int, unlike itemType, so an absent requestType reads as 0.
     */
    @SerializedName("requestType")
    @Expose
    public int requestType;

    @SerializedName("responseDate")
    @Expose
    public String responseDate;

    @SerializedName("reason")
    @Expose
    public LinkedHashMap<String, String> reason = new LinkedHashMap<>();

    /**
     * Typed as Object, so Gson builds whatever JSON arrives in its generic form: strings, Doubles
     * for numbers, lists, maps or null.
     */
    @SerializedName("ownedDate")
    @Expose
    public Object ownedDate;

    /**
     * This is also Object, so nested history comes back as untyped lists and maps, not as
     * FlowHistoryItem objects.
     */
    @SerializedName("subProcessHistory")
    @Expose
    public Object subProcessHistory;

}
