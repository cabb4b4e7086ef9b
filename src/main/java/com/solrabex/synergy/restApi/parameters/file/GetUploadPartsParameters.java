/*
 * Request body pairing a file's secret key with a length.
 */
package com.solrabex.synergy.restApi.parameters.file;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetUploadPartsParameters {
    @SerializedName("secretKey")
    @Expose
    public String secretKey;
    @SerializedName("length")
    @Expose
    public Long length;

    /**
     * Takes a boxed Long, so a null length stays null and, under Gson's default settings, is left
     * out of the JSON.
     */
    public GetUploadPartsParameters(String secretKey, Long length) {
        this.secretKey = secretKey;
        this.length = length;
    }


}
