/*
 * Shows a tab-menu form control as one line of text that opens the control's child items in a
 * bottom sheet. The constructor gives the base class a plain Gson copy typed as VisualControl, so
 * null fields are left out of that copy. It then observes the stored data for this form guid and
 * control id, and each non-null emission is re-parsed as TabMenuProps before the caption is
 * refreshed. A click serialises the current items and passes them to a
 * ViewPagerBottomSheetFragment, which is shown through the activity's fragment manager.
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
import com.solrabex.synergy.ui.form.provider.models.controls.TabMenuProps;
import com.solrabex.synergy.ui.form.provider.view.base.BaseVisualControl;
import com.solrabex.synergy.ui.form.provider.view.base.IControlProvider;
import com.solrabex.synergy.ui.form.provider.viewModel.TabMenuViewModel;
import com.solrabex.synergy.ui.form.tabPanelForm.ViewPagerBottomSheetFragment;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class TabMenuProvider extends BaseVisualControl implements IControlProvider<TabMenuProps> {
    private FontTextView mTxtControl;

    private final TabMenuViewModel mViewModel;
    private BaseComponent<TabMenuProps> mControlData;

    public TabMenuProvider(FormActivity pContext, TabMenuViewModel pViewModel, BaseViewHolder pHelper) {
        super(pContext,
                pHelper,
                new Gson().fromJson(new Gson().toJson(pViewModel.getControlData()), new TypeToken<BaseComponent<VisualControl>>() {
                }.getType()));
        mViewModel = pViewModel;
        mControlData = mViewModel.getControlData();
        mViewModel.getControlData(((FormActivity) mContext).mFormGuid, mControlData.id)
                .observe(((FormActivity) mContext), pDb -> {
                    if (pDb != null) {
                        mControlData = new Gson().fromJson(new Gson().toJson(pDb), new TypeToken<BaseComponent<TabMenuProps>>() {
                        }.getType());
                        setControlAttributes();
                    }
                });
        initUI(R.layout.form_tab_menu_provider_item);
    }

    @Override
    public void initUI(int pLayout) {
        super.initUI(pLayout);
        mTxtControl = mControlLayout.findViewById(R.id.txtControl);
        // The click listener reads mControlData when the click happens, so items replaced by the
        // observer are the ones that open.
        setControlListeners(mControlLayout, mControlData);
    }

    @Override
    public void setControlAttributes() {
        super.setControlAttributes();
        mTxtControl.setTag(mControlData.id);
        // The caption is resolved for the current culture and placed into the form_open_container
        // string.
        mTxtControl.setText(mContext.getString(R.string.form_open_container, Utility.getInstance(mContext).getCulturedValue(mControlData.properties.caption.text)));
    }

    @Override
    public void setControlListeners(LinearLayout pCustomView, BaseComponent<TabMenuProps> pControlData) {
        mTxtControl.setOnClickListener(this::onClick);
    }

    private void onClick(View view) {
        // The items are serialised at click time and passed with the resolved caption and the
        // control's type, which the sheet receives as its arguments.
        ViewPagerBottomSheetFragment bottomSheetFragment = ViewPagerBottomSheetFragment.newInstance(mGson.toJson(mControlData.items), Utility.getInstance(mContext).getCulturedValue(mControlData.properties.caption.text), mControlData.type);
        bottomSheetFragment.show(((FormActivity) mContext).getSupportFragmentManager(), bottomSheetFragment.getTag());
    }
}
