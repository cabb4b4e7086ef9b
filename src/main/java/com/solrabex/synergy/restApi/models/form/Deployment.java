/*
 * Gson model of one deployment entry: project name and path, its URL and a publishment id.
 */
package com.solrabex.synergy.restApi.models.form;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Deployment {

    @SerializedName("project")
    @Expose
    public String project;

    @SerializedName("projectPath")
    @Expose
    public String projectPath;

    @SerializedName("url")
    @Expose
    public String url;

    /**
     * Integer rather than int, so a missing key reads as null.
     */
    @SerializedName("publishmentId")
    @Expose
    public Integer publishmentId;
}
