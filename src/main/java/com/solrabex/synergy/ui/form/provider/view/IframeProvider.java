/*
 * Renders a form control as a tappable caption that opens a web page in a bottom sheet. The
 * constructor gives the base class a Gson round-trip copy of the view model's control data,
 * retyped to the shared visual-control shape. It then observes this control's stored record for
 * the current form and, whenever a non-null record arrives, retypes it as IframeProps and
 * re-applies the attributes. initUI binds the text view and its click listener,
 * setControlAttributes fills in the tag and caption, and a click builds the sheet from the
 * caption, control type and URL.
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
import com.solrabex.synergy.ui.form.provider.models.controls.IframeProps;
import com.solrabex.synergy.ui.form.provider.view.base.BaseVisualControl;
import com.solrabex.synergy.ui.form.provider.view.base.IControlProvider;
import com.solrabex.synergy.ui.form.provider.viewModel.IframeViewModel;
import com.solrabex.synergy.ui.form.tabPanelForm.ViewPagerBottomSheetFragment;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class IframeProvider extends BaseVisualControl implements IControlProvider<IframeProps> {
    private final IframeViewModel mViewModel;
    private FontTextView mTxtControl;
    private BaseComponent<IframeProps> mControlData;

    public IframeProvider(FormActivity context, IframeViewModel mViewModel, BaseViewHolder mHelper) {
        // Writing the control data to JSON and reading it back is how its generic properties are
        // retyped; the base class works only with the VisualControl view of the same fields.
        super(context, mHelper, new Gson().fromJson(new Gson().toJson(mViewModel.getControlData()), new TypeToken<BaseComponent<VisualControl>>() {
        }.getType()));
        this.mViewModel = mViewModel;
        this.mControlData = mViewModel.getControlData();

        this.mViewModel.getControlData(((FormActivity) mContext).mFormGuid, this.mControlData.id).
                observe(((FormActivity) mContext), db -> {
                    if (db != null) {
                        // Each emission replaces mControlData with a fresh IframeProps copy, so
                        // later clicks use the latest caption and URL.
                        mControlData = new Gson().fromJson(new Gson().toJson(db), new TypeToken<BaseComponent<IframeProps>>() {
                        }.getType());
                        setControlAttributes();
                    }
                });

        initUI(R.layout.form_iframe_provider_item);
    }

    @Override
    public void initUI(int resId) {
        super.initUI(resId);
        // The lookup comes after super.initUI, because mControlLayout is only read once the base
        // class has run.
        mTxtControl = mControlLayout.findViewById(R.id.txtControl);
        setControlListeners(mControlLayout, mControlData);
    }

    @Override
    public void setControlAttributes() {
        super.setControlAttributes();
        mTxtControl.setTag(mControlData.id);
        // The caption is resolved for the current culture and inserted into the
        // form_open_container string resource.
        mTxtControl.setText(mContext.getString(R.string.form_open_container, Utility.getInstance(mContext).getCulturedValue(mControlData.properties.caption.text)));
    }

    @Override
    public void setControlListeners(LinearLayout mControlLayout, BaseComponent<IframeProps> mControlData) {
        mTxtControl.setOnClickListener(view -> onClick(view));
    }

    private void onClick(View view) {
        // The first argument is left empty; the title is the same cultured caption shown on the
        // control.
        ViewPagerBottomSheetFragment viewPagerBottomSheet = ViewPagerBottomSheetFragment.newInstance("", Utility.getInstance(mContext).getCulturedValue(mControlData.properties.caption.text), mControlData.type);
        // The URL is handed to the sheet before it is shown.
        viewPagerBottomSheet.showWebView(mControlData.properties.url);
        viewPagerBottomSheet.show(((FormActivity) this.mContext).getSupportFragmentManager(), viewPagerBottomSheet.getTag());
    }
}
