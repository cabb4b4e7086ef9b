/*
 * Request body sending an authorization code under the capitalized AuthCode key, together with a
 * language.
 */
package com.solrabex.synergy.restApi.parameters.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginOAuthParameters {
    @SerializedName("AuthCode")
    @Expose
    public String authCode;
    @SerializedName("language")
    @Expose
    public String language;
}
