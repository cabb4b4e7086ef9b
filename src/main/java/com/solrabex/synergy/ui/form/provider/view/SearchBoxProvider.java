/*
 * Shows a text box whose value is saved to the view model once typing pauses. The constructor
 * gives the base class a Gson copy typed as a string edit control, observes the stored control by
 * form and id, and inflates the layout. Each non-null update replaces mControlData and reapplies
 * the base attributes. initUI fills the text from value or text and attaches a debounced watcher
 * only when the control is not read-only. When a pause elapses, server events fire with the old
 * and new text, and then the new value is stored and sent back as JSON.
 */
package com.solrabex.synergy.ui.form.provider.view;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import com.solrabex.synergy.R;
import com.solrabex.synergy.components.FontEditTextView;
import com.solrabex.synergy.ui.form.FormActivity;
import com.solrabex.synergy.ui.form.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.form.provider.models.base.EditControlBase;
import com.solrabex.synergy.ui.form.provider.models.common.EventItem;
import com.solrabex.synergy.ui.form.provider.models.controls.SearchBoxProps;
import com.solrabex.synergy.ui.form.provider.models.enums.FormEnums;
import com.solrabex.synergy.ui.form.provider.view.base.BaseTextControl;
import com.solrabex.synergy.ui.form.provider.view.base.IControlProvider;
import com.solrabex.synergy.ui.form.provider.viewModel.SearchBoxViewModel;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Timer;
import java.util.TimerTask;

public class SearchBoxProvider extends BaseTextControl implements IControlProvider<SearchBoxProps> {
    private final SearchBoxViewModel mViewModel;
    private BaseComponent<SearchBoxProps> mControlData;
    private FontEditTextView mTxtControl;
    private CardView mLblMultiLanguage;
    private TextWatcher mTextWatcher;

    public SearchBoxProvider(FormActivity context, SearchBoxViewModel viewModel, BaseViewHolder helper) {
        super(context, helper, new Gson().fromJson(new Gson().toJson(viewModel.getControlData()), new TypeToken<BaseComponent<EditControlBase<String>>>() {
        }.getType()));
        mViewModel = viewModel;
        mControlData = viewModel.getControlData();
        // Updates are tied to the activity's lifecycle; null values are ignored and the text box
        // is not refilled here.
        viewModel.getControlData(((FormActivity) mContext).mFormGuid, mControlData.id).observe((FormActivity) mContext, db -> {
            if (db != null) {
                mControlData = mGson.fromJson(mGson.toJson(db), new TypeToken<BaseComponent<SearchBoxProps>>() {
                }.getType());
                setControlAttributes();
            }
        });

        initUI(R.layout.form_search_box_provider_item);
    }

    @Override
    public void initUI(int layoutResourceId) {
        super.initUI(layoutResourceId);

        mIsFinish.postValue(true);
        mTxtControl = mControlLayout.findViewById(R.id.txtControl);

        // value takes priority over text, and when both are empty the box is cleared.
        if (!TextUtils.isEmpty(mControlData.properties.value)) {
            mTxtControl.setText(mControlData.properties.value);
        } else if (!TextUtils.isEmpty(mControlData.properties.text)) {
            mTxtControl.setText(mControlData.properties.text);
        } else {
            mTxtControl.setText("");
        }

        // The control counts as read-only only when readOnly is set and clientEnabled is not; for
        // example, readOnly true with clientEnabled true still allows editing.
        boolean isReadonly = mControlData.properties.readOnly && !mControlData.properties.clientEnabled;
        mIsDisabled.postValue(isReadonly);

        // A read-only box gets no watcher, so its edits never reach the view model.
        if (!isReadonly) {
            setControlListeners(mControlLayout, mControlData);
        }
    }

    @Override
    public void setControlAttributes() {
        super.setControlAttributes();
        mIsFinish.postValue(false);
    }

    @Override
    public void setControlListeners(LinearLayout mControlLayout, final BaseComponent<SearchBoxProps> controlData) {
        // Keystrokes are debounced: each change cancels the pending timer and starts a new one, so
        // only the last change within FormActivity.mTimerTime is handled.
        mTextWatcher = new TextWatcher() {
            private Timer timer = new Timer();

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Saving is blocked while a change is pending and allowed again at the start of
                // setData.
                setClickableToolbarSaveButton(false);
                timer.cancel();
                // pending is captured so the task can cancel its own Timer, which ends that
                // timer's thread after one run.
                final Timer pending = new Timer();
                timer = pending;
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        pending.cancel();
                        // This runs on the timer's thread, which is why the LiveData updates in
                        // setData use postValue, since that method accepts background threads.
                        String inputValue = s.toString();
                        setData(inputValue);
                    }
                }, FormActivity.mTimerTime);
            }

            private void setData(String value) {
                setClickableToolbarSaveButton(true);
                if (value == null) {
                    return;
                }

                // Events receive the previously stored value and the new text, because value is
                // only assigned after the loop; a control that lists both events fires both.
                for (EventItem serverEvent : mControlData.properties.serverEvents) {
                    mIsFinish.postValue(true);
                    if (FormEnums.ServerEvents.TextChanged.getValue().equals(serverEvent.name)) {
                        mViewModel.runServerEvents(mControlData.id, FormEnums.ServerEvents.TextChanged, mControlData.properties.value, value, FormEnums.PrimitiveType.String);
                    }

                    if (FormEnums.ServerEvents.ValueChanged.getValue().equals(serverEvent.name)) {
                        mViewModel.runServerEvents(mControlData.id, FormEnums.ServerEvents.ValueChanged, mControlData.properties.value, value, FormEnums.PrimitiveType.String);
                    }
                }
                mControlData.properties.value = value;
                // The whole component, not just the value, is written back as JSON.
                mViewModel.setControlData(mGson.toJson(mControlData));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        mTxtControl.addTextChangedListener(mTextWatcher);
    }
}
