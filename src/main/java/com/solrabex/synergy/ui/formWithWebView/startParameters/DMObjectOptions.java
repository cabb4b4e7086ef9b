package com.solrabex.synergy.ui.formWithWebView.startParameters;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/// <summary>
/// New document path
/// </summary>
public class DMObjectOptions {

    /**
     * Secret key (One-time)
     */
    @SerializedName("secretKey")
    @Expose
    public String secretKey;

    /**
     * Folder location (path) where the document should be saved
     */
    @SerializedName("path")
    @Expose
    public String path;

    /**
     * Folder ID (id) where the document should be saved
     */
    @SerializedName("id")
    @Expose
    public Integer id;
}
