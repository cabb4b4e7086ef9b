/*
 * Carries four message counters read from JSON. Each one starts at 0, so a key missing from the
 * response reads as 0, but an explicit JSON null still sets that counter to null.
 */
package com.solrabex.synergy.restApi.models.workflowManagement.messages;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetMessagesCountsResult {


    @SerializedName("inboxMessagesCount")
    @Expose
    public Integer inboxMessagesCount = 0;
    @SerializedName("unreadInboxMessagesCount")
    @Expose
    public Integer unreadInboxMessagesCount = 0;
    @SerializedName("sentMessagesCount")
    @Expose
    public Integer sentMessagesCount = 0;
    @SerializedName("deletedMessagesCount")
    @Expose
    public Integer deletedMessagesCount = 0;

}
