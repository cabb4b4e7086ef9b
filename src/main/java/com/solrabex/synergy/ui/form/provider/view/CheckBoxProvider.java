/*
 * Binds a form control whose Boolean value is shown in a Switch beside a cultured label. The
 * constructor gives the base class a JSON-copied form of the view model's data, observes updates
 * for this control and inflates the layout. Every update replaces mControlData with a fresh copy
 * and reapplies attributes. setControlAttributes detaches the change listener, writes the model
 * value into the switch and reattaches it, so only user toggles reach the listener. That listener
 * fires ValueChanged server events and writes the new value back to the view model as JSON.
 */
package com.solrabex.synergy.ui.form.provider.view;

import android.widget.LinearLayout;
import android.widget.Switch;

import com.solrabex.synergy.R;
import com.solrabex.synergy.components.FontTextView;
import com.solrabex.synergy.helpers.Utility;
import com.solrabex.synergy.ui.form.FormActivity;
import com.solrabex.synergy.ui.form.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.form.provider.models.base.EditControlBase;
import com.solrabex.synergy.ui.form.provider.models.common.EventItem;
import com.solrabex.synergy.ui.form.provider.models.controls.CheckBoxProps;
import com.solrabex.synergy.ui.form.provider.models.enums.FormEnums;
import com.solrabex.synergy.ui.form.provider.view.base.BaseVisualControl;
import com.solrabex.synergy.ui.form.provider.view.base.IControlProvider;
import com.solrabex.synergy.ui.form.provider.viewModel.CheckBoxViewModel;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

/*◙ CheckBox Control ◙*/
public class CheckBoxProvider extends BaseVisualControl implements IControlProvider<CheckBoxProps> {
    //<editor-fold desc="PRIVATE FIELD DEFINITIONS">
    private FontTextView mTxtLabel;
    private Switch mSwtControl;
    private BaseComponent<CheckBoxProps> mControlData;
    private CheckBoxViewModel mViewModel;
    //</editor-fold>

    //<editor-fold desc="CTOR">
    public CheckBoxProvider(FormActivity context, CheckBoxViewModel viewModel, BaseViewHolder helper) {
        // The Gson round trip builds a separate BaseComponent typed as EditControlBase<Boolean>,
        // so the base class works on its own deserialized objects rather than the view model's
        // instance.
        super(context, helper, new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create().toJson(viewModel.getControlData()), new TypeToken<BaseComponent<EditControlBase<Boolean>>>() {
        }.getType()));
        mViewModel = viewModel;
        mControlData = mViewModel.getControlData();
        // Updates are looked up by form GUID and control id. A null update is ignored, and each
        // non-null one is deep-copied before setControlAttributes runs against it.
        mViewModel.getControlData(((FormActivity) mContext).mFormGuid, mControlData.id).observe((FormActivity) mContext, updatedControlData -> {
            if (updatedControlData != null) {
                mControlData = new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create().toJson(updatedControlData), new TypeToken<BaseComponent<CheckBoxProps>>() {
                }.getType());
                setControlAttributes();
            }
        });
        initUI(R.layout.form_check_box_provider_item);
    }
    //</editor-fold>

    //<editor-fold desc="INITIALIZATION OF THE LAYOUTS/ATTRIBUTE/EVENTS">
    @Override
    public void initUI(int layoutRes) {
        super.initUI(layoutRes);
        mIsFinish.postValue(true);
        mSwtControl = mControlLayout.findViewById(R.id.txtControl);
        mTxtLabel = mControlLayout.findViewById(R.id.txtLabel);
        setControlListeners(mControlLayout, mControlData);
    }

    @Override
    public void setControlAttributes() {
        super.setControlAttributes();
        mIsFinish.postValue(true);
        mSwtControl.setTag(mControlData.id);
        mTxtLabel.setHint(Utility.getInstance(mContext).getCulturedValue(mControlData.properties.label));
        // The switch is disabled only when readOnly is set and clientEnabled is not; readOnly true
        // with clientEnabled true leaves it enabled.
        mIsDisabled.postValue(mControlData.properties.readOnly && !mControlData.properties.clientEnabled);
        mSwtControl.setOnCheckedChangeListener(null);
        if ((mControlData.properties.value != null))
            mSwtControl.setChecked(mControlData.properties.value);
        else mSwtControl.setChecked(false);
        // Reattaching only after setChecked keeps the programmatic change from firing server
        // events or a write-back.
        setControlListeners(mControlLayout, mControlData);
        mIsFinish.postValue(false);

    }

    @Override
    public void setControlListeners(LinearLayout layout, BaseComponent<CheckBoxProps> controlData) {
        // Server events, the old value and the write-back all go through the current mControlData.
        // setControlAttributes detaches this listener while it calls setChecked.
        mSwtControl.setOnCheckedChangeListener((buttonView, isChecked) -> {
            for (EventItem item : mControlData.properties.serverEvents) {
                mIsFinish.postValue(true);
                if (FormEnums.ServerEvents.ValueChanged.getValue().equals(item.name)) {
                    // The old value sent here is properties.value before the assignment below, so
                    // a toggle on sends false then true.
                    mViewModel.runServerEvents(mControlData.id, FormEnums.ServerEvents.ValueChanged, mControlData.properties.value, isChecked, FormEnums.PrimitiveType.Bool);
                }
            }
            // The value is stored and the whole control is serialized back to the view model on
            // every toggle, whether or not any server event is declared.
            mControlData.properties.value = isChecked;
            mViewModel.setControlData(mGson.toJson(mControlData));
        });
    }
    //</editor-fold>
}
