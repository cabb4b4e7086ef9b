package com.solrabex.synergy.restApi.models.delegation;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The user who gives the delegation. Serializable because Delegation travels in a Bundle.
 */
public class DelegationFrom implements Serializable {
    /**
     * Full name, first name then surname; callers take initials from its first two words.
     */
    @SerializedName("name")
    @Expose
    public String name;
}
