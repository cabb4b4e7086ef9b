/*
 * One entry of GetUploadPartsResult: an id, a URL, and the part's start and end byte offsets as
 * boxed Integers.
 */
package com.solrabex.synergy.restApi.parameters.file;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UploadPart {
    @SerializedName("id")
    @Expose
    public Integer id;
    @SerializedName("url")
    @Expose
    public String url;
    @SerializedName("startByte")
    @Expose
    public Integer startByte;
    @SerializedName("endByte")
    @Expose
    public Integer endByte;
}
