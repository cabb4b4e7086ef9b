/*
 * Gson model with a single enabled flag, which reads as null when absent.
 */
package com.solrabex.synergy.ui.form.provider.models.common.dataGrid;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Searching {

    @Expose
    @SerializedName("enabled")
    public Boolean enabled;

}
