/*
 * Shows a panel control as a tappable caption line that opens its contents in a bottom sheet. The
 * constructor subscribes to the view model's stored data and reapplies the caption on every
 * non-null emission. A tap passes the control's comma-separated ids, its caption and its type to
 * ViewPagerBottomSheetFragment.
 */
package com.solrabex.synergy.ui.form.provider.view;

import android.view.View;
import android.widget.LinearLayout;

import com.solrabex.synergy.R;
import com.solrabex.synergy.components.FontTextView;
import com.solrabex.synergy.helpers.Utility;
import com.solrabex.synergy.ui.form.FormActivity;
import com.solrabex.synergy.ui.form.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.form.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.form.provider.models.controls.PanelProps;
import com.solrabex.synergy.ui.form.provider.view.base.BaseVisualControl;
import com.solrabex.synergy.ui.form.provider.view.base.IControlProvider;
import com.solrabex.synergy.ui.form.provider.viewModel.PanelViewModel;
import com.solrabex.synergy.ui.form.tabPanelForm.ViewPagerBottomSheetFragment;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Arrays;

public class PanelProvider extends BaseVisualControl implements IControlProvider<PanelProps> {
    private final PanelViewModel mViewModel;
    private BaseComponent<PanelProps> mControlData;

    private FontTextView mTxtControl;

    public PanelProvider(FormActivity activity, PanelViewModel viewModel, BaseViewHolder viewHolder) {
        // The base class receives a separate copy typed as BaseComponent<VisualControl>. Plain
        // Gson leaves null fields out of the intermediate JSON.
        super(activity, viewHolder, new Gson().fromJson(
                new Gson().toJson(viewModel.getControlData()),
                new com.google.gson.reflect.TypeToken<BaseComponent<VisualControl>>() {
                }.getType()
        ));

        mViewModel = viewModel;
        mControlData = mViewModel.getControlData();
        // Each non-null emission replaces mControlData with a fresh copy, and the caption is
        // refreshed from it.
        mViewModel.getControlData(((FormActivity) mContext).mFormGuid, mControlData.id).observe(((FormActivity) mContext), (db) -> {
            if (db != null) {
                mControlData = new Gson()
                        .fromJson(new Gson()
                                        .toJson(db),
                                new TypeToken<BaseComponent<PanelProps>>() {
                                }.getType());
                setControlAttributes();
            }
        });
        initUI(R.layout.form_panel_provider_item);
    }

    @Override
    public void initUI(int resId) {
        super.initUI(resId);

        mTxtControl = (FontTextView) mControlLayout.findViewById(R.id.txtControl);

        // Runs after mTxtControl is found because the click listener is attached to it.
        setControlListeners(mControlLayout, mControlData);
    }

    @Override
    public void setControlAttributes() {
        super.setControlAttributes();

        mTxtControl.setTag(mControlData.id);
        // The cultured caption is inserted into the form_open_container string resource.
        mTxtControl.setText(mContext.getString(R.string.form_open_container, Utility.getInstance(mContext).getCulturedValue(mControlData.properties.caption.text)));
    }

    @Override
    public void setControlListeners(LinearLayout linearLayout, BaseComponent<PanelProps> controlData) {
        mTxtControl.setOnClickListener(this::onClick);
    }

    private void onClick(View v) {
        // The id is split on commas into a JSON array, so an id of "a,b" becomes ["a","b"].
        // mControlData is read at tap time, so the latest emission is used.
        ViewPagerBottomSheetFragment fragment = ViewPagerBottomSheetFragment.newInstance(
                mGson.toJson(Arrays.asList(mControlData.id.split(","))),
                Utility.getInstance(mContext).getCulturedValue(mControlData.properties.caption.text),
                mControlData.type
        );
        fragment.show(((FormActivity) mContext).getSupportFragmentManager(), fragment.getTag());
    }
}
