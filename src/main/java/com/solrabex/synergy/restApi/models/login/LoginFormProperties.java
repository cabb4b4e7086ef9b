/*
 * Login form options read from JSON: visibility flags for remember-me, forgotten password and the
 * signing options, a captcha flag, a signature component license string, extra login methods and a
 * default method name.
 */
package com.solrabex.synergy.restApi.models.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class LoginFormProperties {

    @SerializedName("captchaEnabled")
    @Expose
    public Boolean captchaEnabled;
    @SerializedName("rememberMeVisible")
    @Expose
    public Boolean rememberMeVisible;
    @SerializedName("forgottenPasswordVisible")
    @Expose
    public Boolean forgottenPasswordVisible;
    @SerializedName("mobileSignVisible")
    @Expose
    public Boolean mobileSignVisible;
    @SerializedName("eSignVisible")
    @Expose
    public Boolean eSignVisible;
    @SerializedName("signatureComponentLicense")
    @Expose
    public String signatureComponentLicense;
    /**
     * Starts empty, so it can be iterated without a null check when the key is absent.
     */
    @SerializedName("additionalLoginMethods")
    @Expose
    public List<AdditionalLoginMethod> additionalLoginMethods = new ArrayList<>();
    /**
     * Unlike the other flags, this one defaults to false rather than null, so a missing key reads
     * as false. The initializer applies because the class has a no-argument constructor for Gson
     * to use.
     */
    @SerializedName("mobileOAuth2Enabled")
    @Expose
    public Boolean mobileOAuth2Enabled = false;
    @SerializedName("defaultLoginMethod")
    @Expose
    public String defaultLoginMethod;

}
