/*
 * Login lookup request whose JSON keys are capitalized; source defaults to webInterface unless a
 * caller replaces it.
 */
package com.solrabex.synergy.restApi.parameters.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetLoginParameters {
    @SerializedName("DomainAddress")
    @Expose
    public String domainAddress;
    @SerializedName("Source")
    @Expose
    public String source = "webInterface";
}
