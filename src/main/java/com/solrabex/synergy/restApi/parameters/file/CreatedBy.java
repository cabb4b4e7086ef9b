package com.solrabex.synergy.restApi.parameters.file;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The user a file was created or last modified by.
 */
public class CreatedBy {
    @SerializedName("name")
    @Expose
    public String name;
}
