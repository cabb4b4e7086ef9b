/*
 * Gson model of a position with a string id and a name.
 */
package com.solrabex.synergy.restApi.models.delegation;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Position {
    @SerializedName("id")
    @Expose
    public String id;

    @SerializedName("name")
    public String name;
}
