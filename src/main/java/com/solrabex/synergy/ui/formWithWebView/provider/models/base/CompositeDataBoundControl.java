/*
 * A data-bound control model that carries a string value plus metadata, which Gson parses into the
 * class named by TMetadataType.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.base;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CompositeDataBoundControl<TMetadataType> extends DataBoundControl{
    @SerializedName("value")
    @Expose
    public String value;
    @SerializedName("metadataType")
    @Expose
    public TMetadataType metadataType;

}
