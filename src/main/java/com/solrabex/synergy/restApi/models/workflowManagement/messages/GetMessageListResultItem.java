/*
 * Holds one entry of a message list as Gson reads it from JSON, with each field bound to the key
 * named in its @SerializedName annotation. Boxed Integer and Boolean fields stay null when their
 * key is absent, so callers must check them for null before unboxing.
 */
package com.solrabex.synergy.restApi.models.workflowManagement.messages;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GetMessageListResultItem {

    /**
     * The three list fields (attachments, cc and to) start as empty lists, so a response that
     * omits any of them still yields an empty list. An explicit JSON null replaces the list with
     * null.
     */
    @SerializedName("attachments")
    @Expose
    public List<String> attachments = new ArrayList<String>();
    @SerializedName("cc")
    @Expose
    public List<String> cc = new ArrayList<String>();
    @SerializedName("conversationId")
    @Expose
    public String conversationId;
    @SerializedName("conversationSecretKey")
    @Expose
    public String conversationSecretKey;
    @SerializedName("fromActioner")
    @Expose
    public Integer fromActioner;
    @SerializedName("fromActionerUserId")
    @Expose
    public String fromActionerUserId;
    @SerializedName("fromUserId")
    @Expose
    public String fromUserId;
    @SerializedName("id")
    @Expose
    public Integer id;
    @SerializedName("important")
    @Expose
    public Boolean important;
    @SerializedName("informRead")
    @Expose
    public Boolean informRead;
    @SerializedName("isRead")
    @Expose
    public Boolean isRead;
    @SerializedName("listStatus")
    @Expose
    public Boolean listStatus;
    @SerializedName("messageContent")
    @Expose
    public String messageContent;
    @SerializedName("messageSecretKey")
    @Expose
    public String messageSecretKey;
    @SerializedName("processId")
    @Expose
    public Integer processId;
    @SerializedName("processSecretKey")
    @Expose
    public String processSecretKey;
    @SerializedName("replyId")
    @Expose
    public Integer replyId;
    @SerializedName("requestId")
    @Expose
    public Integer requestId;
    @SerializedName("secretMessage")
    @Expose
    public Boolean secretMessage;
    /**
     * sentDate is kept as the raw JSON string, and no date parsing happens in this class.
     */
    @SerializedName("sentDate")
    @Expose
    public String sentDate;
    @SerializedName("subject")
    @Expose
    public String subject;
    @SerializedName("to")
    @Expose
    public List<String> to = new ArrayList<String>();
    @SerializedName("type")
    @Expose
    public Integer type;

}
