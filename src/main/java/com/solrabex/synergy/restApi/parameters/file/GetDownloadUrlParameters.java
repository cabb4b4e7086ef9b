/*
 * Request body pairing a file's secret key with a file name; the constructor sets both, so an
 * instance is ready to serialize.
 */
package com.solrabex.synergy.restApi.parameters.file;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetDownloadUrlParameters {
    public GetDownloadUrlParameters(String secretKey, String fileName) {
        this.secretKey = secretKey;
        this.fileName = fileName;
    }

    @SerializedName("secretKey")
    @Expose
    public String secretKey;
    @SerializedName("fileName")
    @Expose
    public String fileName;
}
