package com.solrabex.synergy.ui.formWithWebView.startParameters;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/// <summary>
/// Document Options
/// </summary>
public class DocumentOptions {

    /**
     * ID of the Form or File object to be displayed
     */
    @SerializedName("documentId")
    @Expose
    public Integer documentId;

    /**
     * Not to be used now
     */
    @SerializedName("formCaption")
    @Expose
    public String formCaption;

    /**
     * Not to be used now
     */
    @SerializedName("formName")
    @Expose
    public String formName;

    /**
     * Not to be used now
     */
    @SerializedName("processName")
    @Expose
    public String processName;

    /**
     * Not to be used now
     */
    @SerializedName("viewName")
    @Expose
    public String viewName;

    /**
     * Not to be used now
     */
    @SerializedName("processId")
    @Expose
    public String processId;

    /**
     * Not to be used now
     */
    @SerializedName("type")
    @Expose
    public Integer type;

    /**
     * Not to be used now
     */
    @SerializedName("viewId")
    @Expose
    public String viewId;

    /**
     * Not to be used now
     */
    @SerializedName("formId")
    @Expose
    public String formId;

    /**
     * Not to be used now
     */
    @SerializedName("existingDocumentPath")
    @Expose
    public String existingDocumentPath;
}
