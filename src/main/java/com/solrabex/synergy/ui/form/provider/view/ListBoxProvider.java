/*
 * Shows a multi-select list control in a form row: the text view holds the cultured texts of the
 * selected items, and a tap opens a bottom sheet where the user picks items. The constructor gives
 * the combo-box base a copy of the control data as a generic list control, then observes the
 * stored control record. Each record it receives replaces mControlData, refreshes the adapter row,
 * redraws the text and unlocks the column. A pick in the sheet first copies the old items and then
 * writes the new selection flags. It saves the JSON through the view model and passes the old and
 * new lists to startServerEvents, which sends each configured server event with values built from
 * both lists.
 */
package com.solrabex.synergy.ui.form.provider.view;

import android.os.Handler;
import android.text.TextUtils;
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
import com.solrabex.synergy.ui.form.provider.models.common.EventItem;
import com.solrabex.synergy.ui.form.provider.models.common.ListItem;
import com.solrabex.synergy.ui.form.provider.models.controls.ListBoxProps;
import com.solrabex.synergy.ui.form.provider.models.enums.FormEnums;
import com.solrabex.synergy.ui.form.provider.view.base.BaseComboBoxControl;
import com.solrabex.synergy.ui.form.provider.view.base.IControlProvider;
import com.solrabex.synergy.ui.form.provider.viewModel.ListBoxViewModel;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class ListBoxProvider extends BaseComboBoxControl<ListBoxViewModel> implements IControlProvider<ListBoxProps> {

    private final ListBoxViewModel mViewModel;
    /**
     * Current control state. Each observed record replaces it as a whole, while the sheet
     * callbacks change its items in place before saving.
     */
    private BaseComponent<ListBoxProps> mControlData;

    public ListBoxProvider(FormActivity activity, ListBoxViewModel viewModel, BaseViewHolder helper) {
        // The Gson round trip builds a new BaseComponent<ListControl> for the base class, so the
        // base works on its own object and not the one held in mControlData.
        super(activity, helper, new Gson().fromJson(new Gson().toJson(viewModel.getControlData()), new TypeToken<BaseComponent<ListControl>>() {
        }.getType()));
        this.mViewModel = viewModel;
        mControlData = viewModel.getControlData();

        // Records arrive while the activity's lifecycle allows it. A null record is skipped, so
        // the control keeps its last state.
        viewModel.getControlData(mControlData.id).observe((FormActivity) mContext, (db) -> {
            if (db != null) {
                Gson gson = new Gson();
                mControlData = gson.fromJson(gson.toJson(db), new TypeToken<BaseComponent<ListBoxProps>>() {
                }.getType());

                ((FormActivity) mContext).mFormAdapter.notifyItemChanged(mHelper.getAdapterPosition(), db);
                setControlAttributes();

                // Unlocks the column and hides its loading indicator once the new attributes are
                // drawn.
                FormUtility.getInstance(mContext).lockComponentAndHideLoading(mColumnLayout, 200);
            }
        });

        // mControlLayout is passed to setControlListeners right after initUI, so the layout has to
        // be inflated first.
        initUI(R.layout.form_list_box_provider_item);
        setControlListeners(mControlLayout, mControlData);

        super.setDataSources(viewModel);
    }

    @Override
    public void setControlAttributes() {
        super.setControlAttributes();

        // With a null or empty item list the shown text is left as it was.
        if (mControlData.properties.items != null && mControlData.properties.items.size() > 0) {
            // The selected items keep their order in the list, not the order in which the user
            // tapped them.
            List<ListItem> listItems = Linq.stream(mControlData.properties.items).where(p -> p.selected.equals(true)).toList();

            StringBuilder sb = new StringBuilder();
            // A null separator counts as empty, so the trim below then removes only the trailing
            // space.
            String separator = mControlData.properties.textSeparator != null ? mControlData.properties.textSeparator : "";
            for (ListItem item : listItems) {
                // Every entry, the last one included, ends in the separator plus one space. That
                // is why the trim removes the separator's length plus one.
                sb.append(String.format("%s%s ", Utility.getInstance(mContext).getCulturedValue(item.text), separator));
            }

            // Drop the trailing separator and space
            if (!TextUtils.isEmpty(sb.toString())) {
                // Cutting the separator's length plus one turns "Red, Blue, " into "Red, Blue".
                String text = sb.substring(0, sb.length() - separator.length() - 1);
                sb = new StringBuilder(text);
            }

            // If no item is selected the builder is empty and the text view is cleared.
            mTxtControl.setText(String.format("%s", sb.toString()));
        }
    }

    @Override
    public void setControlListeners(LinearLayout layout, BaseComponent<ListBoxProps> controlData) {
        // The whole row is the tap target. mIsDoubleClick blocks further taps until it is set
        // back, so a second sheet does not open on a quick second tap.
        layout.setOnClickListener((v) -> {
            if (mIsDoubleClick && mControlData.properties.items != null) {
                v.requestFocus();

                List<SpinnerIdAndText> data = new ArrayList<>();
                // Raw values of the currently selected items, given to the sheet as its
                // preselection.
                List selectedItems = new ArrayList<>();

                // Sheet rows follow item order. Each row uses the item value as its id and the
                // cultured text as its label.
                for (ListItem item : mControlData.properties.items) {
                    SpinnerIdAndText object = new SpinnerIdAndText();
                    object.id = item.value;
                    object.text = Utility.getInstance(mContext).getCulturedValue(item.text);
                    data.add(object);

                    if (item.selected) {
                        selectedItems.add(item.value);
                    }
                }

                CustomBottomSheetFragment bottomSheet = new CustomBottomSheetFragment();
                // The visibility of the search bar and of the select-all button comes from
                // showSearch and allowSelectAll.
                bottomSheet.setItems(data)
                        .alwaysCallMultiChoiceCallback()
                        .setVisibilitySearchBar(mControlData.properties.showSearch)
                        .setVisibilitySelectAllButton(mControlData.properties.allowSelectAll)
                        .itemsCallbackMultiChoice(selectedItems,
                                (dialog, which, text) -> {
                                    // Copies every item field by field before any change, so
                                    // startServerEvents can compare the previous selection with
                                    // the new one. Keeping the same objects would make the old and
                                    // new lists identical.
                                    List<ListItem> oldItems = new ArrayList<>();
                                    for (ListItem item : mControlData.properties.items) {
                                        ListItem old = new ListItem();

                                        old.text = item.text;
                                        old.value = item.value;
                                        old.key = item.key;
                                        old.selected = item.selected;
                                        old.editing_guid = item.editing_guid;
                                        old.icon = item.icon;

                                        oldItems.add(old);
                                    }

                                    // All flags are cleared first, so items left out of the picked
                                    // set end up unselected.
                                    for (ListItem item : mControlData.properties.items) {
                                        item.selected = false;
                                    }

                                    for (int i = 0; i < which.length; i++) {
                                        int finalI = i;
                                        // Each picked row is matched back to its item by comparing
                                        // the item value with the string form of the row id. For
                                        // example, row id "3" selects the item whose value is "3".
                                        // Only the first match is marked.
                                        Linq.stream(mControlData.properties.items).where(p -> p.value.equals(String.valueOf(text[finalI].id))).firstOrNull().selected = true;
                                    }

                                    // The updated state is saved as JSON before the server events
                                    // run.
                                    mViewModel.setControlData(mGson.toJson(mControlData));
                                    startServerEvents(oldItems, mControlData.properties.items);

                                    return true;
                                })
                        .itemsCallbackAllSelected(selectedItems,
                                (dialog, isSelectAll) -> {
                                    // Same copy as in the multi-choice path, taken before the
                                    // select-all toggle overwrites the flags.
                                    List<ListItem> oldItems = new ArrayList<>();
                                    for (ListItem item : mControlData.properties.items) {
                                        ListItem old = new ListItem();

                                        old.text = item.text;
                                        old.value = item.value;
                                        old.key = item.key;
                                        old.selected = item.selected;
                                        old.editing_guid = item.editing_guid;
                                        old.icon = item.icon;

                                        oldItems.add(old);
                                    }

                                    for (ListItem item : mControlData.properties.items) {
                                        // Gives every item the same state: all selected when
                                        // isSelectAll is true, all cleared otherwise.
                                        item.selected = isSelectAll;
                                    }

                                    mViewModel.setControlData(mGson.toJson(mControlData));
                                    startServerEvents(oldItems, mControlData.properties.items);
                                })
                        .show(((FormActivity) mContext).getSupportFragmentManager(), bottomSheet.getTag());

                // Blocks row taps and allows them again 2000 ms later, through a Handler on the
                // current thread's looper.
                mIsDoubleClick = false;
                new Handler().postDelayed(() -> mIsDoubleClick = true, 2000);
            }
        });
    }

    /**
     * Handles each server event in the list in turn. Only the four cases below send anything, each
     * passing old and new data built from the two lists.
     */
    private void startServerEvents(List<ListItem> oldItems, List<ListItem> items) {
        // Null separators become empty, so the joined values then have nothing between them.
        String textSeparator = mControlData.properties.textSeparator != null ? mControlData.properties.textSeparator : "";
        String valueSeparator = mControlData.properties.valueSeparator != null ? mControlData.properties.valueSeparator : "";
        for (EventItem serverEvent : mControlData.properties.serverEvents) {
            switch (FormEnums.ServerEvents.parse(serverEvent.name)) {
                case TextChanged: {
                    // The text is joined with the separator and no space, then the trailing
                    // separator is dropped: "Red,Blue," becomes "Red,Blue". This differs from the
                    // displayed text, which has spaces.
                    String oldText = "";
                    for (int i = 0; i < oldItems.size(); i++) {
                        if (oldItems.get(i).selected) oldText += Utility.getInstance(mContext).getCulturedValue(oldItems.get(i).text) + textSeparator;
                    }
                    // Trims by the separator's length: with ";" and selections A and B, "A;B;"
                    // becomes "A;B". With no selection the string stays empty.
                    if (oldText.length() > 0) oldText = oldText.substring(0, oldText.length() - textSeparator.length());
                    String newText = "";
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i).selected) newText += Utility.getInstance(mContext).getCulturedValue(items.get(i).text) + textSeparator;
                    }
                    if (newText.length() > 0) newText = newText.substring(0, newText.length() - textSeparator.length());

                    mViewModel.runServerEvents(mControlData.id, FormEnums.ServerEvents.parse(serverEvent.name), oldText, newText, FormEnums.PrimitiveType.String);
                    break;
                }
                case ValueChanged: {
                    String oldValue = "";
                    for (int i = 0; i < oldItems.size(); i++) {
                        // Uses the raw item values, not the cultured texts. For example, values 1
                        // and 4 with "," give "1,4".
                        if (oldItems.get(i).selected) oldValue += oldItems.get(i).value + valueSeparator;
                    }
                    if (oldValue.length() > 0) oldValue = oldValue.substring(0, oldValue.length() - valueSeparator.length());
                    String newValue = "";
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i).selected) newValue += items.get(i).value + valueSeparator;
                    }
                    if (newValue.length() > 0) newValue = newValue.substring(0, newValue.length() - valueSeparator.length());

                    mViewModel.runServerEvents(mControlData.id, FormEnums.ServerEvents.ValueChanged, oldValue, newValue, FormEnums.PrimitiveType.String);
                    break;
                }
                case OnSelectedIndicesChanged: {
                    // Indices are positions in the item list. They match between old and new only
                    // because the copy was built from the same list, in the same order and with
                    // the same length.
                    List<Integer> oldIndices = new ArrayList<>();
                    for (int i = 0; i < oldItems.size(); i++) {
                        if (oldItems.get(i).selected) oldIndices.add(i);
                    }
                    List<Integer> newIndices = new ArrayList<>();
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i).selected) newIndices.add(i);
                    }

                    mViewModel.runServerEvents(mControlData.id, FormEnums.ServerEvents.OnSelectedIndicesChanged, oldIndices, newIndices, FormEnums.PrimitiveType.String);
                    break;
                }
                case OnSelectedItemsChanged: {
                    // Sends the full lists, unselected items included, so every flag reaches the
                    // receiver.
                    mViewModel.runServerEvents(mControlData.id, FormEnums.ServerEvents.OnSelectedItemsChanged, oldItems, items, FormEnums.PrimitiveType.String);
                    break;
                }
            }
        }
    }
}
