/*
 * Shows a form metadata label as header text in a form row, taking its visibility and localized
 * text from the observed control data. The constructor gives the base class a copy typed as a
 * label component, registers the observer and inflates the label layout. Each non-null update is
 * converted to the typed metadata component and applied by setControlAttributes. No listeners are
 * attached.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.view;

import android.view.View;
import android.widget.LinearLayout;

import com.solrabex.synergy.R;
import com.solrabex.synergy.components.FontTextView;
import com.solrabex.synergy.helpers.Utility;
import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.LabelBase;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.FormMetadataProps;
import com.solrabex.synergy.ui.formWithWebView.provider.view.base.BaseVisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.view.base.IControlProvider;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.FormMetadataViewModel;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class FormMetadataProvider extends BaseVisualControl implements IControlProvider<FormMetadataProps> {

    private BaseComponent<FormMetadataProps> mControlData;
    private final FormMetadataViewModel mViewModel;

    private FontTextView mLblHeader;

    public FormMetadataProvider(FormWebViewActivity context, FormMetadataViewModel viewModel, BaseViewHolder helper) {
        // The Gson round trip makes a separate object of the label base type for the base class,
        // while mControlData keeps the metadata-specific type.
        super(context, helper, new Gson().fromJson(new Gson().toJson(viewModel.getControlData()), new TypeToken<BaseComponent<LabelBase>>() {
        }.getType()));

        this.mViewModel = viewModel;
        mControlData = viewModel.getControlData();

        viewModel.getControlData(((FormWebViewActivity) mContext).mFormGuid, mControlData.id).observe((FormWebViewActivity) mContext, object -> {
            if(object != null) {
                // Null updates are skipped, so the header keeps its last text and visibility.
                mControlData = mGson.fromJson(mGson.toJson(object), new TypeToken<BaseComponent<FormMetadataProps>>() {}.getType());
                setControlAttributes();
            }
        });

        initUI(R.layout.form_label_provider_item);

    }

    @Override
    public void initUI(int layoutId) {
        super.initUI(layoutId);

        mLblHeader = mControlLayout.findViewById(R.id.lblHeader);

        setControlListeners(mControlLayout, mControlData);

    }

    @Override
    public void setControlAttributes() {
        super.setControlAttributes(new Gson().fromJson(new Gson().toJson(mControlData.properties), VisualControl.class));

        // A hidden header uses GONE rather than INVISIBLE, so it takes no space.
        mLblHeader.setVisibility(mControlData.properties.visible ? View.VISIBLE : View.GONE);
        // The text passes through getCulturedValue before display, the same lookup the other
        // providers use for placeholders.
        mLblHeader.setText(Utility.getInstance(mContext).getCulturedValue(mControlData.properties.text));

    }

    @Override
    public void setControlListeners(LinearLayout mControlLayout, BaseComponent<FormMetadataProps> controlData) {

    }

}
