/*
 * Top-level flow history response holding the process id and name, the caption as an ordered
 * string map, and the list of FlowHistoryItem entries.
 */
package com.solrabex.synergy.restApi.models.form.flowHistory;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class GetFlowHistoryResult {
    @SerializedName("processId")
    @Expose
    public Integer processId;

    @SerializedName("processName")
    @Expose
    public String processName;

    /**
     * The map keeps insertion order, so the caption entries follow the key order of the JSON, and
     * it stays empty if the key is absent.
     */
    @SerializedName("processCaption")
    @Expose
    public LinkedHashMap<String, String> processCaption = new LinkedHashMap<>();

    /**
     * The list stays empty rather than null when the JSON has no items key, so callers can iterate
     * over it directly.
     */
    @SerializedName("items")
    @Expose
    public List<FlowHistoryItem> items = new ArrayList<>();
}
