/*
 * Generic edit control that passes its EditControl component to the edit-control base as
 * EditControlBase through a Gson JSON round-trip. The base works on its own copy, while
 * mControlData keeps the original typed data. The text and multi-language controls extend it with
 * concrete value types.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.view.base;

import android.content.Context;

import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.EditControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.EditControlBase;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class BaseEditControl<TValueType> extends BaseEditControlBase<TValueType> {
    private final BaseComponent<EditControl<TValueType>> mControlData;

    public BaseEditControl(Context context, BaseViewHolder helper, BaseComponent<EditControl<TValueType>> data) {
        super(context, helper, new Gson().fromJson(new Gson().toJson(data), new TypeToken<BaseComponent<EditControlBase<TValueType>>>() {
        }.getType()));
        this.mControlData = data;
    }
}
