/*
 * Request body for creating a delegation. It is built with its empty constructor and then filled
 * field by field.
 */
package com.solrabex.synergy.restApi.parameters.delegation;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DelegationCreateParameters {

    public DelegationCreateParameters() {
    }
    @SerializedName("from")
    @Expose
    public String from;
    /**
     * to and type are primitive ints, so Gson always writes them, as 0 if they were never set.
     */
    @SerializedName("to")
    @Expose
    public int to;
    @SerializedName("type")
    @Expose
    public int type;
    @SerializedName("scope")
    @Expose
    public List<String> scopes;
    /**
     * The field exposeDate is written under the JSON key startDate. Look for exposeDate when
     * tracing the start date in code.
     */
    @SerializedName("startDate")
    @Expose
    public String exposeDate;
    @SerializedName("endDate")
    @Expose
    public String endDate;
    @SerializedName("secretKey")
    @Expose
    public String secretKey;
    @SerializedName("positionIds")
    @Expose
    public List<String> positionIds = new ArrayList<>();
}
