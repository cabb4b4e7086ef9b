/*
 * Gson model for a data-bound related-documents control. It holds a target id and path, view and
 * adding modes as strings, a set of Boolean display and permission flags, and the categories and
 * files. Gson builds a separate category object for each file, even when that category also
 * appears in categories.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.controls;

import com.solrabex.synergy.ui.formWithWebView.provider.models.base.DataBoundControl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class RelatedDocumentsProps extends DataBoundControl {
    @Expose
    @SerializedName("targetId")
    public String targetId;
    @Expose
    @SerializedName("path")
    public String path;
    @Expose
    @SerializedName("viewType")
    public String viewType;
    /**
     * All these flags are boxed and stay null when their keys are absent, so code must tell null
     * apart from false before unboxing.
     */
    @Expose
    @SerializedName("viewable")
    public Boolean viewable;
    @Expose
    @SerializedName("addingMode")
    public String addingMode;
    @Expose
    @SerializedName("showContentForImageFiles")
    public Boolean showContentForImageFiles;
    @Expose
    @SerializedName("showCategoryDescription")
    public Boolean showCategoryDescription;
    @Expose
    @SerializedName("fileDescriptionIsRequired")
    public Boolean fileDescriptionIsRequired;
    @Expose
    @SerializedName("deleteEnabled")
    public Boolean deleteEnabled;
    @Expose
    @SerializedName("addNewEnabled")
    public Boolean addNewEnabled;
    @Expose
    @SerializedName("createEnabled")
    public Boolean createEnabled;
    @Expose
    @SerializedName("showFileDescription")
    public Boolean showFileDescription;
    @Expose
    @SerializedName("showFileExtension")
    public Boolean showFileExtension;
    @Expose
    @SerializedName("showPath")
    public Boolean showPath;
    @Expose
    @SerializedName("showCreator")
    public Boolean showCreator;
    @Expose
    @SerializedName("showCreateDate")
    public Boolean showCreateDate;
    /**
     * Both lists start empty and keep the order of the JSON arrays.
     */
    @Expose
    @SerializedName("categories")
    public List<RelatedDocumentCategory> categories = new ArrayList<>();

    @Expose
    @SerializedName("files")
    public List<RelatedDocumentFile> files = new ArrayList<>();

    /**
     * Takes the empty string as its default when the key is missing.
     */
    @Expose
    @SerializedName("targetSecretKey")
    public String targetSecretKey = "";

    /**
     * Primitive long, so a missing key reads as 0.
     */
    @Expose
    @SerializedName("selectedFileSize")
    public long selectedFileSize = 0;

}
