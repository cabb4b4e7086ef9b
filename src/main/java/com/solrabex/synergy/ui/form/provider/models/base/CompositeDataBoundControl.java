/*
 * Data-bound control with a string value and a metadataType whose class is set by the type
 * parameter.
 */
package com.solrabex.synergy.ui.form.provider.models.base;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CompositeDataBoundControl<TMetadataType> extends DataBoundControl {
    @Expose
    @SerializedName("value")
    public String value;
    @Expose
    @SerializedName("metadataType")
    public TMetadataType metadataType;
}
