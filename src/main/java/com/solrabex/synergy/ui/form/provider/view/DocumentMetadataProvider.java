/*
 * Shows a document metadata value as a text field in a form row. The base class receives a
 * separate, retyped copy of the data, while mControlData follows the view model. Each non-null
 * update for this form and control id is deserialized again as the metadata properties and
 * rendered again. Rendering tags the field with the control id, enables it only when it is
 * client-enabled and not read-only, and writes the stored value.
 */
package com.solrabex.synergy.ui.form.provider.view;

import android.text.TextUtils;
import android.widget.LinearLayout;

import com.solrabex.synergy.R;
import com.solrabex.synergy.components.FontTextView;
import com.solrabex.synergy.ui.form.FormActivity;
import com.solrabex.synergy.ui.form.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.form.provider.models.base.EditControlBase;
import com.solrabex.synergy.ui.form.provider.models.controls.DocumentMetadataProps;
import com.solrabex.synergy.ui.form.provider.view.base.BaseVisualControl;
import com.solrabex.synergy.ui.form.provider.view.base.IControlProvider;
import com.solrabex.synergy.ui.form.provider.viewModel.DocumentMetadataViewModel;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class DocumentMetadataProvider extends BaseVisualControl implements IControlProvider<DocumentMetadataProps> {

    private FontTextView mTxtControl;
    private final DocumentMetadataViewModel mViewModel;
    private BaseComponent<DocumentMetadataProps> mControlData;

    public DocumentMetadataProvider(FormActivity formActivity, DocumentMetadataViewModel viewModel, BaseViewHolder helper) {
        // The base class gets a JSON round-trip copy typed as
        // BaseComponent<EditControlBase<String>>, separate from mControlData.
        super(formActivity, helper, new Gson().fromJson(new Gson().toJson(viewModel.getControlData()), new TypeToken<BaseComponent<EditControlBase<String>>>() {
        }.getType()));
        this.mViewModel = viewModel;
        this.mControlData = viewModel.getControlData();
        viewModel.getControlData(((FormActivity) mContext).mFormGuid, mControlData.id).observe((FormActivity) mContext, d -> {
            if (d != null) {
                // Deserializing through JSON retypes the update as the metadata properties before
                // rendering.
                mControlData = new Gson().fromJson(new Gson().toJson(d), new TypeToken<BaseComponent<DocumentMetadataProps>>() {
                }.getType());
                setControlAttributes();
            }
        });
        initUI(R.layout.form_metadata_provider_item);
    }

    @Override
    public void initUI(int layoutResId) {
        super.initUI(layoutResId);
        mTxtControl = mControlLayout.findViewById(R.id.txtControl);
        // setControlListeners registers no handlers, so this call gives the row no tap behaviour
        // of its own.
        setControlListeners(mControlLayout, mControlData);

    }


    @Override
    public void setControlAttributes() {
        super.setControlAttributes();
        mTxtControl.setTag(mControlData.id);
        // The field is enabled only when clientEnabled is true and readOnly is false. Any other
        // pair disables it.
        mTxtControl.setEnabled(mControlData.properties.clientEnabled && !mControlData.properties.readOnly);
        // An empty value clears whatever text the field already shows.
        mTxtControl.setText(TextUtils.isEmpty(mControlData.properties.value) ? "" : mControlData.properties.value);
    }

    @Override
    public void setControlListeners(LinearLayout linearLayout, BaseComponent<DocumentMetadataProps> objData) {

    }


}
