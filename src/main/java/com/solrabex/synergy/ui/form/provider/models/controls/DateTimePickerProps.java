/*
 * Gson model for a String-valued date/time edit control, with a format string, show-time and
 * show-today toggles, a today-as-default flag, an entity path and a clear option.
 */
package com.solrabex.synergy.ui.form.provider.models.controls;

import com.solrabex.synergy.ui.form.provider.models.base.EditControl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DateTimePickerProps extends EditControl<String>{

    @SerializedName("format")
    @Expose
    public String format;

    @SerializedName("showTime")
    @Expose
    public Boolean showTime;

    @SerializedName("showToday")
    @Expose
    public Boolean showToday;

    @SerializedName("setTodayAsDefault")
    @Expose
    public Boolean setTodayAsDefault;

    @SerializedName("EntityPath")
    @Expose
    public String entityPath;

    /**
     * Defaults to true, so clearing is on unless the JSON sets it to false.
     */
    @SerializedName("allowClear")
    @Expose
    public Boolean allowClear = true;
}
