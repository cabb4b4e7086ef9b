/*
 * Request body carrying a single searchText string under the key searchText.
 */
package com.solrabex.synergy.restApi.parameters.delegation;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserSearchParameters {
    @SerializedName("searchText")
    @Expose
    public String searchText;
}
