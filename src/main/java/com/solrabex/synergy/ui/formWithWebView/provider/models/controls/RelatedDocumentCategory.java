/*
 * Gson model for a document category made of identifiers, name and description maps, an enabled
 * flag, a path, allowed extensions, and limits on file count and size. RelatedDocumentFile and
 * RelatedDocumentsProps both hold instances of it.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.controls;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class RelatedDocumentCategory {
    @Expose
    @SerializedName("id")
    public Long id;
    @Expose
    @SerializedName("categoryId")
    public String categoryId;
    @Expose
    @SerializedName("targetId")
    public String targetId;
    /**
     * Name and description are ordered string maps that start empty.
     */
    @Expose
    @SerializedName("name")
    public LinkedHashMap<String, String> name = new LinkedHashMap<>();
    @Expose
    @SerializedName("description")
    public LinkedHashMap<String, String> description = new LinkedHashMap<>();
    @Expose
    @SerializedName("enabled")
    public Boolean enabled;
    @Expose
    @SerializedName("path")
    public String path;
    @Expose
    @SerializedName("allowedFileExtensions")
    public List<String> allowedFileExtensions = new ArrayList<>();
    /**
     * These limits are boxed and stay null when the JSON omits them; nothing in this class checks
     * them against each other.
     */
    @Expose
    @SerializedName("minFilesCount")
    public Integer minFilesCount;
    @Expose
    @SerializedName("maxFilesCount")
    public Integer maxFilesCount;
    @Expose
    @SerializedName("maxFileSize")
    public Long maxFileSize;
}
