/*
 * Gson wrapper for given delegations; the list starts empty, so a missing key yields an empty
 * list, while an explicit JSON null sets it to null.
 */
package com.solrabex.synergy.restApi.models.delegation;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GetGivenDelegationsResult {

    @SerializedName("delegations")
    @Expose
    public List<Delegation> delegations = new ArrayList<>();
}
