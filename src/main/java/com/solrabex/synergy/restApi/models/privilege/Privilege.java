/*
 * One privilege record: an id, name and description, deletion and audit fields, free-form
 * conditions, a list of Scope entries and a secret key string.
 */
package com.solrabex.synergy.restApi.models.privilege;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Privilege {

    @SerializedName("id")
    @Expose
    public Integer id;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("description")
    @Expose
    public String description;
    @SerializedName("isDeleted")
    @Expose
    public Boolean isDeleted;
    /**
     * deleteUser, deletionTime and conditions are typed as Object, so Gson fills them with
     * whatever JSON form arrives, such as a string, map or list, and callers must check the type.
     */
    @SerializedName("deleteUser")
    @Expose
    public Object deleteUser;
    @SerializedName("deletionTime")
    @Expose
    public Object deletionTime;
    @SerializedName("creationTime")
    @Expose
    public String creationTime;
    @SerializedName("creatorUser")
    @Expose
    public String creatorUser;
    @SerializedName("lastModificationTime")
    @Expose
    public String lastModificationTime;
    @SerializedName("lastModifierUser")
    @Expose
    public String lastModifierUser;
    @SerializedName("conditions")
    @Expose
    public Object conditions;
    /**
     * Null rather than empty when the scope key is absent.
     */
    @SerializedName("scope")
    @Expose
    public List<Scope> scope = null;
    @SerializedName("secretKey")
    @Expose
    public String secretKey;

}
