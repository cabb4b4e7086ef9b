/*
 * Gson-mapped user detail response carrying boolean permission and sound flags plus a nested
 * UserInfo profile.
 */
package com.solrabex.synergy.restApi.models.users;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetUserDetailResult {
    /**
     * The flags are boxed Booleans, so a missing key reads as null rather than false. Check for
     * null before unboxing.
     */
    @SerializedName("canAccessSecurity")
    @Expose
    public Boolean canAccessSecurity;
    @SerializedName("canAccessMenuDesigner")
    @Expose
    public Boolean canAccessMenuDesigner;
    @SerializedName("canAccessConfigurationManager")
    @Expose
    public Boolean canAccessConfigurationManager;
    @SerializedName("canNavigateIDE")
    @Expose
    public Boolean canNavigateIDE;
    @SerializedName("notificationSoundStatus")
    @Expose
    public Boolean notificationSoundStatus;
    /**
     * Preset to an empty UserInfo, so an absent key still gives a non-null object whose own detail
     * fields are also preset.
     */
    @SerializedName("info")
    @Expose
    public UserInfo info = new UserInfo();
}
