/*
 * Draws a divider line in a form column and hides it when the control data marks it disabled. The
 * constructor copies the data into a plain visual-control component for the base class, subscribes
 * to updates and inflates the layout. Each non-null update is converted to the typed divider
 * component and applied by setControlAttributes. No listeners are attached.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.solrabex.synergy.R;
import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.DividerProps;
import com.solrabex.synergy.ui.formWithWebView.provider.view.base.BaseVisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.view.base.IControlProvider;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.DividerViewModel;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class DividerProvider extends BaseVisualControl implements IControlProvider<DividerProps> {

    private BaseComponent<DividerProps> mControlData;

    /**
     * Declared here, this field hides the inherited mContext inside this class; it is assigned the
     * activity passed to the constructor.
     */
    private final Context mContext;
    private final BaseViewHolder mHelper;

    private View mLblDivider;

    public DividerProvider(FormWebViewActivity context, DividerViewModel viewModel, BaseViewHolder baseViewHolder) {
        super(context, baseViewHolder, new Gson().fromJson(new Gson().toJson(viewModel.getControlData()), new TypeToken<BaseComponent<VisualControl>>() {
        }.getType()));

        this.mContext = context;
        this.mHelper = baseViewHolder;

        mControlData = viewModel.getControlData();
        viewModel.getControlData(((FormWebViewActivity) mContext).mFormGuid, mControlData.id).observe((FormWebViewActivity) mContext, object -> {
            if(object != null) {
                // The update is rebuilt through Gson as the typed divider component before the
                // attributes are applied; null updates are ignored.
                mControlData = mGson.fromJson(mGson.toJson(object), new TypeToken<BaseComponent<DividerProps>>() {}.getType());
                setControlAttributes();
            }

        });

        initUI(R.layout.form_divider_provider_item);

    }

    @Override
    public void initUI(int layoutId) {
        super.initUI(layoutId);

        // mLblDivider is assigned only in this branch, when the base class found a column layout
        // and added the control layout to it.
        if (mColumnLayout != null) {
            mLblDivider = mControlLayout.findViewById(R.id.lblDivider);

        }

        setControlListeners(mControlLayout, mControlData);

    }

    @Override
    public void setControlAttributes() {
        super.setControlAttributes(new Gson().fromJson(new Gson().toJson(mControlData.properties), VisualControl.class));

        // A disabled divider is hidden with GONE, which also frees its space. Any later update
        // without the disabled flag shows it again.
        mLblDivider.setVisibility(mControlData.properties.disabled ? View.GONE : View.VISIBLE);

    }

    @Override
    public void setControlListeners(LinearLayout mControlLayout, BaseComponent<DividerProps> controlData) {

    }

}
