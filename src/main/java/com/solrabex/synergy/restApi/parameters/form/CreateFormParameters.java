/*
 * Request body holding only a secret key, which the constructor sets.
 */
package com.solrabex.synergy.restApi.parameters.form;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CreateFormParameters{

    public CreateFormParameters(String secretKey) {
        this.secretKey = secretKey;
    }

    @SerializedName("secretKey")
    @Expose
    public String secretKey;

}
