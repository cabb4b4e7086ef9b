/*
 * One user record read from JSON by Gson, each field bound to the key in its @SerializedName;
 * UsersResult holds a list of these.
 */
package com.solrabex.synergy.restApi.models.gql;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetUsersResult {

    /**
     * Filled from the JSON key code. Because it is a primitive int, it reads 0 when that key is
     * absent.
     */
    @SerializedName("code")
    @Expose
    public int sex;
    @SerializedName("status")
    @Expose
    public String status;
    @SerializedName("Department")
    @Expose
    public Integer department;
    @SerializedName("Firstname")
    @Expose
    public String firstname;
    @SerializedName("Id")
    @Expose
    public Integer id;
    @SerializedName("Lastname")
    @Expose
    public String lastname;
    @SerializedName("Profession")
    @Expose
    public Integer profession;
    @SerializedName("username")
    @Expose
    public String userName;

}
