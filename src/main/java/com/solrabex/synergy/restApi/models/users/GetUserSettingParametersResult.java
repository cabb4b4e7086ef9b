/*
 * Gson-mapped settings response holding a profile image string and the notification sound flag,
 * which GetUserDetailResult also reads from the same key.
 */
package com.solrabex.synergy.restApi.models.users;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetUserSettingParametersResult {
    @SerializedName("profileImage")
    @Expose
    public String profileImage;
    @SerializedName("notificationSoundStatus")
    @Expose
    public Boolean notificationSoundStatus;
}
