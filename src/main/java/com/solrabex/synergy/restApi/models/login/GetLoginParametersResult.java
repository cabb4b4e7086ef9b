/*
 * Top-level login parameters response. It nests the domain, login page, login form and language
 * settings, along with two free-form string maps for tenant and user properties.
 */
package com.solrabex.synergy.restApi.models.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class GetLoginParametersResult {

    @SerializedName("logoutOldSessionDirectly")
    @Expose
    public Boolean logoutOldSessionDirectly;

    @SerializedName("tenantCustomProperties")
    @Expose
    public HashMap<String, String> tenantCustomProperties;
    @SerializedName("userCustomProperties")
    @Expose
    public HashMap<String, String> userCustomProperties;
    @SerializedName("domainProperties")
    @Expose
    public DomainProperties domainProperties;
    @SerializedName("loginPageProperties")
    @Expose
    public LoginPageProperties loginPageProperties;
    /**
     * Only this nested object starts with an instance, so it stays non-null when its key is
     * absent. The other nested objects are null in that case and need a check before use.
     */
    @SerializedName("loginFormProperties")
    @Expose
    public LoginFormProperties loginFormProperties = new LoginFormProperties();
    @SerializedName("languageProperties")
    @Expose
    public LanguageProperties languageProperties;

}
