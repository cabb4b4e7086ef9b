/*
 * Gson model of one delegation record, as held in the delegations lists of
 * GetGivenDelegationsResult and GetTakenDelegationsResult. Several Java field names differ from
 * their JSON keys, so match JSON by the SerializedName value, not by the field name.
 */
package com.solrabex.synergy.restApi.models.delegation;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Java serialization of an instance also needs every non-null object it reaches through these
 * fields to be serializable.
 */
public class Delegation implements Serializable{

    @SerializedName("accessTokenId")
    @Expose
    public String accessTokenId;
    @SerializedName("actionParam")
    @Expose
    public String actionParam;
    @SerializedName("announcementEnable")
    @Expose
    public Boolean announcementEnable;
    @SerializedName("approvalsCount")
    @Expose
    public Integer approvalsCount;
    @SerializedName("delegatedToFullName")
    @Expose
    public String delegatedToFullName;
    @SerializedName("delegatedFromFullName")
    @Expose
    public String delegatedFromFullName;
    @SerializedName("delegationSecretKey")
    @Expose
    public String delegationSecretKey;
    @SerializedName("secretKey")
    @Expose
    public String secretKey;
    @SerializedName("id")
    @Expose
    public Integer id;
    @SerializedName("isActive")
    @Expose
    public Boolean isActive;
    @SerializedName("neverExpire")
    @Expose
    public Boolean neverExpire;
    @SerializedName("notificationsCount")
    @Expose
    public Integer notificationsCount;
    @SerializedName("privilegeSecretKey")
    @Expose
    public String privilegeSecretKey;
    @SerializedName("from")
    @Expose
    public DelegationFrom delegatedFrom;
    @SerializedName("to")
    @Expose
    public DelegationTo delegatedTo;
    /**
     * Read from the positions key and holds whole Position objects, not bare ids.
     */
    @SerializedName("positions")
    @Expose
    public List<Position> positionIds;
    @SerializedName("startDate")
    @Expose
    public String startDate;
    /**
     * The JSON key is endDate while the field is expireDate; both dates stay raw strings, so any
     * parsing falls to callers.
     */
    @SerializedName("endDate")
    @Expose
    public String expireDate;

    /**
     * Read from the name key as a string map kept in JSON order; its keys are not checked here.
     */
    @SerializedName("name")
    @Expose
    public LinkedHashMap<String, String> positionName;

    @SerializedName("scope")
    @Expose
    public List<String> scopes;

    /**
     * Read from the type key as an Integer; this class gives its values no meaning.
     */
    @SerializedName("type")
    @Expose
    public Integer delegationType;

}
