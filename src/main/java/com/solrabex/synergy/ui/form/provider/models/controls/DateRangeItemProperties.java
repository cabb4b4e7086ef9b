/*
 * Gson model for one end of a date range, nested as startDate and endDate in DateRangePickerProps.
 * It holds the value as a string, a keyed placeholder map, an allow-empty flag, a
 * set-today-as-default flag, and the disabled seconds, minutes and hours, each kept as a plain
 * string.
 */
package com.solrabex.synergy.ui.form.provider.models.controls;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.LinkedHashMap;

public class DateRangeItemProperties {

    @SerializedName("value")
    @Expose
    public String value;

    /**
     * Initialized empty, so it is never null and keeps its keys in the order they were read.
     */
    @SerializedName("placeholder")
    @Expose
    public LinkedHashMap<String, String> placeholder = new LinkedHashMap<>();

    @SerializedName("allowEmpty")
    @Expose
    public Boolean allowEmpty;

    @SerializedName("disabledSeconds")
    @Expose
    public String disabledSeconds;

    @SerializedName("disabledMinutes")
    @Expose
    public String disabledMinutes;

    @SerializedName("disabledHours")
    @Expose
    public String disabledHours;

    @SerializedName("setTodayAsDefault")
    @Expose
    public Boolean setTodayAsDefault;
}
