/*
 * Gson model of a document download reply: the URL to fetch and the MIME type of the content.
 */
package com.solrabex.synergy.restApi.models.documentModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DocumentDownloadURL {

    @SerializedName("downloadUrl")
    @Expose
    public String downloadUrl;
    @SerializedName("mimeType")
    @Expose
    public String mimeType;

}
