/*
 * Extends the Boolean-valued labeled input with a group name string that stays null unless set.
 */
package com.solrabex.synergy.ui.form.provider.models.controls;

import com.solrabex.synergy.ui.form.provider.models.base.LabeledInputBaseControl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RadioProps extends LabeledInputBaseControl<Boolean> {

    @SerializedName("groupName")
    @Expose
    public String groupName;
}
