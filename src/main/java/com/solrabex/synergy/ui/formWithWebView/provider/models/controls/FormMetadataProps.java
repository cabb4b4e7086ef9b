/*
 * Gson model for a label-based control that also carries a FormEnums.FormMetadataType under the
 * JSON key "metadataType".
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.controls;

import com.solrabex.synergy.ui.formWithWebView.provider.models.base.LabelBase;
import com.solrabex.synergy.ui.formWithWebView.provider.models.enums.FormEnums;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FormMetadataProps extends LabelBase {
    /**
     * Gson leaves this null when the key is absent or names no enum constant.
     */
    @Expose
    @SerializedName("metadataType")
    public FormEnums.FormMetadataType metadataType;
}
