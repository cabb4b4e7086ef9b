/*
 * Request body pairing a name map with a date range and a scope list. The JSON key scope is read
 * from and written to the Java field scopes.
 */
package com.solrabex.synergy.restApi.parameters.delegation;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.LinkedHashMap;
import java.util.List;

public class ScopeParameters {

    @SerializedName("name")
    @Expose
    public LinkedHashMap<String, String> name;
    @SerializedName("endDate")
    @Expose
    public String endDate;
    @SerializedName("startDate")
    public String startDate;
    @SerializedName("scope")
    @Expose
    public List<String> scopes;
}
