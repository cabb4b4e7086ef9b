/*
 * Text control with an optional per-language editor. When multi-language text is enabled, tapping
 * the icon opens a bottom sheet that lists the culture values, and saving sends the edited map
 * back to the web form as a JavaScript event. setControlAttributes must follow initUI, because it
 * shows or hides mCardMultiLanguage, which initUI looks up.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.view.base;

import android.content.Context;
import android.view.View;

import androidx.cardview.widget.CardView;

import com.solrabex.synergy.R;
import com.solrabex.synergy.components.customDialog.CustomBottomSheetFragment;
import com.solrabex.synergy.enums.ComponentType;
import com.solrabex.synergy.helpers.Utility;
import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.MultiLanguageTextControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.VisualControl;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

public class BaseMultiLanguageTextControl extends BaseEditControl<HashMap<String, String>> {
    private final BaseComponent<MultiLanguageTextControl> mControlData;
    private CardView mCardMultiLanguage;

    public BaseMultiLanguageTextControl(Context context, BaseViewHolder helper, BaseComponent<MultiLanguageTextControl> data) {
        super(context, helper, new Gson().fromJson(new Gson().toJson(data), new TypeToken<BaseComponent<MultiLanguageTextControl>>() {
        }.getType()));
        this.mControlData = data;
    }

    @Override
    public void initUI(int layoutId) {
        super.initUI(layoutId);
        mCardMultiLanguage = mControlLayout.findViewById(R.id.lblMultiLanguage);
    }


    protected void setControlAttributes(MultiLanguageTextControl control) {
        super.setControlAttributes(mGson.fromJson(mGson.toJson(control), VisualControl.class));
        // The click listener captures this control argument, so the sheet and the saved map use
        // the values passed in this call, not later ones.
        if (control.enableMultiLanguageText) {
            mCardMultiLanguage.setVisibility(View.VISIBLE);
            mCardMultiLanguage.findViewById(R.id.ivMultiLanguage).setOnClickListener(view -> {
                List itemList = Utility.getInstance(mContext).getCulturedValueMultiLanguage(control.multiLanguageText, control.placeholder);
                CustomBottomSheetFragment customBottomSheetFragment = new CustomBottomSheetFragment(
                        this.mContext, ComponentType.parse(mControlData.type), mGson.fromJson(mGson.toJson(control), MultiLanguageTextControl.class));
                customBottomSheetFragment.setItems(itemList)
                        .setVisibilityCloseButton(true)
                        .setVisibilitySaveButton(true)
                        .saveCallback((dialog, items) -> {
                            // The current culture's entry is then overwritten with control.value,
                            // so the field's main value wins. If the sheet returns X for the
                            // current culture and control.value is Y, Y is sent.
                            HashMap map = Utility.getInstance(mContext).getValueCulturedMultiLanguage(items);
                            map.put(Utility.getInstance(mContext).getCulture(true), control.value);
                            ((FormWebViewActivity) mContext).runOnUiThread(() -> ((FormWebViewActivity) mContext).mWebViewFragment.mSynergyWebView.loadUrl(
                                    String.format("javascript:window.SynergyAndroid.triggerEvent(%s,%s,%s)",
                                            toJsStringLiteral(String.valueOf(this.mControlData.id)),
                                            toJsStringLiteral("trigger:OnLanguageValueChanged"),
                                            toJsStringLiteral(mGson.toJson(map)))));
                            // The sheet is dismissed once the event is queued on the UI thread.
                            // Each of the three event arguments goes through toJsStringLiteral, so
                            // quotes and percent signs reach the script intact.
                            dialog.dismiss();
                        }).setHeaderText("")
                        .alwaysCallRegularChoiceCallback()
                        .show(((FormWebViewActivity) mContext).getSupportFragmentManager(),
                                customBottomSheetFragment.getTag());
            });
        }
        // readOnly is checked after the enable branch, so a read-only control hides the card even
        // when multi-language text is enabled.
        if (control.readOnly) {
            mCardMultiLanguage.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a quoted, escaped JavaScript string from value with Gson's JSON encoding, then turns
     * each % into %25 because a javascript: URL given to loadUrl is percent-decoded. For example,
     * 5%off becomes "5%25off" and decodes back to "5%off".
     */
    protected static String toJsStringLiteral(String value) {
        return new Gson().toJson(value).replace("%", "%25");
    }
}
