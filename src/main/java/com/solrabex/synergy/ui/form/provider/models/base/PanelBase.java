/*
 * Panel container with a collapsed-by-default flag, a header mode kept as an untyped Object, and a
 * title font.
 */
package com.solrabex.synergy.ui.form.provider.models.base;

import com.solrabex.synergy.ui.form.provider.models.common.Font;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PanelBase extends ContainerControl {
    @Expose
    @SerializedName("collapsedDefault")
    public boolean collapsedDefault;
    /**
     * Gson fills an Object field with whatever the JSON holds: a String, a Double or a map.
     */
    @Expose
    @SerializedName("headerMode")
    public Object headerMode;
    @Expose
    @SerializedName("titleFont")
    public Font titleFont;

}
