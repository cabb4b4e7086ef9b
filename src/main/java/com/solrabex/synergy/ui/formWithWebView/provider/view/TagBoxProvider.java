/*
 * Renders a multi-select tag box in a web-view form: the selected options appear as chips, and a
 * tap opens a searchable multi-choice bottom sheet. The constructor passes a ListControl copy of
 * the control data to the base combo-box class, observes the stored component by control id,
 * builds the layout and then attaches listeners. Each non-null emission replaces mControlData and
 * rebuilds the chips. Selections from the sheet or from a chip's close icon are not applied
 * locally; they are sent to the page as a JSON array of keys through
 * window.SynergyAndroid.triggerEvent.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.view;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.lifecycle.LiveData;

import br.com.zbra.androidlinq.Linq;

import com.solrabex.synergy.R;
import com.solrabex.synergy.components.customDialog.CustomBottomSheetFragment;
import com.solrabex.synergy.components.customDialog.SpinnerIdAndText;
import com.solrabex.synergy.db.form.BaseComponentForDb;
import com.solrabex.synergy.helpers.Utility;
import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.ListControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.common.ListItem;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.TagBoxProps;
import com.solrabex.synergy.ui.formWithWebView.provider.view.base.BaseComboBoxControl;
import com.solrabex.synergy.ui.formWithWebView.provider.view.base.IControlProvider;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.TagBoxViewModel;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipDrawable;
import com.google.android.material.chip.ChipGroup;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class TagBoxProvider extends BaseComboBoxControl<TagBoxViewModel> implements IControlProvider<TagBoxProps> {

    private BaseComponent<TagBoxProps> mControlData;

    private ChipGroup mChipGroup;
    /**
     * Options whose selected flag is true, as of the last setControlAttributes call; the click
     * handler uses its size to decide whether to preselect.
     */
    private List<ListItem> mSelectedItem;

    public TagBoxProvider(FormWebViewActivity mContext, TagBoxViewModel mViewModel, BaseViewHolder holder) {
        super(mContext, holder, new Gson().fromJson(new Gson().toJson(mViewModel.getControlData()), new TypeToken<BaseComponent<ListControl>>() {
        }.getType()));

        this.mControlData = mViewModel.getControlData();

        LiveData<BaseComponentForDb> component = mViewModel.getControlData(mControlData.id);
        component.observe((FormWebViewActivity) this.mContext, item -> {
            if (item != null) {
                BaseComponent<TagBoxProps> data = this.mGson.fromJson(this.mGson.toJson(item), new TypeToken<BaseComponent<TagBoxProps>>() {
                }.getType());

                this.mControlData = data;

                //Control Properties
                setControlAttributes();
            }
        });

        initUI(R.layout.form_tag_box_provider_item);

        //Control Listener
        setControlListeners(mControlLayout, mControlData);
    }

    @Override
    public void initUI(int resourceId) {
        super.initUI(resourceId);

        mChipGroup = mControlLayout.findViewById(R.id.chipGroup);
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void setControlAttributes() {
        // Base combo-box attributes get a ListControl copy of the properties produced by a JSON
        // round trip.
        super.setControlAttributes(this.mGson.fromJson(this.mGson.toJson(this.mControlData.properties), ListControl.class));

        String placeholder = Utility.getInstance(this.mContext).getCulturedValue(this.mControlData.properties.placeholder);

        // The placeholder is shown only when the cultured value is non-empty; otherwise the text
        // view keeps its current visibility.
        if (!TextUtils.isEmpty(placeholder)) {
            mTxtControl.setVisibility(View.VISIBLE);
            mTxtControl.setHint(placeholder);
        }

        mChipGroup.removeAllViews();
        if (this.mControlData.properties.options != null && this.mControlData.properties.options.size() > 0) {
            mSelectedItem = Linq.stream(this.mControlData.properties.options).where(w -> w.selected.equals(true)).toList();

            // Any selected option hides the placeholder text so only chips show.
            if (mSelectedItem.size() > 0) {
                mTxtControl.setVisibility(View.GONE);
            }

            for (ListItem item : mSelectedItem) {
                mChipGroup.addView(getChip(item));
            }
        }
    }

    @Override
    public void setControlListeners(LinearLayout layout, BaseComponent<TagBoxProps> item) {
        layout.setOnClickListener(view -> {
            if (!mControlData.properties.readOnly) {
                // mIsDoubleClick acts as a gate: it is cleared after the sheet opens and set again
                // 2000 ms later, so taps in between do nothing.
                if (mIsDoubleClick && this.mControlData.properties.options != null) {
                    view.requestFocus();

                    List<SpinnerIdAndText> multiSelectedItems = new ArrayList<>();
                    List<String> selectedItems = new ArrayList<>();

                    for (ListItem source : this.mControlData.properties.options) {
                        SpinnerIdAndText item_ = new SpinnerIdAndText();
                        item_.id = source.key;
                        item_.text = source.text;

                        multiSelectedItems.add(item_);

                        if (source.selected) {
                            selectedItems.add(source.key);
                        }

                        // When no chip is shown, the preselection list is emptied on each pass, so
                        // no keys are passed to the sheet as preselected.
                        if (mSelectedItem.size() == 0) {
                            selectedItems.clear();
                        }
                    }

                    CustomBottomSheetFragment dialog = new CustomBottomSheetFragment();
                    dialog.setItems(multiSelectedItems)
                            .alwaysCallMultiChoiceCallback()
                            .setVisibilitySearchBar(mControlData.properties.showSearch)
                            .itemsCallbackMultiChoice(selectedItems, (dialog1, which, selectedIdAndText) -> {

                                // The chosen ids become a JSON array, e.g. ["a","b"]; the format
                                // wraps it in single quotes so its double quotes stay valid inside
                                // the JavaScript call.
                                String selects = mGson.toJson(Arrays.stream(selectedIdAndText).collect(Collectors.toList()).stream().map(i -> i.id).collect(Collectors.toList()));

                                ((FormWebViewActivity) this.mContext).runOnUiThread(() -> {
                                    ((FormWebViewActivity) mContext).mWebViewFragment.mSynergyWebView.loadUrl(String.format("javascript:window.SynergyAndroid.triggerEvent(\"%s\",\"%s\",'%s')", mControlData.id, "trigger:OnValueChanged", selects));
                                });

                                return true;
                            }).show(((FormWebViewActivity) this.mContext).getSupportFragmentManager(), dialog.getTag());

                    mIsDoubleClick = false;

                    // A Handler built with no looper posts to the current thread's looper, here
                    // the one the click arrived on.
                    new Handler().postDelayed(() -> mIsDoubleClick = true, 2000);
                }
            }
        });

        // Every touch on the column layout is forwarded to the base gesture detector and consumed
        // by returning true.
        mColumnLayout.setOnTouchListener((view, motionEvent) -> {
            gestureDetector.onTouchEvent(motionEvent);
            return true;
        });
    }

    @SuppressLint("RestrictedApi")
    private Chip getChip(ListItem item) {
        Chip chip = new Chip(this.mContext);
        ChipDrawable drawable = ChipDrawable.createFromResource(this.mContext, R.xml.form_tag_chip_item);
        chip.setChipDrawable(drawable);

        chip.setText(item.text);
        // The option's value is stored as the tag so the close handler can find the option again.
        chip.setTag(item.value);
        chip.setOnCloseIconClickListener(view -> {
            // The option is matched by value against the tag's string form; its key is then used
            // to exclude it.
            ListItem source = Linq.stream(this.mControlData.properties.options).where(w -> w.value.equals(String.valueOf(view.getTag()))).firstOrNull();
            List<String> selectedItems = new ArrayList<>();

            // Builds the new selection from the options' flags minus the closed one: with a and b
            // selected, closing b sends ["a"]. The chip itself stays in place until
            // setControlAttributes runs again.
            for (ListItem item_ : this.mControlData.properties.options) {
                if (!item_.key.equals(source.key)) {
                    if (item_.selected) {
                        selectedItems.add(item_.key);
                    }
                }
            }

            ((FormWebViewActivity) this.mContext).runOnUiThread(() -> {
                ((FormWebViewActivity) mContext).mWebViewFragment.mSynergyWebView.loadUrl(String.format("javascript:window.SynergyAndroid.triggerEvent(\"%s\",\"%s\",'%s')", mControlData.id, "trigger:OnValueChanged", mGson.toJson(selectedItems)));
            });
        });

        return chip;
    }
}
