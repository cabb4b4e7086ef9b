/*
 * Shows a form's button control and reports clicks to the web page. Each update for the control,
 * found by form guid and id, is copied into mControlData through mGson and reapplied by
 * setControlAttributes. That method sets the text, enabled state and an optional icon and, when
 * buttonType is set, a background chosen by setButtonBackground. Clicking an enabled button calls
 * window.SynergyAndroid.triggerEvent with the control id, trigger:OnClick and an empty argument.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.view;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.solrabex.synergy.R;
import com.solrabex.synergy.components.FontButton;
import com.solrabex.synergy.helpers.FormUtility;
import com.solrabex.synergy.helpers.Utility;
import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.ButtonBase;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.ButtonProps;
import com.solrabex.synergy.ui.formWithWebView.provider.models.enums.FormEnums;
import com.solrabex.synergy.ui.formWithWebView.provider.view.base.BaseVisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.view.base.IControlProvider;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.ButtonViewModel;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

public class ButtonProvider extends BaseVisualControl implements IControlProvider<ButtonProps> {
    private FontButton mBtnControl;
    private BaseComponent<ButtonProps> mControlData;

    public ButtonProvider(FormWebViewActivity context, ButtonViewModel viewModel, BaseViewHolder baseViewHolder) {
        // The base class receives a separate copy parsed as BaseComponent<ButtonBase>, made by a
        // JSON round trip.
        super(context, baseViewHolder, new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create().toJson(viewModel.getControlData()), new TypeToken<BaseComponent<ButtonBase>>() {
        }.getType()));
        mControlData = viewModel.getControlData();
        viewModel.getControlData(((FormWebViewActivity) mContext).mFormGuid, mControlData.id).observe((FormWebViewActivity) mContext, control -> {
            if (control != null) {
                // The update is copied rather than kept, so later changes to the view model's
                // object do not reach this button.
                mControlData = mGson.fromJson(mGson.toJson(control), new TypeToken<BaseComponent<ButtonProps>>() {
                }.getType());
                setControlAttributes();
            }
        });
        initUI(R.layout.form_button_provider_item);
    }

    @Override
    public void initUI(int layoutResourceId) {
        super.initUI(layoutResourceId);
        mBtnControl = mControlLayout.findViewById(R.id.btnControl);
        setControlListeners(mControlLayout, mControlData);
    }

    @Override
    public void setControlAttributes() {
        VisualControl visualControl = mGson.fromJson(mGson.toJson(mControlData.properties), VisualControl.class);
        super.setControlAttributes(visualControl);
        mBtnControl.setTag(mControlData.id);
        mBtnControl.setEnabled(!mControlData.properties.disabled);
        mBtnControl.setText(mControlData.properties.text);

        // An empty buttonType leaves the layout's default background and text colour.
        if (!TextUtils.isEmpty(mControlData.properties.buttonType)) {
            setButtonBackground();
        }

        if (!TextUtils.isEmpty(mControlData.properties.icon)) {
            Drawable icon = mContext.getResources().getDrawable(Utility.getInstance(mContext).getIcon(Utility.iconType.all, mControlData.properties.icon), mContext.getTheme());
            // setCompoundDrawables draws with the drawable's own bounds: here a 60 by 60 pixel box
            // starting 45 pixels from the left.
            icon.setBounds(45, 0, 105, 60);
            mBtnControl.setCompoundDrawables(icon, null, null, null);
        }

    }

    private void setButtonBackground() {
        switch (FormEnums.ButtonType.parse(mControlData.properties.buttonType)) {
            case Primary:
            case Default:
            case Dashed:
            case Ghost:
                // Only the exact lower-case string "primary" turns the text white; danger is
                // checked afterwards, so red wins.
                if (mControlData.properties.buttonType.equals("primary"))
                    mBtnControl.setTextColor(Color.WHITE);
                if (mControlData.properties.danger) {
                    mBtnControl.setTextColor(Color.RED);
                }

                // Background drawable is looked up by name, e.g. custom_button_default_primary_bg
                int drawableResId = mContext.getResources().getIdentifier(String.format("custom_button_%s_%s_bg", mControlData.properties.danger ? "danger" : "default", FormEnums.ButtonType.parse(mControlData.properties.buttonType).getValue()), "drawable", mContext.getPackageName());
                Drawable drawable = mContext.getDrawable(drawableResId);
                VisualControl visualControl = mGson.fromJson(mGson.toJson(mControlData.properties), VisualControl.class);

                // SRC_IN keeps the drawable's shape and alpha but fills it with the style's
                // background colour.
                if (!TextUtils.isEmpty(visualControl.style.backgroundColor)) {
                    drawable.setColorFilter(FormUtility.getInstance(mContext).stringToColor(visualControl.style.backgroundColor), PorterDuff.Mode.SRC_IN);
                }

                mBtnControl.setBackground(drawable);
                break;
            // Link and Text styles drop the background; only the text colour marks them.
            case Link:
                mBtnControl.setBackgroundColor(Color.TRANSPARENT);
                mBtnControl.setTextColor(Color.BLUE);
                break;
            case Text:
                mBtnControl.setBackgroundColor(Color.TRANSPARENT);
                // Danger picks the buttondanger colour; otherwise the normal text colour is used.
                mBtnControl.setTextColor(mControlData.properties.danger ? mContext.getColor(R.color.buttondanger) : mContext.getColor(R.color.text_color));
                break;
        }
    }

    @Override
    public void setControlListeners(LinearLayout layout, BaseComponent<ButtonProps> control) {
        // The listener is set only if the button is enabled when initUI attaches listeners;
        // attribute updates neither add nor remove it, though setEnabled(false) still blocks
        // clicks on the view.
        if (mBtnControl.isEnabled()) {
            mBtnControl.setOnClickListener(view -> {
                ((FormWebViewActivity) mContext).runOnUiThread(() -> {
                    String javascriptFuncWithParams = String.format("javascript:window.SynergyAndroid.triggerEvent(\"%s\",\"%s\",\"%s\")", mControlData.id, "trigger:OnClick", "");
                    ((FormWebViewActivity) mContext).mWebViewFragment.mSynergyWebView.loadUrl(javascriptFuncWithParams);
                });
            });
        }
    }
}
