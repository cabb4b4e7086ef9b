/*
 * A process request with process and request ids, a url, project and flow names, and a list of
 * Event objects from the workflow project detail model.
 */
package com.solrabex.synergy.restApi.models.menu;

import com.solrabex.synergy.restApi.models.workflowManagement.projectDetail.Event;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProcessRequest {

    @SerializedName("processId")
    @Expose
    public Integer processId;
    @SerializedName("processRequestId")
    @Expose
    public Integer processRequestId;
    @SerializedName("url")
    @Expose
    public String url;
    @SerializedName("projectName")
    @Expose
    public String projectName;
    @SerializedName("flowName")
    @Expose
    public String flowName;
    /**
     * Explicitly null rather than an empty list, so callers must check for null when the events
     * key is missing.
     */
    @SerializedName("events")
    @Expose
    public List<Event> events = null;

}
