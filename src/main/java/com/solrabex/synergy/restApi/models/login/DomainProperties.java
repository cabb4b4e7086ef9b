/*
 * Domain settings from the login parameters: whether a domain choice is shown, a default domain,
 * and a string map of domains.
 */
package com.solrabex.synergy.restApi.models.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class DomainProperties {

    @SerializedName("domainVisible")
    @Expose
    public Boolean domainVisible;
    /**
     * Typed as Object, so Gson stores whatever JSON form arrives, such as a string, number, map or
     * list, and callers must check its type.
     */
    @SerializedName("defaultDomain")
    @Expose
    public Object defaultDomain;
    @SerializedName("domains")
    @Expose
    public HashMap<String,String> domains;

}
