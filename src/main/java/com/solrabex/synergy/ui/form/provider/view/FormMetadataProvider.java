/*
 * Shows form metadata as a label-style row. The constructor hands the label base class a Gson copy
 * of the component typed as BaseComponent<LabelBase> and keeps the FormMetadataProps-typed
 * original. It then observes the store by form guid and control id, replacing that copy and
 * reapplying attributes on each non-null emission. initUI is overridden so listeners are attached
 * right after the base layout is built, and the listener method is empty, so the row takes no
 * input.
 */
package com.solrabex.synergy.ui.form.provider.view;

import android.widget.LinearLayout;

import com.solrabex.synergy.R;
import com.solrabex.synergy.components.FontTextView;
import com.solrabex.synergy.ui.form.FormActivity;
import com.solrabex.synergy.ui.form.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.form.provider.models.base.LabelBase;
import com.solrabex.synergy.ui.form.provider.models.controls.FormMetadataProps;
import com.solrabex.synergy.ui.form.provider.view.base.BaseLabelControl;
import com.solrabex.synergy.ui.form.provider.view.base.IControlProvider;
import com.solrabex.synergy.ui.form.provider.viewModel.FormMetadataViewModel;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class FormMetadataProvider extends BaseLabelControl implements IControlProvider<FormMetadataProps> {
    private BaseComponent<FormMetadataProps> mControlData;
    private FormMetadataViewModel mViewModel;


    private FontTextView mTxtControl;

    public FormMetadataProvider(FormActivity formActivity, FormMetadataViewModel controlViewModel, BaseViewHolder viewHolder) {
        // A plain Gson is used here, so null fields are left out of the intermediate JSON rather
        // than written as nulls.
        super(formActivity, viewHolder, (new Gson().fromJson(((new Gson()).toJson(controlViewModel.getControlData())), new TypeToken<BaseComponent<LabelBase>>() {
        }.getType())));
        mViewModel = controlViewModel;
        mControlData = controlViewModel.getControlData();
        mViewModel.getControlData(((FormActivity) mContext).mFormGuid, mControlData.id).observe((FormActivity) mContext, baseComponentForDb ->
        {
            if (baseComponentForDb != null) {
                mControlData = new Gson().fromJson(new Gson().toJson(baseComponentForDb), new TypeToken<BaseComponent<FormMetadataProps>>() {
                }.getType());
                // setControlAttributes only defers to the base class, which got its own copy in
                // the constructor. The replaced mControlData is not passed to it by this class.
                setControlAttributes();
            }
        });
        initUI(R.layout.form_label_provider_item);
    }

    @Override
    public void initUI(int view) {
        super.initUI(view);
        setControlListeners(mControlLayout, mControlData);
    }

    @Override
    public void setControlAttributes() {
        super.setControlAttributes();
    }

    /**
     * No handlers are attached; the row is display-only.
     */
    @Override
    public void setControlListeners(final LinearLayout mControlLayout, final BaseComponent<FormMetadataProps> controlData) {

    }
}
