/*
 * Gson model that maps the en-US and tr-TR keys of a localized name to two fields.
 */
package com.solrabex.synergy.restApi.models.delegation;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PositionName {
    @SerializedName("en-US")
    @Expose
    public String enUS;

    @SerializedName("tr-TR")
    @Expose
    public String trTR;
}
