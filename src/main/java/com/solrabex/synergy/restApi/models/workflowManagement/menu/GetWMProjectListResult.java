/*
 * Gson-mapped project menu entry with a caption, description, colour, icon, path, names, source
 * version, URL and an item count.
 */
package com.solrabex.synergy.restApi.models.workflowManagement.menu;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetWMProjectListResult {
    @SerializedName("caption")
    @Expose
    public String caption;
    @SerializedName("description")
    @Expose
    public String description;
    @SerializedName("color")
    @Expose
    public String color;
    @SerializedName("multilanguage")
    @Expose
    public String multilanguage;
    @SerializedName("icon")
    @Expose
    public String icon;
    @SerializedName("projectPath")
    @Expose
    public String projectPath;
    @SerializedName("name")
    @Expose
    public String name;
    /**
     * The id is a String here, unlike the Integer ids in the other models, so numeric comparisons
     * need a conversion.
     */
    @SerializedName("id")
    @Expose
    public String id;
    /**
     * A boxed Integer, so a missing key leaves null rather than zero.
     */
    @SerializedName("count")
    @Expose
    public Integer count;
    @SerializedName("sourceVersion")
    @Expose
    public String sourceVersion;
    @SerializedName("url")
    @Expose
    public String url;
    @SerializedName("flowName")
    @Expose
    public String flowName;
}
