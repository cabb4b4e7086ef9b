/*
 * Says which form view to open for a document, by form name and caption, view and project names,
 * an edit flag, an existing document path and whether events show. Document holds one of these in
 * viewOptions.
 */
package com.solrabex.synergy.restApi.models.form.startParameters;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ViewOptions {
    @SerializedName("formName")
    @Expose
    public String formName;

    @SerializedName("formCaption")
    @Expose
    public String formCaption;

    @SerializedName("viewName")
    @Expose
    public String viewName;

    @SerializedName("projectName")
    @Expose
    public String projectName;

    /**
     * These are Boolean, not boolean, so an absent allowEdit or showEvents stays null and the
     * caller chooses the default.
     */
    @SerializedName("allowEdit")
    @Expose
    public Boolean allowEdit;

    @SerializedName("existingDocumentPath")
    @Expose
    public String existingDocumentPath;

    @SerializedName("showEvents")
    @Expose
    public Boolean showEvents;
}
