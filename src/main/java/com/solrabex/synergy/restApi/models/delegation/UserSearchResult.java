/*
 * Gson model of one user from a user search, with parse copying it into a GetUsersResult.
 */
package com.solrabex.synergy.restApi.models.delegation;

import com.solrabex.synergy.restApi.models.gql.GetUsersResult;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserSearchResult {

    /**
     * The JSON key code is stored in the field named sex, and parse copies it to
     * GetUsersResult.sex.
     */
    @SerializedName("code")
    @Expose
    public int sex;

    @SerializedName("firstname")
    @Expose
    public String firstName;

    /**
     * Primitive int, so a missing key leaves 0 rather than null; the same holds for the code
     * field.
     */
    @SerializedName("id")
    @Expose
    public int id;

    @SerializedName("lastname")
    @Expose
    public String lastName;

    @SerializedName("status")
    @Expose
    public String status;

    @SerializedName("username")
    @Expose
    public String userName;

    /**
     * Builds a new GetUsersResult on each call and copies the six fields across; string references
     * are shared, not copied.
     */
    public GetUsersResult parse(){
        GetUsersResult convert = new GetUsersResult();
        convert.id = id;
        convert.firstname = firstName;
        convert.lastname = lastName;
        convert.sex = sex;
        convert.status = status;
        convert.userName = userName;
        return convert;
    }

}
