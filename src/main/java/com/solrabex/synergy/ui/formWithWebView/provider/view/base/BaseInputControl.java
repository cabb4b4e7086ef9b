/*
 * Input-control layer whose constructor turns the generic InputControl component into a
 * DataBoundControl copy, by Gson serialization and deserialization, for the data-bound base.
 * mControlData keeps the typed original. Each level of the control hierarchy repeats this pattern,
 * so each level holds its own differently typed copy of the same component.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.view.base;

import android.content.Context;

import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.DataBoundControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.InputControl;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class BaseInputControl<TValueType> extends BaseDataBoundControl implements IBaseControl {
    private final BaseComponent<InputControl<TValueType>> mControlData;


    public BaseInputControl(Context context, BaseViewHolder helper, BaseComponent<InputControl<TValueType>> data) {
        super(context, helper, new Gson().fromJson(new Gson().toJson(data), new TypeToken<BaseComponent<DataBoundControl>>() {
        }.getType()));
        mControlData = data;
    }
}
