/*
 * Carries a file's MIME type and length as one JSON object; the constructor sets both, and
 * CreateFilePathParameters embeds it.
 */
package com.solrabex.synergy.restApi.parameters.file;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ContentInfo {
    public ContentInfo(String mimeType, long length) {
        this.mimeType = mimeType;
        this.length = length;
    }

    @SerializedName("mimeType")
    @Expose
    public String mimeType;
    @SerializedName("length")
    @Expose
    public long length;
}
