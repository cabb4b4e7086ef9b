/*
 * Binds a form text box to its view model and keeps the control's data, the edit field and the
 * server in step. The constructor gives the base class its own Gson copy of the data, subscribes
 * to updates for this form and control id, and builds the layout, which also attaches the text
 * watcher. Each update is copied into mControlData and applied by setControlAttributes. Typing is
 * debounced, and once it pauses setData writes the text under the current culture key into both
 * value and multiLanguageText. It then pushes the whole control as JSON to the view model and runs
 * the configured server events.
 */
package com.solrabex.synergy.ui.form.provider.view;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import com.solrabex.synergy.R;
import com.solrabex.synergy.components.FontEditTextView;
import com.solrabex.synergy.components.customDialog.CustomBottomSheetFragment;
import com.solrabex.synergy.enums.ComponentType;
import com.solrabex.synergy.helpers.Utility;
import com.solrabex.synergy.ui.form.FormActivity;
import com.solrabex.synergy.ui.form.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.form.provider.models.base.MultiLanguageEditControlBase;
import com.solrabex.synergy.ui.form.provider.models.common.EventItem;
import com.solrabex.synergy.ui.form.provider.models.controls.TextBoxProps;
import com.solrabex.synergy.ui.form.provider.models.enums.FormEnums;
import com.solrabex.synergy.ui.form.provider.view.base.BaseMultiLanguageTextControl;
import com.solrabex.synergy.ui.form.provider.view.base.IControlProvider;
import com.solrabex.synergy.ui.form.provider.viewModel.TextBoxViewModel;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TextBoxProvider extends BaseMultiLanguageTextControl implements IControlProvider<TextBoxProps> {

    private BaseComponent<TextBoxProps> mControlData;
    private final TextBoxViewModel mViewModel;

    private FontEditTextView mTxtControl;
    private CardView mLblMultiLanguage;
    private TextWatcher mTextWatcher;

    public TextBoxProvider(FormActivity mContext, TextBoxViewModel viewModel, BaseViewHolder ui) {
        // The base class gets a separate object, built by serializing the view model's data and
        // parsing it back as a multi-language control whose value is a culture-to-text map.
        super(mContext, ui, new Gson().fromJson(new Gson().toJson(viewModel.getControlData()), new TypeToken<BaseComponent<MultiLanguageEditControlBase<HashMap<String, String>>>>() {
        }.getType()));

        mViewModel = viewModel;
        mControlData = viewModel.getControlData();
        viewModel.getControlData(mContext.mFormGuid, mControlData.id).observe(mContext, data -> {
            if (data != null) {
                // The same JSON round trip gives mControlData a fresh TextBoxProps copy, so later
                // edits change this copy rather than the object carried by the observed data.
                mControlData = new Gson().fromJson(new Gson().toJson(data), new TypeToken<BaseComponent<TextBoxProps>>() {
                }.getType());
                // Updates may lack multiLanguageText, while setData and the save callback put into
                // it, so an empty map is put in place first.
                if (mControlData.properties.multiLanguageText == null)
                    mControlData.properties.multiLanguageText = new HashMap<>();
                setControlAttributes();
                // Clears the flag that setData raises before it runs server events.
                mIsFinish.postValue(false);
            }
        });
        initUI(R.layout.form_text_box_provider_item);
    }

    @Override
    public void initUI(int layout) {
        super.initUI(layout);
        mTxtControl = mControlLayout.findViewById(R.id.txtControl);
        mLblMultiLanguage = mControlLayout.findViewById(R.id.lblMultiLanguage);

        if (mControlData.properties.multiLanguageText == null) {
            mControlData.properties.multiLanguageText = new HashMap<>();
        }

        // A missing value map is created empty and pushed at once, so the view model holds the
        // same shape that setData later writes into.
        if (mControlData.properties.value == null) {
            mControlData.properties.value = new HashMap<>();
            mViewModel.setControlData(mGson.toJson(mControlData));
        }

        setControlListeners(mControlLayout, mControlData);
    }

    @Override
    public void setControlAttributes() {
        super.setControlAttributes();
        mTxtControl.setTag(mControlData.id);
        mTxtControl.setHint(Utility.getInstance(mContext).getCulturedValue(mControlData.properties.placeholder));

        // A single LengthFilter replaces any earlier filters, so typed input is capped at
        // maxLength characters.
        InputFilter[] fArray = new InputFilter[1];
        fArray[0] = new InputFilter.LengthFilter(mControlData.properties.maxLength);
        mTxtControl.setFilters(fArray);

        if (mControlData.properties.enableMultiLanguageText) {
            mLblMultiLanguage.setVisibility(View.VISIBLE);
            mLblMultiLanguage.findViewById(R.id.ivMultiLanguage).setOnClickListener(v -> {
                // The sheet is filled from the current per-culture texts and the placeholder.
                List items = Utility.getInstance(mContext).getCulturedValueMultiLanguage(mControlData.properties.multiLanguageText, mControlData.properties.placeholder);
                CustomBottomSheetFragment fragment = new CustomBottomSheetFragment(mContext, ComponentType.TEXTBOX);
                fragment.setItems(items)
                        .setVisibilityCloseButton(true)
                        .setVisibilitySaveButton(true)
                        .saveCallback((dialog, list) -> {
                            // Edited culture texts are merged into both maps: cultures returned
                            // here overwrite their entries, the others keep theirs, and the whole
                            // control is then saved.
                            HashMap<String, String> valuesAndCulture = Utility.getInstance(mContext).getValueCulturedMultiLanguage(list);
                            mControlData.properties.multiLanguageText.putAll(valuesAndCulture);
                            mControlData.properties.value.putAll(valuesAndCulture);
                            mViewModel.setControlData(mGson.toJson(mControlData));
                            dialog.dismiss();
                        })
                        .setHeaderText("")
                        .alwaysCallRegularChoiceCallback()
                        .show(((FormActivity) mContext).getSupportFragmentManager(), fragment.getTag());
            });
        }

        if (mControlData.properties.multiLanguageText != null) {
            String value = Utility.getInstance(mContext).getCulturedValue(true, mControlData.properties.multiLanguageText);
            // Text longer than maxLength is cut before display; with maxLength 5, "Welcome"
            // becomes "Welco" and the cursor goes to position 5.
            if (value.length() > mControlData.properties.maxLength) {
                value = value.substring(0, mControlData.properties.maxLength);
            }
            // Only an empty field is filled, so an update that arrives while the user has text in
            // it neither replaces that text nor moves the cursor.
            if (TextUtils.isEmpty(mTxtControl.getText().toString())) {
                mTxtControl.setText(value);
                mTxtControl.setSelection(value.length());
            }
        }

        // A read-only control stays editable when clientEnabled is set; only readOnly true with
        // clientEnabled false disables it.
        boolean isDisabled = mControlData.properties.readOnly && !mControlData.properties.clientEnabled;
        mIsDisabled.postValue(isDisabled);
        if (isDisabled) {
            // Without the watcher, edits no longer reach setData, and the multi-language button is
            // hidden as well.
            mTxtControl.removeTextChangedListener(mTextWatcher);
            mLblMultiLanguage.setVisibility(View.GONE);
            mControlLayout.<LinearLayout>findViewById(R.id.pnlBase).setAddStatesFromChildren(false);
        } else if (mTextWatcher != null) {
            // Re-attach the watcher once; removing it first avoids a duplicate listener.
            mTxtControl.removeTextChangedListener(mTextWatcher);
            mTxtControl.addTextChangedListener(mTextWatcher);
        }
    }

    @Override
    public void setControlListeners(LinearLayout view, BaseComponent<TextBoxProps> data) {
        // Each watcher owns a Timer that holds at most one pending task at a time.
        mTextWatcher = new TextWatcher() {

            private Timer timer = new Timer();

            // Debounce: the text is applied only after typing pauses for FormActivity.mTimerTime.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The toolbar save button stays disabled from the first keystroke of a burst until
                // setData runs for the last one.
                setClickableToolbarSaveButton(false);
                // A cancelled Timer cannot schedule again, so the pending task is dropped with it
                // and a new Timer takes its place; only the last change in a burst reaches
                // setData.
                timer.cancel();
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // setData touches the maps and views, so it runs on the UI thread.
                        ((FormActivity) mContext).runOnUiThread(() -> {
                            String value = s.toString();
                            setData(value);
                        });
                    }
                }, FormActivity.mTimerTime);
            }

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            private void setData(String value) {
                setClickableToolbarSaveButton(true);
                // Text equal to the current cultured value is ignored, so unchanged text causes
                // neither a save nor server events.
                if (value != null && !value.equals(Utility.getInstance(mContext).getCulturedValue(mControlData.properties.enableMultiLanguageText, mControlData.properties.value))) {
                    // The previous text for this culture is read before the put and passed to the
                    // server events as the old value; it is null when the culture had no entry.
                    Object oldValue = mControlData.properties.value.get(Utility.getInstance(mContext).getCulture(mControlData.properties.enableMultiLanguageText));
                    // Both maps get the text under the same culture key, chosen by getCulture from
                    // enableMultiLanguageText.
                    mControlData.properties.value.put(Utility.getInstance(mContext).getCulture(mControlData.properties.enableMultiLanguageText), value);
                    mControlData.properties.multiLanguageText.put(Utility.getInstance(mContext).getCulture(mControlData.properties.enableMultiLanguageText), value);
                    mViewModel.setControlData(mGson.toJson(mControlData));
                    // Each entry in serverEvents is matched by name; TextChanged,
                    // OnMultiLanguageTextChanged and ValueChanged each send the control id and the
                    // old and new text as a String, and other events do nothing here.
                    for (EventItem events : mControlData.properties.serverEvents) {
                        // The flag is posted true once per listed event, before that event runs;
                        // with no server events it is not posted.
                        mIsFinish.postValue(true);
                        switch (FormEnums.ServerEvents.parse(events.name)) {
                            case TextChanged:
                                mViewModel.runServerEvents(mControlData.id, FormEnums.ServerEvents.TextChanged, oldValue, value, FormEnums.PrimitiveType.String);
                                break;
                            case OnMultiLanguageTextChanged:
                                mViewModel.runServerEvents(mControlData.id, FormEnums.ServerEvents.OnMultiLanguageTextChanged, oldValue, value, FormEnums.PrimitiveType.String);
                                break;
                            case ValueChanged:
                                mViewModel.runServerEvents(mControlData.id, FormEnums.ServerEvents.ValueChanged, oldValue, value, FormEnums.PrimitiveType.String);
                                break;
                        }
                    }
                }
            }

        };

        // The watcher is attached here; setControlAttributes later removes or re-adds this same
        // instance.
        mTxtControl.addTextChangedListener(mTextWatcher);
    }
}
