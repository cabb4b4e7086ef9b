/*
 * Time picker properties, whose value is held as a String through EditControl, with format,
 * 12-hour mode, step sizes, blocked hours and a clear option.
 */
package com.solrabex.synergy.ui.form.provider.models.controls;

import com.solrabex.synergy.ui.form.provider.models.base.EditControl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TimePickerProps extends EditControl<String> {

    @SerializedName("EntityPath")
    @Expose
    public String entityPath;
    @SerializedName("format")
    @Expose
    public String format;
    @SerializedName("use12Hours")
    @Expose
    public Boolean use12Hours;
    /**
     * The three step sizes are boxed Integers, so each is null when its key is absent.
     */
    @SerializedName("hourStep")
    @Expose
    public Integer hourStep;
    @SerializedName("minuteStep")
    @Expose
    public Integer minuteStep;
    @SerializedName("secondStep")
    @Expose
    public Integer secondStep;
    /**
     * Starts as an empty list, so an absent key yields no blocked hours rather than null.
     */
    @SerializedName("disabledHours")
    @Expose
    public List<Integer> disabledHours = new ArrayList<>();
    /**
     * Starts as true, so clearing stays allowed unless the JSON sets it to false.
     */
    @SerializedName("allowClear")
    @Expose
    public Boolean allowClear = true;
}
