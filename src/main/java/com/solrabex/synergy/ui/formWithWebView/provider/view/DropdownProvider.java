/*
 * Shows a dropdown form field that lists its options in a bottom sheet and tells the page in the
 * form's web view which option value was chosen. Here the constructor applies attributes and
 * listeners itself after inflating. Each non-null update also refreshes the adapter row before the
 * attributes are applied again. The text shows the selected option, or else the placeholder as a
 * hint, or else a generic select label. A two-second guard keeps repeated taps from opening the
 * sheet twice.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.view;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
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
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.DropdownProps;
import com.solrabex.synergy.ui.formWithWebView.provider.view.base.BaseComboBoxControl;
import com.solrabex.synergy.ui.formWithWebView.provider.view.base.IControlProvider;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.DropdownViewModel;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class DropdownProvider extends BaseComboBoxControl<DropdownViewModel> implements IControlProvider<DropdownProps> {

    private BaseComponent<DropdownProps> mControlData;

    public DropdownProvider(FormWebViewActivity context, DropdownViewModel model, BaseViewHolder helper) {
        // The serializeNulls Gson round trip copies the data into a plain list-control component
        // for the base class.
        super(context, helper, new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create().toJson(model.getControlData()), new TypeToken<BaseComponent<ListControl>>() {
        }.getType()));

        mControlData = model.getControlData();

        // The update source is looked up by control id alone, with no form guid.
        model.getControlData(mControlData.id).observe((FormWebViewActivity) mContext, object -> {

            if (object != null) {
                // The typed copy is stored first; the adapter row is then notified with the raw
                // object as payload, and the attributes are applied again from the copy.
                mControlData = mGson.fromJson(mGson.toJson(object), new TypeToken<BaseComponent<DropdownProps>>() {
                }.getType());
                ((FormWebViewActivity) mContext).mFormWebViewAdapter.notifyItemChanged(mHelper.getAdapterPosition(), object);
                setControlAttributes();
            }

        });

        initUI(R.layout.form_dropdown_provider_item);

        setControlAttributes();
        setControlListeners(mControlLayout, mControlData);

    }

    @Override
    public void setControlAttributes() {
        super.setControlAttributes(mGson.fromJson(mGson.toJson(mControlData.properties), ListControl.class));

        ListItem item = null;
        if (mControlData.properties.options != null && mControlData.properties.options.size() > 0) {
            item = Linq.stream(mControlData.properties.options).where(obj -> obj.selected.equals(true)).select(obj -> obj).firstOrNull();

            if (item != null && !TextUtils.isEmpty(item.text)) {
                // Seçim önceden yapılmış.
                mTxtControl.setText(item.text);
            }
        }

        String placeholder = Utility.getInstance(mContext).getCulturedValue(mControlData.properties.placeholder);

        // A non-empty placeholder is set as the hint; the text keeps a preselected item and is
        // otherwise cleared so only the hint shows.
        if (!TextUtils.isEmpty(placeholder)) {
            // With placeholder "Choose" and option "Red" selected, the text is "Red"; with nothing
            // selected the text is "" and "Choose" shows as the hint.
            mTxtControl.setText(item != null && !TextUtils.isEmpty(item.text) ? item.text : "");
            mTxtControl.setHint(placeholder);

        } else if (TextUtils.isEmpty(mTxtControl.getText())) {
            // With no placeholder and no text, the generic select string becomes the text; text
            // from an earlier update is kept.
            mTxtControl.setText(mContext.getString(R.string.select));

        }

    }

    @Override
    public void setControlListeners(LinearLayout mControlLayout, BaseComponent<DropdownProps> controlData) {
        mTxtControl.setOnClickListener(view -> {
            // The sheet opens only for an editable field with a non-null option list, and only
            // while the tap guard is open.
            if (!mControlData.properties.readOnly && mIsDoubleClick && mControlData.properties.options != null) {
                view.requestFocus();

                List<SpinnerIdAndText> mItems = new ArrayList<>();
                // Stays -1 when no option is marked selected; otherwise it ends as a position in
                // mItems, which is built in the same order as options.
                int selectedItem = -1;

                for (ListItem item : mControlData.properties.options) {
                    SpinnerIdAndText model = new SpinnerIdAndText();
                    model.id = item.value;
                    model.text = item.text;
                    mItems.add(model);

                    if (item.selected) {
                        selectedItem = mItems.indexOf(model);
                    }

                }

                CustomBottomSheetFragment fragment = new CustomBottomSheetFragment();
                fragment.setItems(mItems).alwaysCallSingleChoiceCallback().setVisibilitySearchBar(mControlData.properties.showSearch).itemsCallbackSingleChoice(selectedItem, (dialog, itemView, which, text) -> {

                    if (!TextUtils.isEmpty(text.icon)) {
                        ImageView mSelectedIcon = this.mControlLayout.findViewById(R.id.imgSelectedIcon);
                        mSelectedIcon.setVisibility(View.VISIBLE);
                        int resId = Utility.getInstance(mContext).getIcon(Utility.iconType.all, text.icon);
                        mSelectedIcon.setBackgroundResource(resId);
                    }

                    // The chosen row's id is matched to an option value as a string, and only a
                    // match is sent; the local options are not changed here.
                    ListItem item = Linq.stream(mControlData.properties.options).where(obj -> obj.value.equals(String.valueOf(text.id))).firstOrNull();

                    if (item != null) {
                        ((FormWebViewActivity) mContext).runOnUiThread(() -> {
                            ((FormWebViewActivity) mContext).mWebViewFragment.mSynergyWebView.loadUrl(String.format("javascript:window.SynergyAndroid.triggerEvent(%s,%s,%s)", toJsStringLiteral(mControlData.id), toJsStringLiteral("trigger:OnValueChanged"), toJsStringLiteral(item.value)));
                        });
                    }

                    return true;
                }).show(((FormWebViewActivity) mContext).getSupportFragmentManager(), fragment.getTag());

                // Avoid double clicking
                mIsDoubleClick = false;
                // The Handler posts to the current thread's looper, so the guard reopens two
                // seconds later and taps in between are ignored.
                new Handler().postDelayed(() -> mIsDoubleClick = true, 2000);
            }

        });

        // Every touch on the column goes to the gesture detector and is consumed by returning
        // true.
        mColumnLayout.setOnTouchListener((v, event) -> {

            gestureDetector.onTouchEvent(event);
            return true;
        });
    }

    private String toJsStringLiteral(String value) {
        return new GsonBuilder().create().toJson(String.valueOf(value)).replace("%", "\\u0025");
    }
}
