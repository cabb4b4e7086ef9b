/*
 * Holds three int values read from JSON under id, randomValue and tokenId. Because they are
 * primitives, each one is 0 when its key is missing.
 */
package com.solrabex.synergy.restApi.parameters.delegation;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DecryptedPrivilegeSecret {

    @SerializedName("id")
    @Expose
    public int id;
    @SerializedName("randomValue")
    @Expose
    public int randomValue;
    @SerializedName("tokenId")
    @Expose
    public int tokenId;

}
