/*
 * Tree control holding a data source type string and a DataSource object; both stay null when the
 * JSON omits them.
 */
package com.solrabex.synergy.ui.form.provider.models.base;

import com.solrabex.synergy.ui.form.provider.models.common.DataSource;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TreeBase extends VisualControl {
    @Expose
    @SerializedName("dataSourceType")
    public String dataSourceType;
    @Expose
    @SerializedName("dataSource")
    public DataSource dataSource;
}
