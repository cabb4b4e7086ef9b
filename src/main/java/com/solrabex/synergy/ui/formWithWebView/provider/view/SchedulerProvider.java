/*
 * Stands in for a scheduler control by showing a single text line built from the component_dev
 * string and the control's type. The constructor subscribes to the stored control by form guid and
 * id, and it rewrites that text on each non-null update.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.view;

import android.text.TextWatcher;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solrabex.synergy.R;
import com.solrabex.synergy.components.FontTextView;
import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.TextControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.SchedulerProps;
import com.solrabex.synergy.ui.formWithWebView.provider.view.base.BaseVisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.view.base.IControlProvider;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.SchedulerViewModel;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class SchedulerProvider extends BaseVisualControl implements IControlProvider<SchedulerProps> {

    private FontTextView mTxtControl;
    private ImageView mImgClear;
    private TextWatcher mTextWatcher;
    private BaseComponent<SchedulerProps> mControlData;
    private final SchedulerViewModel mViewModel;

    public SchedulerProvider(FormWebViewActivity mContext, SchedulerViewModel mViewModel, BaseViewHolder mHelper) {
        // The base class receives the same data converted to BaseComponent<TextControl> through a
        // Gson round trip.
        super(mContext, mHelper, new Gson().fromJson(new Gson().toJson(mViewModel.getControlData()), new TypeToken<BaseComponent<TextControl>>() {
        }.getType()));
        this.mViewModel = mViewModel;

        mControlData = mViewModel.getControlData();
        mViewModel.getControlData(mContext.mFormGuid, mControlData.id).observe(mContext, componentForDb -> {
            if (componentForDb != null) {
                // Each update is re-parsed as SchedulerProps before the text is rebuilt, so
                // mControlData always holds the typed form.
                mControlData = mGson.fromJson(mGson.toJson(componentForDb), new TypeToken<BaseComponent<SchedulerProps>>() {
                }.getType());
                setControlAttributes();
            }
        });
        initUI(R.layout.form_scheduler_provider_item);

    }

    @Override
    public void initUI(int layout) {
        super.initUI(layout);

        // The text view has to be found here before setControlAttributes can write into it.
        mTxtControl = mControlLayout.findViewById(R.id.txtControl);
    }

    @Override
    public void setControlAttributes() {

        super.setControlAttributes(new Gson().fromJson(new Gson().toJson(mControlData.properties), VisualControl.class));
        // component_dev is used as a format string, with the control type as its single argument.
        String text = String.format(mContext.getString(R.string.component_dev), mControlData.type);
        mTxtControl.setText(text);


    }

    @Override
    public void setControlListeners(LinearLayout mControlLayout, BaseComponent<SchedulerProps> data) {


    }
}
