/*
 * Gson model for a metadata control whose type parameter is FormEnums.DocumentMetadataType. It
 * adds a date format string and an entity path.
 */
package com.solrabex.synergy.ui.form.provider.models.controls;

import com.solrabex.synergy.ui.form.provider.models.base.MetadataControl;
import com.solrabex.synergy.ui.form.provider.models.enums.FormEnums;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DocumentMetadataProps extends MetadataControl<FormEnums.DocumentMetadataType> {

    /**
     * A format string held as-is; this class neither parses nor validates it.
     */
    @SerializedName("dateFormat")
    @Expose
    public String dateFormat;

    @SerializedName("EntityPath")
    @Expose
    public String entityPath;

}
