/*
 * Adapts input-control form data to the data-bound base layer by passing it a JSON-converted copy
 * of the component and keeping the typed original in a final field.
 */
package com.solrabex.synergy.ui.form.provider.view.base;

import android.content.Context;

import com.solrabex.synergy.ui.form.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.form.provider.models.base.DataBoundControl;
import com.solrabex.synergy.ui.form.provider.models.base.InputControl;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class BaseInputControl<TValueType> extends BaseDataBoundControl implements IBaseControl {

    private final BaseComponent<InputControl<TValueType>> mControlData;

    public BaseInputControl(Context context, BaseViewHolder helper, BaseComponent<InputControl<TValueType>> controlData) {

        // The anonymous TypeToken subclass carries the generic target type at runtime, and the
        // round trip drops every field DataBoundControl does not declare.
        super(context, helper, new Gson().fromJson(new Gson().toJson(controlData),
                new TypeToken<BaseComponent<DataBoundControl>>() {
                }.getType()));

        mControlData = controlData;

    }

}
