/*
 * Gson target listing UploadPart objects, each with an id, URL and start and end bytes, in
 * response order.
 */
package com.solrabex.synergy.restApi.parameters.file;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GetUploadPartsResult {
    @SerializedName("uploadParts")
    @Expose
    public List<UploadPart> uploadParts = new ArrayList<UploadPart>();
}
