/*
 * Renders a single-choice combo box form control and reports the user's choice to the form web
 * view as a JavaScript event. The constructor gives the base class a ListControl copy of the data,
 * keeps the typed ComboBoxProps and observes live data for this control's id. Each non-null update
 * replaces mControlData, notifies the adapter row and reapplies the attributes. Tapping the text
 * opens a bottom-sheet picker, and tapping the clear icon sends an empty value. Inside a data grid
 * the event goes to the parent grid as a name/value row change; otherwise it goes to the control
 * as a value change.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.view;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import br.com.zbra.androidlinq.Linq;

import com.solrabex.synergy.R;
import com.solrabex.synergy.components.customDialog.CustomBottomSheetFragment;
import com.solrabex.synergy.components.customDialog.SpinnerIdAndText;
import com.solrabex.synergy.helpers.Utility;
import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.ListControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.common.ListItem;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.ComboBoxProps;
import com.solrabex.synergy.ui.formWithWebView.provider.view.base.BaseComboBoxControl;
import com.solrabex.synergy.ui.formWithWebView.provider.view.base.IControlProvider;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.ComboBoxViewModel;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ComboBoxProvider extends BaseComboBoxControl<ComboBoxViewModel> implements IControlProvider<ComboBoxProps> {
    /**
     * Replaced as a whole on every observed update, and the listeners read this field at click
     * time, so they always see the latest options.
     */
    private BaseComponent<ComboBoxProps> mControlData;

    public ComboBoxProvider(FormWebViewActivity context, ComboBoxViewModel comboBoxViewModel, BaseViewHolder helper) {
        // The Gson round trip serialises the ComboBoxProps component and reads it back as
        // BaseComponent<ListControl>, giving the base class a separate object of the shape it
        // expects; serializeNulls keeps null fields in the intermediate JSON.
        super(context, helper, new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create().toJson(comboBoxViewModel.getControlData()), new TypeToken<BaseComponent<ListControl>>() {
        }.getType()));
        mControlData = comboBoxViewModel.getControlData();

        // observe data
        comboBoxViewModel.getControlData(mControlData.id).observe(((FormWebViewActivity) mContext), db -> {
            if (db != null) {
                // get db value
                mControlData = mGson.fromJson(mGson.toJson(db), new TypeToken<BaseComponent<ComboBoxProps>>() {
                }.getType());
                // update views
                ((FormWebViewActivity) mContext).mFormWebViewAdapter.notifyItemChanged(mHelper.getAdapterPosition(), db);
                // The adapter is told about the change with the raw db object as payload before
                // this control's views are refreshed.
                setControlAttributes();
            }
        });
        // Listeners are attached to views in the inflated layout, so setControlListeners comes
        // after initUI.
        initUI(R.layout.form_combo_box_provider_item);
        setControlListeners(mControlLayout, mControlData);
    }

    @Override
    public void setControlAttributes() {
        super.setControlAttributes(mGson.fromJson(mGson.toJson(mControlData.properties), ListControl.class));
        // text
        if (mControlData.properties.options != null && mControlData.properties.options.size() > 0) {
            // The first option with selected true supplies the text: with options A(false),
            // B(true), C(true), "B" is shown.
            final ListItem listItem = Linq.stream(mControlData.properties.options).where(item -> item.selected.equals(true)).firstOrNull();
            if (listItem != null && !TextUtils.isEmpty(listItem.text)) {
                mTxtControl.setText(listItem.text);
            } else {
                mTxtControl.setText("");
            }
            // image
            if (listItem != null && mControlData.properties.allowClear) {
                mImgClear.setVisibility(View.VISIBLE);
            } else {
                mImgClear.setVisibility(View.GONE);
            }
        } else {
            mTxtControl.setText("");
            // image
            mImgClear.setVisibility(View.GONE);
        }

        // hint
        mTxtControl.setHint(Utility.getInstance(mContext).getCulturedValue(mControlData.properties.placeholder));
    }

    @Override
    public void setControlListeners(LinearLayout controlLayout, BaseComponent<ComboBoxProps> controlData) {
        mTxtControl.setOnClickListener(view -> {
            // Read-only returns before the throttle is touched, so a read-only tap never blocks
            // later taps.
            if (mControlData.properties.readOnly) return;
            // While false, a second tap within the two-second window after opening the picker is
            // ignored.
            if (!mIsDoubleClick) {
                return;
            }
            view.requestFocus();
            // support single choice
            List<SpinnerIdAndText> mDataSpinner = new ArrayList<>();
            int selectedItem = -1;
            // Spinner entries follow option order; a later selected option overwrites an earlier
            // one's index, and selectedItem stays -1 when none is selected.
            for (ListItem listItem : mControlData.properties.options) {
                final SpinnerIdAndText item = new SpinnerIdAndText();
                item.id = listItem.key;
                item.text = listItem.text;
                mDataSpinner.add(item);
                if (listItem.selected) {
                    selectedItem = mDataSpinner.indexOf(item);
                }
            }
            CustomBottomSheetFragment bottomSheetFragment = new CustomBottomSheetFragment();
            bottomSheetFragment.setItems(mDataSpinner)
                    .alwaysCallSingleChoiceCallback()
                    .setVisibilitySearchBar(mControlData.properties.showSearch)
                    .itemsCallbackSingleChoice(selectedItem, (dialog, itemView, position, text) -> {
                        // select text
                        final ListItem listItem = Linq.stream(mControlData.properties.options).where(item -> String.valueOf(text.id).equals(item.key)).firstOrNull();
                        if (listItem != null) {
                            // key
                            String finalStr;
                            try {
                                // Numeric keys are truncated to an int string: "3.0" gives "3",
                                // "7.9" gives "7", and "1e10" saturates to "2147483647". A key
                                // such as "abc" throws NumberFormatException and is sent
                                // unchanged.
                                finalStr = String.valueOf((int) Double.parseDouble(listItem.key));
                            } catch (Exception ex) {
                                finalStr = listItem.key;
                            }
                            // update online
                            if (((FormWebViewActivity) mContext).mIsDataGrid) {
                                HashMap<String, Object> hashMap = new HashMap<>();
                                hashMap.put("name", mControlData.id);
                                hashMap.put("value", finalStr);
                                ((FormWebViewActivity) mContext).runOnUiThread(() -> ((FormWebViewActivity) mContext).mWebViewFragment.mSynergyWebView.loadUrl(String.format("javascript:window.SynergyAndroid.triggerEvent(%s,\"%s\",%s)", jsString(mControlData.parentId), "trigger:OnDataGridEditingRowChange", jsString(mGson.toJson(hashMap)))));
                            } else {
                                final String selectedKey = finalStr;
                                ((FormWebViewActivity) mContext).runOnUiThread(() -> ((FormWebViewActivity) mContext).mWebViewFragment.mSynergyWebView.loadUrl(String.format("javascript:window.SynergyAndroid.triggerEvent(%s,\"%s\",%s)", jsString(mControlData.id), "trigger:OnValueChanged", jsString(selectedKey))));
                            }
                        }
                        return true;
                    }).show(((FormWebViewActivity) mContext).getSupportFragmentManager(), bottomSheetFragment.getTag());
            // handle double click
            mIsDoubleClick = false;
            Handler handler = new Handler();
            handler.postDelayed(() -> mIsDoubleClick = true, 2000);
        });

        // click
        mImgClear.setOnClickListener(view -> {
            // Clearing is blocked only by readOnly and is not throttled.
            if (mControlData.properties.readOnly) return;
            // update online
            if (((FormWebViewActivity) mContext).mIsDataGrid) {
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("name", mControlData.id);
                hashMap.put("value", "");
                ((FormWebViewActivity) mContext).runOnUiThread(() -> ((FormWebViewActivity) mContext).mWebViewFragment.mSynergyWebView.loadUrl(String.format("javascript:window.SynergyAndroid.triggerEvent(%s,\"%s\",%s)", jsString(mControlData.parentId), "trigger:OnDataGridEditingRowChange", jsString(mGson.toJson(hashMap)))));
            } else {
                ((FormWebViewActivity) mContext).runOnUiThread(() -> ((FormWebViewActivity) mContext).mWebViewFragment.mSynergyWebView.loadUrl(String.format("javascript:window.SynergyAndroid.triggerEvent(%s,\"%s\",\"%s\")", jsString(mControlData.id), "trigger:OnValueChanged", "")));
            }
        });

        // common gesture
        mColumnLayout.setOnTouchListener((view, motionEvent) -> {
            // Every touch on the column is passed to the shared gesture detector and then consumed
            // by returning true.
            gestureDetector.onTouchEvent(motionEvent);
            return true;
        });
    }

    private static String jsString(String value) {
        // JSON string literal, with '%' escaped so URL decoding cannot alter it
        return new GsonBuilder().create().toJson(value).replace("%", "\\u0025");
    }
}
