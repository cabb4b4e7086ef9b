/*
 * Gson model extending ContainerControl with a URL, a target name, a height and a fill-form flag.
 */
package com.solrabex.synergy.ui.form.provider.models.controls;

import com.solrabex.synergy.ui.form.provider.models.base.ContainerControl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IframeProps extends ContainerControl {

    @SerializedName("url")
    @Expose
    public String url;

    @SerializedName("targetName")
    @Expose
    public String targetName;

    /**
     * An Integer here, whereas DataGridProps types height as Object, so only JSON numbers that fit
     * an int deserialize cleanly.
     */
    @SerializedName("height")
    @Expose
    public Integer height;

    /**
     * A Boolean here, while DataGridProps declares fillForm as Object.
     */
    @SerializedName("fillForm")
    @Expose
    public Boolean fillForm;
}
