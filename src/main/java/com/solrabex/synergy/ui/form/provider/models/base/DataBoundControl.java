/*
 * Adds a readOnly flag to VisualControl; it is primitive, so it reads false when absent.
 */
package com.solrabex.synergy.ui.form.provider.models.base;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DataBoundControl extends VisualControl {
    @Expose
    @SerializedName("readOnly")
    public boolean readOnly;

}
