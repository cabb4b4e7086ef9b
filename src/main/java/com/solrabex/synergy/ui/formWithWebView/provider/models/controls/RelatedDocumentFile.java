/*
 * Gson model for one attached file with its metadata and its RelatedDocumentCategory. It also has
 * two fields without @Expose, which Gson skips when it is set to require that annotation.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.controls;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RelatedDocumentFile {
    @Expose
    @SerializedName("id")
    public String id;
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("description")
    public String description;
    @Expose
    @SerializedName("extension")
    public String extension;
    @Expose
    @SerializedName("category")
    public RelatedDocumentCategory category;
    @Expose
    @SerializedName("creator")
    public String creator;
    @Expose
    @SerializedName("path")
    public String path;
    @Expose
    @SerializedName("key")
    public String key;
    @Expose
    @SerializedName("secretKey")
    public String secretKey;

    /**
     * Starts as an empty string rather than null.
     */
    @Expose
    @SerializedName("createDate")
    public String createDate = "";

    @Expose
    @SerializedName("fileLength")
    public long fileLength = 0;

    public int localId;
    public boolean isUploadFinish = false;



}
