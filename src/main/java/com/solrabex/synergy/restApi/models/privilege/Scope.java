/*
 * One permission string paired with an integer access value, as found in a privilege's scope list.
 */
package com.solrabex.synergy.restApi.models.privilege;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Scope {

    @SerializedName("permission")
    @Expose
    public String permission;
    @SerializedName("access")
    @Expose
    public Integer access;

}
