/*
 * Gson model for an embedded-page container holding a URL, a height, a target name and a fillForm
 * flag.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.controls;

import com.solrabex.synergy.ui.formWithWebView.provider.models.base.ContainerControl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IframeProps extends ContainerControl {

    @Expose
    @SerializedName("url")
    public String url;

    /**
     * Height and fillForm are boxed types, so absent keys leave them null rather than 0 or false.
     */
    @Expose
    @SerializedName("height")
    public Integer height;

    @Expose
    @SerializedName("targetName")
    public String targetName;

    @Expose
    @SerializedName("fillForm")
    public Boolean fillForm;

}
