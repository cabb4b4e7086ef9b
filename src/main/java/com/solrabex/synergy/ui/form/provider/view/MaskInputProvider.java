/*
 * Edits a text value through a masked input and sends changes once typing pauses. The constructor
 * gives the base an EditControlBase<String> copy of the control data and observes the stored
 * record; each record replaces mControlData and applies the attributes again. initUI fills in the
 * first text and creates the text watcher. The watcher's debounced setData sends the configured
 * server events and saves the new value. setControlAttributes attaches that watcher and the mask
 * again only while the control is enabled.
 */
package com.solrabex.synergy.ui.form.provider.view;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.LinearLayout;

import com.solrabex.synergy.R;
import com.solrabex.synergy.components.FontFormattedEditTextView;
import com.solrabex.synergy.helpers.Utility;
import com.solrabex.synergy.ui.form.FormActivity;
import com.solrabex.synergy.ui.form.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.form.provider.models.base.EditControlBase;
import com.solrabex.synergy.ui.form.provider.models.common.EventItem;
import com.solrabex.synergy.ui.form.provider.models.controls.MaskInputProps;
import com.solrabex.synergy.ui.form.provider.models.enums.FormEnums;
import com.solrabex.synergy.ui.form.provider.view.base.BaseVisualControl;
import com.solrabex.synergy.ui.form.provider.view.base.IControlProvider;
import com.solrabex.synergy.ui.form.provider.viewModel.MaskInputViewModel;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Timer;
import java.util.TimerTask;

public class MaskInputProvider extends BaseVisualControl implements IControlProvider<MaskInputProps> {

    private FontFormattedEditTextView mTxtControl;
    /**
     * Created in setControlListeners and null until then, which setControlAttributes checks before
     * adding it again.
     */
    private TextWatcher mTextWatcher;
    private final MaskInputViewModel mViewModel;
    private BaseComponent<MaskInputProps> mControlData;

    public MaskInputProvider(FormActivity fragment, MaskInputViewModel viewModel, BaseViewHolder helper) {
        super(fragment, helper, new Gson().fromJson(new Gson().toJson(viewModel.getControlData()), new TypeToken<BaseComponent<EditControlBase<String>>>() {
        }.getType()));
        this.mViewModel = viewModel;
        mControlData = viewModel.getControlData();

        viewModel.getControlData(((FormActivity) mContext).mFormGuid, mControlData.id).observe((FormActivity) mContext, (db) -> {
            if (db != null) {
                mControlData = mGson.fromJson(mGson.toJson(db), new TypeToken<BaseComponent<MaskInputProps>>() {
                }.getType());

                setControlAttributes();
            }
        });

        initUI(R.layout.form_mask_input_provider_item);
    }

    @Override
    public void initUI(int controlRes) {
        super.initUI(controlRes);
        mIsFinish.postValue(true);

        mTxtControl = mControlLayout.findViewById(R.id.txtControl);

        // The first text shown is the value if set, otherwise the text, otherwise empty.
        if (!TextUtils.isEmpty(mControlData.properties.value)) mTxtControl.setText(mControlData.properties.value);
        else if (!TextUtils.isEmpty(mControlData.properties.text)) mTxtControl.setText(mControlData.properties.text);
        else mTxtControl.setText("");

        setControlListeners(mControlLayout, mControlData);
    }

    @Override
    public void setControlAttributes() {
        super.setControlAttributes();
        mIsFinish.postValue(true);

        mTxtControl.setTag(mControlData.id);
        mTxtControl.setHint(Utility.getInstance(mContext).getCulturedValue(mControlData.properties.placeholder));

        // Disabled only when the control is read-only and not client-enabled. A read-only control
        // with clientEnabled set stays editable.
        boolean isDisable = mControlData.properties.readOnly && !mControlData.properties.clientEnabled;
        mIsDisabled.postValue(isDisable);

        if (!isDisable) {
            // Removing the watcher before adding it keeps a single copy attached, however many
            // times the attributes are applied.
            mTxtControl.removeTextChangedListener(mTextWatcher);
            if (mTextWatcher != null) mTxtControl.addTextChangedListener(mTextWatcher);
            if (!TextUtils.isEmpty(mControlData.properties.mask)) {
                // The mask, with '_' as its placeholder character, is applied only when a mask
                // string is set.
                mTxtControl.setMask(mControlData.properties.mask);
                mTxtControl.setPlaceholder('_');
            }
        } else {
            // While disabled the watcher is detached, so text changes send no events and save
            // nothing.
            mTxtControl.removeTextChangedListener(mTextWatcher);
        }

        mIsFinish.postValue(false);
    }

    @Override
    public void setControlListeners(LinearLayout layout, BaseComponent<MaskInputProps> controlData) {
        mTextWatcher = new TextWatcher() {
            // Each keystroke replaces this Timer with a new one, because a cancelled Timer cannot
            // schedule again.
            private Timer timer = new Timer();

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The save button is blocked while a change is pending and released again in
                // setData.
                setClickableToolbarSaveButton(false);

                // Debounce: only the last change within the timer delay is applied
                timer.cancel();
                timer = new Timer();
                // The task cancels its own Timer after it runs, which ends that timer's thread.
                final Timer current = timer;

                timer.schedule(new TimerTask() {
                                   @Override
                                   public void run() {
                                       current.cancel();
                                       // Runs on the Timer's background thread, not on the UI
                                       // thread.
                                       String textFormatted = mTxtControl.getText(true).toString();
                                       setData(textFormatted);
                                   }
                               },
                        FormActivity.mTimerTime
                );
            }

            public void setData(String textFormatted) {
                setClickableToolbarSaveButton(true);

                // A null text returns here, after the save button has been released.
                if (textFormatted == null) return;

                // TextChanged and ValueChanged both send the stored value as old and the new text
                // as new. This happens before the stored value is updated below.
                for (EventItem serverEvent : mControlData.properties.serverEvents) {
                    mIsFinish.postValue(true);
                    switch (FormEnums.ServerEvents.parse(serverEvent.name)) {
                        case TextChanged: {
                            mViewModel.runServerEvents(controlData.id, FormEnums.ServerEvents.TextChanged, mControlData.properties.value, textFormatted, FormEnums.PrimitiveType.String);
                            break;
                        }
                        case ValueChanged: {
                            mViewModel.runServerEvents(controlData.id, FormEnums.ServerEvents.ValueChanged, mControlData.properties.value, textFormatted, FormEnums.PrimitiveType.String);
                            break;
                        }
                    }
                }

                // Saves only when the text differs, so applying the same text again causes no
                // save. Value and text are always given the same string.
                if (!textFormatted.equals(mControlData.properties.value)) {
                    mControlData.properties.value = textFormatted;
                    mControlData.properties.text = textFormatted;

                    mViewModel.setControlData(mGson.toJson(mControlData));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        // Attached once here; setControlAttributes removes it and adds it again as the enabled
        // state changes.
        mTxtControl.addTextChangedListener(mTextWatcher);
    }
}
