/*
 * Binds a form control to a material slider. The constructor gives the base class a Gson copy
 * typed as a Float edit control, observes the stored control by form and id, and inflates the
 * layout. Each non-null update replaces mControlData and reapplies the range, step, value and
 * enabled state. A change listener compares the slider's value with the stored value and fires
 * ValueChanged server events with the old and new values. It then stores the new value as an
 * integer and sends the component back as JSON.
 */
package com.solrabex.synergy.ui.form.provider.view;

import android.widget.LinearLayout;

import com.solrabex.synergy.R;
import com.solrabex.synergy.ui.form.FormActivity;
import com.solrabex.synergy.ui.form.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.form.provider.models.base.EditControlBase;
import com.solrabex.synergy.ui.form.provider.models.common.EventItem;
import com.solrabex.synergy.ui.form.provider.models.controls.SliderProps;
import com.solrabex.synergy.ui.form.provider.models.enums.FormEnums;
import com.solrabex.synergy.ui.form.provider.view.base.BaseInputControl;
import com.solrabex.synergy.ui.form.provider.view.base.IControlProvider;
import com.solrabex.synergy.ui.form.provider.viewModel.SliderViewModel;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.slider.Slider;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

public class SliderProvider extends BaseInputControl<Integer> implements IControlProvider<SliderProps> {
    private final SliderViewModel mViewModel;
    private BaseComponent<SliderProps> mControlData;

    private Slider mSliderBar;

    public SliderProvider(FormActivity context, SliderViewModel viewModel, BaseViewHolder helper) {
        super(context, helper, new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create().toJson(viewModel.getControlData()), new TypeToken<BaseComponent<EditControlBase<Float>>>() {
        }.getType()));

        mContext = context;
        mHelper = helper;
        mViewModel = viewModel;
        mControlData = viewModel.getControlData();

        viewModel.getControlData(((FormActivity) mContext).mFormGuid, mControlData.id).observe((FormActivity) mContext, db -> {
            if (db != null) {
                mControlData = new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create().toJson(db), new TypeToken<BaseComponent<SliderProps>>() {
                }.getType());
                setControlAttributes();
            }
        });
        initUI(R.layout.form_slider_provider_item);
    }

    @Override
    public void initUI(int layoutResourceId) {
        super.initUI(layoutResourceId);
        mIsFinish.postValue(true);
        mSliderBar = mControlLayout.findViewById(R.id.slideBar);
        setControlListeners(mControlLayout, mControlData);
    }

    @Override
    public void setControlAttributes() {
        super.setControlAttributes();
        mSliderBar.setTag(mControlData.id);

        // Editing requires clientEnabled to be set and readOnly to be clear.
        mSliderBar.setEnabled(mControlData.properties.clientEnabled && !mControlData.properties.readOnly);

        // Step, bounds and value are truncated to int before use, so a max of 9.8 becomes 9; a
        // null leaves the slider's current setting, and the value is applied after the step and
        // bounds.
        if (mControlData.properties.step != null) {
            mSliderBar.setStepSize(mControlData.properties.step.intValue());
        }

        if (mControlData.properties.min != null) {
            mSliderBar.setValueFrom(mControlData.properties.min.intValue());
        }

        if (mControlData.properties.max != null) {
            mSliderBar.setValueTo(mControlData.properties.max.intValue());
        }

        if (mControlData.properties.value != null) {
            mSliderBar.setValue(mControlData.properties.value.intValue());
        }
        mIsFinish.postValue(false);
    }

    @Override
    public void setControlListeners(LinearLayout mControlLayout, BaseComponent<SliderProps> controlData) {
        // fromUser is not checked, so values set by setControlAttributes also reach this listener.
        mSliderBar.addOnChangeListener((slider, value, fromUser) -> {
            // Handling proceeds when either stored value is null or the slider's float differs
            // from controlData's value as an int. For example, a stored 5 with a slider value of
            // 5.0 is skipped, while 6.0 fires events with old 5 and new 6.0.
            if (mControlData.properties.value == null || (controlData.properties.value == null || (value != controlData.properties.value.intValue()))) {
                // Events come from mControlData, which observed updates replace, while the value
                // read and written belongs to controlData, the object passed when the listener was
                // attached.
                for (EventItem serverEvent : mControlData.properties.serverEvents) {
                    mIsFinish.postValue(true);
                    if (FormEnums.ServerEvents.ValueChanged.getValue().equals(serverEvent.name)) {
                        mViewModel.runServerEvents(controlData.id, FormEnums.ServerEvents.ValueChanged, controlData.properties.value, value, FormEnums.PrimitiveType.Double);
                    }
                }

                // The float is truncated, so 6.7 is stored as 6.
                controlData.properties.value = (int) value;
                mViewModel.setControlData(mGson.toJson(controlData));
            }
        });
    }
}
