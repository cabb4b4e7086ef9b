/*
 * Adapts edit-control form data for the input-control layer: the constructor rebuilds the
 * component through a Gson JSON round trip as the parent's model type and keeps the original typed
 * data for itself, while layout building is left to the parent's initUI.
 */
package com.solrabex.synergy.ui.form.provider.view.base;

import android.content.Context;

import com.solrabex.synergy.ui.form.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.form.provider.models.base.EditControlBase;
import com.solrabex.synergy.ui.form.provider.models.base.InputControl;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class BaseEditControlBase<TValueType> extends BaseInputControl<TValueType> implements IBaseControl {

    private BaseComponent<EditControlBase<TValueType>> mControlData;

    public BaseEditControlBase(Context context, BaseViewHolder helper, BaseComponent<EditControlBase<TValueType>> controlData) {

        // Gson writes controlData to JSON and reads it back as
        // BaseComponent<InputControl<TValueType>>, so the parent gets a separate object holding
        // only the fields that type declares.
        super(context, helper, new Gson().fromJson(new Gson().toJson(controlData),
                new TypeToken<BaseComponent<InputControl<TValueType>>>() {
                }.getType()));

        mControlData = controlData;

    }

    @Override
    public void initUI(int layoutId) {

        super.initUI(layoutId);

    }

}
