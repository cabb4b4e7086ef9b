/*
 * One extra login option from the login form settings, with its name, url, icon and enabled flag.
 * enabled is a Boolean, so it is null when the key is missing.
 */
package com.solrabex.synergy.restApi.models.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AdditionalLoginMethod {
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("url")
    @Expose
    public String url;
    @SerializedName("icon")
    @Expose
    public String icon;
    @SerializedName("enabled")
    @Expose
    public Boolean enabled;
}
