/*
 * Tree control built on the edit-control base. It keeps the original TreeBase data, and in
 * setControlAttributes it applies the shared visual attributes from a VisualControl conversion
 * before checking the disabled flag.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.view.base;

import android.content.Context;

import com.solrabex.synergy.helpers.FormUtility;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.EditControlBase;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.TreeBase;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.VisualControl;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class BaseTreeControl extends BaseEditControlBase<Object> {
    private final BaseComponent<TreeBase> mTreeControlData;

    public BaseTreeControl(Context context, BaseViewHolder helper, BaseComponent<TreeBase> data) {
        // Gson copies the tree data into the EditControlBase<Object> shape the base takes, so the
        // tree-only fields stay in mTreeControlData.
        super(context, helper, new Gson().fromJson(new Gson().toJson(data), new TypeToken<BaseComponent<EditControlBase<Object>>>() {
        }.getType()));
        mTreeControlData = data;
    }

    @Override
    public void initUI(int layoutId) {
        super.initUI(layoutId);
    }

    protected void setControlAttributes(TreeBase data) {
        // The visual attributes come from a converted copy of the argument, so they reflect
        // whatever tree properties the caller passes on each call.
        super.setControlAttributes(mGson.fromJson(mGson.toJson(data), VisualControl.class));
        // The disabled flag is read from the argument; the layout is
        // only ever disabled here, never re-enabled.
        if (data.disabled) {
            FormUtility.getInstance(mContext).setComponentDisabled(mControlLayout);
        }
    }
}
