/*
 * Receives a form's identity, caption, secret key and deployment location as Gson reads them from
 * JSON. Every field is a reference type, so any key absent from the JSON leaves its field null.
 */
package com.solrabex.synergy.restApi.models.form.actions;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetFormInfoResult {
    @SerializedName("id")
    @Expose
    public Integer id;

    @SerializedName("project")
    @Expose
    public String project;

    @SerializedName("form")
    @Expose
    public String form;

    @SerializedName("flow")
    @Expose
    public String flow;

    @SerializedName("caption")
    @Expose
    public String caption;

    @SerializedName("secretKey")
    @Expose
    public String secretKey;

    @SerializedName("deploymentProtocol")
    @Expose
    public String deploymentProtocol;

    /**
     * The port arrives as a string rather than a number, so it has to be parsed before any numeric
     * use.
     */
    @SerializedName("deploymentPort")
    @Expose
    public String deploymentPort;

    @SerializedName("deploymentHost")
    @Expose
    public String deploymentHost;

    @SerializedName("deploymentUrl")
    @Expose
    public String deploymentUrl;

    @SerializedName("uniqueId")
    @Expose
    public String uniqueId;
}
