/*
 * Shows a single-choice list control as a text field that opens a bottom-sheet picker, then writes
 * the pick back into the control data and fires the configured server events. The constructor
 * hands the base class a Gson copy of the view model's data, converted to
 * BaseComponent<ListControl>, and keeps the view model's own object in mControlData. It then
 * observes the stored copy by id and rebinds when its content changes. On a pick, the click
 * listener snapshots the items and moves the selected flag to the chosen item. It saves the data
 * and passes the old and new lists to startServerEvents, which builds each event's old and new
 * arguments from them.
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
import com.solrabex.synergy.helpers.typeconverter.PrimitiveTypeConverter;
import com.solrabex.synergy.ui.form.FormActivity;
import com.solrabex.synergy.ui.form.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.form.provider.models.base.ListControl;
import com.solrabex.synergy.ui.form.provider.models.common.EventItem;
import com.solrabex.synergy.ui.form.provider.models.common.ListItem;
import com.solrabex.synergy.ui.form.provider.models.controls.RadioListProps;
import com.solrabex.synergy.ui.form.provider.models.enums.FormEnums;
import com.solrabex.synergy.ui.form.provider.view.base.BaseComboBoxControl;
import com.solrabex.synergy.ui.form.provider.view.base.IControlProvider;
import com.solrabex.synergy.ui.form.provider.viewModel.RadioListViewModel;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

public class RadioListProvider extends BaseComboBoxControl<RadioListViewModel>
        implements IControlProvider<RadioListProps> {
    private final RadioListViewModel mViewModel;
    /**
     * Replaced by the observer whenever the stored copy differs, so listeners read the current
     * object through this field rather than holding their own.
     */
    private BaseComponent<RadioListProps> mControlData;

    public RadioListProvider(FormActivity context, RadioListViewModel viewModel,
                             BaseViewHolder helper) {
        // The JSON round trip gives the base class its own object, typed as ListControl; edits
        // made later through mControlData do not reach that copy.
        super(context, helper, new Gson().fromJson(new Gson().toJson(viewModel.getControlData()),
                new TypeToken<BaseComponent<ListControl>>() {
                }.getType()));

        mViewModel = viewModel;
        mControlData = viewModel.getControlData();
        mViewModel.getControlData(mControlData.id).observe((FormActivity) mContext,
                listBaseComponentForDb -> {
                    if (listBaseComponentForDb != null) {
                        Gson gson = new Gson();
                        // Comparing serialized JSON means only a real content change triggers a
                        // rebind; an update whose JSON matches the held copy is ignored.
                        if (!Objects.equals(gson.toJson(mControlData), gson.toJson(listBaseComponentForDb))) {
                            mControlData = new Gson().fromJson(new Gson().toJson(listBaseComponentForDb),
                                    new TypeToken<BaseComponent<RadioListProps>>() {
                                    }.getType());
                            ((FormActivity) mContext).mFormAdapter.notifyItemChanged(mHelper.getAdapterPosition(),
                                    listBaseComponentForDb);
                            setControlAttributes();
                            // Runs only after the attributes have been reapplied from the new
                            // data.
                            FormUtility.getInstance(mContext).lockComponentAndHideLoading(mColumnLayout, 200);
                        }
                    }
                });
        // The layout goes to the base initUI before the next two calls, which read mTxtControl and
        // mControlLayout.
        this.initUI(R.layout.form_radio_list_provider_item);
        this.setControlAttributes();
        this.setControlListeners(mControlLayout, mControlData);
        // Data sources are attached last, after the listeners are in place.
        super.setDataSources(viewModel);
    }

    @Override
    public void setControlAttributes() {
        super.setControlAttributes();
        String outValue2 = "";
        // With a null or empty item list the shown text is left as it is and only the hint is
        // refreshed.
        if (mControlData.properties.items != null && mControlData.properties.items.size() > 0) {
            // Takes the per-culture text map of the first item flagged selected, or null when none
            // is.
            LinkedHashMap<String, String> hashMap = Linq.stream(mControlData.properties.items)
                    .where(rp -> rp.selected.equals(true))
                    .select(rt -> rt.text).firstOrNull();

            outValue2 = Utility.getInstance(mContext).getCulturedValue(hashMap);
            // An empty cultured text leaves whatever mTxtControl already shows.
            if (!TextUtils.isEmpty(outValue2))
                mTxtControl.setText(outValue2);
        }
        mTxtControl.setHint(Utility.getInstance(mContext).getCulturedValue(mControlData.properties.placeholder));
    }

    @Override
    public void setControlListeners(LinearLayout controlWrapper, BaseComponent<RadioListProps> component) {
        // The listener is registered only if the text field is enabled at this moment; a control
        // that is disabled here gets no click handling from this method.
        if (mTxtControl.isEnabled()) {
            controlWrapper.setOnClickListener(view ->
            {
                // mIsDoubleClick is cleared below and restored 2000 ms later, so a second tap
                // within two seconds does nothing; a null item list also makes taps do nothing.
                if (mIsDoubleClick && mControlData.properties.items != null) {
                    view.requestFocus();
                    // Stays -1 when no item is selected, so the picker opens with nothing
                    // preselected; each flagged item overwrites it.
                    int index = -1;
                    List<SpinnerIdAndText> items = new ArrayList<>();
                    for (ListItem t : mControlData.properties.items) {
                        SpinnerIdAndText st = new SpinnerIdAndText();
                        // The item value becomes the picker id, and the callback matches it back
                        // against ListItem.value as a string.
                        st.id = t.value;
                        st.text = Utility.getInstance(mContext).getCulturedValue(t.text);
                        items.add(st);

                        if (t.selected)
                            index = items.indexOf(st);
                    }
                    final CustomBottomSheetFragment simpleListDialog1 = new CustomBottomSheetFragment();
                    simpleListDialog1.setItems(items)
                            .alwaysCallSingleChoiceCallback()
                            .itemsCallbackSingleChoice(index,
                                    (dialog, itemView, position, text) -> {
                                        mTxtControl.setText(String.format("%s", text.text));
                                        // Field-by-field copies taken before the flags change keep
                                        // the previous selection for startServerEvents; the text
                                        // maps are shared by reference, not copied.
                                        List<ListItem> oldItems = new ArrayList<>();
                                        for (ListItem rp : mControlData.properties.items) {
                                            ListItem p = new ListItem();
                                            p.icon = rp.icon;
                                            p.editing_guid = rp.editing_guid;
                                            p.selected = rp.selected;
                                            p.key = rp.key;
                                            p.value = rp.value;
                                            p.text = rp.text;
                                            oldItems.add(p);
                                        }
                                        // The first item whose value equals the picked id wins.
                                        ListItem listItem = Linq.stream(mControlData.properties.items)
                                                .where(li -> li.value.equals(String.valueOf(text.id)))
                                                .firstOrNull();
                                        // All flags are cleared before one is set, so at most one
                                        // item stays selected; with no match the flags are left
                                        // untouched.
                                        if (listItem != null) {
                                            for (ListItem item : mControlData.properties.items) {
                                                item.selected = false;
                                            }
                                            listItem.selected = true;
                                        }
                                        mControlData.properties.selectedItem = listItem;
                                        mControlData.properties.value = PrimitiveTypeConverter.getInstance()
                                                .getProp(listItem.value).castTypeConverter().getValue().toString();
                                        // The updated data is saved before the server events are
                                        // started.
                                        mViewModel.setControlData(mGson.toJson(mControlData));
                                        startServerEvents(oldItems, mControlData.properties.items);
                                        return true;
                                    })
                            .show(((FormActivity) mContext).getSupportFragmentManager(), simpleListDialog1.getTag());
                    mIsDoubleClick = false;
                    new Handler().postDelayed(() -> mIsDoubleClick = true, 2000);
                }
            });
        }
    }

    /**
     * Each entry in serverEvents triggers its own call, so a name listed twice fires twice.
     * Example: items A, B, C with B selected before and C picked now: ValueChanged sends B's and
     * C's values, TextChanged their cultured texts, OnSelectedItemChanged sends C,
     * OnSelectedIndexChanged sends 1 and 2. A name that parses to none of these four cases does
     * nothing.
     */
    private void startServerEvents(List<ListItem> last, List<ListItem> current) {
        for (EventItem eventItem : mControlData.properties.serverEvents) {
            // Left empty when a list has no selected item.
            String oldValue = "";
            String newValue = "";
            switch (FormEnums.ServerEvents.parse(eventItem.name)) {
                case ValueChanged:
                    // old value
                    for (int i = 0; i < last.size(); i++) {
                        // The value and text cases stop at the first selected item, while the
                        // index case below keeps the last one.
                        if (last.get(i).selected) {
                            oldValue = last.get(i).value;
                            break;
                        }
                    }

                    // new value
                    for (int i = 0; i < current.size(); i++) {
                        if (current.get(i).selected) {
                            newValue = current.get(i).value;
                            break;
                        }
                    }

                    mViewModel.runServerEvents(mControlData.id,
                            FormEnums.ServerEvents.ValueChanged, oldValue, newValue,
                            FormEnums.PrimitiveType.String);
                    break;
                case TextChanged:
                    // old text
                    for (int i = 0; i < last.size(); i++) {
                        if (last.get(i).selected) {
                            oldValue = Utility.getInstance(mContext).getCulturedValue(last.get(i).text);
                            break;
                        }
                    }

                    // new text
                    for (int i = 0; i < current.size(); i++) {
                        if (current.get(i).selected) {
                            newValue = Utility.getInstance(mContext).getCulturedValue(current.get(i).text);
                            break;
                        }
                    }

                    mViewModel.runServerEvents(mControlData.id,
                            FormEnums.ServerEvents.TextChanged, oldValue, newValue,
                            FormEnums.PrimitiveType.String);
                    break;
                case OnSelectedItemChanged:
                    // last selected item of the current list, or an empty item if none is selected
                    ListItem selectedItem = new ListItem();
                    for (ListItem item : current) {
                        if (item.selected) {
                            selectedItem = item;
                        }
                    }
                    // There is no old item; null is passed in its place.
                    mViewModel.runServerEvents(mControlData.id,
                            FormEnums.ServerEvents.OnSelectedItemChanged, null, selectedItem,
                            FormEnums.PrimitiveType.String);
                    break;
                case OnSelectedIndexChanged:
                    // A value of -1 is passed when a list has no selected item.
                    int nIndexOfOldItem = -1;
                    int nIndexOfNewItem = -1;
                    for (int i = 0; i < last.size(); i++) {
                        if (last.get(i).selected) {
                            nIndexOfOldItem = i;
                        }
                    }

                    for (int i = 0; i < current.size(); i++) {
                        if (current.get(i).selected) {
                            nIndexOfNewItem = i;
                        }
                    }
                    mViewModel.runServerEvents(mControlData.id,
                            FormEnums.ServerEvents.OnSelectedIndexChanged, nIndexOfOldItem,
                            nIndexOfNewItem, FormEnums.PrimitiveType.String);
                    break;
            }
        }
    }
}
