/*
 * Gson-mapped date range picker with an Object value type; startDate and endDate each carry their
 * own DateRangeItemProperties, while this class holds the format, mode, size, time and today flags
 * and the date-disabling settings.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.controls;

import com.solrabex.synergy.ui.formWithWebView.provider.models.base.EditControlBase;
import com.solrabex.synergy.ui.formWithWebView.provider.models.enums.FormEnums;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DateRangePickerProps extends EditControlBase<Object> {

    /**
     * A list of flags rather than one Boolean, unlike DateRangeItemProperties.allowEmpty; starts
     * empty.
     */
    @SerializedName("allowEmpty")
    @Expose
    public List<Boolean> allowEmpty = new ArrayList<>();

    /**
     * An Integer paired with disabledDateType; both stay null when absent.
     */
    @SerializedName("disabledDateRange")
    @Expose
    public Integer disabledDateRange;

    /**
     * Gson sets an enum field to null when the JSON string matches no constant.
     */
    @SerializedName("disabledDateType")
    @Expose
    public FormEnums.DisabledDateTypes disabledDateType;

    /**
     * Object, so it takes whatever JSON arrives, such as a list or a map.
     */
    @SerializedName("disabledDates")
    @Expose
    public Object disabledDates;

    @SerializedName("endDate")
    @Expose
    public DateRangeItemProperties endDate;

    @SerializedName("format")
    @Expose
    public String format;

    @SerializedName("mode")
    @Expose
    public FormEnums.DatePickerMode mode;

    @SerializedName("showTime")
    @Expose
    public Boolean showTime;

    @SerializedName("showToday")
    @Expose
    public Boolean showToday;

    @SerializedName("sizeType")
    @Expose
    public FormEnums.SizeType sizeType;

    @SerializedName("startDate")
    @Expose
    public DateRangeItemProperties startDate;

}
