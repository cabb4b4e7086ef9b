/*
 * Builds and binds a multi-line text field of a web-view form and reports the user's edits to the
 * page's script. The constructor gives the base class a Gson deep copy of the view model's control
 * data. It then observes the stored record for this form and control, and for each non-null record
 * it replaces mControlData and re-runs setControlAttributes. initUI finds the field and the length
 * counter and attaches the listeners. Typing is debounced through a Timer and sent as a JavaScript
 * triggerEvent call on the activity's web view.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.view;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;

import com.solrabex.synergy.R;
import com.solrabex.synergy.components.FontEditTextView;
import com.solrabex.synergy.components.FontTextView;
import com.solrabex.synergy.helpers.Utility;
import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.MultiLanguageTextControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.TextAreaProps;
import com.solrabex.synergy.ui.formWithWebView.provider.view.base.BaseMultiLanguageTextControl;
import com.solrabex.synergy.ui.formWithWebView.provider.view.base.IControlProvider;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.TextAreaViewModel;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class TextAreaProvider extends BaseMultiLanguageTextControl implements IControlProvider<TextAreaProps> {

    /**
     * Editable field from the inflated control layout; every attribute and the text watcher act on
     * it.
     */
    private FontEditTextView mTxtControl;
    /**
     * Current control description, replaced by a fresh deserialised copy on each observed change;
     * listeners read this field when they fire, so they see the latest copy.
     */
    private BaseComponent<TextAreaProps> mControlData;
    /**
     * Counter label comparing typed length with maxLength; it is looked up in the column layout,
     * not the control layout.
     */
    private FontTextView mMaxLength;

    public TextAreaProvider(FormWebViewActivity context, TextAreaViewModel viewModel, BaseViewHolder viewHolder) {
        // The JSON round trip gives the base class its own copy of the control data, typed as
        // BaseComponent<TextAreaProps>.
        super(context, viewHolder, new Gson().fromJson(new Gson().toJson(viewModel.getControlData()), new TypeToken<BaseComponent<TextAreaProps>>() {
        }.getType()));
        mControlData = viewModel.getControlData();
        // Null records are ignored, so the view model's initial data stays in effect until a
        // stored record exists.
        viewModel.getControlData(((FormWebViewActivity) mContext).mFormGuid, mControlData.id).observe(((FormWebViewActivity) mContext), baseComponentForDb -> {
            if (baseComponentForDb != null) {
                this.mControlData = mGson.fromJson(mGson.toJson(baseComponentForDb), new TypeToken<BaseComponent<TextAreaProps>>() {
                }.getType());
                setControlAttributes();
            }
        });
        initUI(R.layout.form_text_area_provider_item);
    }

    @Override
    public void initUI(int layout) {
        super.initUI(layout);
        mTxtControl = mControlLayout.findViewById(R.id.txtControl);
        mMaxLength = mColumnLayout.findViewById(R.id.maxLengthTextBox);
        // Listeners are attached here, once per provider, while setControlAttributes can run many
        // times; adding the text watcher there would stack extra watchers.
        setControlListeners(mControlLayout, mControlData);
    }

    @Override
    public void setControlAttributes() {
        // The properties are re-read as MultiLanguageTextControl so the base class can apply the
        // shared text-control settings.
        super.setControlAttributes(mGson.fromJson(mGson.toJson(mControlData.properties), MultiLanguageTextControl.class));
        mTxtControl.setTag(mControlData.id);
        // rows sets how many lines the multi-line field shows.
        mTxtControl.setLines(mControlData.properties.rows);
        mTxtControl.setEnabled(!mControlData.properties.disabled);

        mTxtControl.setHint(Utility.getInstance(mContext).getCulturedValue(mControlData.properties.placeholder));
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(mControlData.properties.maxLength);
        // A maxLength of 0 or less sets no filter, as in the search box.
        mTxtControl.setFilters(mControlData.properties.maxLength > 0 ? FilterArray : new InputFilter[0]);

        if (mControlData.properties.value != null) {
            String value = mControlData.properties.value;
            // A stored value longer than the limit is cut to fit; a 12-character value with
            // maxLength 10 keeps its first 10 characters and the counter reads 10/10.
            if (mControlData.properties.maxLength > 0 && value.length() > mControlData.properties.maxLength) {
                value = value.substring(0, mControlData.properties.maxLength);
            }
            // Counter text is the label, the kept length, a slash and the limit; "hello" with
            // maxLength 20 gives the label followed by 5/20.
            mMaxLength.setText(mContext.getString(R.string.character_max_length) + value.length() + "/" + mControlData.properties.maxLength);

            // Writing the text here also fires the text watcher, which schedules an update event
            // like any typed change.
            mTxtControl.setText(value);
            // Places the cursor after the last character.
            mTxtControl.setSelection(value.length());
        } else {
            mTxtControl.setText("");
        }
        // Only a limit of exactly 0 hides the counter; any other value shows it.
        if (mControlData.properties.maxLength == 0) {
            mMaxLength.setVisibility(View.GONE);
        }else{
            mMaxLength.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setControlListeners(LinearLayout cLayout, BaseComponent<TextAreaProps> controlData) {
        TextWatcher mTextWatcher = new TextWatcher() {
            // One timer per watcher; each change replaces it, which makes the watcher a debounce.
            private Timer timer = new Timer();

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter updates on every keystroke, before the debounce, so it keeps pace
                // with the field.
                if (mControlData.properties.maxLength != 0) {
                    mMaxLength.setText(mContext.getString(R.string.character_max_length) + s.length() + "/" + mControlData.properties.maxLength);
                }
                // Cancelling the previous timer drops its pending task, so only the last change
                // within FormWebViewActivity.mTimerTime is sent; three quick keystrokes give one
                // event carrying the final text.
                timer.cancel();
                timer = new Timer();
                final Timer current = timer;
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // The task stops its own timer after firing so that timer's background
                        // thread ends.
                        current.cancel();
                        // In a data grid the change goes to the parent control as a name/value
                        // JSON object named by properties.name; otherwise the raw text goes to
                        // this control's id.
                        if (((FormWebViewActivity) mContext).mIsDataGrid) {
                            Map<String, String> result = new HashMap<>();
                            result.put("name", mControlData.properties.name);
                            result.put("value", s.toString());
                            ((FormWebViewActivity) mContext).runOnUiThread(() -> ((FormWebViewActivity) mContext).mWebViewFragment.mSynergyWebView.loadUrl(String.format("javascript:window.SynergyAndroid.triggerEvent(\"%s\",\"%s\",%s)", mControlData.parentId, "trigger:OnDataGridEditingRowChange", toJsStringLiteral(new Gson().toJson(result)))));
                        } else {
                            // the text is passed as an escaped JSON string literal so quotes in it cannot break the script
                            ((FormWebViewActivity) mContext).runOnUiThread(() -> ((FormWebViewActivity) mContext).mWebViewFragment.mSynergyWebView.loadUrl(String.format("javascript:window.SynergyAndroid.triggerEvent(\"%s\",\"%s\",%s)", mControlData.id, "trigger:OnValueChanged", toJsStringLiteral(s.toString()))));
                        }
                    }
                }, FormWebViewActivity.mTimerTime);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        mTxtControl.addTextChangedListener(mTextWatcher);

        // The row consumes every touch after passing it to the gesture detector.
        mColumnLayout.setOnTouchListener((v, event) -> {
            gestureDetector.onTouchEvent(event);
            return true;
        });

        mTxtControl.setOnTouchListener((v, event) -> {
            gestureDetector.onTouchEvent(event);
            // Touches are consumed only while the field is disabled; an enabled field still
            // receives them for normal editing.
            return !mTxtControl.isEnabled();
        });
    }
}
