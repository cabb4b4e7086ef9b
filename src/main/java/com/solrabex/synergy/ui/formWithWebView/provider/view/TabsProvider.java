/*
 * Shows a tabs control as one caption text in a web-view form; a tap on the caption opens a
 * ViewPagerBottomSheetFragment holding the control's items. The constructor passes a VisualControl
 * copy of the control data to the base class, made by a JSON round trip. It observes the stored
 * component for this form and control id, then builds the layout and attaches the click listener.
 * Every non-null emission swaps in the new TabsProps data and resets the caption text and tag.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.view;

import android.view.View;
import android.widget.LinearLayout;

import androidx.lifecycle.LiveData;

import com.solrabex.synergy.R;
import com.solrabex.synergy.components.FontTextView;
import com.solrabex.synergy.db.form.BaseComponentForDb;
import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.TabsProps;
import com.solrabex.synergy.ui.formWithWebView.provider.view.base.BaseVisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.view.base.IControlProvider;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.TabsViewModel;
import com.solrabex.synergy.ui.formWithWebView.tabPanelForm.ViewPagerBottomSheetFragment;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class TabsProvider extends BaseVisualControl implements IControlProvider<TabsProps> {

    private final TabsViewModel mViewModel;

    private BaseComponent<TabsProps> mControlData;

    private FontTextView mTxtControl;

    public TabsProvider(FormWebViewActivity mContext, TabsViewModel mViewModel, BaseViewHolder holder) {
        // Writing the data to JSON and reading it back produces the BaseComponent<VisualControl>
        // type the base constructor requires.
        super(mContext, holder, new Gson().fromJson(new Gson().toJson(mViewModel.getControlData()), new TypeToken<BaseComponent<VisualControl>>() {
        }.getType()));

        this.mViewModel = mViewModel;
        this.mControlData = mViewModel.getControlData();

        LiveData<BaseComponentForDb> component = mViewModel.getControlData(((FormWebViewActivity) this.mContext).mFormGuid, mControlData.id);
        component.observe((FormWebViewActivity) this.mContext, item -> {
            if (item != null) {
                BaseComponent<TabsProps> data = new Gson().fromJson(new Gson().toJson(item), new TypeToken<BaseComponent<TabsProps>>() {
                }.getType());

                this.mControlData = data;

                //Control Properties
                setControlAttributes();
            }
        });

        initUI(R.layout.form_tabs_provider_item);
    }

    @Override
    public void initUI(int resourceId) {
        super.initUI(resourceId);

        mTxtControl = mControlLayout.findViewById(R.id.txtControl);

        // The listener targets mTxtControl, so it must be set after the findViewById above.
        this.setControlListeners(mControlLayout, mControlData);
    }

    @Override
    public void setControlAttributes() {
        // Shared visual attributes are applied by the base class from a VisualControl copy; this
        // class adds only the id tag and caption.
        super.setControlAttributes(new Gson().fromJson(new Gson().toJson(this.mControlData.properties), VisualControl.class));

        mTxtControl.setTag(this.mControlData.id);
        mTxtControl.setText(this.mControlData.properties.caption.text);
    }

    @Override
    public void setControlListeners(LinearLayout layout, BaseComponent<TabsProps> item) {
        mTxtControl.setOnClickListener(this::onClick);
    }

    private void onClick(View view) {

        // mControlData is read when the caption is tapped, so the sheet gets the items, caption,
        // type and id from the most recent emission; the items travel as a JSON string.
        ViewPagerBottomSheetFragment viewPagerBottomSheetFragment = ViewPagerBottomSheetFragment
                .newInstance(mGson.toJson(mControlData.items), this.mControlData.properties.caption.text,
                        this.mControlData.type, this.mControlData.id);

        // The sheet is shown via the activity's support fragment manager.
        viewPagerBottomSheetFragment.show(((FormWebViewActivity) this.mContext).getSupportFragmentManager(), viewPagerBottomSheetFragment.getTag());
    }
}
