/*
 * Shows a form's rich-text HTML field in a RichEditor, with a formatting toolbar and an optional
 * character counter, and reports edits to the form's web page. The constructor keeps the view
 * model's component, watches it for updates and inflates the layout; each update replaces
 * mControlData with a Gson copy and re-runs setControlAttributes. Typing goes through
 * onTextChange, which checks the visible length against maxLength. An edit that fits is stored as
 * mAcceptedHtml and sent to the page after a timer delay. An edit that does not fit is replaced by
 * mAcceptedHtml.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.solrabex.synergy.R;
import com.solrabex.synergy.components.FontTextView;
import com.solrabex.synergy.helpers.Constants;
import com.solrabex.synergy.helpers.FormUtility;
import com.solrabex.synergy.helpers.Utility;
import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.MultiLanguageTextControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.HTMLTextBoxProps;
import com.solrabex.synergy.ui.formWithWebView.provider.models.enums.FormEnums;
import com.solrabex.synergy.ui.formWithWebView.provider.view.base.BaseMultiLanguageTextControl;
import com.solrabex.synergy.ui.formWithWebView.provider.view.base.IControlProvider;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.HTMLTextBoxViewModel;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import jp.wasabeef.richeditor.RichEditor;

public class HTMLTextBoxProvider extends BaseMultiLanguageTextControl implements IControlProvider<HTMLTextBoxProps> {

    private RichEditor mTxtControl;
    private FontTextView mMaxLengthText;
    /**
     * Starts as the view model's own object and is swapped for a fresh copy on every observed
     * update. The listeners read it when they run, so they always use the latest properties.
     */
    private BaseComponent<HTMLTextBoxProps> mControlData;
    /**
     * The last HTML set from the data or typed within maxLength; an edit past the limit goes back
     * to it.
     */
    private String mAcceptedHtml;

    public HTMLTextBoxProvider(FormWebViewActivity mContext, HTMLTextBoxViewModel mHTMLTextBoxViewModel, BaseViewHolder mHelper) {
        // The base class gets a Gson round-trip copy made with serializeNulls, so it keeps its own
        // object apart from mControlData.
        super(mContext, mHelper,
                new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create().toJson(mHTMLTextBoxViewModel.getControlData()), new TypeToken<BaseComponent<HTMLTextBoxProps>>() {
                }.getType()));
        mControlData = mHTMLTextBoxViewModel.getControlData();
        // Each non-null emission for this form and control id is deep-copied and applied again, so
        // later changes to the view model's object do not reach this provider unless they are
        // emitted.
        mHTMLTextBoxViewModel.getControlData(mContext.mFormGuid,mControlData.id).observe(mContext, data -> {
            if (data != null) {
                mControlData =  mGson.fromJson(mGson.toJson(data), new TypeToken<BaseComponent<HTMLTextBoxProps>>() {
                }.getType());
                setControlAttributes();
            }
        });
        initUI(R.layout.form_html_text_box_provider_item);
    }

    @Override
    public void initUI(int layout) {
        super.initUI(layout);

        // The editor and the counter must be looked up before setControlListeners, because the
        // listeners are attached to these views.
        mTxtControl = mControlLayout.findViewById(R.id.txtControl);
        mMaxLengthText = mControlLayout.findViewById(R.id.maxLengthText);

        setControlListeners(mControlLayout, mControlData);
    }

    /**
     * Returns true when maxLength is 0 and false when the visible text is longer than maxLength.
     * Otherwise it updates the counter and returns true. On every false the caller puts back the
     * last accepted HTML.
     */
    private boolean setMaxLengthText(String text) {
        if (mControlData.properties.maxLength == 0) {
            return true;
        } else {
            // Counts visible characters only: &nbsp; becomes one space and tag-like runs are
            // removed. Example: "<b>ab</b>&nbsp;c" becomes "ab c", length 4, so with maxLength 10
            // the counter ends in "4/10".
            text = text.replaceAll("&nbsp;", " ").replaceAll(Constants.HTML_TAG_REGEX, "");
            // The limit includes its own value. With maxLength 4, "abcd" passes and "abcde" fails.
            // A failure leaves the counter unchanged, so it keeps showing the last accepted count.
            if (text.length() <= mControlData.properties.maxLength) {
                mMaxLengthText.setText(mContext.getString(R.string.character_max_length) + text.length() + "/" + mControlData.properties.maxLength);
                return true;
            } else {
                return false;
            }
        }
    }


    @Override
    public void setControlAttributes() {
        // Properties are converted to MultiLanguageTextControl through Gson so the base class can
        // apply its shared attributes from a type it accepts.
        super.setControlAttributes(mGson.fromJson(mGson.toJson(mControlData.properties), MultiLanguageTextControl.class));

        mTxtControl.setTag(mControlData.id);

        mTxtControl.setPlaceholder(Utility.getInstance(mContext).getCulturedValue(mControlData.properties.placeholder));
        if (mControlData.properties.multiLanguageText != null) {

            String html = Utility.getInstance(mContext).getCulturedValue(true, mControlData.properties.multiLanguageText);
            // Counted the same way as in setMaxLengthText, but the loaded HTML is not checked
            // against the limit. Twelve visible characters with maxLength 10 show as "12/10".
            String contentData = html.replaceAll("&nbsp;", " ").replaceAll(Constants.HTML_TAG_REGEX, "");

            mMaxLengthText.setText(mContext.getString(R.string.character_max_length) + contentData.length() + "/" + mControlData.properties.maxLength);

            mAcceptedHtml = html;
            // The editor is only reloaded when the HTML differs, so an update that repeats the
            // current content leaves the editor as it is.
            if (!TextUtils.equals(html, mTxtControl.getHtml())) {
                mTxtControl.setHtml(html);
                mTxtControl.focusEditor();
            }
        } else {
            // Without multiLanguageText, the plain value is loaded without a comparison and
            // without updating the counter.
            mAcceptedHtml = mControlData.properties.value;
            mTxtControl.setHtml(mControlData.properties.value);
        }

        if (mControlData.properties.readOnly) {
            FormUtility.getInstance(mContext).setComponentEnabled(mControlLayout);
        }
        // This branch runs after the readOnly call, so disabled alone decides the layout's final
        // state. The editor itself is turned off by either flag.
        if (mControlData.properties.disabled) {
            FormUtility.getInstance(mContext).setComponentDisabled(mControlLayout);
        } else {
            FormUtility.getInstance(mContext).setComponentEnabled(mControlLayout);
        }
        mTxtControl.setEnabled(!mControlData.properties.disabled && !mControlData.properties.readOnly);
        // A maxLength of 0 means no limit, both here and in setMaxLengthText, so the counter is
        // hidden.
        if (mControlData.properties.maxLength == 0) {
            mMaxLengthText.setVisibility(View.GONE);
        } else {
            mMaxLengthText.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(mControlData.properties.textAlign)) {
            // Only Left, Right and Center change the alignment. Any other parsed value leaves it
            // as it is.
            switch (FormEnums.HorizontalAlign.parse(mControlData.properties.textAlign)) {
                case Left:
                    mTxtControl.setAlignLeft();
                    break;
                case Right:
                    mTxtControl.setAlignRight();
                    break;
                case Center:
                    mTxtControl.setAlignCenter();
                    break;
            }
        }
        mTxtControl.setEditorHeight(200);
    }

    @Override
    public void setControlListeners(LinearLayout mControlLayout, BaseComponent<HTMLTextBoxProps> mControlProps) {

        mTxtControl.setOnTextChangeListener(new RichEditor.OnTextChangeListener() {
            private Timer timer;
            @Override
            public void onTextChange(String text) {

                // Within the limit, the new HTML becomes the fallback used for later edits that
                // are too long.
                if (setMaxLengthText(text)) {
                    mAcceptedHtml = text;


                    // No event is sent while the editor's HTML equals properties.value. The check
                    // compares against the editor's current HTML, not the text argument.
                    if (!TextUtils.equals(mControlData.properties.value, mTxtControl.getHtml())) {

                        // Each accepted change cancels the pending send and starts a new one. Only
                        // the last change inside the delay is reported. With a 500 ms delay,
                        // changes at 0 ms and 100 ms give a single event at 600 ms.
                        if (timer != null) {
                            timer.cancel();
                        }
                        timer = new Timer();
                        // The task keeps its own Timer so it can cancel that one after running
                        // once, even if the field already points to a newer Timer.
                        final Timer current = timer;
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                current.cancel();

                                // In a data grid, a JSON map of the field name and the new value
                                // goes to the parent with the editing-row event. Otherwise the
                                // text goes under this control's id with OnValueChanged. The task
                                // runs on the Timer's thread, so loadUrl is posted to the UI
                                // thread.
                                if (((FormWebViewActivity) mContext).mIsDataGrid) {

                                    Map<String, Object> map = new HashMap<>();
                                    map.put("name", mControlData.properties.name);
                                    // The value is the HTML passed to this callback, not a new
                                    // read from the editor.
                                    map.put("value", text);

                                    ((FormWebViewActivity) mContext).runOnUiThread(() -> ((FormWebViewActivity) mContext).mWebViewFragment.mSynergyWebView.loadUrl(String.format("javascript:window.SynergyAndroid.triggerEvent(\"%s\",\"%s\",%s)", mControlData.parentId, "trigger:OnDataGridEditingRowChange", toJsStringLiteral(mGson.toJson(map)))));
                                } else {

                                    // JSON-escape the HTML so its quotes cannot break the script string
                                    String escapedText = toJsStringLiteral(text);
                                    ((FormWebViewActivity) mContext).runOnUiThread(() -> ((FormWebViewActivity) mContext).mWebViewFragment.mSynergyWebView.loadUrl(String.format("javascript:window.SynergyAndroid.triggerEvent(\"%s\",\"%s\",\"%s\")", mControlData.id, "trigger:OnValueChanged", escapedText.substring(1, escapedText.length() - 1))));
                                }
                            }
                        }, FormWebViewActivity.mTimerTime);


                    }
                } else {
                    // An edit past maxLength puts back the last HTML that fitted, so no markup is
                    // cut.
                    mTxtControl.setHtml(mAcceptedHtml);
                    // Focus is given back after the HTML is restored, so the user can keep typing.
                    mTxtControl.focusEditor();
                }
            }
        });


        // Each toolbar button calls one RichEditor formatting command on the current editor.
        mControlLayout.findViewById(R.id.action_bold).setOnClickListener(v -> mTxtControl.setBold());
        mControlLayout.findViewById(R.id.action_italic).setOnClickListener(v -> mTxtControl.setItalic());
        mControlLayout.findViewById(R.id.action_strikethrough).setOnClickListener(v -> mTxtControl.setStrikeThrough());
        mControlLayout.findViewById(R.id.action_underline).setOnClickListener(v -> mTxtControl.setUnderline());
        mControlLayout.findViewById(R.id.action_indent).setOnClickListener(v -> mTxtControl.setIndent());
        mControlLayout.findViewById(R.id.action_outdent).setOnClickListener(v -> mTxtControl.setOutdent());
        mControlLayout.findViewById(R.id.action_align_left).setOnClickListener(v -> mTxtControl.setAlignLeft());
        mControlLayout.findViewById(R.id.action_align_center).setOnClickListener(v -> mTxtControl.setAlignCenter());
        mControlLayout.findViewById(R.id.action_align_right).setOnClickListener(v -> mTxtControl.setAlignRight());
        mControlLayout.findViewById(R.id.action_insert_bullets).setOnClickListener(v -> mTxtControl.setBullets());
        mControlLayout.findViewById(R.id.action_insert_numbers).setOnClickListener(v -> mTxtControl.setNumbers());


    }

}
