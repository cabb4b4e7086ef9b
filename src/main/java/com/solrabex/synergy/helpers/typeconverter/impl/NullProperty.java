/*
 * Holds an object only to report whether it is null; it yields no converted value, since getValue
 * always returns null.
 */
package com.solrabex.synergy.helpers.typeconverter.impl;

import com.solrabex.synergy.helpers.typeconverter.ICastType;
import com.solrabex.synergy.ui.form.provider.models.enums.FormEnums;

public class NullProperty implements ICastType<Void, NullProperty> {

    private Object mValue;

    public NullProperty() {

    }

    public NullProperty(Object pValue) {
        this.mValue = pValue;
    }

    @Override
    public Void getValue() {
        return null;
    }

    @Override
    public NullProperty getCustomValueCast(FormEnums.ParameterValueType valueType) {
        // Returns null rather than this, so there is no property to read a result from.
        return null;
    }

    @Override
    public Boolean getValueType() {
        return this.mValue == null;
    }
}
