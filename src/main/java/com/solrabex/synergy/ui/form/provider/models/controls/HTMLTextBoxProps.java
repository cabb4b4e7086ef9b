/*
 * Extends MultiLanguageTextControl with only an entity path, bound to the JSON key "EntityPath".
 */
package com.solrabex.synergy.ui.form.provider.models.controls;

import com.solrabex.synergy.ui.form.provider.models.base.MultiLanguageTextControl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HTMLTextBoxProps extends MultiLanguageTextControl {

    @SerializedName("EntityPath")
    @Expose
    public String entityPath;
}
