/*
 * Request body that Gson serializes with a file's secret key, its content info and a map of names.
 */
package com.solrabex.synergy.restApi.parameters.file;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.LinkedHashMap;

public class CreateFilePathParameters {
    @SerializedName("secretKey")
    @Expose
    public String secretKey;
    @SerializedName("contentInfo")
    @Expose
    public ContentInfo contentInfo;
    /**
     * Starts as an empty map, so entries can be put without a null check; LinkedHashMap writes
     * them in insertion order.
     */
    @SerializedName("name")
    @Expose
    public LinkedHashMap<String,String> name = new LinkedHashMap<String, String>();
}
