/*
 * Passes list-box edit data to the input-control layer as a JSON-converted copy typed as
 * InputControl, keeping the original edit-control component in its own field.
 */
package com.solrabex.synergy.ui.form.provider.view.base;

import android.content.Context;

import com.solrabex.synergy.ui.form.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.form.provider.models.base.EditControlBase;
import com.solrabex.synergy.ui.form.provider.models.base.InputControl;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class BaseListBoxControl<TValueType> extends BaseInputControl<TValueType> {

    private BaseComponent<EditControlBase<TValueType>> mControlData;

    public BaseListBoxControl(Context context, BaseViewHolder helper, BaseComponent<EditControlBase<TValueType>> controlData) {

        // Fields absent from InputControl<TValueType> are dropped by the Gson round trip, and the
        // copy is a separate object from controlData.
        super(context, helper, new Gson().fromJson(new Gson().toJson(controlData),
                new TypeToken<BaseComponent<InputControl<TValueType>>>() {
                }.getType()));

        mControlData = controlData;

    }

}
