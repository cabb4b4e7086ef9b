/*
 * Turns one raw string into an Integer, Double or String result by pairing a target type with a
 * source type. getProp builds a SelectTypeConverter that wraps the same string in integer, double,
 * string and null property objects. Its fluent setters may then fix either type, and
 * castTypeConverter picks the target (explicit or detected), runs that property's
 * getCustomValueCast with the source type, and wraps the property in a CastTypeConverter whose
 * getValue reads the result. Setters must be called before castTypeConverter, because both types
 * are resolved only there.
 */
package com.solrabex.synergy.helpers.typeconverter;

import com.solrabex.synergy.helpers.typeconverter.impl.DoubleProperty;
import com.solrabex.synergy.helpers.typeconverter.impl.IntegerProperty;
import com.solrabex.synergy.helpers.typeconverter.impl.NullProperty;
import com.solrabex.synergy.helpers.typeconverter.impl.StringProperty;
import com.solrabex.synergy.ui.form.provider.models.enums.FormEnums;

public class PrimitiveTypeConverter {

    /**
     * Builds a new converter on each call; the inner classes are non-static, so their instances
     * need this outer object.
     */
    public static PrimitiveTypeConverter getInstance() {
        return new PrimitiveTypeConverter();
    }

    public SelectTypeConverter getProp(String value) {
        return new SelectTypeConverter(value);
    }

    public class SelectTypeConverter {

        private final IntegerProperty integerProperty;
        private final DoubleProperty doubleProperty;
        private final StringProperty stringProperty;
        private final NullProperty nullProperty;
        private final String mValue;
        /**
         * Target type; null lets getCastType detect it from the value.
         */
        private FormEnums.ParameterValueType mCastType;
        /**
         * Source type passed to the chosen property; null means getValueType detects it, and the
         * error flag forces detection even when it is set.
         */
        private FormEnums.ParameterValueType mValueType;
        private Boolean mIsAnonymous = true;
        private Boolean mIsCastAnonymous = true;
        /**
         * When true, getValueType ignores mValueType and the DECIMAL rule and uses
         * getCustomValueType detection instead.
         */
        private Boolean mIsValueTypeError = false;

        public SelectTypeConverter(String value) {
            this.mValue = value;
            integerProperty = new IntegerProperty(value);
            doubleProperty = new DoubleProperty(value);
            stringProperty = new StringProperty(value);
            nullProperty = new NullProperty(value);
        }

        public SelectTypeConverter isValueTypeError(Boolean aIsValueTypeError) {
            this.mIsValueTypeError = aIsValueTypeError;
            return this;
        }

        public SelectTypeConverter isAnonymous(Boolean aIsAnonymous, Boolean aIsCastAnonymous){
            mIsAnonymous = aIsAnonymous;
            mIsCastAnonymous = aIsCastAnonymous;
            return this;
        }

        /**
         * Resolves the source type. Detection here checks the double test before the integer test,
         * while getCustomValueType and getCastType check the integer test first, so a value
         * passing both is DOUBLE here but INTEGER there.
         */
        private FormEnums.ParameterValueType getValueType() {
            FormEnums.ParameterValueType tempParameterValueType = null;

            if (!mIsValueTypeError) {
                tempParameterValueType = mValueType;
                if (tempParameterValueType == null) {

                    // With no source type set, a DECIMAL target forces a STRING source, so
                    // StringProperty copies the text instead of routing it through DoubleProperty;
                    // "1.50" stays "1.50".
                    if (mCastType == FormEnums.ParameterValueType.DECIMAL) {
                        tempParameterValueType = FormEnums.ParameterValueType.STRING;
                    } else if (doubleProperty.getValueType())
                        tempParameterValueType = FormEnums.ParameterValueType.DOUBLE;
                    else if (integerProperty.getValueType())
                        tempParameterValueType = FormEnums.ParameterValueType.INTEGER;
                    else
                        tempParameterValueType = FormEnums.ParameterValueType.STRING;
                }
            } else {
                tempParameterValueType = getCustomValueType();
            }

            return tempParameterValueType;
        }

        public SelectTypeConverter setValueType(FormEnums.ParameterValueType valueType) {
            mValueType = valueType;
            return this;
        }

        /**
         * Also overwrites the error flag, so whichever of this and isValueTypeError runs last
         * decides it.
         */
        public SelectTypeConverter setCastValueType(FormEnums.ParameterValueType castType, boolean valueError) {
            mCastType = castType;
            mIsValueTypeError = valueError;
            return this;
        }

        /**
         * A value passing the integer test becomes INTEGER whatever the double test says, so
         * "12.0" is INTEGER; failing both tests gives STRING.
         */
        private FormEnums.ParameterValueType getCustomValueType() {
            FormEnums.ParameterValueType tempFormEnumsType;

            if (doubleProperty.getValueType()) {

                if (integerProperty.getValueType())
                    tempFormEnumsType = FormEnums.ParameterValueType.INTEGER;
                else
                    tempFormEnumsType = FormEnums.ParameterValueType.DOUBLE;

            } else if (integerProperty.getValueType()) {
                tempFormEnumsType = FormEnums.ParameterValueType.INTEGER;
            } else {
                tempFormEnumsType = FormEnums.ParameterValueType.STRING;
            }
            return tempFormEnumsType;
        }

        /**
         * An explicit target wins; otherwise the same detection as getCustomValueType applies, and
         * every branch assigns, so the result is never null.
         */
        private FormEnums.ParameterValueType getCastType() {
            FormEnums.ParameterValueType tempFormEnumsType = null;

            if (mCastType != null) {
                tempFormEnumsType = mCastType;
            } else if (doubleProperty.getValueType()) {

                if (integerProperty.getValueType())
                    tempFormEnumsType = FormEnums.ParameterValueType.INTEGER;
                else
                    tempFormEnumsType = FormEnums.ParameterValueType.DOUBLE;

            } else if (integerProperty.getValueType()) {
                tempFormEnumsType = FormEnums.ParameterValueType.INTEGER;
            } else {
                tempFormEnumsType = FormEnums.ParameterValueType.STRING;
            }
            return tempFormEnumsType;
        }

        public CastTypeConverter castTypeConverter() {
            return getCustomValueandCastType();
        }

        /**
         * The target picks the property and getValueType supplies the source type. FLOAT shares
         * the double path, and BOOLEAN and the other non-numeric types use StringProperty. With
         * setValueType(DOUBLE) and setCastValueType(INTEGER, false), "7.9" reaches
         * IntegerProperty's DOUBLE case and becomes 7.
         */
        private CastTypeConverter getCustomValueandCastType() {
            CastTypeConverter mCastTypeConverter = null;
            switch (getCastType()) {
                case INTEGER:
                    mCastTypeConverter = new CastTypeConverter<>(integerProperty.getCustomValueCast(getValueType()));
                    break;
                case FLOAT:
                case DOUBLE:
                    mCastTypeConverter = new CastTypeConverter<>(doubleProperty.getCustomValueCast(getValueType()));
                    break;
                case STRING:
                case DECIMAL:
                case DATETIMEOFFSET:
                case BYTE:
                case GUID:
                case TIME:
                case ARRAY:
                case OBJECT:
                case UNKNOWN:
                case PROPERTY:
                case DATETIME:
                case BOOLEAN:
                    mCastTypeConverter = new CastTypeConverter<>(stringProperty.getCustomValueCast(getValueType()));
                    break;
                case NULL:
                    // NullProperty.getCustomValueCast returns null, so for a NULL target the
                    // wrapper holds no property.
                    mCastTypeConverter = new CastTypeConverter<>(nullProperty.getCustomValueCast(getValueType()));
                    break;
                default:
                    mCastTypeConverter = new CastTypeConverter<>(stringProperty.getCustomValueCast(getValueType()));
                    break;
            }

            return mCastTypeConverter;
        }
    }

    /**
     * Holds a property whose conversion has already run; getValue reads the result cached in it.
     */
    public class CastTypeConverter<T, PROP> {

        private T type;
        private final ICastType<T, PROP> tiCastType;

        public CastTypeConverter(ICastType<T, PROP> tiCastType) {
            this.tiCastType = tiCastType;
        }

        public T getValue() {
            return this.tiCastType.getValue();
        }
    }
}
