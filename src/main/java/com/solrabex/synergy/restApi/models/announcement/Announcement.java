/*
 * Gson model of one announcement. The id field has no SerializedName and maps by its field name.
 * Fields typed Object accept whatever JSON value arrives, and the Boolean wrappers stay null when
 * their key is missing.
 */
package com.solrabex.synergy.restApi.models.announcement;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class Announcement {
    @Expose
    public Integer id;
    @Expose
    @SerializedName("message")
    public String message;
    @Expose
    @SerializedName("subject")
    public String subject;
    @Expose
    @SerializedName("startDate")
    public String startDate;
    /**
     * Because the type is Object, Gson fills this with whatever JSON value it finds, such as a
     * string, a number, a map or a list.
     */
    @Expose
    @SerializedName("endDate")
    public Object endDate;
    @Expose
    @SerializedName("showInStartup")
    public Boolean showInStartup;
    @Expose
    @SerializedName("status")
    public Boolean status;
    @Expose
    @SerializedName("secretKey")
    public String secretKey;
    @Expose
    @SerializedName("date")
    public String date;
    @Expose
    @SerializedName("isViewed")
    public Boolean isViewed;
    @Expose
    @SerializedName("sender")
    public String sender;
    @Expose
    @SerializedName("attachments")
    public Object attachments;
    @Expose
    @SerializedName("visibleFor")
    public Object visibleFor;
    @Expose
    @SerializedName("tokenId")
    public String tokenId;
    @Expose
    @SerializedName("canEdit")
    public Boolean canEdit;
    @Expose
    @SerializedName("canDelete")
    public Boolean canDelete;
    @Expose
    @SerializedName("neverExpire")
    public Boolean neverExpire;
    @Expose
    @SerializedName("sendEmail")
    public Boolean sendEmail;
    /**
     * The three user maps keep their keys as sent, with values as generic JSON objects.
     */
    @Expose
    @SerializedName("createdUserBy")
    public HashMap<String,Object> createdUserBy;
    @Expose
    @SerializedName("modifiedUserBy")
    public HashMap<String,Object> modifiedUserBy;
    @Expose
    @SerializedName("deletedUserBy")
    public HashMap<String,Object> deletedUserBy;

    /**
     * The three maps start empty so a missing key leaves an empty map, but an explicit JSON null
     * still sets the field to null.
     */
    public Announcement() {
        this.createdUserBy = new HashMap<>();
        this.modifiedUserBy = new HashMap<>();
        this.deletedUserBy = new HashMap<>();
    }
}
