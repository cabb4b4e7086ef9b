/*
 * Request body that wraps one Announcement under the key announcement. It is created with an empty
 * Announcement so callers can fill its fields directly.
 */
package com.solrabex.synergy.restApi.parameters.announcement;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AddAnnouncementsParameters {

    @SerializedName("announcement")
    @Expose
    public Announcement announcement = new Announcement();

}
