/*
 * Gson-mapped approval item holding event and attribute lists, request and process ids, project
 * and flow names, display hints such as flag colour and seen state, and a secret key and
 * deployment URL as strings.
 */
package com.solrabex.synergy.restApi.models.workflowManagement.approval;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GetApprovalsResult {
    /**
     * Fully qualified because this package has its own Event class. This list holds the
     * projectDetail Event type, not the approval one.
     */
    @SerializedName("events")
    @Expose
    public List<com.solrabex.synergy.restApi.models.workflowManagement.projectDetail.Event> events = new ArrayList<>();
    @SerializedName("attributes")
    @Expose
    public List<Attribute> attributes = new ArrayList<>();
    @SerializedName("deploymentUrl")
    @Expose
    public String deploymentUrl;
    @SerializedName("secretKey")
    @Expose
    public String secretKey;
    @SerializedName("status")
    @Expose
    public Status status;
    @SerializedName("requestId")
    @Expose
    public Integer requestId;
    @SerializedName("processId")
    @Expose
    public Integer processId;
    @SerializedName("isSeen")
    @Expose
    public Boolean isSeen;
    @SerializedName("flagColor")
    @Expose
    public String flagColor;
    @SerializedName("projectName")
    @Expose
    public String projectName;
    @SerializedName("projectCaption")
    @Expose
    public String projectCaption;
    @SerializedName("flowName")
    @Expose
    public String flowName;
    /**
     * A primitive int, so a missing key or an explicit JSON null leaves 0 instead of null, unlike
     * the boxed fields here.
     */
    @SerializedName("mobileFormView")
    @Expose
    public int mobileFormView;
    @SerializedName("requestDate")
    @Expose
    public String requestDate;
    /**
     * A single string rather than a list, unlike the events field above.
     */
    @SerializedName("requestEvents")
    @Expose
    public String requestEvents;
}
