/*
 * Gson target holding an upload id plus two boxed flags, one for the part and one for the whole
 * file.
 */
package com.solrabex.synergy.restApi.parameters.file;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UploadPartResult {
    @SerializedName("dataUploadId")
    @Expose
    public String dataUploadId;
    @SerializedName("fileUploaded")
    @Expose
    public Boolean fileUploaded;
    @SerializedName("partUploaded")
    @Expose
    public Boolean partUploaded;

}
