/*
 * Gson-mapped date-time picker with a String value, adding format, clear, today and time options.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.controls;

import com.solrabex.synergy.ui.formWithWebView.provider.models.base.EditControl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DateTimePickerProps extends EditControl<String> {

    /**
     * Defaults to true, unlike the other Boolean flags here, which stay null when absent.
     */
    @SerializedName("allowClear")
    @Expose
    public Boolean allowClear = true;

    @SerializedName("format")
    @Expose
    public String format;

    @SerializedName("setTodayAsDefault")
    @Expose
    public Boolean setTodayAsDefault;

    @SerializedName("showTime")
    @Expose
    public Boolean showTime;

    @SerializedName("showToday")
    @Expose
    public Boolean showToday;

    /**
     * The JSON key is capitalised "EntityPath"; Gson matches keys case-sensitively, so
     * "entityPath" would not fill it.
     */
    @SerializedName("EntityPath")
    @Expose
    public String entityPath;

}
