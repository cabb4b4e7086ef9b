/*
 * Gson model for one category of related documents, standing alone rather than extending a control
 * base. It holds identifiers and a path, keyed name and description maps, and limits on file
 * count, file size and allowed extensions. The maps and the extension list start empty and are
 * always written, while the other fields are nullable and omitted when unset.
 */
package com.solrabex.synergy.ui.form.provider.models.controls;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class RelatedDocumentCategory {

    /**
     * A boxed Long, so a missing id stays null rather than 0.
     */
    @SerializedName("id")
    @Expose
    public Long id;

    @SerializedName("targetId")
    @Expose
    public String targetId;

    @SerializedName("path")
    @Expose
    public String path;

    @SerializedName("name")
    @Expose
    public LinkedHashMap<String, String> name = new LinkedHashMap<>();

    @SerializedName("description")
    @Expose
    public LinkedHashMap<String, String> description = new LinkedHashMap<>();

    @SerializedName("categoryId")
    @Expose
    public String categoryId;

    /**
     * Min and max file counts are nullable Integers. This class does not check that min is not
     * above max or that either is non-negative.
     */
    @SerializedName("minFilesCount")
    @Expose
    public Integer minFilesCount;

    @SerializedName("maxFilesCount")
    @Expose
    public Integer maxFilesCount;

    /**
     * A Long, so sizes beyond the int range fit. The unit is whatever the JSON producer uses.
     */
    @SerializedName("maxFileSize")
    @Expose
    public Long maxFileSize;

    @SerializedName("enabled")
    @Expose
    public Boolean enabled;

    /**
     * Starts as an empty list. An empty list here is serialized as [], not omitted.
     */
    @SerializedName("allowedFileExtensions")
    @Expose
    public List<String> allowedFileExtensions = new ArrayList<>();

}
