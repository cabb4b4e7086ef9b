/*
 * Holds what a process start returns: variables, events, the documents to handle and a flow secret
 * key.
 */
package com.solrabex.synergy.restApi.models.form.startParameters;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StartParametersResult {

    /**
     * Variables declares no fields, so Gson reads the JSON object into it and drops every key.
     */
    @SerializedName("variables")
    @Expose
    public Variables variables;

    /**
     * Events are kept as raw maps rather than Event objects, so any numbers inside come back as
     * Doubles.
     */
    @SerializedName("events")
    @Expose
    public List<HashMap<String, Object>> events = new ArrayList<>();
    /**
     * The list stays empty when the documents key is absent.
     */
    @SerializedName("documents")
    @Expose
    public List<Document> documents = new ArrayList<>();
    @SerializedName("flowSecretKey")
    @Expose
    public String flowSecretKey;
}
