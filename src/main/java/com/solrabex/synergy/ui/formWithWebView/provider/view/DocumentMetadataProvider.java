/*
 * Shows a document metadata value as text in a form row and refreshes it whenever the observed
 * control data changes. The constructor gives the base class a copy typed as a string edit
 * control, registers the observer and inflates the layout. Text, tag and enabled state are set
 * only on the observer path, through setControlAttributes. No listeners are attached.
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
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.DocumentMetadataProps;
import com.solrabex.synergy.ui.formWithWebView.provider.view.base.BaseVisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.view.base.IControlProvider;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.DocumentMetadataViewModel;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class DocumentMetadataProvider extends BaseVisualControl implements IControlProvider<DocumentMetadataProps> {

    private BaseComponent<DocumentMetadataProps> mControlData;
    private final DocumentMetadataViewModel mViewModel;
    private FontTextView mTxtControl;

    public DocumentMetadataProvider(FormWebViewActivity context, DocumentMetadataViewModel viewModel, BaseViewHolder helper) {
        // The Gson round trip gives the base class its own object of the base component type,
        // separate from mControlData.
        super(context, helper, new Gson().fromJson(new Gson().toJson(viewModel.getControlData()), new TypeToken<BaseComponent<EditControlBase<String>>>() {
        }.getType()));

        this.mViewModel = viewModel;
        mControlData = viewModel.getControlData();

        viewModel.getControlData(((FormWebViewActivity) mContext).mFormGuid, mControlData.id).observe((FormWebViewActivity) mContext, object -> {
            if(object != null) {
                // Non-null updates are rebuilt through Gson into the typed metadata component;
                // null updates are skipped, so the last shown value stays.
                mControlData = new Gson().fromJson(new Gson().toJson(object), new TypeToken<BaseComponent<DocumentMetadataProps>>() {}.getType());
                setControlAttributes();
            }
        });

        // Inflation runs after the observer is registered; initUI finds the text view and then
        // calls the empty listener hook.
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
        super.setControlAttributes(new Gson().fromJson(new Gson().toJson(mControlData.properties), VisualControl.class));

        mTxtControl.setTag(mControlData.id);
        // The text view is enabled only when the control is neither disabled nor read-only; either
        // flag alone turns it off.
        mTxtControl.setEnabled(!mControlData.properties.disabled && !mControlData.properties.readOnly);

        // An empty value clears the existing text, so an earlier value does not stay visible
        // after an update that empties it.
        mTxtControl.setText(TextUtils.isEmpty(mControlData.properties.value) ? "" : mControlData.properties.value);

    }

    @Override
    public void setControlListeners(LinearLayout mControlLayout, BaseComponent<DocumentMetadataProps> controlData) {

    }

}
