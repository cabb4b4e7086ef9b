/*
 * Gson target for the record returned after a file is created: keys, path, version and commit
 * data, creation, change and deletion fields, and name and description maps.
 */
package com.solrabex.synergy.restApi.parameters.file;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.LinkedHashMap;

public class CreateFileResult {
    @SerializedName("secretKey")
    @Expose
    public String secretKey;
    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("path")
    @Expose
    public String path;
    /**
     * Both map fields start empty, so a response that omits the key leaves an empty map rather
     * than null; LinkedHashMap keeps the JSON's key order.
     */
    @SerializedName("name")
    @Expose
    public LinkedHashMap<String,String> name = new LinkedHashMap<String, String>();
    /**
     * Boxed types stay null when the response omits the key, which keeps a missing value apart
     * from zero or false.
     */
    @SerializedName("type")
    @Expose
    public Integer type;
    @SerializedName("versionId")
    @Expose
    public Integer versionId;
    @SerializedName("versionSecretKey")
    @Expose
    public String versionSecretKey;
    @SerializedName("version")
    @Expose
    public String version;
    @SerializedName("versionDate")
    @Expose
    public String versionDate;
    @SerializedName("commitId")
    @Expose
    public Integer commitId;
    @SerializedName("createdAt")
    @Expose
    public String createdAt;
    @SerializedName("createdBy")
    @Expose
    public CreatedBy createdBy;
    /**
     * Declared as Object, so Gson fills it with whatever JSON type arrives: a String, a number as
     * Double, a map for an object, or null.
     */
    @SerializedName("modifiedAt")
    @Expose
    public Object modifiedAt;
    @SerializedName("modifiedBy")
    @Expose
    public CreatedBy modifiedBy;
    @SerializedName("deletedAt")
    @Expose
    public Object deletedAt;
    @SerializedName("deletedBy")
    @Expose
    public Object deletedBy;
    @SerializedName("originType")
    @Expose
    public Integer originType;
    @SerializedName("description")
    @Expose
    public LinkedHashMap<String,String> description = new LinkedHashMap<String, String>();
    @SerializedName("isBranch")
    @Expose
    public Boolean isBranch;

}
