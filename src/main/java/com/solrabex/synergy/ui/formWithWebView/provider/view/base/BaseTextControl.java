/*
 * String-valued text control that hands its TextControl component to the edit-control layer as
 * EditControl<String> through a Gson JSON round-trip. It keeps the original TextControl in
 * mControlData for the text-specific properties that the converted copy does not carry.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.view.base;

import android.content.Context;

import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.EditControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.TextControl;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class BaseTextControl extends BaseEditControl<String> {
    private final BaseComponent<TextControl> mControlData;

    public BaseTextControl(Context context, BaseViewHolder helper, BaseComponent<TextControl> data) {
        super(context, helper, new Gson().fromJson(new Gson().toJson(data), new TypeToken<BaseComponent<EditControl<String>>>() {
        }.getType()));
        mControlData = data;
    }
}
