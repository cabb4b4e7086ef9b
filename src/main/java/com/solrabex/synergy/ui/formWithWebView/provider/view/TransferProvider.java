/*
 * Shows a form control as a text field listing the chosen options, and on tap opens a multi-choice
 * bottom sheet whose result goes to the web view as a JavaScript triggerEvent call. The
 * constructor copies the view model's component into the ListControl shape the combo-box base
 * class takes. It then watches the view model's LiveData for this control id. On each non-null
 * update it replaces mControlData, refreshes the adapter row and rebuilds the text. The dialog
 * callback does not change mControlData, so the shown text changes only when setControlAttributes
 * runs again, as the observer does on each update.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.view;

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
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.common.ListItem;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.TransferProps;
import com.solrabex.synergy.ui.formWithWebView.provider.view.base.BaseComboBoxControl;
import com.solrabex.synergy.ui.formWithWebView.provider.view.base.IControlProvider;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.TransferViewModel;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class TransferProvider
        extends BaseComboBoxControl<TransferViewModel>
        implements IControlProvider<TransferProps> {

    /**
     * Supplies both the initial component and the LiveData that later replaces it.
     */
    private final TransferViewModel mViewModel;
    /**
     * Holds the latest component, and the click handler reads it when tapped, so each dialog
     * reflects the most recent observer update.
     */
    private       BaseComponent<TransferProps> mControlData;

    public TransferProvider(FormWebViewActivity context
            , TransferViewModel viewModel
            , BaseViewHolder helper) {
        // The Gson round trip builds a separate BaseComponent<ListControl> from the same JSON, so
        // the base class gets its own copy typed for list controls.
        super(context
                , helper
                , new Gson().fromJson(
                new Gson().toJson(viewModel.getControlData()),
                new TypeToken<BaseComponent<ListControl>>() {
                }.getType()));
        mViewModel = viewModel;
        mControlData = mViewModel.getControlData();
        // Each non-null emission is re-parsed into TransferProps, the adapter row is notified with
        // the item as payload, and the text is rebuilt from the new data.
        mViewModel.getControlData(mControlData.id)
                .observe((FormWebViewActivity) mContext, item -> {
                    if (item != null) {
                        mControlData = mGson.fromJson(
                                mGson.toJson(item),
                                new TypeToken<BaseComponent<TransferProps>>() {
                                }.getType());
                        ((FormWebViewActivity) mContext).mFormWebViewAdapter.notifyItemChanged(mHelper.getAdapterPosition(), item);
                        setControlAttributes();
                    }
                });
        // The layout is inflated first because the listeners below attach to views it provides.
        initUI(R.layout.form_list_box_provider_item);
        setControlListeners(mControlLayout, mControlData);
    }

    @Override
    public void setControlAttributes() {
        // The base class receives the properties re-parsed as VisualControl, so only the fields
        // that type shares are applied there.
        super.setControlAttributes(new Gson().fromJson(new Gson()
                .toJson(mControlData.properties), VisualControl.class));

        if (mControlData.properties.options != null
                && mControlData.properties.options.size() > 0) {

            final StringBuilder finalStr = new StringBuilder("");
            // Only options flagged selected contribute to the text, in their list order.
            final List<ListItem> selectedValues = Linq
                    .stream(mControlData.properties.options)
                    .where(e -> e.selected.equals(true)).toList();
            // A null separator becomes empty, so the trim below removes just the trailing space.
            final String separator = mControlData.properties.textSeparator != null ? mControlData.properties.textSeparator : "";
            // Each item is written as text, separator, space. With items "A" and "B" and separator
            // ",", this builds "A, B, ".
            for (ListItem value : selectedValues) {
                finalStr.append(String.format("%s%s ", value.text,
                        separator));
            }
            // Drop the trailing separator and space
            final boolean resultIsEmpty = TextUtils.isEmpty(finalStr.toString());
            // Cutting separator length plus one strips the last ", ", turning "A, B, " into "A,
            // B". The empty check avoids a negative substring end when nothing is selected.
            final StringBuilder result = resultIsEmpty
                    ? finalStr
                    : new StringBuilder(finalStr
                    .substring(0, finalStr.length() - separator.length() - 1));
            mTxtControl.setText(String.format("%s", result.toString()));
        } else {
            // With no options at all, the field is cleared rather than keeping stale text.
            mTxtControl.setText("");
        }
    }

    @Override
    public void setControlListeners(LinearLayout mainLayout, BaseComponent<TransferProps> controlData) {
        // This condition is checked once, when listeners are set up, so later changes to enabled
        // or readOnly do not add or remove the click handler.
        if (mTxtControl.isEnabled() && !mControlData.properties.readOnly)
            mTxtControl.setOnClickListener(v -> {
                // mIsDoubleClick acts as a debounce flag, so a tap is ignored while a previous
                // dialog opening is still within its two-second window.
                if (mIsDoubleClick && mControlData.properties.options != null) {
                    v.requestFocus();

                    // Every option becomes a dialog row keyed by its key, and the keys of options
                    // already selected pre-check those rows.
                    List<SpinnerIdAndText> items = new ArrayList<>();
                    List<String> selectedItems = new ArrayList();

                    for (ListItem item : mControlData.properties.options) {
                        SpinnerIdAndText spinnerIdAndText = new SpinnerIdAndText();
                        spinnerIdAndText.id = item.key;
                        spinnerIdAndText.text = item.text;
                        items.add(spinnerIdAndText);
                        if (item.selected)
                            selectedItems.add(item.key);
                    }

                    final CustomBottomSheetFragment customBottomSheetFragment =
                            new CustomBottomSheetFragment();
                    customBottomSheetFragment
                            .setItems(items)
                            .alwaysCallMultiChoiceCallback()
                            .setVisibilitySearchBar(mControlData.properties.showSearch)
                            .itemsCallbackMultiChoice(
                                    selectedItems,
                                    (fragment1, which, text) -> {
                                        // Turns the chosen rows into their ids, for example
                                        // ["k1","k2"].
                                        final List<String> selectedKey =
                                                Arrays.stream(text)
                                                        .collect(Collectors.toList())
                                                        .stream()
                                                        .map(e -> e.id)
                                                        .collect(Collectors.toList());
                                        // The JSON array is placed inside single quotes as the
                                        // third argument of the triggerEvent call, with the
                                        // control id and the OnValueChanged event name.
                                        String value = mGson.toJson(selectedKey);
                                        ((FormWebViewActivity)mContext).runOnUiThread(() -> {

                                            ((FormWebViewActivity) mContext)
                                                    .mWebViewFragment.mSynergyWebView
                                                    .loadUrl(
                                                            String.format("javascript:window.SynergyAndroid.triggerEvent(\"%s\",\"%s\",'%s')",
                                                                    mControlData.id,
                                                                    "trigger:OnValueChanged",
                                                                    value)
                                                    );
                                        });
                                        return true;
                                    })
                            .show(((FormWebViewActivity) mContext)
                                    .getSupportFragmentManager(), customBottomSheetFragment.getTag());
                    // Ignore further clicks for two seconds
                    mIsDoubleClick = false;
                    // The Handler is created on the click thread's looper, so the flag is reset on
                    // that same thread after 2000 ms.
                    new Handler().postDelayed(() -> mIsDoubleClick = true, 2000L);
                }
            });

        // Every touch on the column layout goes to the gesture detector and is consumed by
        // returning true.
        mColumnLayout.setOnTouchListener((v2, e) -> {
            gestureDetector.onTouchEvent(e);
            return true;
        });
    }
}
