/*
 * Wraps a data-bound form control model as a visual control. The constructor converts the model
 * through Gson into the VisualControl shape the superclass takes and keeps the typed original in
 * mControlData; no other behaviour is added.
 */
package com.solrabex.synergy.ui.form.provider.view.base;

import android.content.Context;

import com.solrabex.synergy.ui.form.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.form.provider.models.base.DataBoundControl;
import com.solrabex.synergy.ui.form.provider.models.base.VisualControl;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * @see IBaseControl
 */
public class BaseDataBoundControl extends BaseVisualControl implements IBaseControl {

    private BaseComponent<DataBoundControl> mControlData;

    public BaseDataBoundControl(Context context, BaseViewHolder viewHolder, BaseComponent<DataBoundControl> controlData) {
        super(context, viewHolder, new Gson().fromJson(new Gson().toJson(controlData), new TypeToken<BaseComponent<VisualControl>>() {
        }.getType()));
        mControlData = controlData;
    }



}
