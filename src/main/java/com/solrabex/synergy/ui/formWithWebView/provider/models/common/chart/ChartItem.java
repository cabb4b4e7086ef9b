/*
 * Gson model of one chart series: its type code, name, argument and value field names, color,
 * scale name and bar width.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.common.chart;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChartItem {
    @Expose
    @SerializedName("type")
    public int type;
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("argumentField")
    public String argumentField;
    @Expose
    @SerializedName("valueField")
    public String valueField;
    @Expose
    @SerializedName("color")
    public String color;
    @Expose
    @SerializedName("scaleName")
    public String scaleName;
    @Expose
    @SerializedName("barWidth")
    public Object barWidth;
}
