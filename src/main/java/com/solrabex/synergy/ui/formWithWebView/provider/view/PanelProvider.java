/*
 * Shows a panel's caption as tappable text, and opening it displays a bottom sheet built from the
 * control's ids. The constructor gives the base class a JSON-converted
 * BaseComponent<VisualControl> copy and observes this control's data for the form. Each non-null
 * update replaces mControlData and refreshes the caption. The click listener is set once in initUI
 * and reads mControlData when tapped, so it always uses the latest update.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.view;

import android.view.View;
import android.widget.LinearLayout;

import com.solrabex.synergy.R;
import com.solrabex.synergy.components.FontTextView;
import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.PanelProps;
import com.solrabex.synergy.ui.formWithWebView.provider.view.base.BaseVisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.view.base.IControlProvider;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.PanelViewModel;
import com.solrabex.synergy.ui.formWithWebView.tabPanelForm.ViewPagerBottomSheetFragment;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Arrays;

/**
 * Panel nesnesi provider
 */

public class PanelProvider extends BaseVisualControl implements IControlProvider<PanelProps>
{
    private FontTextView mTxtControl;
    private BaseComponent<PanelProps> mControlData;
    private final PanelViewModel mViewModel;
    public PanelProvider(FormWebViewActivity mContext, PanelViewModel mViewModel, BaseViewHolder baseViewHolder)
    {
        // The view model's component is converted to BaseComponent<VisualControl> by a JSON round
        // trip so that it matches the base class's parameter type.
        super(mContext, baseViewHolder, new Gson().fromJson(new Gson().toJson(mViewModel.getControlData()), new TypeToken<BaseComponent<VisualControl>>()
        {}.getType()));
        this.mViewModel = mViewModel;
        mControlData = mViewModel.getControlData();
        mViewModel.getControlData(mContext.mFormGuid, mControlData.id).observe(mContext, controlObserver -> {
            if (controlObserver != null)
            {
                // This replaces the data that onClick reads, so a tap after an update uses the new
                // id and caption.
                mControlData = mGson.fromJson(mGson.toJson(controlObserver), new TypeToken<BaseComponent<PanelProps>>()
                {}.getType());
                setControlAttributes();
            }
        });
        initUI(R.layout.form_panel_provider_item);
    }

    @Override
    public void initUI(int layoutId)
    {
        super.initUI(layoutId);
        mTxtControl = mControlLayout.findViewById(R.id.txtControl);
        setControlListeners(mControlLayout, mControlData);
    }

    @Override
    public void setControlAttributes()
    {
        super.setControlAttributes(new Gson().fromJson(new Gson().toJson(mControlData.properties), VisualControl.class));
        mTxtControl.setTag(mControlData.id);
        // properties.caption is dereferenced, so every panel's data must include a caption.
        mTxtControl.setText(mControlData.properties.caption.text);
    }

    @Override
    public void setControlListeners(LinearLayout itemsLayout, BaseComponent<PanelProps> controlData)
    {
        mTxtControl.setOnClickListener(this::onClick);

    }

    private void onClick(View v)
    {
        // The id is split on commas and sent as a JSON array, so "a,b" becomes ["a","b"]. The
        // caption text, control type and an empty string are passed along with it.
        ViewPagerBottomSheetFragment bottomSheetFragment =
                ViewPagerBottomSheetFragment.newInstance(mGson.toJson(Arrays.asList(mControlData.id.split(","))),
                        mControlData.properties.caption.text, mControlData.type, "");
        bottomSheetFragment.setIsTab(false);
        // The sheet is shown through the activity's support fragment manager, which requires
        // mContext to be a FormWebViewActivity for the cast.
        bottomSheetFragment.show(((FormWebViewActivity) mContext).getSupportFragmentManager(), bottomSheetFragment.getTag());
    }
}
