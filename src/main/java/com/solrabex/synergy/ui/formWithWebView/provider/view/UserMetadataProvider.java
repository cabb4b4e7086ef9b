/*
 * Shows a user-metadata control's text in a text view. The base class gets a Gson copy of the
 * control retyped as an edit control holding a string. Each non-null database emission for this
 * form and control id replaces the local data and reapplies the attributes. Those attributes are
 * the shared visual settings, a tag with the control id, the enabled state and the text.
 * setControlListeners adds nothing, so the view only displays data.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.view;

import android.text.TextUtils;
import android.widget.LinearLayout;

import com.solrabex.synergy.R;
import com.solrabex.synergy.components.FontTextView;
import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.EditControlBase;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.UserMetadataProps;
import com.solrabex.synergy.ui.formWithWebView.provider.view.base.BaseVisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.view.base.IControlProvider;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.UserMetadataViewModel;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class UserMetadataProvider extends BaseVisualControl implements IControlProvider<UserMetadataProps> {

    private final UserMetadataViewModel mViewModel;
    private BaseComponent<UserMetadataProps> mControlData;
    private FontTextView mTxtControl;

    public UserMetadataProvider(FormWebViewActivity context, UserMetadataViewModel viewModel, BaseViewHolder holder) {
        super(context,
                holder,
                new Gson().fromJson(new Gson().toJson(viewModel.getControlData()), new TypeToken<BaseComponent<EditControlBase<String>>>() {
                }.getType()));
        mViewModel = viewModel;
        mControlData = viewModel.getControlData();
        // The observer's data is rebuilt by Gson as UserMetadataProps, so mControlData never holds
        // the database object itself.
        viewModel.getControlData(((FormWebViewActivity) mContext).mFormGuid, mControlData.id).observe(((FormWebViewActivity) mContext), componentForDb -> {
            if (componentForDb != null) {
                mControlData = new Gson().fromJson(new Gson().toJson(componentForDb), new TypeToken<BaseComponent<UserMetadataProps>>() {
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
        // The listener hook runs once after the view is bound. In this class it adds nothing.
        setControlListeners(mControlLayout, mControlData);
    }

    @Override
    public void setControlAttributes() {
        // The same properties are read a second time as VisualControl, so the base class applies
        // only the fields it shares with them.
        super.setControlAttributes(new Gson().fromJson(new Gson().toJson(mControlData.properties), VisualControl.class));
        mTxtControl.setTag(mControlData.id);
        // Either disabled or readOnly turns the view off. For example, readOnly true with disabled
        // false still disables it.
        mTxtControl.setEnabled(!mControlData.properties.disabled && !mControlData.properties.readOnly);
        // A null or empty text clears the text already shown, so clearing the value blanks the
        // view.
        mTxtControl.setText(TextUtils.isEmpty(mControlData.properties.text) ? "" : mControlData.properties.text);
    }

    @Override
    public void setControlListeners(LinearLayout controlLayout, BaseComponent<UserMetadataProps> props) {

    }
}
