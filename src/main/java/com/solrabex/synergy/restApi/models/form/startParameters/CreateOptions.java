/*
 * Names the form to create a document from, together with its secret key, and Document holds one
 * of these in createOptions.
 */
package com.solrabex.synergy.restApi.models.form.startParameters;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CreateOptions {
    @SerializedName("formName")
    @Expose
    public String formName;

    @SerializedName("secretKey")
    @Expose
    public String secretKey;
}
