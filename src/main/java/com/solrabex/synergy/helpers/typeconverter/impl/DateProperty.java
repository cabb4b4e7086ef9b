/*
 * Parses its stored object as a slash-separated day/month/year date; getValue returns the last
 * successful parse, or null if none succeeded.
 */
package com.solrabex.synergy.helpers.typeconverter.impl;

import com.solrabex.synergy.helpers.typeconverter.ICastType;
import com.solrabex.synergy.ui.form.provider.models.enums.FormEnums;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateProperty implements ICastType<Date, DateProperty> {

    private ICastType iCastType;
    private Date mCastValue;
    private Object mValue;

    public DateProperty() {

    }

    public DateProperty(ICastType iCastType) {
        this.iCastType = iCastType;
    }

    public DateProperty(Object pValue) {
        this.mValue = pValue;
    }

    @Override
    public DateProperty getCustomValueCast(FormEnums.ParameterValueType valueType) {
        try {
            // The requested type is ignored. On a ParseException the trace is printed and the
            // earlier result is kept; SimpleDateFormat is lenient by default, so a day of 32 rolls
            // into the next month.
            mCastValue = new SimpleDateFormat("dd/MM/yyyy").parse(String.valueOf(mValue));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return this;
    }

    @Override
    public Boolean getValueType() {
        return true;
    }

    @Override
    public Date getValue() {
        return mCastValue;
    }
}
