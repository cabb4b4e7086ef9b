/*
 * Request body for a username and password login, with a remember-me flag and a language.
 */
package com.solrabex.synergy.restApi.parameters.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginParameters {
    @SerializedName("username")
    @Expose
    public String username;
    @SerializedName("password")
    @Expose
    public String password;
    /**
     * Primitive boolean, so it is written as false when never set.
     */
    @SerializedName("rememberMe")
    @Expose
    public boolean rememberMe;
    @SerializedName("language")
    @Expose
    public String language;
}
