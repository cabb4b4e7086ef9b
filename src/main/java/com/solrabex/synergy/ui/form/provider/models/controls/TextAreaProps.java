/*
 * Text area properties on top of MultiLanguageTextControl: a row count and an entity path.
 */
package com.solrabex.synergy.ui.form.provider.models.controls;

import com.solrabex.synergy.ui.form.provider.models.base.MultiLanguageTextControl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TextAreaProps extends MultiLanguageTextControl {

    /**
     * Starts at 3 when the JSON leaves this key out.
     */
    @SerializedName("rows")
    @Expose
    public Integer rows = 3;
    @SerializedName("EntityPath")
    @Expose
    public String entityPath;

}
