/*
 * Shows a lookup control as a text field with an optional clear icon, and opens a data grid dialog
 * where the user picks a value. A tap first asks the web page to load lookup data, then shows
 * DataGridFragment with the form and control identifiers and the view model's service URL. Control
 * updates, observed per form and control id, re-render the text. If a grid dialog opened by this
 * control is still referenced, an update calls setLookupData(true) on it once and drops the
 * reference. A clear is only reported to the web page, so the shown text changes only through a
 * later update.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.view;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solrabex.synergy.R;
import com.solrabex.synergy.components.FontTextView;
import com.solrabex.synergy.helpers.Utility;
import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.datagrid.DataGridFragment;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.LookupProps;
import com.solrabex.synergy.ui.formWithWebView.provider.view.base.BaseVisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.view.base.IControlProvider;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.LookupViewModel;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public class LookupProvider extends BaseVisualControl implements IControlProvider<LookupProps> {

    private final LookupViewModel mViewModel;
    /**
     * The grid dialog opened by the last tap. It is held until the next control update, which
     * signals it and then sets this field back to null.
     */
    private DataGridFragment mDataGridFragment;
    private FontTextView mTxtControl;
    protected ImageView mImgClear;
    private BaseComponent<LookupProps> mControlData;

    public LookupProvider(FormWebViewActivity context, LookupViewModel dbViewModel, BaseViewHolder helper) {
        // The base class gets its own JSON copy of the control data.
        super(context, helper, new Gson().fromJson(new Gson().toJson(dbViewModel.getControlData()), new TypeToken<BaseComponent<LookupProps>>() {
        }.getType()));
        mViewModel = dbViewModel;
        mControlData = mViewModel.getControlData();

        // Updates are matched by both the form guid and the control id; null values are ignored.
        mViewModel.getControlData(((FormWebViewActivity) mContext).mFormGuid, mControlData.id).observe(((FormWebViewActivity) mContext), data -> {
            if (data != null) {
                mControlData = mGson.fromJson(mGson.toJson(data), new TypeToken<BaseComponent<LookupProps>>() {
                }.getType());
                setControlAttributes();
            }
        });
        initUI(R.layout.form_lookup_provider_item);
    }

    @Override
    public void initUI(int layoutId) {
        super.initUI(layoutId);
        mTxtControl = mControlLayout.findViewById(R.id.txtControl);
        mImgClear = mControlLayout.findViewById(R.id.imgClear);
        // Listener setup needs both views found above, so it runs last.
        setControlListeners(mControlLayout, mControlData);
    }


    @Override
    public void setControlAttributes() {
        super.setControlAttributes(mGson.fromJson(mGson.toJson(mControlData.properties), VisualControl.class));
        mTxtControl.setTag(mControlData.id);
        mTxtControl.setHint(Utility.getInstance(mContext).getCulturedValue(mControlData.properties.placeholder));

        // A null text leaves whatever is already displayed.
        if (mControlData.properties.text != null) mTxtControl.setText(mControlData.properties.text);

        // The first update after a grid was opened calls setLookupData(true) on that grid once;
        // clearing the reference keeps later updates from calling it again.
        if (mDataGridFragment != null) {
            mDataGridFragment.setLookupData(true);
            mDataGridFragment = null;
        }

        // The clear icon shows only when text is displayed and clearing is allowed. The check
        // reads the displayed text, so it also counts text kept from an earlier update.
        if (!TextUtils.isEmpty(mTxtControl.getText().toString()) && mControlData.properties.allowClear)
            mImgClear.setVisibility(View.VISIBLE);
        else mImgClear.setVisibility(View.GONE);
    }

    @Override
    public void setControlListeners(LinearLayout ctrlLayout, BaseComponent<LookupProps> data) {

        mTxtControl.setOnClickListener(v -> {
            // The tap is ignored while the two-second lock is held or the control is read-only.
            if (!mIsDoubleClick || mControlData.properties.readOnly) return;
            v.requestFocus();
            // Takes the lock, then sends OnLoadLookupData with an empty argument before the dialog
            // is built and shown.
            mIsDoubleClick = false;

            ((FormWebViewActivity) mContext).runOnUiThread(() ->
                    ((FormWebViewActivity) mContext).mWebViewFragment.mSynergyWebView.loadUrl(String.format("javascript:window.SynergyAndroid.triggerEvent(\"%s\",\"%s\",\"%s\")",
                            mControlData.id,
                            "trigger:OnLoadLookupData",
                            "")));
            // The grid gets the control type as its page header, along with the control id, form
            // guid and the view model's service URL.
            Bundle args = new Bundle();
            args.putString("pageHeader", mControlData.type);
            args.putString("controlId", mControlData.id);
            args.putString("formId", ((FormWebViewActivity) mContext).mFormGuid);
            args.putString("serviceUrl", mViewModel.getServiceUrl());
            mDataGridFragment = DataGridFragment.newInstance(args);

            mDataGridFragment.show(((FormWebViewActivity) mContext).getSupportFragmentManager(), "DataGridFragment");

            // Ignores further taps for two seconds
            new Handler().postDelayed(() -> mIsDoubleClick = true, 2000);
        });

        // A clear tap checks the same lock but does not take it, so repeated taps each send an
        // event.
        mImgClear.setOnClickListener(v -> {
            if (!mIsDoubleClick || mControlData.properties.readOnly) return;
            // Inside a data grid, the clear goes to the parent control as a row edit whose map has
            // name set to this control's id and an empty value. Otherwise this control gets
            // OnValueChanged with '[{}]'.
            if (((FormWebViewActivity) mContext).mIsDataGrid) {
                HashMap<String, String> singleCellModel = new HashMap<>();
                singleCellModel.put("name", mControlData.id);
                singleCellModel.put("value", "");
                ((FormWebViewActivity) mContext).runOnUiThread(() ->
                        ((FormWebViewActivity) mContext).mWebViewFragment.mSynergyWebView.loadUrl(String.format("javascript:window.SynergyAndroid.triggerEvent(\"%s\",\"%s\",'%s')",
                                mControlData.parentId,
                                "trigger:OnDataGridEditingRowChange",
                                mGson.toJson(singleCellModel))));
            } else {
                ((FormWebViewActivity) mContext).runOnUiThread(() ->
                        ((FormWebViewActivity) mContext).mWebViewFragment.mSynergyWebView.loadUrl(String.format("javascript:window.SynergyAndroid.triggerEvent(\"%s\",\"%s\",'[{}]')",
                                mControlData.id,
                                "trigger:OnValueChanged")));
            }
        });
    }
}
