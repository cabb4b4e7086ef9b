/*
 * Wraps the Users JSON array as GetUsersResult items. The list starts empty, so it is non-null
 * when the key is absent.
 */
package com.solrabex.synergy.restApi.models.gql;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class UsersResult {

    @SerializedName("Users")
    @Expose
    public List<GetUsersResult> users = new ArrayList<>();

}
