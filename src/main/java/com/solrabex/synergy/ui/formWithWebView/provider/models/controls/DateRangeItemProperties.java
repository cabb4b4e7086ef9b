/*
 * Gson-mapped settings for one end of a date range, used for DateRangePickerProps.startDate and
 * endDate: a value string, a placeholder map, emptiness and today-default flags, and disabled
 * hour, minute and second strings.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.controls;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.LinkedHashMap;

public class DateRangeItemProperties {

    @SerializedName("allowEmpty")
    @Expose
    public Boolean allowEmpty;
    @SerializedName("disabledHours")
    @Expose
    public String disabledHours;
    @SerializedName("disabledMinutes")
    @Expose
    public String disabledMinutes;
    @SerializedName("disabledSeconds")
    @Expose
    public String disabledSeconds;
    /**
     * Keeps the order keys were read in; starts empty, not null.
     */
    @SerializedName("placeholder")
    @Expose
    public LinkedHashMap<String, String> placeholder = new LinkedHashMap<>();
    @SerializedName("setTodayAsDefault")
    @Expose
    public Boolean setTodayAsDefault;
    @SerializedName("value")
    @Expose
    public String value;

}
