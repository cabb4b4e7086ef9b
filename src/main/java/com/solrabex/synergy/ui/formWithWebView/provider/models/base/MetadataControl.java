/*
 * A data-bound control model that holds text and value strings, plus metadata that Gson parses
 * into the class named by TMetadataType.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.base;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MetadataControl<TMetadataType> extends DataBoundControl {
    @SerializedName("text")
    @Expose
    public String text;
    @SerializedName("value")
    @Expose
    public String value;
    @SerializedName("metadataType")
    @Expose
    public TMetadataType metadataType;
}
