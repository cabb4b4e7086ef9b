/*
 * Pairs an event id with a secret key, and Document holds a list of these in saveOptions.
 */
package com.solrabex.synergy.restApi.models.form.startParameters;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SaveOption {
    @SerializedName("eventId")
    @Expose
    public Integer eventId;

    @SerializedName("secretKey")
    @Expose
    public String secretKey;
}
