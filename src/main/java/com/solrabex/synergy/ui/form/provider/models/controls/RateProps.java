/*
 * Gson model for a Float-valued input that adds a count, per-item tooltips, clear and half-value
 * flags, and an entity path.
 */
package com.solrabex.synergy.ui.form.provider.models.controls;

import com.solrabex.synergy.ui.form.provider.models.base.InputControl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class RateProps extends InputControl<Float> {

    @SerializedName("count")
    @Expose
    public Integer count;

    /**
     * Starts empty and is written as [] when nothing is added. Nothing here ties its length to
     * count.
     */
    @SerializedName("tooltip")
    @Expose
    public List<String> tooltip = new ArrayList<>();

    @SerializedName("allowClear")
    @Expose
    public Boolean allowClear;

    @SerializedName("EntityPath")
    @Expose
    public String entityPath;

    /**
     * A nullable Boolean that is omitted when unset, since Gson drops nulls by default.
     */
    @SerializedName("allowHalf")
    @Expose
    public Boolean allowHalf;

}
