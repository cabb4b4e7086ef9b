/*
 * Holds a single token string read from the token key.
 */
package com.solrabex.synergy.restApi.models.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RefreshResult {
    @SerializedName("token")
    @Expose
    public String token;
}
