package com.solrabex.synergy.ui.formWithWebView.startParameters;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/// <summary>
/// Display features
/// </summary>
public class ViewOptions {

    /**
     * form display name
     */
    @SerializedName("formName")
    @Expose
    public String formName;

    /**
     * Information about whether the form is in editing mode (Specific to Online forms)
     */
    @SerializedName("allowEdit")
    @Expose
    public Boolean allowEdit;

    /**
     * Name of the view user sees
     */
    @SerializedName("viewName")
    @Expose
    public String viewName;

    /**
     * Display name of the html page
     */
    @SerializedName("formCaption")
    @Expose
    public String formCaption;

    /**
     * Name of html page project (Required if Endpoint value is KAPTAN)
     */
    @SerializedName("projectName")
    @Expose
    public String projectName;

    /**
     * Information about the opening of the section where data is displayed in publishing events within the form
     */
    @SerializedName("showEvents")
    @Expose
    public Boolean showEvents;

    /**
     * Existing EForm path and file extension
     */
    @SerializedName("existingDocumentPath")
    @Expose
    public String existingDocumentPath;
}
