/*
 * Renders a single-choice list control in a form row and keeps its selection in step with a store
 * reached through DropdownViewModel. The constructor gives the combo-box base class its own copy
 * of the component, observes the store for this control's id, and on each non-null emission
 * replaces its copy, refreshes the adapter row, reapplies attributes and calls the column's unlock
 * helper. A tap builds id/text/icon entries, opens a bottom sheet with the current selection
 * preselected, and on a choice marks the matching item as the only selected one before writing the
 * whole component back as JSON. A flag blocks another sheet for two seconds after one opens.
 */
package com.solrabex.synergy.ui.form.provider.view;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import br.com.zbra.androidlinq.Linq;

import com.solrabex.synergy.R;
import com.solrabex.synergy.components.customDialog.CustomBottomSheetFragment;
import com.solrabex.synergy.components.customDialog.SpinnerIdAndText;
import com.solrabex.synergy.helpers.FormUtility;
import com.solrabex.synergy.helpers.Utility;
import com.solrabex.synergy.ui.form.FormActivity;
import com.solrabex.synergy.ui.form.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.form.provider.models.base.ListControl;
import com.solrabex.synergy.ui.form.provider.models.common.ListItem;
import com.solrabex.synergy.ui.form.provider.models.controls.DropdownProps;
import com.solrabex.synergy.ui.form.provider.view.base.BaseComboBoxControl;
import com.solrabex.synergy.ui.form.provider.view.base.IControlProvider;
import com.solrabex.synergy.ui.form.provider.viewModel.DropdownViewModel;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class DropdownProvider extends BaseComboBoxControl<DropdownViewModel> implements IControlProvider<DropdownProps> {
    private BaseComponent<DropdownProps> mControlData;
    private final DropdownViewModel mViewModel;

    public DropdownProvider(FormActivity formActivity, DropdownViewModel controlViewModel, BaseViewHolder viewHolder) {
        // The component goes to JSON and back through a null-serializing Gson, so the base class
        // gets a new object typed as BaseComponent<ListControl>. This class keeps the
        // DropdownProps-typed reference in mControlData.
        super(formActivity, viewHolder, (new GsonBuilder().serializeNulls().create().fromJson(((new GsonBuilder()
                .serializeNulls().create()).toJson(controlViewModel.getControlData())), new TypeToken<BaseComponent<ListControl>>() {
        }.getType())));
        mViewModel = controlViewModel;
        mControlData = controlViewModel.getControlData();
        // The observer keys on the control id only, unlike the other providers here, which also
        // pass the form guid.
        mViewModel.getControlData(mControlData.id).observe((FormActivity) mContext, baseComponentForDb ->
        {
            if (baseComponentForDb != null) {
                Gson gson = new GsonBuilder().serializeNulls().create();
                // Replacing mControlData is what lets later taps and setControlAttributes see the
                // store's latest items and selection, because the click listener reads the field
                // and not the constructor argument.
                mControlData = gson.fromJson(gson.toJson(baseComponentForDb), new TypeToken<BaseComponent<DropdownProps>>() {
                }.getType());
                ((FormActivity) mContext).mFormAdapter.notifyItemChanged(mHelper.getAdapterPosition(), baseComponentForDb);
                setControlAttributes();
                FormUtility.getInstance(mContext).lockComponentAndHideLoading(mColumnLayout, 200 );
            }
        });
        // Order matters: the layout is built first, and then attributes and listeners use the
        // controls from it. In this class setControlListeners is called only here, so the tap
        // handler exists only if the text control is enabled at construction.
        initUI(R.layout.form_dropdown_provider_item);
        setControlAttributes();
        setControlListeners(mControlLayout, mControlData);
        super.setDataSources(mViewModel);
    }

    @Override
    public void setControlAttributes() {
        super.setControlAttributes();

        if (mControlData.properties.items != null && mControlData.properties.items.size() > 0) {
            // The first item whose selected flag is true is displayed. For items A (false), B
            // (true), C (true), B's text and icon are shown.
            ListItem selectedItem = Linq.stream(mControlData.properties.items).where(x -> x.selected.equals(true)).select(n -> n).firstOrNull();
            if (selectedItem != null) {
                String value = Utility.getInstance(mContext).getCulturedValue(selectedItem.text);
                // An empty cultured text leaves whatever text the control already shows.
                if (!TextUtils.isEmpty(value)) {
                    mTxtControl.setText(value);
                }
                // The icon view is only ever made visible here. An item without an icon does not
                // hide an icon set earlier.
                if (!TextUtils.isEmpty(selectedItem.icon)) {
                    ImageView imgSelectedIcon = mControlLayout.findViewById(R.id.imgSelectedIcon);
                    imgSelectedIcon.setVisibility(View.VISIBLE);
                    imgSelectedIcon.setBackgroundResource(Utility.getInstance(mContext).getIcon(Utility.iconType.all, selectedItem.icon));
                }
            }
        }

        mTxtControl.setHint(Utility.getInstance(mContext).getCulturedValue(mControlData.properties.placeholder));

    }


    @Override
    public void setControlListeners(final LinearLayout mControlLayout, final BaseComponent<DropdownProps> controlData) {
        if (mTxtControl.isEnabled()) {
            mControlLayout.setOnClickListener(v -> {
                // With no item list the tap does nothing, not even arming the two-second block.
                if (mControlData.properties.items == null) {
                    return;
                }
                if (mIsDoubleClick) {
                    v.requestFocus();

                    // -1 is passed to the sheet when no item is selected. Each selected item
                    // overwrites firstValue, so with several selected the last one found is
                    // preselected.
                    int firstValue = -1;
                    SpinnerIdAndText valueResult;
                    List<SpinnerIdAndText> innerList = new ArrayList<>();

                    for (ListItem itemList : mControlData.properties.items) {
                        valueResult = new SpinnerIdAndText();
                        valueResult.id = itemList.value;
                        valueResult.text = Utility.getInstance(mContext).getCulturedValue(itemList.text);
                        valueResult.icon = itemList.icon;
                        innerList.add(valueResult);
                        if (itemList.selected) {
                            firstValue = innerList.indexOf(valueResult);
                        }
                    }

                    CustomBottomSheetFragment bottomSheetFragment = new CustomBottomSheetFragment();
                    bottomSheetFragment.setItems(innerList)
                            .alwaysCallSingleChoiceCallback()
                            .setVisibilitySearchBar(mControlData.properties.showSearch)
                            .itemsCallbackSingleChoice(firstValue, (dialog, view, which, text) -> {
                                if (!TextUtils.isEmpty(text.icon)) {
                                    ImageView imgSelectedIcon = mControlLayout.findViewById(R.id.imgSelectedIcon);
                                    imgSelectedIcon.setVisibility(View.VISIBLE);
                                    imgSelectedIcon.setBackgroundResource(Utility.getInstance(mContext).getIcon(Utility.iconType.all, text.icon));
                                }

                                mTxtControl.setText(String.format("%s", text.text));

                                // The chosen entry is matched back by comparing each item's value
                                // with String.valueOf of the entry id; the first match wins. If
                                // none matches, the flags stay as they were, but the text is still
                                // updated and the component is still written.
                                ListItem selectedItem = Linq.stream(mControlData.properties.items).where(x -> x.value.equals(String.valueOf(text.id))).firstOrNull();
                                if (selectedItem != null) {

                                    for (ListItem item : mControlData.properties.items) {
                                        item.selected = false;
                                    }
                                    selectedItem.selected = true;
                                }
                                // The whole component, including every item's selected flag, is
                                // sent to the view model as one JSON string.
                                mViewModel.setControlData(mGson.toJson(mControlData));
                                return true;
                            })
                            .show(((FormActivity) mContext).getSupportFragmentManager(), bottomSheetFragment.getTag());

                    // After a sheet opens, further taps are ignored until the delayed task sets
                    // the flag back 2000 ms later.
                    mIsDoubleClick = false;
                    new Handler().postDelayed(() -> mIsDoubleClick = true, 2000L);
                }
            });
        }
    }
}
