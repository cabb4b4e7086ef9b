/*
 * Data-bound control layer that converts its component into the VisualControl shape the visual
 * base expects, using a Gson JSON round-trip. It keeps the original DataBoundControl data in
 * mControlData. Input controls build on it by passing their own converted copies down in the same
 * way.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.view.base;

import android.content.Context;

import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.DataBoundControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.VisualControl;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class BaseDataBoundControl extends BaseVisualControl implements IBaseControl {
    private final BaseComponent<DataBoundControl> mControlData;

    public BaseDataBoundControl(Context context, BaseViewHolder helper, BaseComponent<DataBoundControl> data) {
        super(context, helper, new Gson().fromJson(new Gson().toJson(data), new TypeToken<BaseComponent<VisualControl>>() {
        }.getType()));
        this.mControlData = data;
    }
}
