/*
 * Extends TextControl with only an entity path, bound to the JSON key "EntityPath".
 */
package com.solrabex.synergy.ui.form.provider.models.controls;

import com.solrabex.synergy.ui.form.provider.models.base.TextControl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PasswordProps extends TextControl {

    @SerializedName("EntityPath")
    @Expose
    public String entityPath;

}
