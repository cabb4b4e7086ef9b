/*
 * Shows a form's numeric rating field as a star bar and sends each user change to the form's
 * WebView page. The constructor hands the base class a Float-typed copy of the data, subscribes to
 * updates for this form guid and control id, and builds the layout; each update is copied again
 * and applied by setControlAttributes. The change listener is attached once in initUI. It keeps
 * the last value in mControlData.properties.value and compares new ratings against it to drop
 * repeats and to clear the rating.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.view;

import android.widget.LinearLayout;

import com.solrabex.synergy.R;
import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.EditControlBase;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.RateProps;
import com.solrabex.synergy.ui.formWithWebView.provider.view.base.BaseVisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.view.base.IControlProvider;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.RateViewModel;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;

public class RateProvider extends BaseVisualControl implements IControlProvider<RateProps> {

    private BaseComponent<RateProps> mControlData;
    private SimpleRatingBar mRateBar;

    public RateProvider(FormWebViewActivity mContext, RateViewModel rateViewModel, BaseViewHolder helper) {
        super(mContext, helper, new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create().toJson(rateViewModel.getControlData()), new TypeToken<BaseComponent<EditControlBase<Float>>>() {
        }.getType()));

        this.mContext = mContext;
        this.mHelper = helper;
        mControlData = rateViewModel.getControlData();
        rateViewModel.getControlData(((FormWebViewActivity) this.mContext).mFormGuid, mControlData.id).observe(((FormWebViewActivity) this.mContext), controlData -> {
            if (controlData != null) {
                // A non-null update is turned into a fresh RateProps component through a JSON
                // round trip before being applied.
                mControlData = mGson.fromJson(mGson.toJson(controlData), new TypeToken<BaseComponent<RateProps>>() {
                }.getType());
                setControlAttributes();
            }
        });

        initUI(R.layout.form_rate_provider_item);
    }

    @Override
    public void initUI(int layout) {
        super.initUI(layout);

        mRateBar = mControlLayout.findViewById(R.id.txtControl);

        setControlListeners(mControlLayout, mControlData);
    }

    @Override
    public void setControlAttributes() {
        super.setControlAttributes(mGson.fromJson(mGson.toJson(mControlData.properties), VisualControl.class));

        mRateBar.setTag(mControlData.id);

        // The star count defaults to one when unset. With allowHalf true the step is 0.5, so a
        // five-star bar can hold 3.5; otherwise ratings move in whole stars.
        mRateBar.setNumberOfStars(mControlData.properties.count != null ? mControlData.properties.count : 1);
        mRateBar.setStepSize(mControlData.properties.allowHalf != null && mControlData.properties.allowHalf ? 0.5f : 1f);

        // Storing 0 in place of null gives the listener a value to compare against. If the bar
        // reports the setRating below to the listener, that call arrives equal to the stored value
        // and not from the user, so it is dropped.
        if (mControlData.properties.value == null) {
            mControlData.properties.value = 0f;
        }

        mRateBar.setRating(mControlData.properties.value);
        // Indicator mode makes the bar display-only while the control is disabled or read-only.
        mRateBar.setIndicator(mControlData.properties.disabled || mControlData.properties.readOnly);
    }

    @Override
    public void setControlListeners(LinearLayout controlLayout, BaseComponent<RateProps> component) {
        // r is the bar, v the new rating and b whether the user made the change.
        mRateBar.setOnRatingBarChangeListener((r, v, b) -> {
            // A repeated value is ignored unless the user set it. A user tapping the current
            // rating with allowClear set resets the bar to 0 and returns without storing a value
            // or notifying the page in this call.
            if (v==mControlData.properties.value){
                if (!b) return;
                if (mControlData.properties.allowClear){
                    mRateBar.setRating(0);
                    return;
                }
            }

            // The value is stored before the event goes out, so the next callback can tell a
            // repeat from a real change.
            mControlData.properties.value = v;

            ((FormWebViewActivity) mContext).runOnUiThread(() -> {
                // A rating of 3.5 sends triggerEvent("id","trigger:OnValueChanged","3.5"), with
                // the float formatted into a quoted string.
                String command = String.format("javascript:window.SynergyAndroid.triggerEvent(" +
                        "\"%s\"," +
                        "\"%s\"," +
                        "\"%s\"" +
                        ")", mControlData.id, "trigger:OnValueChanged", v);
                ((FormWebViewActivity) mContext).mWebViewFragment.mSynergyWebView.loadUrl(command);
            });
        });
    }
}
