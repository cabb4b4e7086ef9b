/*
 * Shows a pick-one list control whose options open in a searchable bottom sheet, and reports the
 * choice to the web page. The constructor keeps a typed copy of the view model's data and observes
 * it. Each update refreshes the adapter row, passing the new data as a payload, and re-applies
 * setControlAttributes. The displayed text, clear icon and hint come from the currently selected
 * option. Picking an option or pressing clear sends an OnValueChanged trigger with the value as a
 * JSON string, and the page is left to send back new data.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.view;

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
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.AutoCompleteProps;
import com.solrabex.synergy.ui.formWithWebView.provider.view.base.BaseComboBoxControl;
import com.solrabex.synergy.ui.formWithWebView.provider.view.base.IControlProvider;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.AutoCompleteViewModel;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class AutoCompleteProvider extends BaseComboBoxControl<AutoCompleteViewModel> implements IControlProvider<AutoCompleteProps> {

    private final AutoCompleteViewModel mViewModel;
    private BaseComponent<AutoCompleteProps> mControlData;

    public AutoCompleteProvider(FormWebViewActivity context, AutoCompleteViewModel viewModel, BaseViewHolder helper) {

        // The base combo box is built from the same data re-read as BaseComponent<ListControl>
        // through a Gson round trip that keeps nulls.
        super(context, helper, new GsonBuilder().serializeNulls().create().fromJson(
                new GsonBuilder().serializeNulls().create().toJson(viewModel.getControlData()),
                new TypeToken<BaseComponent<ListControl>>() {
                }.getType()));

        mViewModel = viewModel;
        mControlData = viewModel.getControlData();
        viewModel.getControlData(mControlData.id).observe((FormWebViewActivity) mContext, newData -> {
            if (newData != null) {
                Gson gson = new GsonBuilder().serializeNulls().create();
                mControlData = gson.fromJson(gson.toJson(newData),
                        new TypeToken<BaseComponent<AutoCompleteProps>>() {
                        }.getType());
                ((FormWebViewActivity) mContext).mFormWebViewAdapter.notifyItemChanged(mHelper.getAdapterPosition(), newData);
                setControlAttributes();
            }
        });

        // Listeners are installed after the attributes, so the enabled and read-only checks in
        // setControlListeners see the state they left.
        initUI(R.layout.form_combo_box_provider_item);

        setControlAttributes();
        setControlListeners(mControlLayout, mControlData);
    }

    @Override
    public void setControlAttributes() {
        super.setControlAttributes(new Gson().fromJson(new Gson().toJson(mControlData.properties), ListControl.class));

        if (mControlData.properties.options != null && mControlData.properties.options.size() > 0) {

            // The first option flagged selected supplies the shown text.
            ListItem selectedItem = Linq.stream(mControlData.properties.options)
                    .where(selectedItems -> selectedItems.selected.equals(true))
                    .select(selectedItems -> selectedItems).firstOrNull();

            if (selectedItem != null && !TextUtils.isEmpty(selectedItem.text)) {
                mTxtControl.setText(selectedItem.text);
            } else {
                mTxtControl.setText("");
            }

            // The clear icon appears only when the control is editable, an option is selected and
            // clearing is allowed.
            if (!mControlData.properties.readOnly && selectedItem != null && mControlData.properties.allowClear) {
                mImgClear.setVisibility(View.VISIBLE);
            } else {
                mImgClear.setVisibility(View.GONE);
            }

        } else {
            mTxtControl.setText("");
        }

        mTxtControl.setHint(Utility.getInstance(mContext).getCulturedValue(mControlData.properties.placeholder));
    }

    @Override
    public void setControlListeners(LinearLayout clickTargetLayout, BaseComponent<AutoCompleteProps> controlData) {

        // Listeners are set only once, here. A control that starts disabled or read-only gets no
        // click handlers even if later data changes that.
        if (mTxtControl.isEnabled() && !mControlData.properties.readOnly) {
            clickTargetLayout.setOnClickListener(v -> {

                v.requestFocus();

                List<SpinnerIdAndText> spinnerIdAndTexts = new ArrayList<>();
                // selectedIndex stays -1 when no option is flagged. Otherwise it ends at the
                // position of the last flagged option.
                int selectedIndex = -1;
                for (ListItem entry : mControlData.properties.options) {

                    SpinnerIdAndText idAndText = new SpinnerIdAndText();
                    idAndText.id = entry.value;
                    idAndText.text = entry.text;
                    spinnerIdAndTexts.add(idAndText);

                    if (entry.selected) {
                        selectedIndex = spinnerIdAndTexts.indexOf(idAndText);
                    }
                }

                CustomBottomSheetFragment returnValues = new CustomBottomSheetFragment();
                returnValues.setItems(spinnerIdAndTexts)
                        .alwaysCallSingleChoiceCallback()
                        .setVisibilitySearchBar(true)
                        .itemsCallbackSingleChoice(selectedIndex, (dialog, view, which, item) -> {

                            // The item id was copied from the option value, so its string form
                            // finds the matching option again.
                            ListItem selectedValue = Linq.stream(mControlData.properties.options)
                                    .where(listItem -> listItem.value.equals(String.valueOf(item.id)))
                                    .firstOrNull();

                            if (selectedValue != null) {
                                ((FormWebViewActivity) mContext).runOnUiThread(() -> {
                                    ((FormWebViewActivity) mContext).mWebViewFragment.mSynergyWebView.loadUrl(String.format("javascript:window.SynergyAndroid.triggerEvent(%s,\"%s\",%s)", toJsString(mControlData.id), "trigger:OnValueChanged", toJsString(selectedValue.value)));
                                });
                            }

                            return true;
                        })
                        .show(((FormWebViewActivity) mContext).getSupportFragmentManager(), returnValues.getTag());
            });

            // Clearing sends an empty string as the new value, not JSON null.
            mImgClear.setOnClickListener(v -> ((FormWebViewActivity) mContext).runOnUiThread(() -> {
                ((FormWebViewActivity) mContext).mWebViewFragment.mSynergyWebView.loadUrl(String.format("javascript:window.SynergyAndroid.triggerEvent(%s,\"%s\",\"\")", toJsString(mControlData.id), "trigger:OnValueChanged"));
            }));
        }

        mColumnLayout.setOnTouchListener((v, event) -> {
            gestureDetector.onTouchEvent(event);
            return true;
        });
    }

    /**
     * Turns any value into its string form and then into a quoted JSON string, so quotes and
     * backslashes are escaped for the JavaScript call. For example, id 5 becomes "5" in quotes,
     * and null becomes the quoted text "null".
     */
    private static String toJsString(Object value) {
        return new Gson().toJson(String.valueOf(value));
    }
}
