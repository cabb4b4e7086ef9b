package com.solrabex.synergy.helpers.typeconverter.impl;

import com.solrabex.synergy.helpers.typeconverter.ICastType;
import com.solrabex.synergy.ui.form.provider.models.enums.FormEnums;

public class DoubleProperty implements ICastType<Double, DoubleProperty> {

    private Double mCastValue;
    private Object mValue;

    public DoubleProperty(Object pValue) {
        this.mValue = pValue;
    }

    @Override
    public Double getValue() {
        return this.mCastValue;
    }

    @Override
    public DoubleProperty getCustomValueCast(FormEnums.ParameterValueType valueType) {
        switch (valueType) {
            case BOOLEAN:
                // Text "true" in any case gives 1.0; anything else gives 0.0.
                this.mCastValue = (Boolean.parseBoolean(String.valueOf(this.mValue)) ? 1d : 0d);
                break;
            // Numeric text parses as it is, so "12" gives 12.0 and "12.50" gives 12.5. Text
            // that is not a number throws NumberFormatException.
            case STRING:
            case INTEGER:
            case FLOAT:
            case DOUBLE:
            case DECIMAL:
                this.mCastValue = Double.valueOf(String.valueOf(this.mValue));
                break;
            case NULL:
            case UNKNOWN:
            case PROPERTY:
            case OBJECT:
            case ARRAY:
            case GUID:
            case BYTE:
            case DATETIMEOFFSET:
            case DATETIME:
            case DATE:
            case TIME:
                // -1 is the result for types that have no double mapping here, as in
                // IntegerProperty.
                mCastValue = -1d;
                break;
            default:
                mCastValue = -1d;
                break;
        }
        return this;
    }

    /**
     * True for unsigned decimal text: digits, optionally followed by one dot and more digits.
     * Integers pass too, so "12", "12.5" and "12.00" pass; "-3", "12.", ".5", "1e5", "" and null
     * fail. Whatever passes can be parsed with Double.valueOf.
     */
    @Override
    public Boolean getValueType() {
        return String.valueOf(mValue).matches("^\\d+(\\.\\d+)?$");
    }
}
