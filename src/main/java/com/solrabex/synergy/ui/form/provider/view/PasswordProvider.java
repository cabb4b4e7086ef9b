/*
 * Shows a password field in a form and keeps its text in step with the stored control record. The
 * constructor subscribes to the record for this form and control id, and each non-null emission
 * replaces mControlData and reapplies the field's attributes. initUI pre-fills the text and
 * installs a debounced watcher. After typing pauses, the watcher runs the configured server events
 * with the old and new values, then writes the updated component back through the view model. The
 * toolbar save button is disabled while a debounce is pending.
 */
package com.solrabex.synergy.ui.form.provider.view;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solrabex.synergy.R;
import com.solrabex.synergy.components.FontClearEditTextView;
import com.solrabex.synergy.db.form.BaseComponentForDb;
import com.solrabex.synergy.helpers.Utility;
import com.solrabex.synergy.ui.form.FormActivity;
import com.solrabex.synergy.ui.form.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.form.provider.models.base.EditControlBase;
import com.solrabex.synergy.ui.form.provider.models.common.EventItem;
import com.solrabex.synergy.ui.form.provider.models.controls.PasswordProps;
import com.solrabex.synergy.ui.form.provider.models.enums.FormEnums;
import com.solrabex.synergy.ui.form.provider.view.base.BaseTextControl;
import com.solrabex.synergy.ui.form.provider.view.base.IControlProvider;
import com.solrabex.synergy.ui.form.provider.viewModel.PasswordViewModel;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Timer;
import java.util.TimerTask;

public class PasswordProvider extends BaseTextControl implements IControlProvider<PasswordProps> {

    private final PasswordViewModel mViewModel;
    private TextWatcher mTextWatcher;
    private FontClearEditTextView mTxtControl;
    private BaseComponent<PasswordProps> mControlData;
    private ImageView mImgShowAndHide;
    private Boolean mIsShow = false;

    public PasswordProvider(FormActivity context, PasswordViewModel viewModel, BaseViewHolder helper) {
        // The base class gets a deep copy made by a Gson round trip and typed as
        // EditControlBase<String>, so it never shares an instance with mControlData.
        super(context, helper, new Gson().fromJson(new Gson().toJson(viewModel.getControlData()), new TypeToken<BaseComponent<EditControlBase<String>>>() {
        }.getType()));
        mViewModel = viewModel;
        mControlData = mViewModel.getControlData();
        // Each non-null record is re-parsed as PasswordProps into a fresh object; the watcher
        // reads this field rather than its captured parameter, so it sees the replacement.
        mViewModel.getControlData(((FormActivity) mContext).mFormGuid, mControlData.id).observe((FormActivity) mContext, (BaseComponentForDb db) -> {
            if (db != null) {
                mControlData = new Gson().fromJson(new Gson().toJson(db), new TypeToken<BaseComponent<PasswordProps>>() {
                }.getType());
                setControlAttributes();
            }
        });
        // initUI assigns mTxtControl and mImgShowAndHide, which setControlAttributes dereferences.
        initUI(R.layout.form_password_provider_item);
    }

    @Override
    public void initUI(int layoutId) {
        super.initUI(layoutId);
        mIsFinish.postValue(true);
        mTxtControl = (FontClearEditTextView) mControlLayout.findViewById(R.id.txtControl);

        // A stored value longer than maxLength is cut, e.g. maxLength 8 turns "secret123" into
        // "secret12" with the cursor at 8; a null value leaves the field empty.
        if (mControlData.properties.value != null) {
            String value = mControlData.properties.value;
            if (value.length() > mControlData.properties.maxLength)
                value = value.substring(0, mControlData.properties.maxLength);
            mTxtControl.setText(value);
            mTxtControl.setSelection(value.length());
        }
        mImgShowAndHide = (ImageView) mControlLayout.findViewById(R.id.imgShowAndHide);
        setControlListeners(mControlLayout, mControlData);
    }

    @Override
    public void setControlAttributes() {
        super.setControlAttributes();
        mIsFinish.postValue(true);
        mTxtControl.setTag(mControlData.id);
        mTxtControl.setHint(Utility.getInstance(mContext).getCulturedValue(mControlData.properties.placeholder));
        // The field is disabled only when it is readOnly and not clientEnabled, so a readOnly
        // field with clientEnabled true stays editable.
        boolean mIsDisableControl = mControlData.properties.readOnly && !mControlData.properties.clientEnabled;
        mIsDisabled.postValue(mIsDisableControl);

        if (!mIsDisableControl) {
            // setFilters replaces every existing filter with this single length limit, reapplied
            // on each attribute refresh.
            InputFilter[] fArray = new InputFilter[1];
            fArray[0] = new InputFilter.LengthFilter(mControlData.properties.maxLength);
            mTxtControl.setFilters(fArray);
            // Removing before adding keeps the watcher registered once when the observer reapplies
            // attributes; it stays null until setControlListeners has run.
            if (mTextWatcher != null) {
                mTxtControl.removeTextChangedListener(mTextWatcher);
                mTxtControl.addTextChangedListener(mTextWatcher);
            }
            mImgShowAndHide.setVisibility(View.VISIBLE);
        } else {
            // Without the watcher, text changes while disabled trigger no server events and no
            // save.
            mTxtControl.removeTextChangedListener(mTextWatcher);
            mImgShowAndHide.setVisibility(View.GONE);
        }

        // mIsShow records whether plain text is visible; each click flips the transformation and
        // icon, and each attribute refresh replaces this listener.
        mImgShowAndHide.setOnClickListener(v -> {
            if (mIsShow) {
                mTxtControl.setTransformationMethod(PasswordTransformationMethod.getInstance());
                mImgShowAndHide.setImageDrawable(mContext.getDrawable(R.drawable.ic_showeye));
            } else {
                mTxtControl.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                mImgShowAndHide.setImageDrawable(mContext.getDrawable(R.drawable.ic_disableeye));
            }
            mIsShow = !mIsShow;
        });
        mIsFinish.postValue(false);
    }

    @Override
    public void setControlListeners(LinearLayout mControlLayout, BaseComponent<PasswordProps> mControlData) {

        mTextWatcher = new TextWatcher() {
            // Replaced on every keystroke, so only the latest scheduled task can still fire.
            private Timer timer = new Timer();

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Inside this watcher, mControlData is the parameter captured at setup, not the field
            // the observer may replace, so the current field is read explicitly.
            private void setData(String s) {
                // The save button is re-enabled before the null check, so it comes back even if
                // nothing is saved.
                setClickableToolbarSaveButton(true);
                if (s == null)
                    return;
                BaseComponent<PasswordProps> data = PasswordProvider.this.mControlData;
                // Events run before value is overwritten, so each receives the previous stored
                // value alongside the new text; unrecognised event names are ignored.
                for (EventItem eventItem : data.properties.serverEvents) {
                    mIsFinish.postValue(true);
                    switch (FormEnums.ServerEvents.parse(eventItem.name)) {
                        case TextChanged:
                            mViewModel.runServerEvents(data.id, FormEnums.ServerEvents.TextChanged, data.properties.value, s, FormEnums.PrimitiveType.String);
                            break;
                        case ValueChanged:
                            mViewModel.runServerEvents(data.id, FormEnums.ServerEvents.ValueChanged, data.properties.value, s, FormEnums.PrimitiveType.String);
                            break;
                        default:
                            break;
                    }
                }
                // The whole component, with the new value, is serialized and handed to the view
                // model.
                data.properties.value = s;
                mViewModel.setControlData(mGson.toJson(data));
            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                // Debounce: each change cancels the pending timer and schedules a new one, so
                // typing "abc" quickly yields one setData("abc") after FormActivity.mTimerTime ms,
                // run on the timer's thread.
                setClickableToolbarSaveButton(false);
                timer.cancel();
                final Timer current = new Timer();
                timer = current;
                current.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        String o = s.toString();
                        setData(o);
                        // Cancelling after the run ends this timer's thread, since each timer runs
                        // only one task.
                        current.cancel();
                    }
                }, FormActivity.mTimerTime);
            }
        };
        mTxtControl.addTextChangedListener(mTextWatcher);
    }
}
