/*
 * Describes one delegation as exchanged in JSON: who delegates to whom, with their full names, a
 * date range or neverExpire flag, counters, keys, and the scope and position lists.
 */
package com.solrabex.synergy.restApi.parameters.delegation;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Delegation {

    /**
     * positionIds starts as an empty list. scope has no initializer and stays null when its key is
     * absent, so callers must check scope for null.
     */
    @SerializedName("positionIds")
    @Expose
    public List<String> positionIds = new ArrayList<>();
    @SerializedName("actionParam")
    @Expose
    public String actionParam;
    @SerializedName("announcementEnable")
    @Expose
    public Boolean announcementEnable;
    @SerializedName("approvalsCount")
    @Expose
    public Integer approvalsCount;
    /**
     * The Java field delegationType is bound to the JSON key type, so the code and the JSON use
     * different names for the same value.
     */
    @SerializedName("type")
    @Expose
    public Integer delegationType;
    @SerializedName("delegatedFrom")
    @Expose
    public String delegatedFrom;
    @SerializedName("delegatedFromFullName")
    @Expose
    public String delegatedFromFullName;
    @SerializedName("delegatedTo")
    @Expose
    public String delegatedTo;
    @SerializedName("delegatedToFullName")
    @Expose
    public String delegatedToFullName;
    @SerializedName("delegationSecretKey")
    @Expose
    public String delegationSecretKey;
    @SerializedName("expireDate")
    @Expose
    public String expireDate;
    @SerializedName("id")
    @Expose
    public Integer id;
    @SerializedName("neverExpire")
    @Expose
    public Boolean neverExpire;
    @SerializedName("notificationsCount")
    @Expose
    public Integer notificationsCount;
    @SerializedName("privilegeSecretKey")
    @Expose
    public String privilegeSecretKey;
    @SerializedName("scope")
    @Expose
    public List<String> scope;
    @SerializedName("startDate")
    @Expose
    public String startDate;
}
