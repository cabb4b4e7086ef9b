/*
 * Gson model pairing a string map with user and default culture strings.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.common;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.LinkedHashMap;

public class ControlTitle {
    @Expose
    @SerializedName("__data")
    public LinkedHashMap<String, String> data = new LinkedHashMap<>();

    @Expose
    @SerializedName("userCulture")
    public String userCulture;

    @Expose
    @SerializedName("defaultCulture")
    public String defaultCulture;
}
