/*
 * Shows a multi-select tag field as a row of chips, one chip per selected item, and lets the user
 * change the selection either in a bottom sheet or by closing a chip. The constructor gives the
 * base class a Gson copy of the view model's data in list-control shape, then observes this
 * control's data by id; each non-null update is parsed again as tag-box props, refreshes this
 * adapter row and rebuilds the chips. Both edit paths copy the items as the old state, change the
 * selected flags in place, pass old and new lists to startServerEvents and write the JSON back to
 * the view model.
 */
package com.solrabex.synergy.ui.form.provider.view;

import android.os.Handler;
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
import com.solrabex.synergy.ui.form.provider.models.controls.TagBoxProps;
import com.solrabex.synergy.ui.form.provider.models.enums.FormEnums;
import com.solrabex.synergy.ui.form.provider.view.base.BaseListControl;
import com.solrabex.synergy.ui.form.provider.view.base.IControlProvider;
import com.solrabex.synergy.ui.form.provider.viewModel.TagBoxViewModel;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipDrawable;
import com.google.android.material.chip.ChipGroup;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class TagBoxProvider
        extends BaseListControl<TagBoxViewModel>
        implements IControlProvider<TagBoxProps> {

    private final TagBoxViewModel mViewModel;
    /**
     * Not final because the observer replaces it on every update; the chip and sheet callbacks
     * read this field when they fire, so they always act on the latest data.
     */
    private BaseComponent<TagBoxProps> mControlData;
    private ChipGroup mChipGroup;

    public TagBoxProvider(FormActivity context, TagBoxViewModel viewModel, BaseViewHolder helper) {
        // Serializing and parsing again turns the view model's data into a separate
        // BaseComponent<ListControl> object for the base class, so it does not share the object
        // held in mControlData.
        super(context, helper, new Gson().fromJson((new Gson().toJson(viewModel.getControlData())),
                new TypeToken<BaseComponent<ListControl>>() {
                }.getType()));
        this.mViewModel = viewModel;
        this.mControlData = this.mViewModel.getControlData();

        // Bound to the activity's lifecycle; null emissions are ignored and leave the current
        // chips as they are.
        this.mViewModel.getControlData(mControlData.id).observe((FormActivity) mContext, data -> {
            if (data != null) {
                Gson gson = new Gson();
                mControlData = gson.fromJson((gson.toJson(data)), new TypeToken<BaseComponent<TagBoxProps>>() {
                }.getType());

                ((FormActivity) mContext).mFormAdapter.notifyItemChanged(mHelper.getAdapterPosition(), data);

                setControlAttributes();

                FormUtility.getInstance(mContext).lockComponentAndHideLoading(mColumnLayout, 200);
            }
        });
        // The layout is inflated before the listeners are attached, because setControlListeners
        // works on mControlLayout and initUI also looks up the chip group there.
        initUI(R.layout.form_tag_box_provider_item);
        setControlListeners(mControlLayout, mControlData);

        super.setDataSources(mViewModel);
    }

    @Override
    public void initUI(int type) {
        super.initUI(type);

        // setControlAttributes needs this reference, so chips can only be rebuilt after initUI has
        // run.
        this.mChipGroup = mControlLayout.findViewById(R.id.chipGroup);
    }

    @Override
    public void setControlAttributes() {
        super.setControlAttributes();

        // Cleared first so that repeated updates do not stack duplicate chips, and so that a null
        // or empty item list shows no chips.
        this.mChipGroup.removeAllViews();
        if (this.mControlData.properties.items != null && this.mControlData.properties.items.size() > 0) {
            // Keeps the selected items in their list order, so the chips follow that order: items
            // A (selected), B and C (selected) give the chips A and C.
            List<ListItem> items = Linq.stream(this.mControlData
                    .properties.items)
                    .where(item -> item.selected.equals(true))
                    .toList();

            for (ListItem item : items)
                this.mChipGroup.addView(getChip(item));
        }
    }

    @Override
    public void setControlListeners(LinearLayout mControlLayout, BaseComponent<TagBoxProps> mControlData) {
        // The whole control row is the tap target for opening the selection sheet.
        mControlLayout.setOnClickListener(view -> {
            // mIsDoubleClick works as a gate: it is set to false once the sheet opens and set back
            // to true 2000 ms later, so further taps in that window do nothing.
            if (this.mIsDoubleClick) {
                view.requestFocus();
                if (this.mControlData.properties.items == null) return;

                // Builds the sheet entries with the item values as ids and the cultured texts as
                // labels, and collects the values of the selected items so they start out checked.
                List<SpinnerIdAndText> spinnerIdAndTexts = new ArrayList<>();
                List selectedItem = new ArrayList<>();
                for (ListItem listItem : this.mControlData.properties.items) {
                    SpinnerIdAndText text = new SpinnerIdAndText();
                    text.id = listItem.value;
                    text.text = Utility.getInstance(mContext).getCulturedValue(listItem.text);
                    spinnerIdAndTexts.add(text);

                    if (listItem.selected) selectedItem.add(listItem.value);
                }

                CustomBottomSheetFragment mBottomSheetFragment = new CustomBottomSheetFragment();
                mBottomSheetFragment.setItems(spinnerIdAndTexts)
                        .alwaysCallMultiChoiceCallback()
                        .setVisibilitySearchBar(this.mControlData.properties.showSearch)
                        .itemsCallbackMultiChoice(selectedItem,
                        (dialog, position, text) -> {

                            // Takes a field-by-field copy of every item before any flag changes;
                            // this copy is the old state for server events and is not touched by
                            // the clearing below.
                            List<ListItem> listItems = new ArrayList<>();
                            for (ListItem listItem : this.mControlData.properties.items) {
                                ListItem l = new ListItem();
                                l.selected = listItem.selected;
                                l.key = listItem.key;
                                l.value = listItem.value;
                                l.text = listItem.text;

                                listItems.add(l);
                            }

                            // Clears every flag first, so anything unchecked in the sheet ends up
                            // unselected; then each chosen entry selects the first item whose
                            // value equals its id as a string. Example: chosen ids 2 and 5 select
                            // the items with values "2" and "5" and no others, and an id with no
                            // matching item is skipped.
                            for (ListItem listItem : this.mControlData.properties.items)
                                listItem.selected = false;

                            for (int i = 0; i < position.length; i++) {
                                int finalI = i;
                                ListItem item_ = Linq.stream(this.mControlData
                                        .properties
                                        .items)
                                        .where(ss -> ss.value.equals(String.valueOf(text[finalI].id))).firstOrNull();
                                if (item_ != null)
                                    item_.selected = true;
                            }

                            // On this path the server events run before the data is written back;
                            // the new list is the live items list.
                            startServerEvents(listItems, this.mControlData.properties.items);

                            this.mViewModel.setControlData(mGson.toJson(this.mControlData));

                            return true;
                        }).show(((FormActivity) mContext).getSupportFragmentManager(), mBottomSheetFragment.getTag());

                // The Handler is created on the thread running the click listener, so the gate is
                // reset on that thread.
                this.mIsDoubleClick = false;
                new Handler().postDelayed(() -> mIsDoubleClick = true, 2000);
            }
        });
    }

    /**
     * Each chip is styled from an XML resource and tagged with its item's value, which the close
     * listener uses to find the item again.
     */
    private Chip getChip(ListItem item) {
        Chip chip = new Chip(this.mContext);
        chip.setChipDrawable(ChipDrawable.createFromResource(this.mContext, R.xml.form_tag_chip_item));
        chip.setText(Utility.getInstance(this.mContext).getCulturedValue(item.text));
        chip.setTag(item.value);
        chip.setOnCloseIconClickListener(view -> {
            // The copy is taken before the flag changes and serves as the old state for server
            // events.
            List<ListItem> listItems = new ArrayList<>();
            for (ListItem listItem : this.mControlData.properties.items) {
                ListItem l = new ListItem();
                l.selected = listItem.selected;
                l.key = listItem.key;
                l.text = listItem.text;
                l.value = listItem.value;

                listItems.add(l);
            }

            // Finds the first item whose value equals the chip's tag as a string and unselects it.
            ListItem item1 = Linq.stream(this.mControlData
                    .properties
                    .items)
                    .where(s -> s.value.equals(String.valueOf(view.getTag()))).firstOrNull();
            item1.selected = false;

            // Unlike the sheet path, the data is written back to the view model before the server
            // events run.
            this.mViewModel.setControlData(mGson.toJson(this.mControlData));

            startServerEvents(listItems, this.mControlData.properties.items);
        });

        return chip;
    }

    /**
     * Fires each server event configured on this control with old and new payloads built from the
     * two item lists; a missing text or value separator is treated as "". A name listed twice is
     * fired twice.
     */
    private void startServerEvents(List<ListItem> valueOld, List<ListItem> valueNew) {
        String textSeparator = this.mControlData.properties.textSeparator != null ? this.mControlData.properties.textSeparator : "";
        String valueSeparator = this.mControlData.properties.valueSeparator != null ? this.mControlData.properties.valueSeparator : "";
        for (EventItem eventItem : this.mControlData.properties.serverEvents) {
            switch (FormEnums.ServerEvents.parse(eventItem.name)) {
                case TextChanged:
                    // Joins the cultured texts of selected items, each followed by textSeparator.
                    // The trailing separator is then cut. Example: A and B with ";" gives
                    // "A;B;", which becomes "A;B". An empty selection gives "".
                    String textOld = "";
                    for (int i = 0; i < valueOld.size(); i++)
                        if (valueOld.get(i).selected)
                            textOld = textOld + Utility.getInstance(mContext).getCulturedValue(valueOld.get(i).text) + textSeparator;
                    // The cut only happens when some text was added; with an empty separator
                    // nothing is cut and the texts run together, so A and B give "AB".
                    if (textOld.length() > 0)
                        textOld = textOld.substring(0, textOld.length() - textSeparator.length());

                    String textNew = "";
                    for (int i = 0; i < valueNew.size(); i++)
                        if (valueNew.get(i).selected)
                            textNew = textNew + Utility.getInstance(mContext).getCulturedValue(valueNew.get(i).text) + textSeparator;
                    if (textNew.length() > 0)
                        textNew = textNew.substring(0, textNew.length() - textSeparator.length());

                    this.mViewModel.runServerEvents(this.mControlData.id, FormEnums.ServerEvents.parse(eventItem.name), textOld, textNew, FormEnums.PrimitiveType.String);
                    break;
                case ValueChanged:
                    // Same joining as the text case, but with the raw values and valueSeparator.
                    // Example: 1 and 3 with "," gives "1,3". A missing separator counts as "".
                    String valOld = "";
                    for (int i = 0; i < valueOld.size(); i++)
                        if (valueOld.get(i).selected)
                            valOld = valOld + valueOld.get(i).value + valueSeparator;
                    if (valOld.length() > 0)
                        valOld = valOld.substring(0, valOld.length() - valueSeparator.length());

                    String valNew = "";
                    for (int i = 0; i < valueNew.size(); i++)
                        if (valueNew.get(i).selected)
                            valNew = valNew + valueNew.get(i).value + valueSeparator;
                    if (valNew.length() > 0)
                        valNew = valNew.substring(0, valNew.length() - valueSeparator.length());

                    this.mViewModel.runServerEvents(this.mControlData.id, FormEnums.ServerEvents.ValueChanged, valOld, valNew, FormEnums.PrimitiveType.String);
                    break;
                // This event gets the item lists themselves rather than joined strings.
                case OnSelectedItemsChanged:
                    this.mViewModel.runServerEvents(this.mControlData.id,
                            FormEnums.ServerEvents.OnSelectedItemsChanged,
                            valueOld, valueNew,
                            FormEnums.PrimitiveType.String);
                    break;
                case OnSelectedIndicesChanged:
                    // Collects the positions of the selected items. Example: an old list of A
                    // (selected), B, C (selected) gives [0, 2]. The old list is a copy in the same
                    // order as the new one, so the positions in both lists refer to the same
                    // items.
                    List<Integer> selectedIndicesOld = new ArrayList<>();
                    for (int i = 0; i < valueOld.size(); i++)
                        if (valueOld.get(i).selected)
                            selectedIndicesOld.add(i);

                    List<Integer> selectedIndicesNew = new ArrayList<>();
                    for (int i = 0; i < valueNew.size(); i++)
                        if (valueNew.get(i).selected)
                            selectedIndicesNew.add(i);

                    this.mViewModel.runServerEvents(this.mControlData.id,
                            FormEnums.ServerEvents.OnSelectedIndicesChanged,
                            selectedIndicesOld, selectedIndicesNew,
                            FormEnums.PrimitiveType.String);
                    break;
            }
        }
    }
}
