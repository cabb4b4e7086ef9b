/*
 * Switch properties, whose value is a Boolean through InputControl, plus an entity path.
 */
package com.solrabex.synergy.ui.form.provider.models.controls;

import com.solrabex.synergy.ui.form.provider.models.base.InputControl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SwitchProps extends InputControl<Boolean> {

    /**
     * The JSON key starts with a capital letter.
     */
    @SerializedName("EntityPath")
    @Expose
    public String entityPath;
}
