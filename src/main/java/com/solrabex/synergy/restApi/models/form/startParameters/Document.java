/*
 * Describes one document offered when a process starts: where it is, what it is, and how to
 * create, view, sign and save it. StartParametersResult lists these documents. The create, view
 * and signature settings each sit in their own object.
 */
package com.solrabex.synergy.restApi.models.form.startParameters;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Document {
    @SerializedName("endpoint")
    @Expose
    public String endpoint;

    @SerializedName("name")
    @Expose
    public String name;

    @SerializedName("type")
    @Expose
    public Integer type;

    @SerializedName("documentId")
    @Expose
    public Integer documentId;

    @SerializedName("createOptions")
    @Expose
    public CreateOptions createOptions;

    @SerializedName("viewOptions")
    @Expose
    public ViewOptions viewOptions;

    @SerializedName("signatureOptions")
    @Expose
    public SignatureOptions signatureOptions;

    /**
     * Each SaveOption pairs an event id with a secret key, and an absent key leaves this list
     * empty.
     */
    @SerializedName("saveOptions")
    @Expose
    public List<SaveOption> saveOptions = new ArrayList<>();
}
