package com.solrabex.synergy.ui.formWithWebView.startParameters;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/// <summary>
/// EForm record feature information
/// </summary>
public class SaveOption {

    /**
     * Security key (One-time)
     */
    @SerializedName("secretKey")
    @Expose
    public String secretKey;

    /**
     * Constant unique identification number set during the development phase
     */
    @SerializedName("eventId")
    @Expose
    public Integer eventId;
}
