package com.solrabex.synergy.ui.formWithWebView.startParameters;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/// <summary>
/// Document creation properties
/// </summary>
public class CreateOptions {

    /**
     * Secret key (One-time)
     */
    @SerializedName("secretKey")
    @Expose
    public String secretKey;

    /**
     * Default name of the form for the form to be created
     */
    @SerializedName("formName")
    @Expose
    public String formName;
}
