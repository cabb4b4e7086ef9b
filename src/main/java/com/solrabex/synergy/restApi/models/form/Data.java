/*
 * Form data: a description, the entities map and a list of string results.
 */
package com.solrabex.synergy.restApi.models.form;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Data {
    @SerializedName("description")
    @Expose
    public String description;

    @SerializedName("entities")
    @Expose
    public Entities entities;

    @SerializedName("result")
    @Expose
    public List<String> result = null;
}
