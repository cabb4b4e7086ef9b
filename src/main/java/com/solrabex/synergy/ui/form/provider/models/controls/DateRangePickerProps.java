/*
 * Gson model for a String-valued edit control covering a date range. It adds a picker mode, rules
 * for disabled dates, time and today toggles, a display format, an entity path, and two nested
 * DateRangeItemProperties that describe the start and the end.
 */
package com.solrabex.synergy.ui.form.provider.models.controls;

import com.solrabex.synergy.ui.form.provider.models.base.EditControl;
import com.solrabex.synergy.ui.form.provider.models.enums.FormEnums;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DateRangePickerProps extends EditControl<String> {

    @SerializedName("mode")
    @Expose
    public FormEnums.DatePickerMode mode;

    /**
     * Typed as Object, so any JSON shape is accepted. Gson produces a list, map, string or Double
     * according to the incoming value.
     */
    @SerializedName("disabledDates")
    @Expose
    public Object disabledDates;

    /**
     * A nullable Integer that sits next to disabledDateType. Both stay null, and are omitted from
     * output, unless set.
     */
    @SerializedName("disabledDateRange")
    @Expose
    public Integer disabledDateRange;

    @SerializedName("disabledDateType")
    @Expose
    public FormEnums.DisabledDateTypes disabledDateType;

    @SerializedName("showTime")
    @Expose
    public Boolean showTime;

    @SerializedName("showToday")
    @Expose
    public Boolean showToday;

    /**
     * Both ends start null, so a picker without them writes neither key. Code reading them must
     * handle null.
     */
    @SerializedName("startDate")
    @Expose
    public DateRangeItemProperties startDate;

    @SerializedName("endDate")
    @Expose
    public DateRangeItemProperties endDate;

    @SerializedName("EntityPath")
    @Expose
    public String entityPath;

    /**
     * Defaults to true; LookupProps defaults the same flag to false.
     */
    @SerializedName("allowClear")
    @Expose
    public Boolean allowClear = true;

    @SerializedName("format")
    @Expose
    public String format;

}
