/*
 * Shows a multi-select list box as a text field holding the texts of the selected options, and
 * lets the user change the selection in a bottom sheet. Control data comes from ListBoxViewModel.
 * Each non-null update is re-read as list-box properties, refreshes this row in the form adapter
 * and re-renders the text. Choices made in the sheet are not applied locally. They are sent to the
 * web page as a JSON array of option keys through the web view, so the shown text changes only
 * when a later control update arrives.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.view;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.LinearLayout;

import br.com.zbra.androidlinq.Linq;

import com.solrabex.synergy.R;
import com.solrabex.synergy.components.customDialog.CustomBottomSheetFragment;
import com.solrabex.synergy.components.customDialog.SpinnerIdAndText;
import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.ListControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.common.ListItem;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.ListBoxProps;
import com.solrabex.synergy.ui.formWithWebView.provider.view.base.BaseComboBoxControl;
import com.solrabex.synergy.ui.formWithWebView.provider.view.base.IControlProvider;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.ListBoxViewModel;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class ListBoxProvider extends BaseComboBoxControl<ListBoxViewModel> implements IControlProvider<ListBoxProps> {

    private final ListBoxViewModel mViewModel;
    private BaseComponent<ListBoxProps> mControlData;

    public ListBoxProvider(FormWebViewActivity context
            , ListBoxViewModel dbViewModel, BaseViewHolder helper) {

        // The base class gets its own JSON copy of the control data, typed as generic list-control
        // properties.
        super(context, helper, new Gson().fromJson(new Gson().toJson(dbViewModel.getControlData()), new TypeToken<BaseComponent<ListControl>>() {
        }.getType()));
        mViewModel = dbViewModel;
        mControlData = mViewModel.getControlData();

        // Each accepted update notifies the adapter at this holder's position, passing the new
        // data as the change payload, before the text is rebuilt.
        mViewModel.getControlData(mControlData.id).observe(((FormWebViewActivity) mContext), data -> {
            if (data != null) {
                mControlData = mGson.fromJson(mGson.toJson(data), new TypeToken<BaseComponent<ListBoxProps>>() {
                }.getType());

                ((FormWebViewActivity) mContext).mFormWebViewAdapter.notifyItemChanged(mHelper.getAdapterPosition(), data);
                setControlAttributes();
            }
        });
        initUI(R.layout.form_list_box_provider_item);
        // The listeners attach to mTxtControl and mColumnLayout, so they are set only after initUI
        // has run.
        setControlListeners(mControlLayout, mControlData);
    }


    @Override
    public void setControlAttributes() {
        super.setControlAttributes(mGson.fromJson(mGson.toJson(mControlData.properties), ListControl.class));
        if (mControlData.properties.options != null &&
                mControlData.properties.options.size() > 0) {
            // Keeps the options whose selected flag is true; the flag must be non-null, because
            // equals is called on it.
            List<ListItem> tempList = Linq.stream(mControlData.properties.options)
                    .where(p -> p.selected.equals(true)).toList();
            StringBuilder sb = new StringBuilder();
            String separator = mControlData.properties.textSeparator != null ? mControlData.properties.textSeparator : "";
            for (ListItem item : tempList) {
                // Each selected text is followed by the separator and one space, so separator ","
                // with items A and B builds "A, B, ".
                sb.append(String.format("%s%s ", item.text, separator));
            }
            // Drops the trailing separator and space
            if (!TextUtils.isEmpty(sb.toString()))
                sb = new StringBuilder(sb.substring(0, sb.length() - separator.length() - 1));
            // With separator "," the trimmed text is "A, B". A null separator counts as empty, so
            // the texts are then joined by single spaces.
            mTxtControl.setText(String.format("%s", sb.toString()));
        } else {
            // When there are no options, or the list is empty, the text is cleared.
            mTxtControl.setText("");
        }
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void setControlListeners(LinearLayout ctrlLayout, BaseComponent<ListBoxProps> data) {
        // A tap opens the sheet only when the control is editable, the two-second tap lock is
        // released and options exist.
        mTxtControl.setOnClickListener(v -> {
            if (!mControlData.properties.readOnly && mIsDoubleClick && mControlData.properties.options != null) {
                v.requestFocus();
                List<SpinnerIdAndText> spinnerList = new ArrayList<>();
                // Collects the keys of the currently selected options, which the sheet receives as
                // its starting selection.
                List<String> selectedIndexes = new ArrayList<>();
                for (ListItem item : mControlData.properties.options) {
                    SpinnerIdAndText temp = new SpinnerIdAndText();
                    temp.id = item.key;
                    temp.text = item.text;
                    spinnerList.add(temp);
                    if (item.selected) {
                        selectedIndexes.add(item.key);
                    }
                }

                CustomBottomSheetFragment mat = new CustomBottomSheetFragment();
                mat.setItems(spinnerList)
                        .alwaysCallMultiChoiceCallback()
                        .setVisibilitySearchBar(mControlData.properties.showSearch)
                        .setVisibilitySelectAllButton(mControlData.properties.allowSelectAll)
                        .itemsCallbackMultiChoice(selectedIndexes, (bottomSheetDialog, integers, text) -> {
                            // The callback receives the items now checked. Their ids are sent as a
                            // JSON array inside single quotes, so the double quotes in the JSON do
                            // not end the JavaScript string argument.
                            List<SpinnerIdAndText> temp = Arrays.stream(text).collect(Collectors.toList());
                            String json = mGson.toJson(temp.stream().map(m -> m.id).collect(Collectors.toList()));
                            ((FormWebViewActivity) mContext).runOnUiThread(() ->
                                    ((FormWebViewActivity) mContext).mWebViewFragment.mSynergyWebView.loadUrl(String.format("javascript:window.SynergyAndroid.triggerEvent(\"%s\",\"%s\",'%s')",
                                            mControlData.id,
                                            "trigger:OnValueChanged",
                                            json)));
                            return true;
                        })
                        .itemsCallbackAllSelected(selectedIndexes, ((bottomSheetDialog, isAllSelected) -> {
                            String url;
                            // Clearing everything sends an empty string as the value. Selecting
                            // all sends every option key, taken from the control data rather than
                            // from the sheet.
                            if (!isAllSelected) {
                                url = String.format("javascript:window.SynergyAndroid.triggerEvent(\"%s\",\"%s\",\"\")",
                                        mControlData.id,
                                        "trigger:OnValueChanged");
                            } else {
                                String json = mGson.toJson(Linq.stream(mControlData.properties.options).select(p -> p.key).toList());
                                url = String.format("javascript:window.SynergyAndroid.triggerEvent(\"%s\",\"%s\",'%s')",
                                        mControlData.id,
                                        "trigger:OnValueChanged",
                                        json);
                            }
                            ((FormWebViewActivity) mContext).runOnUiThread(() ->
                                    ((FormWebViewActivity) mContext).mWebViewFragment.mSynergyWebView.loadUrl(url));
                        }))
                        .show(((FormWebViewActivity) mContext).getSupportFragmentManager(), mat.getTag());
                // Ignores further taps for two seconds
                mIsDoubleClick = false;
                // Handler() binds to the looper of the current thread, here the UI thread running
                // the click, so the lock is released on that thread.
                new Handler().postDelayed(() -> mIsDoubleClick = true, 2000);
            }
        });
        // Every touch on the column layout is passed to the gesture detector and consumed.
        mColumnLayout.setOnTouchListener((v, event) -> {
            gestureDetector.onTouchEvent(event);
            return true;
        });
    }
}
