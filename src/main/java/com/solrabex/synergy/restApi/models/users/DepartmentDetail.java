/*
 * Gson-mapped department record with a numeric id, a code and a caption, read from camelCase JSON
 * keys. Each field stays null when its key is absent.
 */
package com.solrabex.synergy.restApi.models.users;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DepartmentDetail {
    @SerializedName("id")
    @Expose
    public Integer id;
    @SerializedName("departmentCode")
    @Expose
    public String departmentCode;
    @SerializedName("caption")
    @Expose
    public String caption;
}
