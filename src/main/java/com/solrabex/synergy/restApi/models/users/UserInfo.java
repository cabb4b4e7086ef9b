/*
 * Gson-mapped user profile nested inside GetUserDetailResult. Department and profession arrive
 * both as Integer ids and as detail objects, while positions arrive only as a list of
 * PositionDetail. Dates are kept as raw strings, with no parsing.
 */
package com.solrabex.synergy.restApi.models.users;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class UserInfo {
    @SerializedName("id")
    @Expose
    public Integer id;
    /**
     * Declared as Object, so Gson builds whatever the JSON holds: a map, a list, a String, a
     * Boolean, a Double for any number, or null. The same holds for the other Object fields here.
     */
    @SerializedName("type")
    @Expose
    public Object type;
    @SerializedName("username")
    @Expose
    public String username;
    /**
     * A numeric id that sits alongside departmentDetail below. Nothing here ties the two together
     * or checks that they agree.
     */
    @SerializedName("department")
    @Expose
    public Integer department;
    @SerializedName("firstname")
    @Expose
    public String firstname;
    @SerializedName("lastname")
    @Expose
    public String lastname;
    @SerializedName("location")
    @Expose
    public String location;
    @SerializedName("importStatus")
    @Expose
    public Object importStatus;
    @SerializedName("profession")
    @Expose
    public Integer profession;
    @SerializedName("category")
    @Expose
    public Integer category;
    @SerializedName("status")
    @Expose
    public Integer status;
    @SerializedName("sex")
    @Expose
    public Integer sex;
    /**
     * Kept as the raw JSON string. No date parsing happens here, so the caller must check the
     * format.
     */
    @SerializedName("birthDate")
    @Expose
    public String birthDate;
    @SerializedName("employementStart")
    @Expose
    public String employementStart;
    @SerializedName("employementEnd")
    @Expose
    public Object employementEnd;
    @SerializedName("language")
    @Expose
    public String language;
    @SerializedName("password")
    @Expose
    public Object password;
    @SerializedName("culture")
    @Expose
    public String culture;
    @SerializedName("eMail")
    @Expose
    public String eMail;
    /**
     * All three detail fields start non-null. A missing key keeps these defaults, while an
     * explicit JSON null overwrites them with null.
     */
    @SerializedName("positionDetails")
    @Expose
    public List<PositionDetail> positionDetails = new ArrayList<>();
    @SerializedName("professionDetail")
    @Expose
    public ProfessionDetail professionDetail = new ProfessionDetail();
    @SerializedName("departmentDetail")
    @Expose
    public DepartmentDetail departmentDetail = new DepartmentDetail();
    @SerializedName("profileImage")
    @Expose
    public String profileImage;
}
