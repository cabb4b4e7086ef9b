/*
 * Renders a tab-menu form control as a row of Material chips in a web-view form and reports taps
 * to the page's JavaScript. The constructor hands a JSON-converted copy of the view model's
 * control data to the base class. It then subscribes to the stored component for this form and
 * control id, and builds the layout. Every non-null emission replaces mControlData and calls
 * setControlAttributes, which clears and rebuilds the chips: one per tab item, or two placeholder
 * chips when the list is empty. A chip tap calls window.SynergyAndroid.triggerEvent with the
 * control id and the tapped key.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.view;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.widget.LinearLayout;

import androidx.lifecycle.LiveData;

import com.solrabex.synergy.R;
import com.solrabex.synergy.db.form.BaseComponentForDb;
import com.solrabex.synergy.helpers.Utility;
import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.TabMenuProps;
import com.solrabex.synergy.ui.formWithWebView.provider.view.base.BaseVisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.view.base.IControlProvider;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.TabMenuViewModel;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipDrawable;
import com.google.android.material.chip.ChipGroup;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class TabMenuProvider extends BaseVisualControl implements IControlProvider<TabMenuProps> {

    private final TabMenuViewModel mViewModel;

    private BaseComponent<TabMenuProps> mControlData;

    private ChipGroup mChipGroup;

    /**
     * Same object as the context, kept with its concrete type so chip click handlers can reach the
     * web view.
     */
    private FormWebViewActivity mFormWebView;

    public TabMenuProvider(FormWebViewActivity mContext, TabMenuViewModel mViewModel, BaseViewHolder holder) {
        // The base class takes BaseComponent<VisualControl>, so the control data is written to
        // JSON and read back with that generic type; the result is a new object, separate from
        // mControlData.
        super(mContext, holder, new Gson().fromJson(new Gson().toJson(mViewModel.getControlData()), new TypeToken<BaseComponent<VisualControl>>() {
        }.getType()));

        this.mFormWebView=mContext;
        this.mViewModel = mViewModel;
        this.mControlData = mViewModel.getControlData();

        LiveData<BaseComponentForDb> component = mViewModel.getControlData(((FormWebViewActivity) this.mContext).mFormGuid, mControlData.id);
        // The observer is bound to the activity's lifecycle; each change to the stored component
        // is re-read as TabMenuProps and redrawn.
        component.observe((FormWebViewActivity) this.mContext, item -> {
            if (item != null) {
                BaseComponent<TabMenuProps> data = new Gson().fromJson(new Gson().toJson(item), new TypeToken<BaseComponent<TabMenuProps>>() {
                }.getType());

                this.mControlData = data;

                //Control Properties
                setControlAttributes();
            }
        });

        initUI(R.layout.form_tab_menu_provider_item_webview);
    }

    @Override
    public void initUI(int resourceId) {
        super.initUI(resourceId);

        mChipGroup = mControlLayout.findViewById(R.id.chipGroup);

        this.setControlListeners(mControlLayout, mControlData);
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void setControlAttributes() {
        super.setControlAttributes(new Gson().fromJson(new Gson().toJson(this.mControlData.properties), VisualControl.class));

        // Clearing first keeps repeated calls from the observer from stacking duplicate chips.
        mChipGroup.removeAllViews();

        if(this.mControlData.properties.tabItems.size()>0) {
            for (HashMap<String,Object> item : this.mControlData.properties.tabItems) {
                mChipGroup.addView(getChip(item));
            }
        }else {
           createDefaultChip();
        }
    }

    /**
     * Clicks are attached to each chip in getChip and createDefaultChip, so no layout-level
     * listener is set.
     */
    @Override
    public void setControlListeners(LinearLayout layout, BaseComponent<TabMenuProps> item) {

    }

    @SuppressLint("RestrictedApi")
    private Chip getChip(HashMap<String,Object> item) {
        Chip chip = new Chip(this.mContext);
        ChipDrawable drawable = ChipDrawable.createFromResource(this.mContext, R.xml.form_tag_chip_item);
        chip.setChipDrawable(drawable);

        // The raw title value has no static type, so it is serialized and re-read as a
        // LinkedHashMap before getCulturedValue picks the text to show.
        LinkedHashMap<String,String> titles = mGson.fromJson(mGson.toJson(item.get("title")), LinkedHashMap.class);

        chip.setText(Utility.getInstance(mContext).getCulturedValue(titles));
        chip.setChipIconVisible(true);
        // The item's icon string is turned into a drawable resource id through Utility.getIcon
        // with the all icon type.
        chip.setChipIconResource(Utility.getInstance(mContext).getIcon(Utility.iconType.all, item.get("icon").toString()));
        chip.setTag("Tag");

        chip.setCloseIconVisible(false);
        chip.setOnClickListener(i -> {
            chip.getChipIcon().setTint(Color.BLUE);
            // mControlData.id is read when the chip is tapped, so it reflects the latest observed
            // data; for id c1 and key home the call is
            // javascript:window.SynergyAndroid.triggerEvent("c1","trigger:OnValueChanged","home").
            mFormWebView.mWebViewFragment.mSynergyWebView.loadUrl(String.format("javascript:window.SynergyAndroid.triggerEvent(\"%s\",\"%s\",\"%s\")", mControlData.id, "trigger:OnValueChanged", item.get("key")));
        });

        return chip;
    }

    @SuppressLint("RestrictedApi")
    private void createDefaultChip(){
        // Runs for i = 1 and 2, giving chips Tab1 and Tab2 tagged TabMenuItem1 and TabMenuItem2,
        // each with the ic_home icon; a tap sends the tag as the event value.
        for (int i = 1; i < 3; i++) {
            Chip chip = new Chip(this.mContext);
            ChipDrawable drawable = ChipDrawable.createFromResource(this.mContext, R.xml.form_tag_chip_item);
            chip.setChipDrawable(drawable);

            chip.setText("Tab" + i);
            chip.setTag("TabMenuItem" + i);
            chip.setCloseIconVisible(false);
            chip.setChipIconVisible(true);
            chip.setChipIconResource(Utility.getInstance(mContext).getIcon(Utility.iconType.all, "ic_home"));
            chip.setOnClickListener(v -> {
                mFormWebView.mWebViewFragment.mSynergyWebView.loadUrl(String.format("javascript:window.SynergyAndroid.triggerEvent(\"%s\",\"%s\",\"%s\")", mControlData.id, "trigger:OnValueChanged", chip.getTag()));
            });

            mChipGroup.addView(chip);
        }
    }
}
