/*
 * Shows a list-backed form control as a text field that opens a searchable bottom sheet of its
 * items. The constructor gives the base combo box class a ListControl-typed Gson copy of the
 * control data, builds the UI, and observes the stored record. Each non-null record replaces
 * mControlData, refreshes the adapter row and the displayed text, and calls
 * lockComponentAndHideLoading on the column layout. Choosing an item in the sheet makes it the
 * only selected item, records its converted value, and sends the whole control back to the view
 * model as JSON.
 */
package com.solrabex.synergy.ui.form.provider.view;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.LinearLayout;

import br.com.zbra.androidlinq.Linq;

import com.solrabex.synergy.R;
import com.solrabex.synergy.components.customDialog.CustomBottomSheetFragment;
import com.solrabex.synergy.components.customDialog.SpinnerIdAndText;
import com.solrabex.synergy.helpers.FormUtility;
import com.solrabex.synergy.helpers.Utility;
import com.solrabex.synergy.helpers.typeconverter.PrimitiveTypeConverter;
import com.solrabex.synergy.ui.form.FormActivity;
import com.solrabex.synergy.ui.form.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.form.provider.models.base.ListControl;
import com.solrabex.synergy.ui.form.provider.models.common.ListItem;
import com.solrabex.synergy.ui.form.provider.models.controls.AutoCompleteProps;
import com.solrabex.synergy.ui.form.provider.view.base.BaseComboBoxControl;
import com.solrabex.synergy.ui.form.provider.view.base.IControlProvider;
import com.solrabex.synergy.ui.form.provider.viewModel.AutoCompleteViewModel;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class AutoCompleteProvider extends BaseComboBoxControl<AutoCompleteViewModel> implements IControlProvider<AutoCompleteProps> {

    private final AutoCompleteViewModel mViewModel;
    private BaseComponent<AutoCompleteProps> mControlData;

    public AutoCompleteProvider(FormActivity activity, AutoCompleteViewModel viewModel, BaseViewHolder helper) {
        super(activity, helper, new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create().toJson(viewModel.getControlData()), new TypeToken<BaseComponent<ListControl>>() {
        }.getType()));
        mViewModel = viewModel;
        mControlData = viewModel.getControlData();
        mViewModel.getControlData(mControlData.id).observe((FormActivity) mContext, db -> {
            if (db != null) {
                Gson gson = new GsonBuilder().serializeNulls().create();
                mControlData = gson.fromJson(gson.toJson(db), new TypeToken<BaseComponent<AutoCompleteProps>>() {
                }.getType());
                ((FormActivity) mContext).mFormAdapter.notifyItemChanged(mHelper.getAdapterPosition(), db);
                setControlAttributes();
                FormUtility.getInstance(mContext).lockComponentAndHideLoading(mColumnLayout, 200);
            }
        });
        initUI(R.layout.form_combo_box_provider_item);
        setControlAttributes();
        setControlListeners(mControlLayout, mControlData);
        super.setDataSources(viewModel);
    }

    @Override
    public void setControlAttributes() {
        super.setControlAttributes();

        if (mControlData.properties.items != null && mControlData.properties.items.size() > 0) {
            // Only the first item flagged selected supplies the text; if the cultured result is
            // empty, the field's current text stays unchanged.
            LinkedHashMap selectedText = (LinkedHashMap) Linq.stream(mControlData.properties.items).where(listItem -> listItem.selected.equals(true)).select(listItem -> listItem.text).firstOrNull();
            String culturedValue = Utility.getInstance(mContext).getCulturedValue(selectedText);

            if (!TextUtils.isEmpty(culturedValue)) {
                mTxtControl.setText(culturedValue);
            }
        }
        mTxtControl.setHint(Utility.getInstance(mContext).getCulturedValue(mControlData.properties.placeholder));
    }

    @Override
    public void setControlListeners(LinearLayout mRoot, BaseComponent<AutoCompleteProps> component) {
        // Listeners are attached only if the field is enabled when this runs; enabling it later
        // does not add them.
        if (mTxtControl.isEnabled()) {
            mTxtControl.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            // The item list is rebuilt on every tap, so the sheet reflects the current
            // mControlData after observer updates.
            mRoot.setOnClickListener(view -> {
                view.requestFocus();
                List<SpinnerIdAndText> spinnerItems = new ArrayList<>();
                int selectedItem = -1;
                for (ListItem listItem : mControlData.properties.items) {
                    SpinnerIdAndText spinnerItem = new SpinnerIdAndText();
                    spinnerItem.id = listItem.value;
                    spinnerItem.text = Utility.getInstance(mContext).getCulturedValue(listItem.text);
                    spinnerItems.add(spinnerItem);
                    // If several items are flagged selected, the last one's index becomes the
                    // preselected choice; -1 means nothing is preselected.
                    if (listItem.selected)
                        selectedItem = spinnerItems.indexOf(spinnerItem);
                }
                CustomBottomSheetFragment customBottomSheetFragment = new CustomBottomSheetFragment();
                customBottomSheetFragment.setItems(spinnerItems).alwaysCallSingleChoiceCallback().
                        setVisibilitySearchBar(true).itemsCallbackSingleChoice(selectedItem, (dialog, itemView, which, text) -> {
                            mTxtControl.setText(String.format("%s", text.text));
                            // The chosen entry is matched back by comparing each item's value with
                            // the entry id as a string, and the first match wins. With no match
                            // the flags and value stay unchanged, but selectedItem becomes null.
                            ListItem item = Linq.stream(mControlData.properties.items).where(listItem -> listItem.value.equals(String.valueOf(text.id))).firstOrNull();
                            if (item != null) {
                                for (ListItem controlItem : mControlData.properties.items)
                                    controlItem.selected = false;
                                item.selected = true;
                            }
                            if (item != null && item.value != null) {
                                // The value is normalised through the type converter and written
                                // back into the item as a string, so the item value and
                                // properties.value agree.
                                item.value = String.valueOf(PrimitiveTypeConverter.getInstance().getProp(item.value).castTypeConverter().getValue());
                                mControlData.properties.value = item.value;
                            }
                            mControlData.properties.selectedItem = item;
                            // The full control is serialized and stored through the view model on
                            // every choice, including one with no matching item.
                            mViewModel.setControlData(mGson.toJson(mControlData));
                            return true;
                        }).show(((FormActivity) mContext).getSupportFragmentManager(), customBottomSheetFragment.getTag());
            });
        }
    }
}
