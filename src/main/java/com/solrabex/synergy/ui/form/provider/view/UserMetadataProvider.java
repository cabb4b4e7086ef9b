/*
 * Shows a form control's text value in a text view, enabled only when the control is
 * client-enabled and not read-only. The constructor gives the base class a Gson round-trip copy of
 * the view model's data, subscribes to later updates that replace mControlData and reapply the
 * attributes, and then inflates the layout. No listeners are attached.
 */
package com.solrabex.synergy.ui.form.provider.view;

import android.text.TextUtils;
import android.widget.LinearLayout;

import com.solrabex.synergy.R;
import com.solrabex.synergy.components.FontTextView;
import com.solrabex.synergy.ui.form.FormActivity;
import com.solrabex.synergy.ui.form.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.form.provider.models.base.EditControlBase;
import com.solrabex.synergy.ui.form.provider.models.controls.UserMetadataProps;
import com.solrabex.synergy.ui.form.provider.view.base.BaseVisualControl;
import com.solrabex.synergy.ui.form.provider.view.base.IControlProvider;
import com.solrabex.synergy.ui.form.provider.viewModel.UserMetadataViewModel;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class UserMetadataProvider extends BaseVisualControl implements IControlProvider<UserMetadataProps> {
    private final UserMetadataViewModel mViewModel;

    private BaseComponent<UserMetadataProps> mControlData;
    private FontTextView mTxtControl;

    public UserMetadataProvider(FormActivity context, UserMetadataViewModel viewModel, BaseViewHolder holder) {
        // The base class gets a separate copy typed as EditControlBase<String>, made by writing
        // the view model's data to JSON and reading it back.
        super(context, holder, new Gson().fromJson(new Gson().toJson(viewModel.getControlData()), new TypeToken<BaseComponent<EditControlBase<String>>>() {
        }.getType()));
        mViewModel = viewModel;
        mControlData = mViewModel.getControlData();
        // Each non-null update for this form and control id is copied the same way and applied
        // through setControlAttributes.
        viewModel.getControlData(((FormActivity) mContext).mFormGuid, mControlData.id).observe((FormActivity) mContext, controlData -> {
            if (controlData != null) {
                mControlData = new Gson().fromJson(new Gson().toJson(controlData), new TypeToken<BaseComponent<UserMetadataProps>>() {
                }.getType());
                setControlAttributes();
            }
        });

        initUI(R.layout.form_metadata_provider_item);
    }

    @Override
    public void initUI(int layoutId) {
        super.initUI(layoutId);

        mTxtControl = mControlLayout.findViewById(R.id.txtControl);
        setControlListeners(mControlLayout, mControlData);
    }

    @Override
    public void setControlAttributes() {
        super.setControlAttributes();
        mTxtControl.setTag(mControlData.id);
        // Example: clientEnabled true with readOnly true leaves the view disabled.
        mTxtControl.setEnabled(mControlData.properties.clientEnabled && !mControlData.properties.readOnly);

        // Empty or null incoming text does not clear the view, so the text already shown stays.
        if (!TextUtils.isEmpty(mControlData.properties.text)) {
            mTxtControl.setText(mControlData.properties.text);
        }
    }

    @Override
    public void setControlListeners(LinearLayout controlLayout, BaseComponent<UserMetadataProps> controlData) {

    }
}
