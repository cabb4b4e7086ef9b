/*
 * Request body with a name map, a date range, a scope list, a secret key and an int type.
 */
package com.solrabex.synergy.restApi.parameters.delegation;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.LinkedHashMap;
import java.util.List;

public class PrivilegeSecretParameters {

    @SerializedName("endDate")
    @Expose
    public String endDate;
    /**
     * name is a LinkedHashMap, so its entries are written in insertion order.
     */
    @SerializedName("name")
    @Expose
    public LinkedHashMap<String, String> name;
    @SerializedName("scope")
    @Expose
    public List<String> scopes;
    @SerializedName("secretKey")
    @Expose
    public String secretKey;
    @SerializedName("startDate")
    @Expose
    public String startDate;
    /**
     * type is a primitive int, so it is always serialized, as 0 when unset.
     */
    @SerializedName("type")
    @Expose
    public int type;
}
