/*
 * Edit-control layer between input controls and the concrete list, grid, tree and edit controls.
 * Its constructor converts the component into an InputControl copy for the input base and keeps
 * the EditControlBase original. initUI only defers to the base chain, after which subclasses look
 * up their own views in mControlLayout.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.view.base;

import android.content.Context;

import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.EditControlBase;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.InputControl;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class BaseEditControlBase<TValueType> extends BaseInputControl<TValueType> implements IBaseControl {
    private final BaseComponent<EditControlBase<TValueType>> mControlData;

    public BaseEditControlBase(Context context, BaseViewHolder helper, BaseComponent<EditControlBase<TValueType>> data) {
        super(context, helper, new Gson().fromJson(new Gson().toJson(data), new TypeToken<BaseComponent<InputControl<TValueType>>>() {
        }.getType()));
        mControlData = data;
    }

    @Override
    public void initUI(int layoutId) {
        super.initUI(layoutId);
    }
}
