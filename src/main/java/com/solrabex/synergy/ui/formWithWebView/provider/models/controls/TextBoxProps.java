/*
 * Extends MultiLanguageTextControl with one setting, a FormEnums.SizeType value written under the
 * key "sizeType".
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.controls;

import com.solrabex.synergy.ui.form.provider.models.enums.FormEnums;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.MultiLanguageTextControl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TextBoxProps extends MultiLanguageTextControl {
    /**
     * Null until assigned, and Gson skips null fields by default, so the key is then absent.
     */
    @Expose
    @SerializedName("sizeType")
    public FormEnums.SizeType sizeType;
}
