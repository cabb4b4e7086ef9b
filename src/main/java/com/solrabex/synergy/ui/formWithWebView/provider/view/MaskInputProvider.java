/*
 * Shows a masked text field as a form control and reports what is typed to the web form. The
 * constructor converts the view model's control data into the generic type the base class expects,
 * and subscribes to that control's data for this form. Each non-null update replaces mControlData
 * and reapplies the attributes. setControlAttributes detaches the previous watcher and cancels its
 * timer, sets hint, text and mask, and then installs a fresh watcher. Each keystroke restarts a
 * debounce timer, and when it fires the field's text is sent to the web view as an OnValueChanged
 * trigger for this control id.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.view;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.LinearLayout;

import com.solrabex.synergy.R;
import com.solrabex.synergy.components.FontFormattedEditTextView;
import com.solrabex.synergy.helpers.Utility;
import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.EditControlBase;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.MaskInputProps;
import com.solrabex.synergy.ui.formWithWebView.provider.view.base.BaseVisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.view.base.IControlProvider;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.MaskInputViewModel;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Maskeli input provider
 */

public class MaskInputProvider extends BaseVisualControl implements IControlProvider<MaskInputProps>
{
    /**
     * Edit view from the layout; it is the widget that takes the mask and the '_' placeholder
     * character below.
     */
    private FontFormattedEditTextView mTxtControl;
    private BaseComponent<MaskInputProps> mControlData;
    private TextWatcher mTextWatcher;
    /**
     * Shared with the watcher so that setControlAttributes can cancel a send that the previous
     * watcher still has pending.
     */
    private Timer mTimer;

    public MaskInputProvider(FormWebViewActivity mContext, MaskInputViewModel mViewModel, BaseViewHolder baseViewHolder)
    {
        // The base class receives a copy converted to BaseComponent<EditControlBase<String>> by
        // serializing to JSON and parsing back, because the view model holds the
        // MaskInputProps-typed component.
        super(mContext, baseViewHolder, new Gson().fromJson(new Gson().toJson(mViewModel.getControlData()), new TypeToken<BaseComponent<EditControlBase<String>>>()
        {}.getType()));
        mControlData = mViewModel.getControlData();
        mViewModel.getControlData(mContext.mFormGuid, mControlData.id).observe(mContext, controlObserver -> {
            if (controlObserver != null)
            {
                // The same JSON round trip turns the observed object into the MaskInputProps-typed
                // component that every other method reads.
                mControlData = mGson.fromJson(mGson.toJson(controlObserver), new TypeToken<BaseComponent<MaskInputProps>>()
                {}.getType());
                setControlAttributes();
            }
        });
        initUI(R.layout.form_mask_input_provider_item);
    }

    @Override
    public void initUI(int layoutId)
    {
        super.initUI(layoutId);
        mTxtControl = mControlLayout.findViewById(R.id.txtControl);
    }

    @Override
    public void setControlAttributes()
    {
        super.setControlAttributes(new Gson().fromJson(new Gson().toJson(mControlData.properties), VisualControl.class));
        // Removing the old watcher first keeps the setText calls below from scheduling an
        // OnValueChanged event for a value that came from the form rather than the user.
        mTxtControl.removeTextChangedListener(mTextWatcher);
        if (mTimer != null) mTimer.cancel();
        mTxtControl.setTag(mControlData.id);
        // With a mask, the hint is the mask with each '9' replaced by 'X', so a mask "(999) 999"
        // shows "(XXX) XXX". Without one, the culture-specific placeholder is used.
        if (!TextUtils.isEmpty(mControlData.properties.mask))
            mTxtControl.setHint(mControlData.properties.mask.replace("9", "X"));
        else mTxtControl.setHint(Utility.getInstance(mContext).getCulturedValue(mControlData.properties.placeholder));
        // value takes precedence over text, and when both are empty the field is cleared so text
        // from the earlier state does not remain.
        if (!TextUtils.isEmpty(mControlData.properties.value))
            mTxtControl.setText(mControlData.properties.value);
        else if (!TextUtils.isEmpty(mControlData.properties.text))
            mTxtControl.setText(mControlData.properties.text);
        else mTxtControl.setText("");
        if (!TextUtils.isEmpty(mControlData.properties.mask))
        {
            mTxtControl.setMask(mControlData.properties.mask);
            // Unfilled mask positions are displayed as '_'.
            mTxtControl.setPlaceholder('_');
        }
        // A new watcher is created and added on every attribute pass, matching the removal at the
        // top of this method.
        setControlListeners(mControlLayout, mControlData);
    }

    @Override
    public void setControlListeners(LinearLayout itemsLayout, BaseComponent<MaskInputProps> controlData)
    {
        mTextWatcher = new TextWatcher()
        {
            // The initializer creates the first Timer and stores it in mTimer as well, so the
            // watcher and the provider refer to the same pending timer.
            private Timer timer = mTimer = new Timer();

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // A cancelled Timer cannot schedule again, so a new one is made on every change.
                // This pushes the send back by mTimerTime after each keystroke, so only the text
                // present after a pause is sent.
                timer.cancel();
                timer = mTimer = new Timer();
                // The task runs on the Timer's own thread, which is why the web view call is
                // posted to the UI thread.
                timer.schedule(new TimerTask()
                {
                    @Override
                    public void run()
                    {
                        // The entered text is passed as an escaped JS string literal
                        ((FormWebViewActivity) mContext).runOnUiThread(() -> {
                            ((FormWebViewActivity) mContext).mWebViewFragment.mSynergyWebView.loadUrl(String.format("javascript:window.SynergyAndroid.triggerEvent(\"%s\",\"%s\",%s)", mControlData.id, "trigger:OnValueChanged", mGson.toJson(mTxtControl.getText(true).toString())));
                        });
                    }
                }, FormWebViewActivity.mTimerTime);
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        };
        mTxtControl.addTextChangedListener(mTextWatcher);
    }
}
