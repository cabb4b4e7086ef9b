/*
 * Metadata control typed by DocumentMetadataType, adding a date format string that is null when
 * absent.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.controls;

import com.solrabex.synergy.ui.formWithWebView.provider.models.base.MetadataControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.enums.FormEnums;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DocumentMetadataProps extends MetadataControl<FormEnums.DocumentMetadataType> {

    @SerializedName("dateFormat")
    @Expose
    public String dateFormat;
}
