/*
 * Shared Gson model for visible form controls, layering alignment text, four state flags, a
 * caption, a title map and two styles on BaseControl. The object fields start non-null, so nested
 * reads need no null checks unless the JSON gives an explicit null.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.base;

import com.solrabex.synergy.ui.formWithWebView.provider.models.common.ControlCaption;
import com.solrabex.synergy.ui.formWithWebView.provider.models.common.Style;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.LinkedHashMap;

public class VisualControl extends BaseControl {
    @Expose
    @SerializedName("textAlign")
    public String textAlign;


    @Expose
    @SerializedName("readOnly")
    public boolean readOnly;

    /**
     * Primitive, so JSON without this key yields false rather than true or null.
     */
    @Expose
    @SerializedName("visible")
    public boolean visible;

    @Expose
    @SerializedName("loading")
    public boolean loading;

    @Expose
    @SerializedName("disabled")
    public boolean disabled;


    @Expose
    @SerializedName("caption")
    public ControlCaption caption = new ControlCaption();

    /**
     * Plain string-to-string map in JSON key order, not a ControlTitle object.
     */
    @Expose
    @SerializedName("title")
    public LinkedHashMap<String, String> title = new LinkedHashMap<>();

    @Expose
    @SerializedName("style")
    public Style style = new Style();

    /**
     * Built as its own instance apart from style, so editing one never changes the other.
     */
    @Expose
    @SerializedName("containerStyle")
    public Style containerStyle = new Style();
}
