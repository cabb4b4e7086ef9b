/*
 * Binds one form button control to its layout. The constructor gives the base class a Gson copy of
 * the view model's control data retyped as ButtonBase, inflates the button layout, and observes
 * stored data for this form and control id. Each non-null stored update replaces mControlData and
 * reruns setControlAttributes, which applies the enabled state, caption, background style and an
 * optional left icon to the FontButton found in initUI.
 */
package com.solrabex.synergy.ui.form.provider.view;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.solrabex.synergy.R;
import com.solrabex.synergy.components.FontButton;
import com.solrabex.synergy.helpers.Utility;
import com.solrabex.synergy.ui.form.FormActivity;
import com.solrabex.synergy.ui.form.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.form.provider.models.base.ButtonBase;
import com.solrabex.synergy.ui.form.provider.models.controls.ButtonProps;
import com.solrabex.synergy.ui.form.provider.models.enums.FormEnums;
import com.solrabex.synergy.ui.form.provider.view.base.BaseVisualControl;
import com.solrabex.synergy.ui.form.provider.view.base.IControlProvider;
import com.solrabex.synergy.ui.form.provider.viewModel.ButtonViewModel;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

public class ButtonProvider extends BaseVisualControl implements IControlProvider<ButtonProps> {
    private final ButtonViewModel mViewModel;
    private BaseComponent<ButtonProps> mControlData;
    private FontButton mBtnControl;

    /**
     * The toJson/fromJson round trip turns the ButtonProps data into a BaseComponent<ButtonBase>
     * for the base class, and serializeNulls keeps null fields in the JSON. Each later stored
     * record goes through the same round trip back into ButtonProps.
     */
    public ButtonProvider(FormActivity context, ButtonViewModel viewModel, BaseViewHolder item) {
        super(context, item, new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create().toJson(viewModel.getControlData()), new TypeToken<BaseComponent<ButtonBase>>() {
        }.getType()));
        this.mViewModel = viewModel;
        this.mControlData = viewModel.getControlData();
        viewModel.getControlData(((FormActivity) mContext).mFormGuid, mControlData.id).observe(((FormActivity) mContext), dbData->{
            if(dbData != null){
                mControlData = new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create().toJson(dbData), new TypeToken<BaseComponent<ButtonProps>>() {
                }.getType());
                setControlAttributes();
            }
        });

        initUI(R.layout.form_button_provider_item);
    }

    @Override
    public void initUI(int resource) {
        super.initUI(resource);
        mIsFinish.postValue(true);

        // mBtnControl is looked up only here, so setControlAttributes depends on initUI having run
        // first.
        mBtnControl = mControlLayout.findViewById(R.id.btnControl);
    }

    @Override
    public void setControlAttributes() {
        super.setControlAttributes();
        mIsFinish.postValue(true);
        mBtnControl.setTag(mControlData.id);
        mBtnControl.setEnabled(mControlData.properties.clientEnabled);

        // The name is used when the text list is empty, or when both the icon and the culture
        // value are empty. Otherwise the culture value is shown; for example, an icon with empty
        // culture text gives an icon and no caption.
        if (mControlData.properties.text.size() > 0) {
            String text = Utility.getInstance(mContext).getCulturedValue(mControlData.properties.text);
            if (TextUtils.isEmpty(mControlData.properties.icon) && TextUtils.isEmpty(text)) {
                mBtnControl.setText(mControlData.properties.name);
            } else {
                mBtnControl.setText(Utility.getInstance(mContext).getCulturedValue(mControlData.properties.text));
            }
        } else {
            mBtnControl.setText(mControlData.properties.name);
        }

        setButtonBackground();

        if (!TextUtils.isEmpty(mControlData.properties.icon)) {
            Drawable d = mContext.getResources().getDrawable(Utility.getInstance(mContext).getIcon(Utility.iconType.all, mControlData.properties.icon),
                    mContext.getTheme());
            // setCompoundDrawables draws with the drawable's own bounds, so they must be set
            // first; these bounds give a 60 by 60 pixel icon, shifted 5 pixels right, to the left
            // of the text.
            d.setBounds(5, 0, 65, 60);
            mBtnControl.setCompoundDrawables(d, null, null, null);
        }
        mIsFinish.postValue(false);
    }

    /**
     * Text and Link types get a transparent background and a danger or normal text color. The
     * other four listed types get a drawable whose name is built from the danger flag and the
     * type's value, so a non-danger button uses custom_button_default_<value>_bg. Types not listed
     * keep their background.
     */
    private void setButtonBackground() {

        switch (FormEnums.ButtonType.parse(mControlData.properties.buttonType)) {
            case Text:
            case Link:
                mBtnControl.setBackgroundColor(Color.TRANSPARENT);
                mBtnControl.setTextColor(mControlData.properties.danger ? mContext.getColor(R.color.buttondanger) : mContext.getColor(R.color.text_color));
                break;

            case Default:
            case Primary:
            case Dashed:
            case Ghost:
                // Background drawable is resolved by name, e.g. custom_button_danger_primary_bg
                int id = mContext.getResources().getIdentifier(String.format("custom_button_%s_%s_bg",
                        mControlData.properties.danger ? "danger" : "default", FormEnums.ButtonType.parse(mControlData.properties.buttonType).getValue()),
                        "drawable", mContext.getPackageName());
                mBtnControl.setBackground(mContext.getDrawable(id));
                break;
        }
    }

    @Override
    public void setControlListeners(LinearLayout control, BaseComponent<ButtonProps> model) {
    }
}
