/*
 * Gson model for a rating input with a Float value, a count, half-step and clear flags, a list of
 * tooltip strings and an entity path.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.controls;

import com.solrabex.synergy.ui.formWithWebView.provider.models.base.InputControl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class RateProps extends InputControl<Float> {
    /**
     * Count and both flags are boxed, so each is null when its key is absent.
     */
    @Expose
    @SerializedName("count")
    public Integer count;
    @Expose
    @SerializedName("allowHalf")
    public Boolean allowHalf;
    @Expose
    @SerializedName("allowClear")
    public Boolean allowClear;
    /**
     * Starts as an empty list.
     */
    @Expose
    @SerializedName("tooltip")
    public List<String> tooltip = new ArrayList<>();

    @Expose
    @SerializedName("EntityPath")
    public String entityPath;
}
