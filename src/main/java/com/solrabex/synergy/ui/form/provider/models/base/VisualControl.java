/*
 * Adds the shared visual properties to BaseControl: enabled and visible flags plus their
 * client-side counterparts, style, container style, a title map and a caption. Every control model
 * here except DataBound-free ones like BaseControl itself reaches BaseControl through this class.
 */
package com.solrabex.synergy.ui.form.provider.models.base;

import com.solrabex.synergy.ui.form.provider.models.common.ControlCaption;
import com.solrabex.synergy.ui.form.provider.models.common.Style;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.LinkedHashMap;

public class VisualControl extends BaseControl {
    /**
     * The four primitive flags read false when their key is absent.
     */
    @Expose
    @SerializedName("clientEnabled")
    public boolean clientEnabled;
    @Expose
    @SerializedName("clientVisible")
    public boolean clientVisible;
    @Expose
    @SerializedName("enabled")
    public boolean enabled;
    @Expose
    @SerializedName("visible")
    public boolean visible;
    /**
     * style, containerStyle, title and caption start as new objects, so they stay non-null when
     * the JSON omits them.
     */
    @Expose
    @SerializedName("style")
    public Style style  = new Style();
    @Expose
    @SerializedName("containerStyle")
    public Style containerStyle  = new Style();
    @Expose
    @SerializedName("title")
    public LinkedHashMap<String, String> title  = new LinkedHashMap<>();
    @Expose
    @SerializedName("caption")
    public ControlCaption  caption = new ControlCaption();

}
