/*
 * Shows a form control as a group of tappable chips, one per ribbon item in its properties, and
 * reports taps to the form's web view as JavaScript calls. The constructor takes the control data
 * from the view model, subscribes to its stored copy by form guid and control id, and inflates the
 * layout. Each stored update replaces the data and rebuilds the chips. A chip tap calls
 * window.SynergyAndroid.triggerEvent with the control id, the event name "trigger:OnValueChanged"
 * and the item key, each encoded as a JavaScript string literal.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.view;

import android.widget.LinearLayout;

import com.solrabex.synergy.R;
import com.solrabex.synergy.helpers.Utility;
import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.RibbonProps;
import com.solrabex.synergy.ui.formWithWebView.provider.view.base.BaseVisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.view.base.IControlProvider;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.RibbonViewModel;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipDrawable;
import com.google.android.material.chip.ChipGroup;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class RibbonProvider extends BaseVisualControl implements IControlProvider<RibbonProps> {

    private ChipGroup mChipGroup;
    private BaseComponent<RibbonProps> mControlData;
    private final RibbonViewModel mViewModel;
    private FormWebViewActivity mFormWebView;

    public RibbonProvider(FormWebViewActivity context, RibbonViewModel mViewModel, BaseViewHolder mHelper) {
        // The base class takes a BaseComponent<VisualControl>, so the same data is converted into
        // that generic shape through a Gson JSON round trip rather than passed as is.
        super(context, mHelper, new Gson().fromJson(new Gson().toJson(mViewModel.getControlData()), new TypeToken<BaseComponent<VisualControl>>() {
        }.getType()));
        this.mFormWebView = context;
        this.mViewModel = mViewModel;

        mControlData = mViewModel.getControlData();

        // Only non-null emissions are used. Each one is re-parsed as RibbonProps so that
        // mControlData keeps the type the chip code reads, and then the chips are rebuilt.
        mViewModel.getControlData(((FormWebViewActivity) mContext).mFormGuid, mControlData.id).observe(((FormWebViewActivity) mContext), componentForDb -> {
            if (componentForDb != null) {
                mControlData = new Gson().fromJson(new Gson().toJson(componentForDb), new TypeToken<BaseComponent<RibbonProps>>() {
                }.getType());
                setControlAttributes();
            }
        });
        initUI(R.layout.form_tab_menu_provider_item_webview);
    }

    @Override
    public void initUI(int layout) {
        super.initUI(layout);

        mChipGroup = mControlLayout.findViewById(R.id.chipGroup);
        setControlListeners(mControlLayout, mControlData);
    }

    @Override
    public void setControlAttributes() {
        super.setControlAttributes(new Gson().fromJson(new Gson().toJson(mControlData.properties), VisualControl.class));
        // Removing the existing chips first keeps repeated updates from stacking duplicates.
        mChipGroup.removeAllViews();
        // An empty item list falls back to placeholder chips, so the group is never left blank.
        if (mControlData.properties.ribbonItems.size() > 0) {

            for (HashMap<String, Object> ribbon : mControlData.properties.ribbonItems) {
                mChipGroup.addView(getChip(ribbon));
            }

        } else {
            createDefaultChip();
        }
    }

    private Chip getChip(HashMap<String, Object> ribbon) {
        final Chip customChip = new Chip(mContext);
        ChipDrawable drawable = ChipDrawable.createFromResource(mContext, R.xml.form_tag_chip_item);
        customChip.setChipDrawable(drawable);
        // The title is a map from culture to text. The JSON round trip into a LinkedHashMap keeps
        // its entry order before getCulturedValue picks the text to show.
        LinkedHashMap<String, String> items = mGson.fromJson(mGson.toJson(ribbon.get("title")), LinkedHashMap.class);
        customChip.setText(Utility.getInstance(mContext).getCulturedValue(items));
        customChip.setChipIconVisible(true);
        // The icon entry is turned into a string and looked up as an icon resource, so each item
        // needs an icon entry because toString is called on it directly.
        customChip.setChipIconResource(Utility.getInstance(mContext).getIcon(Utility.iconType.all, ribbon.get("icon").toString()));
        customChip.setTag("Tag");
        customChip.setCloseIconVisible(false);
        customChip.setOnClickListener((view -> {
            // The listener captures the ribbon map, so the key it sends comes from the data the
            // chip was built from, while the control id is read from mControlData at tap time.
            mFormWebView.mWebViewFragment.mSynergyWebView.loadUrl(String.format("javascript:window.SynergyAndroid.triggerEvent(%s,\"%s\",%s)", toJsString(mControlData.id), "trigger:OnValueChanged", toJsString(ribbon.get("key"))));
        }));
        return customChip;
    }

    private void createDefaultChip() {
        // The loop runs for i = 1 and 2, giving chips "Ribbon1" and "Ribbon2" with a home icon.
        // Each chip's tag equals its text, and a tap sends that tag as the value.
        for (int i = 1; i < 3; i++) {
            final Chip customChip = new Chip(mContext);
            ChipDrawable drawable = ChipDrawable.createFromResource(mContext, R.xml.form_tag_chip_item);
            customChip.setChipDrawable(drawable);
            customChip.setText("Ribbon" + i);
            customChip.setTag("Ribbon" + i);
            customChip.setCloseIconVisible(false);
            customChip.setChipIconVisible(true);
            customChip.setChipIconResource(Utility.getInstance(mContext).getIcon(Utility.iconType.all, "ic_home"));
            customChip.setOnClickListener((view -> {
                mFormWebView.mWebViewFragment.mSynergyWebView.loadUrl(String.format("javascript:window.SynergyAndroid.triggerEvent(%s,\"%s\",%s)", toJsString(mControlData.id), "trigger:OnValueChanged", toJsString(customChip.getTag())));
            }));

            mChipGroup.addView(customChip);
        }
    }

    @Override
    public void setControlListeners(LinearLayout mControlLayout, BaseComponent<RibbonProps> data) {

    }

    private static String toJsString(Object value) {
        return new Gson().toJson(String.valueOf(value)).replace("%", "\\u0025");
    }
}
