/*
 * Shows a password field for a form control, with an optional limit, a character counter and a
 * show/hide eye button, and reports edits to the form's web view. The constructor copies the view
 * model's control data and observes its stored copy. Each non-null update replaces mControlData
 * and reapplies the attributes. initUI finds the views and adds one text watcher. That watcher
 * waits until typing pauses, then sends the new text to the web view through a javascript: URL.
 * mControlData is shared by the observer, the attribute code and the watcher, so sends are
 * compared against the latest stored value.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.view;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solrabex.synergy.R;
import com.solrabex.synergy.components.FontClearEditTextView;
import com.solrabex.synergy.components.FontTextView;
import com.solrabex.synergy.helpers.Utility;
import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.EditControlBase;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.PasswordProps;
import com.solrabex.synergy.ui.formWithWebView.provider.view.base.BaseVisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.view.base.IControlProvider;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.PasswordViewModel;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class PasswordProvider extends BaseVisualControl implements IControlProvider<PasswordProps> {
    private FontTextView mMaxLength;
    private FontClearEditTextView mTxtControl;
    private ImageView mImgShowAndHide;
    /**
     * True while the next tap on the eye icon will reveal the text. It starts masked-ready, so the
     * first tap shows plain text, and each tap flips it.
     */
    private Boolean mIsShow = true;
    public PasswordProvider(FormWebViewActivity context, PasswordViewModel viewModel, BaseViewHolder helper) {
        // The base class receives its own copy of the control data, converted by a JSON round trip
        // into the generic edit-control shape. This class keeps the typed PasswordProps copy in
        // mControlData.
        super(context, helper,new Gson().fromJson(new Gson().toJson(viewModel.getControlData()),new TypeToken<BaseComponent<EditControlBase<String>>>() {}.getType()));
        this.mControlData=viewModel.getControlData();
        // Updates are looked up by the form guid and control id. A non-null update becomes a fresh
        // PasswordProps copy and reapplies every attribute, so the field follows the stored state.
        viewModel.getControlData(((FormWebViewActivity)mContext).mFormGuid,mControlData.id).observe(((FormWebViewActivity) mContext), db ->{
            if (db!=null){
                mControlData=mGson.fromJson(mGson.toJson(db), new TypeToken<BaseComponent<PasswordProps>>() {}.getType());
                setControlAttributes();
            }
        });
        // initUI runs after mControlData is assigned, because it passes that data to
        // setControlListeners.
        initUI(R.layout.form_password_provider_item);

    }

    private BaseComponent<PasswordProps> mControlData;
    @Override
    public void initUI(int layout) {
        super.initUI(layout);
        mTxtControl = mControlLayout.findViewById(R.id.txtControl);
        mMaxLength = mColumnLayout.findViewById(R.id.maxLengthTextBox);
        mImgShowAndHide = mControlLayout.findViewById(R.id.imgShowAndHide);
        setControlListeners(mControlLayout,mControlData);
    }

    @Override
    public void setControlAttributes() {
        super.setControlAttributes(mGson.fromJson(mGson.toJson(mControlData.properties),VisualControl.class));
        mTxtControl.setTag(mControlData.id);
        mTxtControl.setEnabled(!mControlData.properties.disabled);
        mTxtControl.setHint(Utility.getInstance(mContext).getCulturedValue(mControlData.properties.placeholder));
        // setFilters replaces any filters already on the field, so this LengthFilter is the only
        // one. It caps typed and pasted input at maxLength. A maxLength of 0 sets no filter.
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(mControlData.properties.maxLength);
        mTxtControl.setFilters(mControlData.properties.maxLength != 0 ? filterArray : new InputFilter[0]);
        // A stored value longer than maxLength is cut to fit: value "abcdef" with maxLength 4 puts
        // "abcd" in the field, and the counter shows 4/4 after its label. setText also fires the
        // text watcher. In this cut case the field text differs from the stored value, so the
        // shortened text is sent once the delay ends.
        if (mControlData.properties.value != null) {
            String value = mControlData.properties.value;
            if (mControlData.properties.maxLength != 0 && value.length() > mControlData.properties.maxLength)
                value = value.substring(0, mControlData.properties.maxLength);
            mMaxLength.setText(mContext.getString(R.string.character_max_length) + value.length() + "/" + mControlData.properties.maxLength);
            mTxtControl.setText(value);
            // Puts the cursor after the last character of the restored value.
            if (!TextUtils.isEmpty(mTxtControl.getText().toString()))
                mTxtControl.setSelection(value.length());
        }else
            mTxtControl.setText("");

        // The counter is shown only when a limit exists, since "n/0" would mean nothing.
        if (mControlData.properties.maxLength == 0)
            mMaxLength.setVisibility(View.GONE);
        else
            mMaxLength.setVisibility(View.VISIBLE);
        if (mControlData.properties.visibilityToggle){
            mImgShowAndHide.setVisibility(View.VISIBLE);
            // The listener is set again on every attribute pass and replaces the previous one.
            // mIsShow and the field's current transformation carry over between passes.
            mImgShowAndHide.setOnClickListener(v->{
                if (mIsShow){
                    mTxtControl.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mImgShowAndHide.setImageDrawable(mContext.getDrawable(R.drawable.ic_showeye));
                }else {
                    mTxtControl.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mImgShowAndHide.setImageDrawable(mContext.getDrawable(R.drawable.ic_disableeye));
                }
                mIsShow = !mIsShow;
            });
        }else {
            mImgShowAndHide.setVisibility(View.GONE);
        }
    }

    @Override
    public void setControlListeners(LinearLayout layout, BaseComponent<PasswordProps> data) {
        // Debounces edits. Every change cancels the pending timer and schedules a new task after
        // FormWebViewActivity.mTimerTime, so only the last change in a burst of typing is sent.
        TextWatcher textWatcher=new TextWatcher() {
            private Timer timer=new Timer();
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The counter updates on every change, before the delay: with maxLength 10 and 3
                // characters it reads 3/10 after the label.
                if (mControlData.properties.maxLength != 0)
                    mMaxLength.setText(mContext.getString(R.string.character_max_length) + s.length() + "/" + mControlData.properties.maxLength);
                timer.cancel();
                timer = new Timer();
                final Timer current = timer;
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Cancelling its own timer from inside the task lets that timer's thread
                        // end after this single run. Each keystroke creates a fresh timer anyway.
                        current.cancel();
                        // This runs on the timer thread, so the check and the send are posted to
                        // the UI thread. Nothing is sent while the field text still equals the
                        // stored value, a null value counting as empty.
                        ((FormWebViewActivity) mContext).runOnUiThread(() -> {
                        if (!mTxtControl.getText().toString().equals(mControlData.properties.value == null ? "" : mControlData.properties.value)) {
                            if (((FormWebViewActivity)mContext).mIsDataGrid){
                                HashMap<String, Object> map = new HashMap<>();
                                map.put("name", mControlData.id);
                                map.put("value", s.toString());
                                // the JSON payload is passed as a properly escaped JS string literal
                                ((FormWebViewActivity) mContext).runOnUiThread(() -> ((FormWebViewActivity) mContext).mWebViewFragment.mSynergyWebView.loadUrl(String.format("javascript:window.SynergyAndroid.triggerEvent(\"%s\",\"%s\",%s)", mControlData.parentId,"trigger:OnDataGridEditingRowChange", mGson.toJson(mGson.toJson(map)).replace("%", "\\u0025"))));
                            }else {
                                ((FormWebViewActivity) mContext).runOnUiThread(() -> ((FormWebViewActivity) mContext).mWebViewFragment.mSynergyWebView.loadUrl(String.format("javascript:window.SynergyAndroid.triggerEvent(\"%s\",\"%s\",%s)", mControlData.id,"trigger:OnValueChanged", mGson.toJson(s.toString()).replace("%", "\\u0025"))));
                            }
                        }
                        });
                    }
                }, FormWebViewActivity.mTimerTime);
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        // The watcher also fires for the setText calls in setControlAttributes; the equality check
        // in its task keeps those from being sent back.
        mTxtControl.addTextChangedListener(textWatcher);
    }
}
