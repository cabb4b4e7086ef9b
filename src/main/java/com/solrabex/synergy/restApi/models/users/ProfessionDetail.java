/*
 * Gson-mapped profession record with a numeric id, a code and a caption. UserInfo nests one of
 * these.
 */
package com.solrabex.synergy.restApi.models.users;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProfessionDetail {
    @SerializedName("id")
    @Expose
    public Integer id;
    @SerializedName("professionCode")
    @Expose
    public String professionCode;
    @SerializedName("caption")
    @Expose
    public String caption;
}
