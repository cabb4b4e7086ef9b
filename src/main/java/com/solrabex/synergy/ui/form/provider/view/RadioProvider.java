/*
 * Binds one boolean form property to a Switch with a label, keeping it in step with the stored
 * copy and clearing grouped siblings. The constructor gives the base class a null-serializing Gson
 * copy typed as EditControlBase<Boolean> and keeps the view model's object. It observes the stored
 * copy by form guid and id, and replaces the data and rebinds on every non-null update. Binding
 * sets the switch state and refreshes a snapshot of all radio components. A user toggle clears the
 * snapshot's siblings, runs ValueChanged and saves the new value.
 */
package com.solrabex.synergy.ui.form.provider.view;

import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.solrabex.synergy.R;
import com.solrabex.synergy.components.FontTextView;
import com.solrabex.synergy.helpers.Utility;
import com.solrabex.synergy.ui.form.FormActivity;
import com.solrabex.synergy.ui.form.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.form.provider.models.base.EditControlBase;
import com.solrabex.synergy.ui.form.provider.models.common.EventItem;
import com.solrabex.synergy.ui.form.provider.models.controls.RadioProps;
import com.solrabex.synergy.ui.form.provider.models.enums.FormEnums;
import com.solrabex.synergy.ui.form.provider.view.base.BaseVisualControl;
import com.solrabex.synergy.ui.form.provider.view.base.IControlProvider;
import com.solrabex.synergy.ui.form.provider.viewModel.RadioViewModel;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Single radio drawn as a Switch. Radios that share a non-empty groupName are unchecked when this
 * one is checked by the user.
 */
public class RadioProvider extends BaseVisualControl implements IControlProvider<RadioProps> {
    private Switch mSwtControl;
    private BaseComponent<RadioProps> mControlData;
    private FontTextView mTxtLabel;
    private RadioViewModel mViewModel;
    /**
     * Stays null until setControlAttributes first runs; until then the listener skips sibling
     * clearing.
     */
    private List<BaseComponent<RadioProps>> mRadioComponents = null;
    /**
     * True only while setControlAttributes sets the checked state, so that programmatic change
     * fires no events or writes.
     */
    private boolean mIsBinding = false;

    public RadioProvider(FormActivity context, RadioViewModel viewModel, BaseViewHolder helper) {
        super(context, helper, new GsonBuilder().serializeNulls().create().fromJson
                (new GsonBuilder().serializeNulls().create().toJson(viewModel.getControlData()),
                        new TypeToken<BaseComponent<EditControlBase<Boolean>>>() {
                        }.getType()));
        this.mViewModel = viewModel;
        this.mControlData = viewModel.getControlData();
        this.mViewModel.getControlData(((FormActivity) mContext).mFormGuid, mControlData.id)
                .observe((FormActivity) mContext, radioBaseComponentForDb -> {
                    if (radioBaseComponentForDb != null) {
                        mControlData = new GsonBuilder().serializeNulls().create()
                                .fromJson
                                        (new GsonBuilder().serializeNulls().create()
                                                        .toJson(radioBaseComponentForDb),
                                                new TypeToken<BaseComponent<RadioProps>>() {
                                                }.getType());
                        setControlAttributes();
                    }
                });
        this.initUI(R.layout.form_check_box_provider_item);
    }

    @Override
    public void initUI(int layoutId) {
        super.initUI(layoutId);
        mIsFinish.postValue(true);
        mSwtControl = mControlLayout.findViewById(R.id.txtControl);
        mTxtLabel = mControlLayout.findViewById(R.id.txtLabel);
        // The lambda keeps this component object; the id and group name it reads stay those of the
        // object passed here even after the observer replaces mControlData.
        setControlListeners(mControlLayout, mControlData);
    }

    @Override
    public void setControlAttributes() {
        super.setControlAttributes();
        mIsFinish.postValue(true);
        mSwtControl.setTag(mControlData.id);
        mTxtLabel.setHint(Utility.getInstance(mContext).getCulturedValue(mControlData.properties.label));
        // Locked only when read-only and not client-enabled; read-only with clientEnabled true
        // stays unlocked.
        boolean isLocked = (mControlData.properties.readOnly && !mControlData.properties.clientEnabled);
        mIsDisabled.postValue(isLocked);
        mIsBinding = true;
        // A null value shows unchecked but leaves the property null.
        if (mControlData.properties.value == null) {
            mSwtControl.setChecked(false);
        } else {
            mSwtControl.setChecked(mControlData.properties.value);
        }
        mIsBinding = false;

        // A JSON copy of the view model's list, so the sibling writes in the listener change this
        // copy and reach the view model only through setControlData.
        mRadioComponents = mGson.fromJson(mGson.toJson(mViewModel.getRadioComponents()), new TypeToken<List<BaseComponent<RadioProps>>>() {
        }.getType());
        mIsFinish.postValue(false);
    }

    @Override
    public void setControlListeners(LinearLayout controlWrapper, BaseComponent<RadioProps> component) {
        // When this radio is checked, each sibling in the same group is unchecked. Example: radios
        // A, B, C in group "g". Checking A writes B=false and C=false. Unchecking A leaves B and C.
        mSwtControl.setOnCheckedChangeListener((compoundButton, b) -> {
            // Returns before any sibling write, event or save.
            if (mIsBinding) return;
            if (b && !TextUtils.isEmpty(component.properties.groupName) && mRadioComponents != null) {
                for (BaseComponent<RadioProps> baseComponent : mRadioComponents) {
                    if (!baseComponent.id.equals(component.id)) {
                        if (!TextUtils.isEmpty(baseComponent.properties.groupName) && baseComponent.properties.groupName.equals(component.properties.groupName)) {
                            baseComponent.properties.value = false;
                            mViewModel.setControlData(mGson.toJson(baseComponent));
                        }
                    }
                }
            }
            // One ValueChanged call per matching entry, passing the value held by mControlData and
            // the new state b.
            for (EventItem eventItem : mControlData.properties.serverEvents) {
                mIsFinish.postValue(true);
                if (FormEnums.ServerEvents.ValueChanged.getValue().equals(eventItem.name))
                    mViewModel.runServerEvents(
                            component.id, FormEnums.ServerEvents.ValueChanged, mControlData.properties.value, b, FormEnums.PrimitiveType.Bool);
            }
            // Assigned after the events, so ValueChanged receives the previous value as its old
            // argument.
            mControlData.properties.value = b;
            mViewModel.setControlData(mGson.toJson(mControlData));
        });
    }
}
