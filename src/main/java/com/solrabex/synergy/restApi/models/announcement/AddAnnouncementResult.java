/*
 * Gson model that holds one Announcement under the "announcements" key.
 */
package com.solrabex.synergy.restApi.models.announcement;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AddAnnouncementResult {
    @Expose
    @SerializedName("announcements")
    public Announcement announcements;

   public AddAnnouncementResult() {
       // Gson uses this constructor, so the empty Announcement stays when the key is missing.
       this.announcements = new Announcement();
   }
}
