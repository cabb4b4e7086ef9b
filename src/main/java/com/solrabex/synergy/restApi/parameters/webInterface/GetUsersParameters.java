/*
 * User lookup request pairing a query string with load options.
 */
package com.solrabex.synergy.restApi.parameters.webInterface;

import com.solrabex.synergy.restApi.parameters.announcement.LoadOptions;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetUsersParameters {
    @SerializedName("query")
    @Expose
    public String query;
    /**
     * Created up front, so callers can set options on it without a null check.
     */
    @SerializedName("loadOptions")
    @Expose
    public LoadOptions loadOptions = new LoadOptions();
}
