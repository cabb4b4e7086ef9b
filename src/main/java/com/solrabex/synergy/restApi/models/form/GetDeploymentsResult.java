/*
 * Gson wrapper for a deployments list that starts empty, so a missing key gives an empty list
 * rather than null.
 */
package com.solrabex.synergy.restApi.models.form;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GetDeploymentsResult {

    @SerializedName("deployments")
    @Expose
    public List<Deployment> deployments = new ArrayList<>();
}
