/*
 * Converts a stored object to an Integer and tests whether its text reads as a whole number;
 * results are cached for getValue.
 */
package com.solrabex.synergy.helpers.typeconverter.impl;

import com.solrabex.synergy.helpers.typeconverter.ICastType;
import com.solrabex.synergy.ui.form.provider.models.enums.FormEnums;

public class IntegerProperty implements ICastType<Integer, IntegerProperty> {

    private ICastType iCastType;
    private Integer mCastValue;
    private Object mValue;

    public IntegerProperty() {

    }

    public IntegerProperty(ICastType iCastType) {
        this.iCastType = iCastType;
    }

    public IntegerProperty(Object pValue) {
        this.mValue = pValue;
    }

    @Override
    public Integer getValue() {
        return this.mCastValue;
    }

    @Override
    public IntegerProperty getCustomValueCast(FormEnums.ParameterValueType valueType) {
        // A null valueType makes this switch throw NullPointerException; NULL and every
        // non-numeric type give the sentinel -1.
        switch (valueType) {
            case NULL:
                mCastValue = -1;
                break;
            case BOOLEAN:
                // "true" in any letter case gives 1, and anything else gives 0.
                this.mCastValue = (Boolean.parseBoolean(String.valueOf(this.mValue)) ? 1 : 0);
                break;
            case STRING:
                DoubleProperty doubleProperty = new DoubleProperty(mValue);
                // Text that DoubleProperty accepts is parsed as a double and truncated; other text
                // goes to Integer.valueOf, which throws NumberFormatException on input such as
                // "abc".
                if (doubleProperty.getValueType())
                    this.mCastValue = Double.valueOf(String.valueOf(this.mValue)).intValue();
                else
                    this.mCastValue = Integer.valueOf(String.valueOf(this.mValue));
                break;
            case INTEGER:
            case FLOAT:
            case DOUBLE:
                // Parsing through Double turns "7.9" into 7 and "-7.9" into -7, truncating toward
                // zero; values past the int range clamp to Integer.MAX_VALUE or MIN_VALUE.
                this.mCastValue = Double.valueOf(String.valueOf(this.mValue)).intValue();
                break;
            case DECIMAL:
            case UNKNOWN:
            case PROPERTY:
            case OBJECT:
            case ARRAY:
            case GUID:
            case BYTE:
            case DATETIMEOFFSET:
            case DATETIME:
            case TIME:
                mCastValue = -1;
                break;
            default:
                mCastValue = -1;
                break;
        }
        return this;
    }

    @Override
    public Boolean getValueType() {
        boolean isInteger = false;
        String mStr = String.valueOf(mValue);
        // Text made only of digits passes at once, so "12" is true, but "-12" and "" are false.
        // Otherwise exactly one dot is needed and only the part after it is checked: "12.0" and
        // "12.00" are true, "12.5" is false, and "12.x" is false because its parse failure is
        // swallowed.
        if (!mStr.matches("^\\d+$")) {
            try {
                if ((mStr.split("\\.").length == 2)) {
                    if (String.valueOf(mValue).split("\\.")[1].equals("0")
                            && String.valueOf(mValue).split("\\.")[1].length() <= 1
                            || (Integer.parseInt(String.valueOf(mValue).split("\\.")[1]) == 0)) {
                        isInteger = true;
                    }
                }
            } catch (Exception exc) {
            }
            return isInteger;
        } else
            return true;
    }
}
