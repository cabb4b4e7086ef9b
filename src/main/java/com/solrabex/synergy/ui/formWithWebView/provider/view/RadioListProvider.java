/*
 * Shows a radio-list form control as a read-only text field holding the selected option's text.
 * Tapping the field opens a single-choice bottom sheet, and picking an option sends its value to
 * the form's web view. The constructor copies the view model's data and observes stored updates.
 * Each update refreshes the adapter item and reapplies the attributes. The clear icon sends an
 * empty value. Taps are throttled by the base class's mIsDoubleClick flag, which is reset two
 * seconds after the sheet opens.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.view;

import android.os.Handler;
import android.text.TextUtils;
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
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.RadioListProps;
import com.solrabex.synergy.ui.formWithWebView.provider.view.base.BaseComboBoxControl;
import com.solrabex.synergy.ui.formWithWebView.provider.view.base.IControlProvider;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.RadioListViewModel;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class RadioListProvider extends BaseComboBoxControl<RadioListViewModel> implements IControlProvider<RadioListProps> {

    public RadioListProvider(FormWebViewActivity context, RadioListViewModel viewModel, BaseViewHolder helper) {
        // The base class gets a ListControl copy of the control data through a JSON round trip.
        super(context, helper,
                new Gson().fromJson(new Gson().toJson(viewModel.getControlData()),
                        new TypeToken<BaseComponent<ListControl>>() {
                        }.getType()));
        this.mControlData = viewModel.getControlData();
        // A non-null update becomes a fresh RadioListProps copy. It also tells the adapter this
        // item changed, passing the raw data as the payload, then reapplies the attributes.
        viewModel.getControlData(mControlData.id).observe(((FormWebViewActivity) mContext), data -> {
            if (data != null) {
                this.mControlData = mGson.fromJson(mGson.toJson(data), new TypeToken<BaseComponent<RadioListProps>>() {
                }.getType());
                ((FormWebViewActivity)mContext).mFormWebViewAdapter.notifyItemChanged(mHelper.getAdapterPosition(),data);
                setControlAttributes();
            }
        });
        initUI(R.layout.form_radio_list_provider_item);
        setControlListeners(mControlLayout, mControlData);
    }

    private BaseComponent<RadioListProps> mControlData;

    @Override
    public void setControlAttributes() {
        super.setControlAttributes(mGson.fromJson(mGson.toJson(mControlData.properties), ListControl.class));
        // Shows the text of the first option whose selected flag is true. With no options, or none
        // selected, the field is emptied. A selected option with empty text leaves whatever the
        // field already shows.
        if (mControlData.properties.options != null && mControlData.properties.options.size() > 0) {
            ListItem selectedItem = Linq.stream(mControlData.properties.options).where(x -> x.selected.equals(true)).select(x -> x).firstOrNull();
            if (selectedItem != null) {
                if (!TextUtils.isEmpty(selectedItem.text))
                    mTxtControl.setText(selectedItem.text);
            } else
                mTxtControl.setText("");
        } else
            mTxtControl.setText("");
        mTxtControl.setHint(Utility.getInstance(mContext).getCulturedValue(mControlData.properties.placeholder));

    }

    @Override
    public void setControlListeners(LinearLayout layout, BaseComponent<RadioListProps> data) {
        mTxtControl.setOnClickListener(v -> {
            // The sheet opens only when the control is editable, options exist and no sheet was
            // opened in the last two seconds.
            if (!mControlData.properties.readOnly && mIsDoubleClick && mControlData.properties.options != null) {
                v.requestFocus();
                List<SpinnerIdAndText> options = new ArrayList<>();
                // Stays -1 when no option is selected, so the sheet opens with nothing
                // preselected. With options A, B, C and B selected, the index is 1.
                int selectedItemIndex = -1;
                for (ListItem option : mControlData.properties.options) {
                    SpinnerIdAndText spinnerIdAndText = new SpinnerIdAndText();
                    spinnerIdAndText.id = option.value;
                    spinnerIdAndText.text = option.text;
                    options.add(spinnerIdAndText);
                    if (option.selected)
                        selectedItemIndex = options.indexOf(spinnerIdAndText);
                }
                CustomBottomSheetFragment fragment = new CustomBottomSheetFragment();
                fragment.setItems(options).alwaysCallSingleChoiceCallback().
                        setVisibilitySearchBar(mControlData.properties.showSearch)
                        .itemsCallbackSingleChoice(selectedItemIndex, (dialog, itemView, which, text) -> {
                            // The picked text appears at once. The option is found by comparing
                            // its value to String.valueOf(text.id), and only a match sends its
                            // value as a JSON string. mControlData itself is not changed here.
                            mTxtControl.setText(String.format("%s", text.text));
                            ListItem exist = Linq.stream(mControlData.properties.options).where(x -> x.value.equals(String.valueOf(text.id))).firstOrNull();
                            if (exist != null)
                                ((FormWebViewActivity) mContext).runOnUiThread(() -> ((FormWebViewActivity) mContext).mWebViewFragment.mSynergyWebView.loadUrl(String.format("javascript:window.SynergyAndroid.triggerEvent(\"%s\",\"%s\",%s)", mControlData.id, "trigger:OnValueChanged", mGson.toJson(exist.value))));
                            return true;
                        }).show(((FormWebViewActivity) mContext).getSupportFragmentManager(), fragment.getTag());
                // ignore further taps for a short period to avoid opening the sheet twice
                mIsDoubleClick = false;
                // The no-argument Handler uses the looper of the thread running this click
                // listener, so the flag is reset there after 2000 ms.
                new Handler().postDelayed(() -> mIsDoubleClick = true, 2000L);
            }
        });
        // Sends an empty string as the new value when the control is editable; the field text is
        // not changed here.
        mImgClear.setOnClickListener(v -> {
            if (!mControlData.properties.readOnly)
                ((FormWebViewActivity) mContext).runOnUiThread(() -> ((FormWebViewActivity) mContext).mWebViewFragment.mSynergyWebView.loadUrl(String.format("javascript:window.SynergyAndroid.triggerEvent(\"%s\",\"%s\",\"\")", mControlData.id, "trigger:OnValueChanged")));
        });
        // As in the other controls, touches on the column go to the base class's gestureDetector,
        // and every event reaching this listener is consumed.
        mColumnLayout.setOnTouchListener((v, event) -> {
            gestureDetector.onTouchEvent(event);
            return true;
        });
    }
}
