/*
 * Layout node that holds the JSON "items" array of strings in columnItems. It uses the same key as
 * FormColumnControl and likewise starts with an empty list.
 */
package com.solrabex.synergy.ui.form.provider.models.controls;

import com.solrabex.synergy.ui.form.provider.models.base.BaseControl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class FormRowControl extends BaseControl {

    @Expose
    @SerializedName("items")
    public List<String> columnItems = new ArrayList<>();
}
