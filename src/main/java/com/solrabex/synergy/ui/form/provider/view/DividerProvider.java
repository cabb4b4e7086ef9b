/*
 * Adds a divider line to a form column and shows it only while the control is both enabled and
 * visible on the client. The constructor subscribes to the view model's data for this form and
 * control id, and each non-null update replaces mControlData and applies the visibility again.
 * Unlike the other providers it builds its own layout: it asks ColumnProvider for the column,
 * inflates the divider into it and finds the line view.
 */
package com.solrabex.synergy.ui.form.provider.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.solrabex.synergy.R;
import com.solrabex.synergy.ui.form.FormActivity;
import com.solrabex.synergy.ui.form.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.form.provider.models.controls.DividerProps;
import com.solrabex.synergy.ui.form.provider.viewModel.DividerViewModel;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class DividerProvider {
    private DividerViewModel mViewModel;
    private Context mContext;
    private BaseViewHolder mHelper;

    private LinearLayout mColumnLayout, mControlLayout;
    private View mLblDivider;
    private BaseComponent<DividerProps> mControlData;

    public DividerProvider(FormActivity formActivity, DividerViewModel viewModel, BaseViewHolder helper) {
        this.mContext = formActivity;
        this.mHelper = helper;
        this.mViewModel = viewModel;
        this.mControlData = viewModel.getControlData();
        mViewModel.getControlData(((FormActivity) mContext).mFormGuid, mControlData.id).observe((FormActivity) mContext, d -> {
            if (d != null) {
                mControlData = new Gson().fromJson(new Gson().toJson(d), new TypeToken<BaseComponent<DividerProps>>() {
                }.getType());
                setControlAttributes();
            }
        });
        initUI(R.layout.form_divider_provider_item);
    }

    private void initUI(int layoutResId) {
        // The column is looked up by container style and parent id. When none is returned, nothing
        // is inflated and the layout fields stay null.
        mColumnLayout = ColumnProvider.getInstance(mContext, mHelper, mControlData.properties.containerStyle, mControlData.parentId).createColumnLayout();

        if (mColumnLayout == null) return;

        createControlLayout(layoutResId);
    }

    private void createControlLayout(int layoutResId) {
        LayoutInflater li = ((Activity) mContext).getLayoutInflater();
        // Inflated with attachToRoot false so the column's layout params apply, then added
        // explicitly. The tag lets the row be found by control id.
        mControlLayout = (LinearLayout) li.inflate(layoutResId, mColumnLayout, false);
        mControlLayout.setTag(mControlData.id);
        mColumnLayout.addView(mControlLayout);

        mLblDivider = mControlLayout.findViewById(R.id.lblDivider);
    }

    public void setControlAttributes() {
        // Both clientEnabled and clientVisible have to be true. Otherwise the line is GONE and
        // takes no space.
        mLblDivider.setVisibility(mControlData.properties.clientEnabled && mControlData.properties.clientVisible ? View.VISIBLE : View.GONE);
    }

}
