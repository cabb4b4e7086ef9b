/*
 * Visual control model that can be passed wherever an ITreeModel is expected, and adds one
 * allowClear flag read from JSON.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.base;

import com.solrabex.synergy.components.treeview.tools.ITreeModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TreeBase extends VisualControl implements ITreeModel {

    @Expose
    @SerializedName("allowClear")
    public boolean allowClear;

}
