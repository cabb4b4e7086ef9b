/*
 * Sets up a single-string text control by handing BaseEditControl a Gson copy of its data typed as
 * EditControl<String>, while keeping the original component.
 */
package com.solrabex.synergy.ui.form.provider.view.base;

import android.content.Context;

import com.solrabex.synergy.ui.form.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.form.provider.models.base.EditControl;
import com.solrabex.synergy.ui.form.provider.models.base.TextControl;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class BaseTextControl extends BaseEditControl<String> {

    private BaseComponent<TextControl> mControlData;

    public BaseTextControl(Context context, BaseViewHolder helper, BaseComponent<TextControl> controlData) {

        // The copy is a separate object from controlData, so later changes to one do not show in
        // the other.
        super(context, helper, new Gson().fromJson(new Gson().toJson(controlData),
                new TypeToken<BaseComponent<EditControl<String>>>(){
                }.getType()));

        mControlData = controlData;

    }

}
