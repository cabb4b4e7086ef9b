/*
 * Gson model extending LabelBase with a FormEnums.FormMetadataType that picks the kind of
 * metadata, plus an entity path under the key "EntityPath".
 */
package com.solrabex.synergy.ui.form.provider.models.controls;

import com.solrabex.synergy.ui.form.provider.models.base.LabelBase;
import com.solrabex.synergy.ui.form.provider.models.enums.FormEnums;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FormMetadataProps extends LabelBase {
    @SerializedName("metadataType")
    @Expose
    public FormEnums.FormMetadataType metadataType;

    @SerializedName("EntityPath")
    @Expose
    public String entityPath;
}
