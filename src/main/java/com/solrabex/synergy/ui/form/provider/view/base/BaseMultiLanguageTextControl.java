/*
 * Sets up a text control whose value is a map of string keys to string values. It hands
 * BaseEditControl a JSON-converted copy of the text-control data, typed as a multi-language edit
 * control, and keeps the original for itself.
 */
package com.solrabex.synergy.ui.form.provider.view.base;

import android.content.Context;

import com.solrabex.synergy.ui.form.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.form.provider.models.base.MultiLanguageEditControl;
import com.solrabex.synergy.ui.form.provider.models.base.TextControl;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public class BaseMultiLanguageTextControl extends BaseEditControl<HashMap<String, String>> {

    private final BaseComponent<TextControl> mControlData;

    public BaseMultiLanguageTextControl(Context context, BaseViewHolder helper, BaseComponent<TextControl> controlData) {

        // The round trip makes a separate object, and fields that MultiLanguageEditControl does
        // not declare are dropped.
        super(context, helper, new Gson().fromJson(new Gson().toJson(controlData),
                new TypeToken<BaseComponent<MultiLanguageEditControl<HashMap<String, String>>>>() {
                }.getType()));

        mControlData = controlData;

    }

}
