/*
 * Gson target holding the MIME type and download URL read from the response.
 */
package com.solrabex.synergy.restApi.parameters.file;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetDownloadUrlResult {
    @SerializedName("mimeType")
    @Expose
    public String mimeType;
    @SerializedName("downloadUrl")
    @Expose
    public String downloadUrl;
}
