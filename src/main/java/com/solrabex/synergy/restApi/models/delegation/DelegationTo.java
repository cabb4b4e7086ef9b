package com.solrabex.synergy.restApi.models.delegation;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The user who receives the delegation; absent for position delegations. Serializable because
 * Delegation travels in a Bundle.
 */
public class DelegationTo implements Serializable {
    /**
     * A primitive, like the "to" id it is copied into when a delegation is edited, so a missing key
     * leaves 0.
     */
    @SerializedName("id")
    @Expose
    public int id;
    @SerializedName("name")
    @Expose
    public String name;
}
