/*
 * Gson model for an image control holding the source type, alt texts per key, a file name, a
 * source string and a Size.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.controls;

import com.solrabex.synergy.ui.formWithWebView.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.common.Size;
import com.solrabex.synergy.ui.formWithWebView.provider.models.enums.FormEnums;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.LinkedHashMap;

public class ImageProps extends VisualControl {
    @Expose
    @SerializedName("sourceType")
    public FormEnums.ImageSourceTypes sourceType;

    /**
     * LinkedHashMap keeps the order of the JSON keys and starts empty when "alt" is missing.
     */
    @Expose
    @SerializedName("alt")
    public LinkedHashMap<String, String> alt = new LinkedHashMap<>();

    @Expose
    @SerializedName("fileName")
    public String fileName;

    @Expose
    @SerializedName("src")
    public String src;

    @Expose
    @SerializedName("size")
    public Size size;

}
