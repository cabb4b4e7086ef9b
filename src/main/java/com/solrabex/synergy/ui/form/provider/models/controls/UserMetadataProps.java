/*
 * User metadata properties, whose metadata type comes from FormEnums.UserMetadataType through
 * MetadataControl, plus an entity path.
 */
package com.solrabex.synergy.ui.form.provider.models.controls;

import com.solrabex.synergy.ui.form.provider.models.base.MetadataControl;
import com.solrabex.synergy.ui.form.provider.models.enums.FormEnums;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserMetadataProps extends MetadataControl<FormEnums.UserMetadataType> {

    @SerializedName("EntityPath")
    @Expose
    public String entityPath;
}
