/*
 * Holds one file attached to a related-documents control, read from and written to JSON through
 * Gson. Most fields map to a JSON key; two fields are kept only on the client to track the file
 * locally.
 */
package com.solrabex.synergy.ui.form.provider.models.controls;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RelatedDocumentFile {

    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("description")
    @Expose
    public String description;
    @SerializedName("extension")
    @Expose
    public String extension;
    @SerializedName("path")
    @Expose
    public String path;
    @SerializedName("creator")
    @Expose
    public String creator;
    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("key")
    @Expose
    public String key;
    /**
     * When Gson builds this object through its no-argument constructor and the key is absent,
     * these initial values stay in place.
     */
    @SerializedName("createDate")
    @Expose
    public String createDate = "";
    @SerializedName("fileLength")
    @Expose
    public long fileLength = 0;
    @SerializedName("category")
    @Expose
    public RelatedDocumentCategory category;
    @SerializedName("secretKey")
    @Expose
    public String secretKey;

    public int localId;
    public boolean isUploadFinish = false;

}
