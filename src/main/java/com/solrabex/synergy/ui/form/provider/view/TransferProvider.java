/*
 * Shows a multi-select list control as one line of the selected items' texts and lets the user
 * change the selection in a bottom sheet. The constructor gives the base class its own Gson copy
 * typed as a list control, subscribes to updates for this control id, builds the layout, attaches
 * the click listener once and passes the view model to the base as its data source. Each update is
 * copied into mControlData, the adapter row is notified, attributes are applied and
 * lockComponentAndHideLoading is called on the column layout. Saving in the sheet rewrites the
 * selected flags and pushes the control as JSON.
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
import com.solrabex.synergy.ui.form.provider.models.common.ListItem;
import com.solrabex.synergy.ui.form.provider.models.controls.TransferProps;
import com.solrabex.synergy.ui.form.provider.view.base.BaseComboBoxControl;
import com.solrabex.synergy.ui.form.provider.view.base.IControlProvider;
import com.solrabex.synergy.ui.form.provider.viewModel.TransferViewModel;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class TransferProvider extends BaseComboBoxControl<TransferViewModel> implements IControlProvider<TransferProps> {

    private final TransferViewModel mViewModel;

    private BaseComponent<TransferProps> mControlData;

    public TransferProvider(FormActivity mContext, TransferViewModel viewModel, BaseViewHolder ui) {
        super(mContext, ui, new Gson().fromJson(new Gson().toJson(viewModel.getControlData()), new TypeToken<BaseComponent<ListControl>>() {
        }.getType()));

        mViewModel = viewModel;
        mControlData = viewModel.getControlData();

        viewModel.getControlData(mControlData.id).observe(mContext, data -> {
            if (data != null) {
                Gson gson = new Gson();
                mControlData = gson.fromJson(gson.toJson(data), new TypeToken<BaseComponent<TransferProps>>() {
                }.getType());
                // The row at this holder's adapter position is notified with the new data as
                // payload.
                mContext.mFormAdapter.notifyItemChanged(mHelper.getAdapterPosition(), data);
                setControlAttributes();
                FormUtility.getInstance(mContext).lockComponentAndHideLoading(mColumnLayout, 200);
            }
        });
        initUI(R.layout.form_list_box_provider_item);
        // The listener is set once here; it reads mControlData when clicked, so it always works on
        // the latest update.
        setControlListeners(mControlLayout, mControlData);
        super.setDataSources(viewModel);
    }

    @Override
    public void setControlAttributes() {
        super.setControlAttributes();
        // With null or empty items the shown text is left as it was.
        if (mControlData.properties.items != null && mControlData.properties.items.size() > 0) {
            // Selected items keep their list order in the shown text.
            List<ListItem> selectedItems = Linq.stream(mControlData.properties.items).where(l -> l.selected.equals(true)).toList();
            StringBuilder selectedTextItems = new StringBuilder();

            // A missing separator becomes empty, so each item is followed only by a space; with
            // "," item A adds "A, ".
            String separator = mControlData.properties.textSeparator != null ? mControlData.properties.textSeparator : "";
            for (ListItem item : selectedItems) {
                selectedTextItems.append(String.format("%s%s ", Utility.getInstance(mContext).getCulturedValue(item.text), separator));
            }

            // This drops the trailing separator and space added above by removing the separator's
            // length plus one. For example, A and B with "," give "A, B, " and then "A, B".
            selectedTextItems = !TextUtils.isEmpty(selectedTextItems.toString()) ? new StringBuilder(selectedTextItems.substring(0, selectedTextItems.length() - separator.length() - 1)) : selectedTextItems;
            mTxtControl.setText(String.format("%s", selectedTextItems.toString()));
        }
    }

    @Override
    public void setControlListeners(LinearLayout view, BaseComponent<TransferProps> data) {
        view.setOnClickListener(v -> {
            // A click is handled only while mIsDoubleClick is true and items exist.
            if (mIsDoubleClick && mControlData.properties.items != null) {
                v.requestFocus();
                List<SpinnerIdAndText> items = new ArrayList<>();
                List checkedItems = new ArrayList<>();
                // Each item becomes a row whose id is the item value and whose text is the
                // cultured text; values of selected items start checked.
                for (ListItem item : mControlData.properties.items) {
                    SpinnerIdAndText sp = new SpinnerIdAndText();
                    sp.id = item.value;
                    sp.text = Utility.getInstance(mContext).getCulturedValue(item.text);
                    items.add(sp);
                    if (item.selected) {
                        checkedItems.add(item.value);
                    }
                }

                CustomBottomSheetFragment fragment = new CustomBottomSheetFragment();
                fragment.setItems(items)
                        .alwaysCallMultiChoiceCallback()
                        .setVisibilitySearchBar(mControlData.properties.showSearch)
                        .itemsCallbackMultiChoice(checkedItems, (dialog, which, text) -> {
                            // All flags are cleared first, so items left unchecked in the sheet
                            // end up unselected.
                            for (ListItem item : mControlData.properties.items) {
                                item.selected = false;
                            }

                            for (int i = 0; i < which.length; i++) {
                                int finalI = i;
                                // Checked rows are matched back by comparing the item value with
                                // the row id as text; a row matching no item is skipped, and with
                                // repeated values only the first match is marked.
                                ListItem selectedItem = Linq.stream(mControlData.properties.items).where(l -> l.value.equals(String.valueOf(text[finalI].id))).firstOrNull();
                                if (selectedItem != null) {
                                    selectedItem.selected = true;
                                }
                            }

                            mViewModel.setControlData(mGson.toJson(mControlData));
                            return true;
                        }).show(((FormActivity) mContext).getSupportFragmentManager(), fragment.getTag());

                // Ignore further clicks for two seconds.
                mIsDoubleClick = false;
                // The Handler uses the current thread's looper, which for a click listener is the
                // main thread, so the flag is restored there.
                new Handler().postDelayed(() -> mIsDoubleClick = true, 2000);
            }
        });
    }
}
