/*
 * Result of a token check. isValid is a primitive and reads false when its key is missing; token
 * is carried as a string.
 */
package com.solrabex.synergy.restApi.models.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ControlTokenResult {

    @SerializedName("isValid")
    @Expose
    public boolean isValid;
    @SerializedName("token")
    @Expose
    public String token;

}
