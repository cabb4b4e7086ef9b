/*
 * Request body carrying a LoadOptions under loadOptions. It is created in advance so paging can be
 * set at once.
 */
package com.solrabex.synergy.restApi.parameters.announcement;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetAllAnnouncementsParameters {

    @SerializedName("loadOptions")
    @Expose
    public LoadOptions loadOptions = new LoadOptions();
}
