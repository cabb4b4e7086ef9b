/*
 * Holds the detail of one process as read from JSON, including its list of Event objects and a
 * Status object. Several fields accept two JSON keys through the alternate attribute, so a
 * response that uses either name fills the same field.
 */
package com.solrabex.synergy.restApi.models.workflowManagement.projectDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GetProjectDetailResultItem {
    /**
     * deploymentId, mobileFormView, processCreatorId and processStatusNo are primitive ints, so an
     * absent or null key leaves them at 0 rather than null.
     */
    @Expose
    @SerializedName("deploymentId")
    public int deploymentId;
    /**
     * Gson reads either deploymentUrl or url into this field, but when serializing it writes only
     * deploymentUrl. The same rule applies to processStartDate and starterUser.
     */
    @Expose
    @SerializedName(value = "deploymentUrl", alternate = "url")
    public String deploymentUrl;
    @SerializedName("events")
    @Expose
    public List<Event> events = new ArrayList<Event>();
    @SerializedName("flagColor")
    @Expose
    public String flagColor;
    @SerializedName("flowId")
    @Expose
    public String flowId;
    @SerializedName("flowName")
    @Expose
    public String flowName;
    @SerializedName("mobileFormView")
    @Expose
    public int mobileFormView;
    @SerializedName("processCreatorId")
    @Expose
    public int processCreatorId;
    @SerializedName("processCreatorUserName")
    @Expose
    public String processCreatorUserName;
    @SerializedName("processId")
    @Expose
    public Integer processId;
    @SerializedName("processRequestObjectName")
    @Expose
    public String processRequestObjectName;
    @SerializedName(value = "processStartDate", alternate = "startDate")
    @Expose
    public String processStartDate;
    @SerializedName("processStatus")
    @Expose
    public String processStatus;
    @SerializedName("processStatusNo")
    @Expose
    public int processStatusNo;
    @SerializedName("projectCaption")
    @Expose
    public String projectCaption;
    @SerializedName("projectId")
    @Expose
    public String projectId;
    @SerializedName("projectName")
    @Expose
    public String projectName;
    @SerializedName("requestDate")
    @Expose
    public String requestDate;
    /**
     * requestEvents is a plain string and is separate from the parsed events list.
     */
    @SerializedName("requestEvents")
    @Expose
    public String requestEvents;
    @SerializedName("requestId")
    @Expose
    public Integer requestId;
    @SerializedName(value = "starterUser", alternate = "processCreatorName")
    @Expose
    public String starterUser;
    /**
     * isSeen defaults to true, so a response without this key treats the item as seen.
     */
    @SerializedName("isSeen")
    @Expose
    public Boolean isSeen = true;
    @SerializedName("status")
    @Expose
    public Status status;
}
