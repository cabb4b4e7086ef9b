/*
 * Gson model of one chart series with its type, field names, scale, bar width and color.
 */
package com.solrabex.synergy.ui.form.provider.models.common.chart;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChartItem {

    /**
     * Primitive int, so it reads as 0 when the key is absent.
     */
    @Expose
    @SerializedName("type")
    public int type;

    @Expose
    @SerializedName("argumentField")
    public String argumentField;

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("valueField")
    public String valueField;

    @Expose
    @SerializedName("scaleName")
    public String scaleName;

    /**
     * Untyped, so numbers and strings both fit.
     */
    @Expose
    @SerializedName("barWidth")
    public Object barWidth;

    @Expose
    @SerializedName("color")
    public String color;
}
