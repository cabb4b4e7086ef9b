/*
 * Converter contract: test a raw value, convert it by its source type, then read the result.
 */
package com.solrabex.synergy.helpers.typeconverter;

import com.solrabex.synergy.ui.form.provider.models.enums.FormEnums;

public interface ICastType<T, PROP> {

    T getValue();

    PROP getCustomValueCast(FormEnums.ParameterValueType type);

    Boolean getValueType();
}
