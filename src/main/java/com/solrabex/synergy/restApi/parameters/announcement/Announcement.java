/*
 * Describes one announcement as carried in JSON, with its text, dates, flags, attachments and the
 * audience entries in visibleFor. Boxed Boolean flags stay null until they are set, and Gson omits
 * null fields by default, so only the flags a caller sets are written.
 */
package com.solrabex.synergy.restApi.parameters.announcement;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Announcement {

    /**
     * attachments and visibleFor start as empty lists, so they serialize as [] unless they are
     * replaced.
     */
    @SerializedName("attachments")
    @Expose
    public List<String> attachments = new ArrayList<>();
    @SerializedName("canDelete")
    @Expose
    public Boolean canDelete;
    @SerializedName("canEdit")
    @Expose
    public Boolean canEdit;
    /**
     * All dates here are plain strings, and they are sent in whatever format the caller supplies.
     */
    @SerializedName("date")
    @Expose
    public String date;
    @SerializedName("endDate")
    @Expose
    public String endDate;
    @SerializedName("id")
    @Expose
    public Integer id;
    @SerializedName("isDeleted")
    @Expose
    public Boolean isDeleted;
    @SerializedName("isViewed")
    @Expose
    public Boolean isViewed;
    @SerializedName("message")
    @Expose
    public String message;
    @SerializedName("neverExpire")
    @Expose
    public Boolean neverExpire;
    @SerializedName("secretKey")
    @Expose
    public String secretKey;
    @SerializedName("sendEmail")
    @Expose
    public Boolean sendEmail;
    @SerializedName("sender")
    @Expose
    public String sender;
    @SerializedName("showInStartup")
    @Expose
    public Boolean showInStartup;
    @SerializedName("startDate")
    @Expose
    public String startDate;
    @SerializedName("status")
    @Expose
    public Boolean status;
    @SerializedName("subject")
    @Expose
    public String subject;
    @SerializedName("visibleFor")
    @Expose
    public List<VisibleFor> visibleFor = new ArrayList<>();


}
