/*
 * Gson model of an announcement list together with a total.
 */
package com.solrabex.synergy.restApi.models.announcement;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GetAllAnnouncementsResult {
    @Expose
    @SerializedName("announcements")
    public List<Announcement> announcements;
    @Expose
    @SerializedName("total")
    public Integer total;

   public GetAllAnnouncementsResult() {
       this.announcements = new ArrayList<>();
       // These defaults survive when a key is missing, so the list is empty and total is 0. total
       // is read as sent and is not computed from the list.
       this.total = 0;
   }
}
