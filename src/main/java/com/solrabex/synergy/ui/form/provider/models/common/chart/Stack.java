package com.solrabex.synergy.ui.form.provider.models.common.chart;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds an untyped series list to ModuleBase's enabled flag; an absent key leaves it empty.
 */
public class Stack extends ModuleBase {

    @Expose
    @SerializedName("series")
    public List<Object> series = new ArrayList<>();
}
