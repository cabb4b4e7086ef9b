/*
 * Converts a stored object to text according to its declared source type and caches the result for
 * getValue; numeric sources are passed through IntegerProperty or DoubleProperty first.
 */
package com.solrabex.synergy.helpers.typeconverter.impl;

import com.solrabex.synergy.helpers.typeconverter.ICastType;
import com.solrabex.synergy.ui.form.provider.models.enums.FormEnums;

public class StringProperty implements ICastType<String, StringProperty> {

    private ICastType iCastType;
    private String mCastValue;
    private Object mValue;

    public StringProperty() {

    }

    public StringProperty(Object value) {
        this.mValue = value;
    }

    public StringProperty(ICastType iCastType) {
        this.iCastType = iCastType;
    }

    @Override
    public String getValue() {
        return this.mCastValue;
    }

    @Override
    public StringProperty getCustomValueCast(FormEnums.ParameterValueType valueType) {
        // The textual and non-numeric types, FLOAT among them, and unlisted types via the default
        // use String.valueOf, so a null value becomes "null".
        switch (valueType) {
            case STRING:
            case BYTE:
            case GUID:
            case TIME:
            case ARRAY:
            case OBJECT:
            case UNKNOWN:
            case PROPERTY:
            case FLOAT:
            case DATETIME:
            case DATETIMEOFFSET:
                this.mCastValue = String.valueOf(this.mValue);
                break;
            case INTEGER:
                DoubleProperty doubleProperty = new DoubleProperty(mValue);
                // Both branches end in IntegerProperty's parse-as-double-and-truncate path, so
                // "7.9" becomes "7" and non-numeric text throws NumberFormatException.
                if (doubleProperty.getValueType()) {
                    this.mCastValue = String.valueOf(new IntegerProperty(mValue).getCustomValueCast(FormEnums.ParameterValueType.DOUBLE).getValue());
                } else
                    this.mCastValue = String.valueOf(new IntegerProperty(mValue).getCustomValueCast(FormEnums.ParameterValueType.INTEGER).getValue());
                break;
            case DECIMAL:
            case DOUBLE:
                // DECIMAL and DOUBLE pass the value to DoubleProperty with STRING as the source
                // and keep the text of its result.
                this.mCastValue = String.valueOf(new DoubleProperty(mValue).getCustomValueCast(FormEnums.ParameterValueType.STRING).getValue());
                break;
            default:
                this.mCastValue = String.valueOf(this.mValue);
                break;
        }
        return this;
    }

    @Override
    public Boolean getValueType() {
        // Any value is accepted as text.
        return true;
    }
}
