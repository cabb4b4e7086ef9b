/*
 * Gson model that extends ButtonBase with an icon, a button type, a keyed text map and a danger
 * flag.
 */
package com.solrabex.synergy.ui.form.provider.models.controls;

import com.solrabex.synergy.ui.form.provider.models.base.ButtonBase;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.LinkedHashMap;

public class ButtonProps extends ButtonBase {

    @SerializedName("icon")
    @Expose
    public String icon;

    @SerializedName("buttonType")
    @Expose
    public String buttonType;

    /**
     * Starts as an empty map, so it is never null after construction and is written as {} when
     * nothing is added. A LinkedHashMap keeps keys in the order they were read or put.
     */
    @SerializedName("text")
    @Expose
    public LinkedHashMap<String,String> text = new LinkedHashMap<>();

    /**
     * Starts as false rather than null, so Gson's default settings write it even when it is never
     * set.
     */
    @SerializedName("danger")
    @Expose
    public Boolean danger = false;
}
