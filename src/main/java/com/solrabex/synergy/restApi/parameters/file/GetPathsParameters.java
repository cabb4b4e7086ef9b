/*
 * Request body carrying a list of secret keys; Gson reads the private field by reflection, not
 * through the getter.
 */
package com.solrabex.synergy.restApi.parameters.file;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetPathsParameters {
    public GetPathsParameters(List<String> secretKeys) {
        this.secretKeys = secretKeys;
    }

    @SerializedName("secretKeys")
    @Expose
    private List<String> secretKeys;

    public List<String> getSecretKeys() {
        return secretKeys;
    }
}
