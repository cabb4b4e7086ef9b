/*
 * Edits an HTML value per culture inside a form row, using a RichEditor with a formatting toolbar.
 * The constructor gives the multi-language base class a Gson copy of the component, keeps its own
 * HTMLTextBoxProps copy, and observes the store, replacing that copy and reapplying attributes on
 * each non-null update. Typing is debounced with a Timer. Each change makes the toolbar save
 * button unclickable, and only when no further change arrives within FormActivity.mTimerTime is
 * the text stored under the current culture, written back as JSON and passed to the configured
 * server events. When multi-language text is enabled, a bottom sheet edits all cultures at once.
 */
package com.solrabex.synergy.ui.form.provider.view;

import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import com.solrabex.synergy.R;
import com.solrabex.synergy.components.customDialog.CustomBottomSheetFragment;
import com.solrabex.synergy.enums.ComponentType;
import com.solrabex.synergy.helpers.Utility;
import com.solrabex.synergy.ui.form.FormActivity;
import com.solrabex.synergy.ui.form.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.form.provider.models.base.MultiLanguageEditControlBase;
import com.solrabex.synergy.ui.form.provider.models.common.EventItem;
import com.solrabex.synergy.ui.form.provider.models.controls.HTMLTextBoxProps;
import com.solrabex.synergy.ui.form.provider.models.enums.FormEnums;
import com.solrabex.synergy.ui.form.provider.view.base.BaseMultiLanguageTextControl;
import com.solrabex.synergy.ui.form.provider.view.base.IControlProvider;
import com.solrabex.synergy.ui.form.provider.viewModel.HTMLTextBoxViewModel;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import jp.wasabeef.richeditor.RichEditor;

public class HTMLTextBoxProvider extends BaseMultiLanguageTextControl implements IControlProvider<HTMLTextBoxProps> {
    private BaseComponent<HTMLTextBoxProps> mControlData;
    private final HTMLTextBoxViewModel mViewModel;
    private RichEditor mTxtControl;
    private CardView mLblMultiLanguage;
    private TextWatcher mTextWatcher;

    public HTMLTextBoxProvider(final FormActivity formActivity, HTMLTextBoxViewModel controlViewModel, final BaseViewHolder viewHolder) {
        // The round trip through a null-serializing Gson gives the base class a separate object
        // typed with a HashMap value. Edits made through mControlData are not seen by it.
        super(formActivity, viewHolder, (new GsonBuilder().serializeNulls().create().fromJson(((new GsonBuilder().serializeNulls().create()).toJson(controlViewModel.getControlData())), new TypeToken<BaseComponent<MultiLanguageEditControlBase<HashMap<String, String>>>>() {
        }.getType())));
        mViewModel = controlViewModel;
        mControlData = controlViewModel.getControlData();
        // Every store update reruns setControlAttributes, which reloads the editor HTML from
        // multiLanguageText when it differs from the editor content.
        controlViewModel.getControlData(((FormActivity) mContext).mFormGuid, mControlData.id).observe((FormActivity) mContext, baseComponentForDb -> {
            if (baseComponentForDb != null) {
                // The base class's mGson is used here, while the constructor builds its own
                // GsonBuilder instances.
                mControlData = mGson.fromJson(mGson.toJson(baseComponentForDb), new TypeToken<BaseComponent<HTMLTextBoxProps>>() {
                }.getType());
                setControlAttributes();
            }
        });
        initUI(R.layout.form_html_text_box_provider_item);
    }

    @Override
    public void initUI(int view) {
        super.initUI(view);
        mTxtControl = mControlLayout.findViewById(R.id.txtControl);
        mLblMultiLanguage = mControlLayout.findViewById(R.id.lblMultiLanguage);

        // Both maps must exist before the listeners run, because setData and the save callback put
        // into them without null checks. Only a missing value map is written back at once; a new
        // multiLanguageText map reaches the store with the next write.
        if (mControlData.properties.multiLanguageText == null) {
            mControlData.properties.multiLanguageText = new HashMap<String, String>();
        }

        if (mControlData.properties.value == null) {
            mControlData.properties.value = new HashMap<String, String>();
            mViewModel.setControlData(mGson.toJson(mControlData));
        }
        // mIsFinish is posted true here and false at the end of setControlAttributes. The text
        // listener posts true again once for each server event.
        mIsFinish.postValue(true);
        setControlListeners(mControlLayout, mControlData);
    }

    @Override
    public void setControlAttributes() {
        super.setControlAttributes();

        mTxtControl.setTag(mControlData.id);
        // The editor is enabled only when clientEnabled is true and readOnly is false.
        boolean enabled = (mControlData.properties.clientEnabled && !mControlData.properties.readOnly);
        mTxtControl.setEnabled(enabled);

        mTxtControl.setPlaceholder(Utility.getInstance(mContext).getCulturedValue(mControlData.properties.placeholder));

        if (mControlData.properties.enableMultiLanguageText) {
            mLblMultiLanguage.setVisibility(View.VISIBLE);
            // setOnClickListener replaces any earlier listener, so reapplying attributes on each
            // store update does not stack handlers. The language label is only ever made visible
            // here.
            mLblMultiLanguage.findViewById(R.id.ivMultiLanguage).setOnClickListener(x -> {
                List innerList = Utility.getInstance(mContext).getCulturedValueMultiLanguage(mControlData.properties.multiLanguageText, mControlData.properties.placeholder);
                CustomBottomSheetFragment bottomSheetFragment = new CustomBottomSheetFragment(mContext, ComponentType.HTMLTEXTBOX);
                bottomSheetFragment.setItems(innerList)
                        .setVisibilityCloseButton(true)
                        .setVisibilitySaveButton(true)
                        .saveCallback((fragment, selectedItem) -> {
                            // putAll merges the sheet's culture entries into both maps. It
                            // overwrites matching cultures and keeps cultures the sheet did not
                            // return. The component is then written and the sheet dismissed.
                            mControlData.properties.multiLanguageText.putAll(Utility.getInstance(mContext).getValueCulturedMultiLanguage(selectedItem));
                            mControlData.properties.value.putAll(Utility.getInstance(mContext).getValueCulturedMultiLanguage(selectedItem));
                            mViewModel.setControlData(mGson.toJson(mControlData));
                            fragment.dismiss();
                        })
                        .setHeaderText("")
                        .alwaysCallRegularChoiceCallback()
                        .show(((FormActivity) mContext).getSupportFragmentManager(), bottomSheetFragment.getTag());
            });
        }

        if (mTxtControl.isEnabled()) {
            InputFilter[] filtersValue = new InputFilter[1];
            filtersValue[0] = new InputFilter.LengthFilter(mControlData.properties.maxLength);

        } else {
            mTxtControl.setEnabled(false);
        }

        if (mControlData.properties.multiLanguageText != null) {
            String html = Utility.getInstance(mContext).getCulturedValue(true,mControlData.properties.multiLanguageText);
            // The editor is reloaded only when the cultured HTML differs from its current content.
            // An update that carries back the text just typed leaves the editor as it is and does
            // not refocus it.
            if (!Objects.equals(html, mTxtControl.getHtml())) {
                mTxtControl.setHtml(html);
                mTxtControl.focusEditor();
            }
        }
        mTxtControl.setEditorHeight(200);
        mIsFinish.postValue(false);
    }

    @Override
    public void setControlListeners(LinearLayout mControlLayout, final BaseComponent<HTMLTextBoxProps> controlData) {

        mTxtControl.setOnTextChangeListener(new RichEditor.OnTextChangeListener()
        {
            // One Timer field is shared by every change event of this listener. With a delay
            // longer than 300 ms, edits at 0 ms and 300 ms cancel the first task, and only the
            // second text is saved.
            private Timer timer;
            @Override
            public void onTextChange(final String text)
            {
                setClickableToolbarSaveButton(false);
                if (timer != null) timer.cancel();
                timer = new Timer();
                // The task captures its own Timer, so it cancels that one, ending its thread after
                // the run, and not a newer Timer assigned to the field meanwhile.
                final Timer current = timer;
                timer.schedule(
                        new TimerTask()
                        {
                            @Override
                            public void run() {
                                // This runs on the Timer's background thread, not the main thread.
                                setData(text);
                                current.cancel();
                            }
                        },
                        FormActivity.mTimerTime
                );
            }
            public void setData(String text) {
                setClickableToolbarSaveButton(true);
                // The save button is made clickable again before the check, so it is restored even
                // when nothing is stored. Null text, or text equal to the stored cultured value,
                // ends here without a write or any server event.
                if (text == null || text.equals(Utility.getInstance(mContext).getCulturedValue(mControlData.properties.enableMultiLanguageText, mControlData.properties.value))) return;
                // The old value for the culture is read before it is overwritten and is passed to
                // server events as the previous value. mControlData is read because the observer
                // replaces it on store updates.
                Object text2 = mControlData.properties.value.get(Utility.getInstance(mContext).getCulture(mControlData.properties.enableMultiLanguageText));
                mControlData.properties.value.put(Utility.getInstance(mContext).getCulture(mControlData.properties.enableMultiLanguageText), text);
                mControlData.properties.multiLanguageText.put(Utility.getInstance(mContext).getCulture(mControlData.properties.enableMultiLanguageText), text);
                mViewModel.setControlData(mGson.toJson(mControlData));
                // Each configured event posts mIsFinish true, but only the three event kinds below
                // lead to a server call; other kinds cause no call. Each call passes the old
                // culture value and the new text as a String pair.
                for (EventItem obj: mControlData.properties.serverEvents  ) {
                    mIsFinish.postValue(true);
                    switch (FormEnums.ServerEvents.parse(obj.name)) {
                        case TextChanged:
                            mViewModel.runServerEvents(controlData.id,  FormEnums.ServerEvents.TextChanged,text2, text, FormEnums.PrimitiveType.String);
                            break;
                        case ValueChanged:
                            mViewModel.runServerEvents(controlData.id,  FormEnums.ServerEvents.ValueChanged,text2, text, FormEnums.PrimitiveType.String);
                            break;
                        case OnMultiLanguageTextChanged:
                            mViewModel.runServerEvents(controlData.id,  FormEnums.ServerEvents.OnMultiLanguageTextChanged,text2, text, FormEnums.PrimitiveType.String);
                            break;
                    }
                }
            }
        });

        // Each toolbar button runs one RichEditor formatting command. These handlers do not touch
        // mControlData or the store themselves.
        mControlLayout.findViewById(R.id.action_bold).setOnClickListener(view -> {
            mTxtControl.setBold();
        });


        mControlLayout.findViewById(R.id.action_italic).setOnClickListener(view -> {
            mTxtControl.setItalic();
        });

        mControlLayout.findViewById(R.id.action_strikethrough).setOnClickListener(view -> {
            mTxtControl.setStrikeThrough();
        });

        mControlLayout.findViewById(R.id.action_underline).setOnClickListener(view -> {
            mTxtControl.setUnderline();
        });

        mControlLayout.findViewById(R.id.action_indent).setOnClickListener(view -> {
            mTxtControl.setIndent();
        });

        mControlLayout.findViewById(R.id.action_outdent).setOnClickListener(view -> {
            mTxtControl.setOutdent();
        });

        mControlLayout.findViewById(R.id.action_align_left).setOnClickListener(view -> {
            mTxtControl.setAlignLeft();
        });

        mControlLayout.findViewById(R.id.action_align_center).setOnClickListener(view -> {
            mTxtControl.setAlignCenter();
        });

        mControlLayout.findViewById(R.id.action_align_right).setOnClickListener(view -> {
            mTxtControl.setAlignRight();
        });



        mControlLayout.findViewById(R.id.action_insert_bullets).setOnClickListener(view -> {
            mTxtControl.setBullets();
        });

        mControlLayout.findViewById(R.id.action_insert_numbers).setOnClickListener(view -> {
            mTxtControl.setNumbers();
        });

    }

}
