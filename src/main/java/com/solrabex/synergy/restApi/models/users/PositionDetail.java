/*
 * Gson-mapped position record with a numeric id, a code and a caption. UserInfo holds a list of
 * these.
 */
package com.solrabex.synergy.restApi.models.users;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PositionDetail {
    @SerializedName("id")
    @Expose
    public Integer id;
    @SerializedName("positionCode")
    @Expose
    public String positionCode;
    @SerializedName("caption")
    @Expose
    public String caption;
}
