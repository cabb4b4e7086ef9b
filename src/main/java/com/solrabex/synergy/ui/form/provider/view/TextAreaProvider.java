/*
 * Shows a multi-line text field whose text is kept per culture in two maps, value and
 * multiLanguageText. The constructor gives the base class a Gson copy in multi-language shape,
 * then observes this control's data by form guid and control id; each non-null update is parsed
 * again, gets a multiLanguageText map if it has none and reapplies the attributes. initUI finds
 * the views, makes sure both maps exist and attaches a text watcher. Typed text is debounced by a
 * Timer, then stored under the current culture in both maps, saved to the view model, and used to
 * fire the configured server events; the multi-language sheet merges edited culture texts into
 * both maps.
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
import com.solrabex.synergy.ui.form.provider.models.controls.TextAreaProps;
import com.solrabex.synergy.ui.form.provider.models.enums.FormEnums;
import com.solrabex.synergy.ui.form.provider.view.base.BaseMultiLanguageTextControl;
import com.solrabex.synergy.ui.form.provider.view.base.IControlProvider;
import com.solrabex.synergy.ui.form.provider.viewModel.TextAreaViewModel;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TextAreaProvider
        extends BaseMultiLanguageTextControl
        implements IControlProvider<TextAreaProps> {

    private final TextAreaViewModel mViewModel;
    /**
     * Replaced by the observer on every update, so the watcher and sheet callbacks always read the
     * latest data.
     */
    private BaseComponent<TextAreaProps> mControlData;
    private TextWatcher mTextWatcher;
    private FontEditTextView mTxtControl;
    private CardView mLblMultiLanguage;

    public TextAreaProvider(FormActivity context, TextAreaViewModel viewModel, BaseViewHolder helper) {
        super(context, helper, new Gson().fromJson((new Gson().toJson(viewModel.getControlData())),
                new TypeToken<BaseComponent<MultiLanguageEditControlBase<HashMap<String, String>>>>() {
                }.getType()));
        this.mViewModel = viewModel;
        this.mControlData = this.mViewModel.getControlData();

        this.mViewModel.getControlData(((FormActivity) mContext).mFormGuid, mControlData.id).observe((FormActivity) mContext, data -> {
            if (data != null) {
                mControlData = new Gson().fromJson((new Gson().toJson(data)), new TypeToken<BaseComponent<TextAreaProps>>() {
                }.getType());
                // An empty map is put in place of a missing one, because later put, putAll and
                // culture lookups need a map to work on.
                if (mControlData.properties.multiLanguageText == null)
                    mControlData.properties.multiLanguageText = new HashMap<>();

                setControlAttributes();
            }
        });

        // initUI runs after the observer is registered and attaches the text listener.
        initUI(R.layout.form_text_area_provider_item);
    }

    @Override
    public void initUI(int type) {
        super.initUI(type);

        // Paired with the false value posted at the end of setControlAttributes, which marks the
        // attribute pass as finished.
        this.mIsFinish.postValue(true);

        mTxtControl = mControlLayout.findViewById(R.id.txtControl);
        mLblMultiLanguage = mControlLayout.findViewById(R.id.lblMultiLanguage);

        if (this.mControlData.properties.multiLanguageText == null)
            this.mControlData.properties.multiLanguageText = new HashMap<>();

        // A missing value map is created and saved straight back, so the view model also holds a
        // non-null map before any typing happens.
        if (this.mControlData.properties.value == null) {
            this.mControlData.properties.value = new HashMap<>();
            this.mViewModel.setControlData(mGson.toJson(this.mControlData));
        }

        setControlListeners(mControlLayout, this.mControlData);
    }

    @Override
    public void setControlAttributes() {
        super.setControlAttributes();

        mTxtControl.setTag(this.mControlData.id);
        // rows sets the number of visible text lines.
        mTxtControl.setLines(this.mControlData.properties.rows);
        // The field is editable only when it is client-enabled and not read-only.
        mTxtControl.setEnabled(this.mControlData.properties.clientEnabled && !this.mControlData.properties.readOnly);
        mTxtControl.setHint(Utility.getInstance(mContext).getCulturedValue(this.mControlData.properties.placeholder));

        // Limits the length of user input to maxLength characters.
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(this.mControlData.properties.maxLength);
        mTxtControl.setFilters(FilterArray);

        if (this.mControlData.properties.enableMultiLanguageText) {
            mLblMultiLanguage.setVisibility(View.VISIBLE);
            // setOnClickListener replaces the listener on each attribute pass, so repeated updates
            // do not stack handlers.
            mLblMultiLanguage.findViewById(R.id.ivMultiLanguage).setOnClickListener(view -> {
                List items = Utility.getInstance(mContext)
                        .getCulturedValueMultiLanguage(this.mControlData.properties.multiLanguageText, this.mControlData.properties.placeholder);

                CustomBottomSheetFragment mBottomSheetFragment = new CustomBottomSheetFragment(mContext, ComponentType.TEXTAREA);
                mBottomSheetFragment.setItems(items).setVisibilityCloseButton(true).setVisibilitySaveButton(true).saveCallback((dialog, items1) -> {
                    // The edited list is turned back into a culture-to-text map; putAll merges it
                    // into both maps, so cultures missing from the result keep their old text.
                    HashMap<String, String> itemsHashMap = Utility.getInstance(mContext).getValueCulturedMultiLanguage(items1);

                    this.mControlData.properties.multiLanguageText.putAll(itemsHashMap);
                    this.mControlData.properties.value.putAll(itemsHashMap);

                    this.mViewModel.setControlData(mGson.toJson(this.mControlData));

                    dialog.dismiss();
                }).setHeaderText("").alwaysCallRegularChoiceCallback().show(((FormActivity) mContext).getSupportFragmentManager(), mBottomSheetFragment.getTag());
            });
        }

        if (this.mControlData.properties.multiLanguageText != null) {
            // The text for the current culture is cut to maxLength, so with maxLength 5, "Hello
            // world" becomes "Hello".
            String value = Utility.getInstance(mContext).getCulturedValue(this.mControlData.properties.enableMultiLanguageText, this.mControlData.properties.multiLanguageText);
            if (value.length() > this.mControlData.properties.maxLength)
                value = value.substring(0, this.mControlData.properties.maxLength);

            // The text is only filled in when the field is empty, so updates from the view model
            // do not overwrite text being typed; the cursor is then placed at the end of the text.
            if (TextUtils.isEmpty(mTxtControl.getText().toString())) {
                mTxtControl.setText(value);
                mTxtControl.setSelection(value.length());
            }
        }

        // This is not the inverse of the enabled check above: with readOnly false and
        // clientEnabled false the field is not editable, yet isDisabled is false and the
        // multi-language button stays visible.
        boolean isDisabled = this.mControlData.properties.readOnly && !this.mControlData.properties.clientEnabled;
        this.mIsDisabled.postValue(isDisabled);

        if (isDisabled) mLblMultiLanguage.setVisibility(View.GONE);
        this.mIsFinish.postValue(false);
    }

    @Override
    public void setControlListeners(LinearLayout layout, BaseComponent<TextAreaProps> component) {
        this.mTextWatcher = new TextWatcher() {
            // Each change cancels the pending task and schedules a new one on a new Timer, since a
            // cancelled Timer cannot schedule again. Typing "abc" quickly therefore cancels the
            // first two tasks, and setData runs once with "abc" after mTimerTime.
            private Timer timer = new Timer();

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The toolbar save button stays unavailable while a save is pending and becomes
                // available again when setData runs.
                setClickableToolbarSaveButton(false);
                timer.cancel();
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Runs on the Timer thread; the save is handed to the main thread.
                        String inputText = s.toString();
                        ((FormActivity) mContext).runOnUiThread(() -> setData(inputText));
                    }
                }, FormActivity.mTimerTime);
            }

            // Does nothing when the text equals the stored value for the current culture, which
            // also stops the setText call in setControlAttributes from saving the same text again.
            private void setData(String text) {
                setClickableToolbarSaveButton(true);
                if (text != null && !text.equals(Utility.getInstance(mContext).getCulturedValue(mControlData.properties.enableMultiLanguageText, mControlData.properties.value))) {
                    // The old value is read before being overwritten, so server events get the
                    // previous text for the same culture key.
                    Object oldValue = mControlData.properties.value.get(Utility.getInstance(mContext).getCulture(mControlData.properties.enableMultiLanguageText));
                    mControlData.properties.value.put(Utility.getInstance(mContext).getCulture(mControlData.properties.enableMultiLanguageText), text);
                    mControlData.properties.multiLanguageText.put(Utility.getInstance(mContext).getCulture(mControlData.properties.enableMultiLanguageText), text);

                    mViewModel.setControlData(mGson.toJson(mControlData));
                    // runServerEvent
                    for (EventItem eventItem : mControlData.properties.serverEvents) {
                        // mIsFinish is posted true once for each configured event, just before
                        // that event is dispatched.
                        mIsFinish.postValue(true);
                        switch (FormEnums.ServerEvents.parse(eventItem.name)) {
                            case TextChanged:
                                mViewModel.runServerEvents(mControlData.id, FormEnums.ServerEvents.TextChanged,
                                        oldValue, text,
                                        FormEnums.PrimitiveType.String);
                                break;
                            case ValueChanged:
                                mViewModel.runServerEvents(mControlData.id, FormEnums.ServerEvents.ValueChanged,
                                        oldValue, text,
                                        FormEnums.PrimitiveType.String);
                                break;
                            case OnMultiLanguageTextChanged:
                                mViewModel.runServerEvents(mControlData.id, FormEnums.ServerEvents.OnMultiLanguageTextChanged,
                                        oldValue, text,
                                        FormEnums.PrimitiveType.String);
                                break;
                        }
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        // The watcher is added only from initUI, so a single watcher drives saving for this field.
        this.mTxtControl.addTextChangedListener(mTextWatcher);
    }
}
