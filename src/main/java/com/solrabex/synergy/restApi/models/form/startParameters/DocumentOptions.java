/*
 * Gathers the identifiers that place a document. These are its id and type, the form, the process
 * and the view, each by name or id, and the path of an existing document. All fields are reference
 * types, so keys that are not sent stay null.
 */
package com.solrabex.synergy.restApi.models.form.startParameters;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DocumentOptions {
    @SerializedName("documentId")
    @Expose
    public Integer documentId;

    @SerializedName("type")
    @Expose
    public Integer type;

    @SerializedName("formName")
    @Expose
    public String formName;

    /**
     * Form and process ids are strings here while documentId is an Integer, whereas
     * GetFormInfoResult types its id as an Integer.
     */
    @SerializedName("formId")
    @Expose
    public String formId;

    @SerializedName("formCaption")
    @Expose
    public String formCaption;

    @SerializedName("processName")
    @Expose
    public String processName;

    @SerializedName("processId")
    @Expose
    public String processId;

    @SerializedName("viewId")
    @Expose
    public String viewId;

    @SerializedName("viewName")
    @Expose
    public String viewName;

    @SerializedName("existingDocumentPath")
    @Expose
    public String existingDocumentPath;
}
