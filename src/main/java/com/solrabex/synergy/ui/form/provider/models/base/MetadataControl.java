/*
 * Data-bound control holding display text, a string value and a metadataType of the parameter
 * type; it has the same value and metadataType keys as CompositeDataBoundControl, plus text.
 */
package com.solrabex.synergy.ui.form.provider.models.base;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MetadataControl<TMetadataType> extends DataBoundControl {

    @Expose
    @SerializedName("text")
    public String text;
    @Expose
    @SerializedName("value")
    public String value;
    @Expose
    @SerializedName("metadataType")
    public TMetadataType metadataType;

}
