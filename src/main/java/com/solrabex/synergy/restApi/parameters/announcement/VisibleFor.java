/*
 * One audience entry of an announcement, pairing a string id with a numeric type.
 */
package com.solrabex.synergy.restApi.parameters.announcement;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VisibleFor {

    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("type")
    @Expose
    public Integer type;
}
