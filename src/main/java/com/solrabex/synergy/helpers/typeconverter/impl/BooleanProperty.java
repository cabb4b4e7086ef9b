/*
 * Converts its stored object to a Boolean by parsing its string form; getValue returns null until
 * getCustomValueCast has run.
 */
package com.solrabex.synergy.helpers.typeconverter.impl;

import com.solrabex.synergy.helpers.typeconverter.ICastType;
import com.solrabex.synergy.ui.form.provider.models.enums.FormEnums;

public class BooleanProperty implements ICastType<Boolean, BooleanProperty> {

    private ICastType iCastType;
    private Boolean mCastValue;
    private Object mValue;

    public BooleanProperty() {

    }

    public BooleanProperty(ICastType iCastType) {
        this.iCastType = iCastType;
    }

    public BooleanProperty(Object pValue) {
        this.mValue = pValue;
    }

    @Override
    public Boolean getValue() {
        return this.mCastValue;
    }

    @Override
    public BooleanProperty getCustomValueCast(FormEnums.ParameterValueType valueType) {
        // The requested type is ignored; parseBoolean accepts only "true" in any letter case, so
        // "yes", "1" or a null value (read as "null") give false.
        this.mCastValue = Boolean.parseBoolean(String.valueOf(mValue));
        return this;
    }

    @Override
    public Boolean getValueType() {
        return true;
    }
}
