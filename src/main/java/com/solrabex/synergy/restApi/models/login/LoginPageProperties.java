/*
 * Login page settings read from JSON: a cspVersion string and the REST API address.
 */
package com.solrabex.synergy.restApi.models.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginPageProperties {

    @SerializedName("cspVersion")
    @Expose
    public String cspVersion;
    @SerializedName("restApiAddress")
    @Expose
    public String restApiAddress;

}
