/*
 * Binds a search text box of a form to the web view. It keeps an EditText, a character counter and
 * a clear icon in step with control data that a view model emits, and sends edits back as
 * JavaScript events. The constructor hands a JSON copy of the data to the base class, subscribes
 * to later data, then builds the views through initUI, which also attaches the listeners. Each
 * emission replaces mControlData and reruns setControlAttributes. Typing is debounced on a Timer
 * before the text is sent, and tapping the clear icon sends an empty value.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.view;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solrabex.synergy.R;
import com.solrabex.synergy.components.FontEditTextView;
import com.solrabex.synergy.components.FontTextView;
import com.solrabex.synergy.helpers.Utility;
import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.EditControlBase;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.SearchBoxProps;
import com.solrabex.synergy.ui.formWithWebView.provider.view.base.BaseVisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.view.base.IControlProvider;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.SearchBoxViewModel;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Timer;
import java.util.TimerTask;

public class SearchBoxProvider extends BaseVisualControl implements IControlProvider<SearchBoxProps> {

    private FontEditTextView mTxtControl;
    private FontTextView mMaxLength;
    private ImageView mImgClear;
    /**
     * Replaced on every non-null emission from the view model. The listeners read this field when
     * they fire, not the controlData argument, so they always use the latest id, maxLength and
     * readOnly.
     */
    private BaseComponent<SearchBoxProps> mControlData;

    public SearchBoxProvider(FormWebViewActivity mContext, SearchBoxViewModel searchBoxViewModel,
                             BaseViewHolder mHelper) {
        // The base class gets a separate object, typed as an edit control holding a String. It is
        // built by serializing the view model's data and parsing it back, so it shares no
        // instances with mControlData.
        super(mContext, mHelper, new Gson().fromJson(
                new Gson().toJson(searchBoxViewModel.getControlData()),
                new TypeToken<BaseComponent<EditControlBase<String>>>() {
                }.getType()));

        mControlData = searchBoxViewModel.getControlData();

        // Each non-null record for this form and control id is copied into the search box type and
        // applied to the views. A null emission keeps the current data.
        searchBoxViewModel.getControlData(mContext.mFormGuid, mControlData.id)
                .observe(mContext, baseComponentForDb -> {
                    if (baseComponentForDb != null) {
                        mControlData = mGson.fromJson(mGson.toJson(baseComponentForDb),
                                new TypeToken<BaseComponent<SearchBoxProps>>() {
                                }.getType());

                        setControlAttributes();
                    }
                });
        // The view lookups happen here, and setControlAttributes dereferences them. Attributes can
        // be applied only once this has run.
        initUI(R.layout.form_search_box_provider_item);
    }

    @Override
    public void initUI(int layoutId) {
        super.initUI(layoutId);
        mTxtControl = mControlLayout.findViewById(R.id.txtControl);
        // The counter is found in the column layout, while the text box and clear icon are found
        // in the control layout.
        mMaxLength = mColumnLayout.findViewById(R.id.maxLengthTextBox);
        mImgClear = mControlLayout.findViewById(R.id.imgClear);
        setControlListeners(mControlLayout, mControlData);
    }

    @Override
    public void setControlAttributes() {
        super.setControlAttributes(mGson.fromJson(mGson.toJson(mControlData.properties),
                VisualControl.class));
        mTxtControl.setHint(Utility.getInstance(mContext).getCulturedValue(mControlData.properties
                .placeholder));

        //Set max length (0 means no limit)
        InputFilter[] filterArray = new InputFilter[1];
        // LengthFilter(0) would reject every character, so a maxLength of 0 gets an empty filter
        // array instead, which sets no limit.
        filterArray[0] = new InputFilter.LengthFilter(mControlData.properties.maxLength);
        mTxtControl.setFilters(mControlData.properties.maxLength > 0 ? filterArray : new InputFilter[0]);

        // value wins over text. For example, value "" and text "abc" shows "abc", and both empty
        // shows "". The chosen string also decides whether the clear icon is shown.
        String text = "";
        if (!TextUtils.isEmpty(mControlData.properties.value)) {
            text = mControlData.properties.value;
        } else if (!TextUtils.isEmpty(mControlData.properties.text)) {
            text = mControlData.properties.text;
        }
        mTxtControl.setText(text);
        mImgClear.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        // Puts the cursor after the last character of the loaded text.
        mTxtControl.setSelection(mTxtControl.length());

        // With maxLength 20 and text "abc", the counter reads the character_max_length string
        // followed by "3/20". With maxLength 0 it is hidden.
        if (mControlData.properties.maxLength == 0) {
            mMaxLength.setVisibility(View.GONE);
        } else {
            mMaxLength.setVisibility(View.VISIBLE);
            mMaxLength.setText(mContext.getString(R.string.character_max_length) + text.length()
                    + "/" + mControlData.properties.maxLength);
        }
    }

    @Override
    public void setControlListeners(LinearLayout mControlLayout,
                                    BaseComponent<SearchBoxProps> controlData) {
        TextWatcher txtTextWatcher = new TextWatcher() {

            private Timer timer = new Timer();

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the counter current on every keystroke, using the new length of the text.
                if (mControlData.properties.maxLength != 0) {
                    mMaxLength.setText(mContext.getString(R.string.character_max_length) + s.length()
                            + "/" + mControlData.properties.maxLength);
                }

                // Cancelling the old Timer drops any pending send. A burst of typing therefore
                // sends only the last text, once mTimerTime has passed with no further change.
                timer.cancel();
                timer = new Timer();
                final Timer current = timer;
                final String value = s.toString();

                // The task runs on the Timer thread with the text copied when it changed. loadUrl
                // must run on the UI thread. For example, a\b"c is sent as a\\b\"c.
                timer.schedule(new TimerTask() {
                                   @Override
                                   public void run() {
                                       // Each Timer here runs a single task, so cancelling it
                                       // inside the task lets its thread finish.
                                       current.cancel();
                                       // Escape the text so it stays inside the JS string literal
                                       String escaped = value.replace("\\", "\\\\").replace("\"", "\\\"")
                                               .replace("%", "\\x25").replace("\n", "\\n").replace("\r", "\\r")
                                               .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
                                       ((FormWebViewActivity) mContext).runOnUiThread(() -> {
                                           // The task can fire after the activity is gone, so the
                                           // send is skipped in that case.
                                           if (!((FormWebViewActivity) mContext).isDestroyed()) {
                                               ((FormWebViewActivity) mContext).mWebViewFragment.mSynergyWebView.loadUrl(
                                                       String.format("javascript:window.SynergyAndroid.triggerEvent(\"%s\",\"%s\",\"%s\")",
                                                               mControlData.id, "trigger:OnValueChanged", escaped));
                                           }
                                       });
                                   }
                               }
                        , FormWebViewActivity.mTimerTime);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the clear icon only while the box holds text.
                if (!TextUtils.isEmpty(s)) {
                    mImgClear.setVisibility(View.VISIBLE);
                } else {
                    mImgClear.setVisibility(View.INVISIBLE);
                }
            }
        };

        mTxtControl.addTextChangedListener(txtTextWatcher);

        mImgClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A read-only control ignores the tap. Otherwise the web view receives
                // OnValueChanged with an empty string under this control's id.
                if (!mControlData.properties.readOnly) {

                    //Send change value to webview
                    ((FormWebViewActivity) mContext).runOnUiThread(() -> {
                        ((FormWebViewActivity) mContext).mWebViewFragment.mSynergyWebView.loadUrl(
                                String.format("javascript:window.SynergyAndroid.triggerEvent(\"%s\",\"%s\",\"%s\")",
                                        mControlData.id,
                                        "trigger:OnValueChanged",
                                        ""));
                    });
                }
            }
        });
    }
}
