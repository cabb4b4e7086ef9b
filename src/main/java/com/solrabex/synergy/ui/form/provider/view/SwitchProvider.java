/*
 * Shows a boolean form value as a switch and writes the user's changes back to stored control
 * data. The constructor gives the base class a JSON copy typed as EditControlBase<Boolean>. It
 * then observes the stored data for this form guid and control id, and each non-null emission is
 * re-parsed as SwitchProps and reapplied. A user toggle triggers a ValueChanged server event that
 * carries the old and new values, then saves the new value through the view model. mIsFinish is
 * posted true by initUI and by the toggle listener, and false once attributes are applied.
 */
package com.solrabex.synergy.ui.form.provider.view;

import android.widget.LinearLayout;
import android.widget.Switch;

import com.solrabex.synergy.R;
import com.solrabex.synergy.ui.form.FormActivity;
import com.solrabex.synergy.ui.form.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.form.provider.models.base.EditControlBase;
import com.solrabex.synergy.ui.form.provider.models.common.EventItem;
import com.solrabex.synergy.ui.form.provider.models.controls.SwitchProps;
import com.solrabex.synergy.ui.form.provider.models.enums.FormEnums;
import com.solrabex.synergy.ui.form.provider.view.base.BaseVisualControl;
import com.solrabex.synergy.ui.form.provider.view.base.IControlProvider;
import com.solrabex.synergy.ui.form.provider.viewModel.SwitchViewModel;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

public class SwitchProvider extends BaseVisualControl implements IControlProvider<SwitchProps> {
    private Switch mSwtControl;
    private final SwitchViewModel mViewModel;
    private BaseComponent<SwitchProps> mControlData;

    public SwitchProvider(FormActivity pContext, SwitchViewModel pViewModel, BaseViewHolder pHelper) {
        super(pContext,
                pHelper,
                new GsonBuilder().serializeNulls().create()
                        .fromJson(
                                new GsonBuilder().serializeNulls().create().toJson(pViewModel.getControlData()),
                                new TypeToken<BaseComponent<EditControlBase<Boolean>>>() {
                                }.getType()));
        mViewModel = pViewModel;
        mControlData = mViewModel.getControlData();
        // The observer re-parses each non-null value through JSON so that it is typed as
        // SwitchProps before the switch is refreshed.
        mViewModel.getControlData(((FormActivity) mContext).mFormGuid, mControlData.id)
                .observe(((FormActivity) mContext), pDb -> {
                    if (pDb != null) {
                        Gson gson = new GsonBuilder().serializeNulls().create();
                        String json = gson.toJson(pDb);
                        mControlData = gson.fromJson(json, new TypeToken<BaseComponent<SwitchProps>>() {
                        }.getType());
                        setControlAttributes();
                    }
                });
        initUI(R.layout.form_switch_provider_item);
    }

    @Override
    public void initUI(int pLayout) {
        super.initUI(pLayout);
        mSwtControl = mControlLayout.findViewById(R.id.txtControl);
        setControlListeners(mControlLayout, mControlData);
        mIsFinish.postValue(true);
    }

    @Override
    public void setControlAttributes() {
        super.setControlAttributes();

        mSwtControl.setTag(mControlData.id);

        boolean isEnabled = mControlData.properties.clientEnabled;
        boolean isReadOnly = mControlData.properties.readOnly;

        // The switch is editable only when clientEnabled is true and readOnly is false; a control
        // that is enabled but read-only stays disabled.
        mSwtControl.setEnabled(isEnabled && !isReadOnly);

        if (!mSwtControl.isEnabled())
            mSwtControl.setEnabled(false);

        // A null stored value shows the switch as off.
        if (mControlData.properties.value != null) {
            mSwtControl.setChecked(mControlData.properties.value);
        } else {
            mSwtControl.setChecked(false);
        }
        mIsFinish.postValue(false);
    }

    @Override
    public void setControlListeners(LinearLayout pCustomView, BaseComponent<SwitchProps> pControlData) {
        // setChecked in setControlAttributes also fires this listener when the state changes. The
        // old value read then is already the stored one, so no server event is sent for it.
        mSwtControl.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // One server call is made per ValueChanged entry, so duplicate entries send duplicate
            // calls. With no server events, nothing is posted, but the new value is still saved.
            for (EventItem pServerEvent : mControlData.properties.serverEvents) {
                mIsFinish.postValue(true);
                if (FormEnums.ServerEvents.ValueChanged.getValue().equals(pServerEvent.name)) {
                    // properties.value still holds the previous state at this point, so the event
                    // receives the old and new values.
                    mViewModel.runServerEvents(mControlData.id, FormEnums.ServerEvents.ValueChanged, mControlData.properties.value, isChecked, FormEnums.PrimitiveType.Bool);
                }
            }

            // The value is updated only after the events run; moving this line up would make the
            // old value equal the new one.
            mControlData.properties.value = isChecked;
            mViewModel.setControlData(mGson.toJson(mControlData));
        });
    }
}
