/*
 * Gson model for a Boolean-valued labeled input that adds only an entity path, stored under the
 * JSON key "EntityPath".
 */
package com.solrabex.synergy.ui.form.provider.models.controls;

import com.solrabex.synergy.ui.form.provider.models.base.LabeledInputBaseControl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CheckBoxProps extends LabeledInputBaseControl<Boolean> {

    @SerializedName("EntityPath")
    @Expose
    public String entityPath;

    public CheckBoxProps() {
        super();
    }
}
