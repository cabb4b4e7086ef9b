/*
 * Text box properties: the inherited multi-language text fields plus an entity path.
 */
package com.solrabex.synergy.ui.form.provider.models.controls;

import com.solrabex.synergy.ui.form.provider.models.base.MultiLanguageTextControl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TextBoxProps extends MultiLanguageTextControl {

    /**
     * The JSON key starts with a capital letter.
     */
    @SerializedName("EntityPath")
    @Expose
    public String entityPath;

}
