/*
 * Gson model for a single labeled radio input with a Boolean value and a group name string.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.controls;

import com.solrabex.synergy.ui.formWithWebView.provider.models.base.LabeledInputBaseControl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RadioProps extends LabeledInputBaseControl<Boolean> {

    @Expose
    @SerializedName("groupName")
    public String groupName;

}
