/*
 * Gson model of a named data source with its display and value expressions and the parameters
 * passed to it.
 */
package com.solrabex.synergy.ui.form.provider.models.common;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DataSource {

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("fileId")
    public String fileId;

    @Expose
    @SerializedName("runAtServer")
    public Boolean runAtServer;

    /**
     * Starts empty, so an absent key gives an empty list, not null.
     */
    @Expose
    @SerializedName("displayExpr")
    public List<String> displayExpr = new ArrayList<>();

    @Expose
    @SerializedName("displayFormat")
    public String displayFormat;

    @Expose
    @SerializedName("valueExpr")
    public String valueExpr;

    /**
     * Each element is read as a DataSourceParameter; the list stays empty if the key is absent.
     */
    @Expose
    @SerializedName("parameters")
    public List<DataSourceParameter> parameters = new ArrayList<>();

}
