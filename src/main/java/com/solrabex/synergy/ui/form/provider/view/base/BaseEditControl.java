/*
 * Wraps an EditControl model for the edit control base. The constructor round-trips it through
 * Gson into a BaseComponent<EditControlBase<TValueType>>, giving the superclass a separate copy,
 * and keeps the original typed model in mControlData; no other behaviour is added.
 */
package com.solrabex.synergy.ui.form.provider.view.base;

import android.content.Context;

import com.solrabex.synergy.ui.form.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.form.provider.models.base.EditControl;
import com.solrabex.synergy.ui.form.provider.models.base.EditControlBase;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class BaseEditControl<TValueType> extends BaseEditControlBase<TValueType> {

    private BaseComponent<EditControl<TValueType>> mControlData;

    public BaseEditControl(Context context, BaseViewHolder viewHolder, BaseComponent<EditControl<TValueType>> controlData) {
        super(context, viewHolder, new Gson().fromJson(new Gson().toJson(controlData), new TypeToken<BaseComponent<EditControlBase<TValueType>>>() {
        }.getType()));
        mControlData = controlData;
    }

}
