/*
 * Gson model holding a single enabled flag, null when the key is absent.
 */
package com.solrabex.synergy.ui.form.provider.models.common.dataGrid;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DetailRow {
    @Expose
    @SerializedName("enabled")
    public Boolean enabled;
}
