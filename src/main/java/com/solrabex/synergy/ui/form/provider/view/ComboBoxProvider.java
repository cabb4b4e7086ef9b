/*
 * Shows a single-choice list control as a text field that opens a bottom-sheet picker, with an
 * optional clear button. The constructor gives the base class a JSON-copied ListControl view and
 * observes view-model updates; each update is deep-copied, the adapter row is notified and
 * attributes are reapplied. It then builds the layout, listeners and data sources. A pick or a
 * clear first snapshots the item list, then mutates the selected flags, text and value in place
 * and writes the control back as JSON. startServerEvents compares that snapshot with the updated
 * items to build old and new values for each declared server event.
 */
package com.solrabex.synergy.ui.form.provider.view;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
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
import com.solrabex.synergy.ui.form.provider.models.common.EventItem;
import com.solrabex.synergy.ui.form.provider.models.common.ListItem;
import com.solrabex.synergy.ui.form.provider.models.controls.ComboBoxProps;
import com.solrabex.synergy.ui.form.provider.models.enums.FormEnums;
import com.solrabex.synergy.ui.form.provider.view.base.BaseComboBoxControl;
import com.solrabex.synergy.ui.form.provider.view.base.IControlProvider;
import com.solrabex.synergy.ui.form.provider.viewModel.ComboBoxViewModel;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/*◙ Combo Box ◙*/
public class ComboBoxProvider extends BaseComboBoxControl<ComboBoxViewModel> implements IControlProvider<ComboBoxProps> {
    //<editor-fold desc="PRIVATE FIELD DECLARATIONS">
    private BaseComponent<ComboBoxProps> mControlData;
    private final ComboBoxViewModel mViewModel;
    //</editor-fold>

    //<editor-fold desc="CTOR">
    public ComboBoxProvider(FormActivity context, ComboBoxViewModel viewModel, BaseViewHolder helper) {
        super(context, helper, new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create().toJson(viewModel.getControlData()), new TypeToken<BaseComponent<ListControl>>() {
        }.getType()));
        mViewModel = viewModel;
        mControlData = mViewModel.getControlData();
        // On each non-null update, the copy replaces mControlData and the row is notified with the
        // raw update as payload. After setControlAttributes,
        // FormUtility.lockComponentAndHideLoading is called on the column layout.
        mViewModel.getControlData(mControlData.id).observe((FormActivity) mContext, updatedControlData -> {
            if (updatedControlData != null) {
                mViewModel.getIsFinish().postValue(false);
                Gson gson = new GsonBuilder().serializeNulls().create();
                mControlData = gson.fromJson(gson.toJson(updatedControlData), new TypeToken<BaseComponent<ComboBoxProps>>() {
                }.getType());
                ((FormActivity) mContext).mFormAdapter.notifyItemChanged(mHelper.getAdapterPosition(), updatedControlData);
                setControlAttributes();
                FormUtility.getInstance(mContext).lockComponentAndHideLoading(mColumnLayout, 200);
            }
        });
        initUI(R.layout.form_combo_box_provider_item);
        // Listeners are attached here using the state at construction. If the field is disabled or
        // the control is read-only at this point, no click or clear handler is installed.
        setControlListeners(mControlLayout, mControlData);
        super.setDataSources(viewModel);
    }
    //</editor-fold>

    //<editor-fold desc="INITIALIZATION OF THE LAYOUTS/ATTRIBUTE/EVENTS">
    @Override
    public void setControlAttributes() {
        super.setControlAttributes();
        if (mControlData.properties.items != null && mControlData.properties.items.size() > 0) {
            // The first item whose selected flag is true becomes selectedItem, and its cultured
            // text fills the field; an empty cultured text leaves the field's current text.
            ListItem selectedItem = Linq.stream(mControlData.properties.items).where(t -> t.selected.equals(true)).firstOrNull();
            if (selectedItem != null) {
                mControlData.properties.selectedItem = selectedItem;
                String culturedValue = Utility.getInstance(mContext).getCulturedValue(selectedItem.text);
                if (!TextUtils.isEmpty(culturedValue))
                    mTxtControl.setText(culturedValue);
            }
            // The clear button is made visible here only when the control is editable, allows
            // clearing and has a selection; the clear handler hides it again.
            if (!mControlData.properties.readOnly && selectedItem != null && mControlData.properties.allowClear)
                mImgClear.setVisibility(View.VISIBLE);
        }
        mTxtControl.setHint(Utility.getInstance(mContext).getCulturedValue(mControlData.properties.placeholder));
        mViewModel.getIsFinish().postValue(false);
    }

    @Override
    public void setControlListeners(LinearLayout layout, BaseComponent<ComboBoxProps> controlData) {
        if (mTxtControl.isEnabled() && !controlData.properties.readOnly) {
            mControlLayout.setOnClickListener(v -> {
                // mIsDoubleClick gates the picker. It is set false once the sheet is shown and
                // back to true 2000 ms later, so taps within two seconds of opening are ignored.
                if (mIsDoubleClick) {
                    v.requestFocus();
                    List<SpinnerIdAndText> items = new ArrayList<>();
                    int selectedIndex = -1;
                    for (ListItem p : mControlData.properties.items) {
                        SpinnerIdAndText spinnerIdAndText = new SpinnerIdAndText();
                        spinnerIdAndText.id = p.value;
                        spinnerIdAndText.text = Utility.getInstance(mContext).getCulturedValue(p.text);
                        items.add(spinnerIdAndText);
                        // selectedIndex marks the entry of a selected item so the sheet opens with
                        // it checked; it stays -1 when nothing is selected.
                        if (p.selected)
                            selectedIndex = items.indexOf(spinnerIdAndText);
                    }
                    CustomBottomSheetFragment cd = new CustomBottomSheetFragment();
                    // The sheet starts at selectedIndex and shows its search bar only when
                    // showSearch is set.
                    cd.setItems(items).alwaysCallSingleChoiceCallback().setVisibilitySearchBar(mControlData.properties.showSearch).itemsCallbackSingleChoice(selectedIndex, (dialog, view, which, text) -> {
                        if (controlData.properties.allowClear)
                            mImgClear.setVisibility(View.VISIBLE);
                        // Snapshot of the items before the selection changes
                        List<ListItem> listItems = new ArrayList<>();
                        // The copies are field by field, so later changes to the live items'
                        // selected flags and values do not reach the snapshot that
                        // startServerEvents uses as the old state.
                        for (ListItem item : mControlData.properties.items) {
                            ListItem listItem = new ListItem();
                            listItem.selected = item.selected;
                            listItem.text = item.text;
                            listItem.value = item.value;
                            listItem.key = item.key;
                            listItem.editing_guid = item.editing_guid;
                            listItem.icon = item.icon;
                            listItems.add(listItem);
                        }
                        mTxtControl.setText(String.format("%s", text.text));
                        mControlData.properties.text = String.format("%s", text.text);
                        // The picked entry is matched back to a ListItem by comparing each item's
                        // value string with String.valueOf of the entry id. If nothing matches,
                        // the text still changes, the old selected flags stay, selectedItem
                        // becomes null and no server event is sent.
                        ListItem chosenListItem = Linq.stream(mControlData.properties.items).where(t -> t.value.equals(String.valueOf(text.id))).firstOrNull();
                        if (chosenListItem != null) {
                            for (ListItem g : mControlData.properties.items)
                                g.selected = false;
                            // The chosen value is passed through PrimitiveTypeConverter and
                            // written to both the item and properties.value, so both hold the
                            // converter's string form.
                            chosenListItem.value = String.valueOf(PrimitiveTypeConverter.getInstance().getProp(chosenListItem.value).isValueTypeError(true).castTypeConverter().getValue());
                            mControlData.properties.value = chosenListItem.value;
                            chosenListItem.selected = true;
                        }
                        mControlData.properties.selectedItem = chosenListItem;
                        mViewModel.setControlData(mGson.toJson(mControlData));
                        if (chosenListItem != null) {
                            startServerEvents(listItems, mControlData.properties.items);
                        }
                        return true;
                    }).show(((FormActivity) mContext).getSupportFragmentManager(), cd.getTag());
                    mIsDoubleClick = false;
                    new Handler().postDelayed(() -> mIsDoubleClick = true, 2000);
                }
            });
            // Clearing snapshots the items, deselects every item and blanks text and value.
            // ValueChanged then reports the old value against "", and OnSelectedIndexChanged
            // reports the old index against -1.
            mImgClear.setOnClickListener(v -> {
                List<ListItem> listItems = new ArrayList<>();
                for (ListItem item : mControlData.properties.items) {
                    ListItem listItem = new ListItem();
                    listItem.selected = item.selected;
                    listItem.text = item.text;
                    listItem.value = item.value;
                    listItem.key = item.key;
                    listItem.editing_guid = item.editing_guid;
                    listItem.icon = item.icon;
                    listItems.add(listItem);
                }
                //clear data
                for (ListItem m : mControlData.properties.items)
                    m.selected = false;
                mTxtControl.setText("");
                mControlData.properties.text = "";
                mControlData.properties.value = "";
                mControlData.properties.selectedItem = null;
                mViewModel.setControlData(mGson.toJson(mControlData));
                startServerEvents(listItems, mControlData.properties.items);
                mImgClear.setVisibility(View.GONE);
            });
        }
    }

    //</editor-fold>

    //<editor-fold desc="HELPER METHODS">
    private void startServerEvents(List<ListItem> oldItems, List<ListItem> newItems) {
        // Makes one runServerEvents call per declared event, each built from the snapshot
        // (oldItems) and the live items (newItems). Every call is tagged with the String primitive
        // type, including the index case.
        for (EventItem e : mControlData.properties.serverEvents) {
            String oldValue = "";
            String newValue = "";
            switch (FormEnums.ServerEvents.parse(e.name)) {
                case ValueChanged:
                    // ValueChanged sends the value of the first selected item in each list, or ""
                    // when none is selected; switching from item "A" to "B" sends "A" and "B".
                    for (int x = 0; x < oldItems.size(); x++) {
                        if (oldItems.get(x).selected) {
                            oldValue = oldItems.get(x).value;
                            break;
                        }
                    }
                    for (int y = 0; y < newItems.size(); y++) {
                        if (newItems.get(y).selected) {
                            newValue = newItems.get(y).value;
                            break;
                        }
                    }
                    mViewModel.runServerEvents(mControlData.id, FormEnums.ServerEvents.ValueChanged, oldValue, newValue, FormEnums.PrimitiveType.String);
                    break;
                case TextChanged:
                    // TextChanged sends the cultured text of the first selected item in each list
                    // instead of its value.
                    for (int x = 0; x < oldItems.size(); x++) {
                        if (oldItems.get(x).selected) {
                            oldValue = Utility.getInstance(mContext).getCulturedValue(oldItems.get(x).text);
                            break;
                        }
                    }
                    for (int y = 0; y < newItems.size(); y++) {
                        if (newItems.get(y).selected) {
                            newValue = Utility.getInstance(mContext).getCulturedValue(newItems.get(y).text);
                            break;
                        }
                    }
                    mViewModel.runServerEvents(mControlData.id, FormEnums.ServerEvents.parse(e.name), oldValue, newValue, FormEnums.PrimitiveType.String);
                    break;
                case OnSelectedItemChanged:
                    // OnSelectedItemChanged sends no old value and the last selected new item.
                    // When nothing is selected, as after a clear, it sends an empty new ListItem.
                    ListItem selectedItem = new ListItem();
                    for (ListItem g : newItems) {
                        if (g.selected)
                            selectedItem = g;
                    }
                    mViewModel.runServerEvents(mControlData.id, FormEnums.ServerEvents.OnSelectedItemChanged, null, selectedItem, FormEnums.PrimitiveType.String);
                    break;
                case OnSelectedIndexChanged:
                    int oldSelectedIndex = -1;
                    int newSelectedIndex = -1;
                    // OnSelectedIndexChanged keeps the last selected position in each list, or -1
                    // when none; moving the selection from the first to the third item sends 0 and
                    // 2.
                    for (int x = 0; x < oldItems.size(); x++) {
                        if (oldItems.get(x).selected) {
                            oldSelectedIndex = x;
                        }
                    }
                    for (int y = 0; y < newItems.size(); y++) {
                        if (newItems.get(y).selected) {
                            newSelectedIndex = y;
                        }
                    }
                    mViewModel.runServerEvents(mControlData.id, FormEnums.ServerEvents.OnSelectedIndexChanged, oldSelectedIndex, newSelectedIndex, FormEnums.PrimitiveType.String);
                    break;
            }
        }
    }
    //</editor-fold>

}
