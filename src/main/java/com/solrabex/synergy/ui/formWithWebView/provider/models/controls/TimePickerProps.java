/*
 * Holds time-picker settings on top of EditControl<String>, mapped to JSON by Gson. They cover
 * disabled hours, 12-hour mode, format, step sizes and a clear option.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.controls;

import com.solrabex.synergy.ui.formWithWebView.provider.models.base.EditControl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TimePickerProps extends EditControl<String> {
    /**
     * Starts as an empty list rather than null, so callers can add hours without a null check.
     */
    @Expose
    @SerializedName("disabledHours")
    public List<Integer> disabledHours = new ArrayList<>();
    @Expose
    @SerializedName("use12Hours")
    public Boolean use12Hours;
    @Expose
    @SerializedName("format")
    public String format;
    @Expose
    @SerializedName("minuteStep")
    public Integer minuteStep;
    @Expose
    @SerializedName("secondStep")
    public Integer secondStep;
    @Expose
    @SerializedName("hourStep")
    public Integer hourStep;
    /**
     * Defaults to true, unlike the other Boolean fields here, so it is written unless set to false
     * or null.
     */
    @Expose
    @SerializedName("allowClear")
    public Boolean allowClear = true;
}
