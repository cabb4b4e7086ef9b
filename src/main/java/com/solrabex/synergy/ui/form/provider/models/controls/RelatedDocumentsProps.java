/*
 * Holds the settings of a related-documents control and the files attached to it, read from and
 * written to JSON through Gson. It adds display and permission flags, categories and a file list
 * to the bound-data fields inherited from DataBoundControl.
 */
package com.solrabex.synergy.ui.form.provider.models.controls;

import com.solrabex.synergy.ui.form.provider.models.base.DataBoundControl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class RelatedDocumentsProps extends DataBoundControl {
    /**
     * The flags are Boolean wrappers, so a flag missing from the JSON stays null rather than
     * false.
     */
    @SerializedName("viewable")
    @Expose
    public Boolean viewable;
    @SerializedName("showFileDescription")
    @Expose
    public Boolean showFileDescription;
    @SerializedName("fileDescriptionIsRequired")
    @Expose
    public Boolean fileDescriptionIsRequired;
    @SerializedName("showFileExtension")
    @Expose
    public Boolean showFileExtension;
    @SerializedName("targetId")
    @Expose
    public String targetId;
    @SerializedName("viewType")
    @Expose
    public String viewType;
    @SerializedName("createEnabled")
    @Expose
    public Boolean createEnabled;
    @SerializedName("addNewEnabled")
    @Expose
    public Boolean addNewEnabled;
    @SerializedName("deleteEnabled")
    @Expose
    public Boolean deleteEnabled;
    @SerializedName("showCategoryDescription")
    @Expose
    public Boolean showCategoryDescription;
    @SerializedName("showCreateDate")
    @Expose
    public Boolean showCreateDate;
    @SerializedName("showCreator")
    @Expose
    public Boolean showCreator;
    @SerializedName("path")
    @Expose
    public String path;
    @SerializedName("showPath")
    @Expose
    public Boolean showPath;
    /**
     * Starts as an empty list, so a payload without this key still gives callers a list to iterate
     * instead of null.
     */
    @SerializedName("categories")
    @Expose
    public List<RelatedDocumentCategory> categories = new ArrayList<>();
    @SerializedName("addingMode")
    @Expose
    public String addingMode;
    /**
     * Defaults to an empty string rather than null when the key is absent.
     */
    @SerializedName("targetSecretKey")
    @Expose
    public String targetSecretKey = "";
    /**
     * A primitive long, so it reads 0 when the key is absent and can never be null.
     */
    @SerializedName("selectedFileSize")
    @Expose
    public long selectedFileSize = 0;
    @SerializedName("showContentForImageFiles")
    @Expose
    public Boolean showContentForImageFiles;

    /**
     * Each entry is a RelatedDocumentFile. The list starts empty, so an absent key yields zero
     * files rather than null.
     */
    @SerializedName("files")
    @Expose
    public List<RelatedDocumentFile> files = new ArrayList<>();
}
