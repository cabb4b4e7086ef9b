/*
 * Binds a numeric slider of a form to the web view. Control data from a view model sets the step,
 * range and current value of a Material Slider. The constructor passes a JSON copy of the data to
 * the base input control and subscribes to updates, then initUI finds the slider and attaches the
 * change listener. Each non-null emission replaces mControlData and reruns setControlAttributes.
 * Every value change is sent to the web view as an OnValueChanged event.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.view;

import android.widget.LinearLayout;

import com.solrabex.synergy.R;
import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.EditControlBase;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.SliderProps;
import com.solrabex.synergy.ui.formWithWebView.provider.view.base.BaseInputControl;
import com.solrabex.synergy.ui.formWithWebView.provider.view.base.IControlProvider;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.SliderViewModel;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.slider.Slider;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

public class SliderProvider extends BaseInputControl<Integer> implements IControlProvider<SliderProps> {

    private Slider mSliderBar;
    private BaseComponent<SliderProps> mControlData;

    public SliderProvider(FormWebViewActivity mContext, SliderViewModel sliderViewModel, BaseViewHolder mHelper) {
        // serializeNulls keeps null fields in the JSON. The base class gets its own copy, typed as
        // an edit control holding a Float.
        super(mContext, mHelper, new GsonBuilder().serializeNulls().create().fromJson(
                new GsonBuilder().serializeNulls().create().toJson(sliderViewModel.getControlData()),
                new TypeToken<BaseComponent<EditControlBase<Float>>>() {
                }.getType()));
        this.mContext = mContext;
        this.mHelper = mHelper;

        mControlData = sliderViewModel.getControlData();

        // Later records for this form and control id replace the data and reapply the attributes,
        // which also clamps and sets the value again.
        sliderViewModel.getControlData(mContext.mFormGuid, mControlData.id)
                .observe(mContext, baseComponentForDb -> {
                    if (baseComponentForDb != null) {
                        mControlData = mGson.fromJson(
                                mGson.toJson(baseComponentForDb),
                                new TypeToken<BaseComponent<SliderProps>>() {
                                }.getType()
                        );

                        setControlAttributes();
                    }
                });
        initUI(R.layout.form_slider_provider_item);
    }

    @Override
    public void initUI(int layoutId) {
        super.initUI(layoutId);
        mSliderBar = mControlLayout.findViewById(R.id.slideBar);
        setControlListeners(mControlLayout, mControlData);
    }

    @Override
    public void setControlAttributes() {
        super.setControlAttributes(mGson.fromJson(mGson.toJson(mControlData.properties),
                VisualControl.class));
        mSliderBar.setTag(mControlData.id);

        checkAndSetValue();
    }

    @Override
    public void setControlListeners(LinearLayout mControlLayout, BaseComponent<SliderProps> controlData) {
        mSliderBar.addOnChangeListener(new Slider.OnChangeListener() {
            // fromUser is ignored, so values set through setValue in checkAndSetValue are reported
            // just like drags. The float is written with %s, so 40 is sent as "40.0".
            @Override
            public void onValueChange(Slider slider, float value,
                                      boolean fromUser) {
                ((FormWebViewActivity) mContext).runOnUiThread(() -> {
                    //Send change value to webview
                    ((FormWebViewActivity) mContext).mWebViewFragment.mSynergyWebView.loadUrl(
                            String.format("javascript:window.SynergyAndroid.triggerEvent(\"%s\",\"%s\",\"%s\")",
                                    mControlData.id,
                                    "trigger:OnValueChanged",
                                    value));
                });
            }
        });
    }

    /**
     * Applies step, range and value, reading each through intValue, which truncates fractions. For
     * example, step 2.5 becomes 2. The range is set before the value so that the value is clamped
     * against the new bounds.
     */
    private void checkAndSetValue() {
        if (mControlData.properties.step != null)
            mSliderBar.setStepSize(mControlData.properties.step.intValue());

        if (mControlData.properties.min != null)
            mSliderBar.setValueFrom(mControlData.properties.min.intValue());

        if (mControlData.properties.max != null)
            mSliderBar.setValueTo(mControlData.properties.max.intValue());

        // A missing value falls back to min. If min is also null, the value stays null and the
        // slider keeps its current value.
        if (mControlData.properties.value == null)
            mControlData.properties.value = mControlData.properties.min;

        // With min 0, max 100 and value -5, the value becomes 0. With value 150, the following
        // check makes it 100. The clamped value is written back into mControlData.properties.
        if (mControlData.properties.min != null &&
                mControlData.properties.value != null &&
                mControlData.properties.value.intValue()
                        < mControlData.properties.min.intValue())
            mControlData.properties.value = mControlData.properties.min;

        if (mControlData.properties.max != null &&
                mControlData.properties.value != null &&
                mControlData.properties.value.intValue()
                        > mControlData.properties.max.intValue())
            mControlData.properties.value = mControlData.properties.max;

        if (mControlData.properties.value != null)
            mSliderBar.setValue(mControlData.properties.value.intValue());
    }
}
