/*
 * Layout node holding the JSON array "items" as a list of strings in controlItems. The list starts
 * empty, so it is written as [] when nothing is added.
 */
package com.solrabex.synergy.ui.form.provider.models.controls;

import com.solrabex.synergy.ui.form.provider.models.base.BaseControl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class FormColumnControl extends BaseControl {

    @SerializedName("items")
    @Expose
    public List<String> controlItems = new ArrayList<>();
}
