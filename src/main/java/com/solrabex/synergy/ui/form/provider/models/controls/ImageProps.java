/*
 * Gson model for a visual control that shows an image. It adds a file name, a Size, a keyed
 * alt-text map and a FormEnums source type.
 */
package com.solrabex.synergy.ui.form.provider.models.controls;

import com.solrabex.synergy.ui.form.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.form.provider.models.common.Size;
import com.solrabex.synergy.ui.form.provider.models.enums.FormEnums;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.LinkedHashMap;

public class ImageProps extends VisualControl {

    @SerializedName("fileName")
    @Expose
    public String fileName;

    /**
     * Holds a common Size object and stays null unless it is set, so the key is omitted by
     * default.
     */
    @SerializedName("size")
    @Expose
    public Size size;

    /**
     * Starts as an empty ordered map, so alt text is never null and keeps the key order from JSON.
     */
    @SerializedName("alt")
    @Expose
    public LinkedHashMap<String,String> alt = new LinkedHashMap<>();

    @SerializedName("sourceType")
    @Expose
    public FormEnums.ImageSourceTypes sourceType;
}
