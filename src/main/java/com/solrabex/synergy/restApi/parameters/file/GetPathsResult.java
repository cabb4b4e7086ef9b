/*
 * Gson target mapping Integer keys to path strings; each JSON key must parse as an Integer, and
 * entries keep the response's order.
 */
package com.solrabex.synergy.restApi.parameters.file;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.LinkedHashMap;

public class GetPathsResult {
    @SerializedName("paths")
    @Expose
    public LinkedHashMap<Integer, String> paths = new LinkedHashMap<Integer, String>();

}
