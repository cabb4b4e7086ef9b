/*
 * A privilege listing: the total count and the privileges list, which is null, not empty, when the
 * key is missing.
 */
package com.solrabex.synergy.restApi.models.privilege;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetAllPrivilegeResult {

    @SerializedName("total")
    @Expose
    public Integer total;
    @SerializedName("privileges")
    @Expose
    public List<Privilege> privileges = null;

}
