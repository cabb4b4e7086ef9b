/*
 * Gson wrapper whose only field holds the form Data under the data key.
 */
package com.solrabex.synergy.restApi.models.form;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Form {
    @SerializedName("data")
    @Expose
    public Data data;
}
