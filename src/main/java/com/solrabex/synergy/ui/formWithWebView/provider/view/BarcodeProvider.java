/*
 * Shows a form's barcode control: an editable text field for the value and an image of that value
 * encoded as a barcode. Updates for the control, looked up by form guid and id, replace
 * mControlData and rerun setControlAttributes, which refreshes the text and redraws the image
 * through ZXing's BarcodeEncoder. Edits in the text field are debounced with a Timer and then sent
 * to the web page as an OnValueChanged event.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.view;

import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solrabex.synergy.R;
import com.solrabex.synergy.components.FontTextView;
import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.EditControlBase;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.BarcodeProps;
import com.solrabex.synergy.ui.formWithWebView.provider.view.base.BaseVisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.view.base.IControlProvider;
import com.solrabex.synergy.ui.formWithWebView.provider.viewModel.BarcodeViewModel;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.util.Timer;
import java.util.TimerTask;

public class BarcodeProvider extends BaseVisualControl implements IControlProvider<BarcodeProps> {
    private final BarcodeViewModel mViewModel;
    /**
     * Image height and default width: 120 dp and 360 dp converted to pixels for the current
     * display.
     */
    private final int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, mContext.getResources().getDisplayMetrics());
    private final int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 360, mContext.getResources().getDisplayMetrics());
    private FontTextView mTxtControl;
    private ImageView mImgBarcode;
    private BaseComponent<BarcodeProps> mControlData;
    /**
     * Created in setControlListeners; setControlAttributes detaches and reattaches it so it is
     * registered at most once and only while the field is enabled.
     */
    private TextWatcher mTextWatcher;

    public BarcodeProvider(FormWebViewActivity context, BarcodeViewModel viewModel, BaseViewHolder baseViewHolder) {
        super(context, baseViewHolder, new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create().toJson(viewModel.getControlData()), new TypeToken<BaseComponent<EditControlBase<String>>>() {
        }.getType()));
        this.mViewModel = viewModel;
        mControlData = viewModel.getControlData();
        mViewModel.getControlData(((FormWebViewActivity) mContext).mFormGuid, mControlData.id).observe((FormWebViewActivity) mContext, control -> {
            if (control != null) {
                mControlData = new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create().toJson(control), new TypeToken<BaseComponent<BarcodeProps>>() {
                }.getType());
                setControlAttributes();
            }
        });
        initUI(R.layout.form_barcode_provider_item);
    }

    @Override
    public void initUI(int layoutResourceId) {
        super.initUI(layoutResourceId);
        mTxtControl = mControlLayout.findViewById(R.id.txtControl);
        mImgBarcode = mControlLayout.findViewById(R.id.imgBarcode);
        setControlListeners(mControlLayout, mControlData);
    }

    @Override
    public void setControlAttributes() {
        VisualControl visualControl = new Gson().fromJson(new Gson().toJson(mControlData.properties), VisualControl.class);
        super.setControlAttributes(visualControl);
        mTxtControl.setTag(mControlData.id);
        // Editing is allowed only when the control is neither disabled nor read-only.
        mTxtControl.setEnabled(!mControlData.properties.disabled && !mControlData.properties.readOnly);
        // Removed while disabled and attached again when the control is enabled.
        mTxtControl.removeTextChangedListener(mTextWatcher);
        if (mTxtControl.isEnabled()) {
            mTxtControl.addTextChangedListener(mTextWatcher);
        }


        // The watcher is attached before setText, so an enabled field also reports this value to
        // the page after the debounce delay.
        if (mControlData.properties.value != null) {
            mTxtControl.setText(mControlData.properties.value);
        } else {
            mTxtControl.setText("");
        }

        // Redrawing needs both a code type and a non-empty value; otherwise the image keeps the
        // bitmap it already had.
        if (mControlData.properties.codeType != null) {
            if (!TextUtils.isEmpty(mControlData.properties.value)) {
                createBarcode(mControlData.properties.value);
            }
        }
    }

    @Override
    public void setControlListeners(LinearLayout layout, BaseComponent<BarcodeProps> control) {
        mTextWatcher = new TextWatcher() {
            // Replaced on each change because a cancelled Timer cannot schedule new tasks.
            private Timer timer = new Timer();

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Debounce: only the last change within the timer window is reported
                timer.cancel();
                timer = new Timer();
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        ((FormWebViewActivity) mContext).runOnUiThread(() -> {
                            // Backslashes are escaped before quotes so the backslashes added for
                            // quotes are not doubled; a"b becomes a\"b inside the JavaScript
                            // string.
                            String text = charSequence.toString().replace("\\", "\\\\").replace("\"", "\\\"");
                            String javascriptFuncWithParams = String.format("javascript:window.SynergyAndroid.triggerEvent(\"%s\",\"%s\",\"%s\")", mControlData.id, "trigger:OnValueChanged", text);
                            ((FormWebViewActivity) mContext).mWebViewFragment.mSynergyWebView.loadUrl(javascriptFuncWithParams);
                        });
                    }
                };
                // Example: three keystrokes each within mTimerTime of the last cancel the first
                // two tasks, so one event carries the full text.
                timer.schedule(timerTask, FormWebViewActivity.mTimerTime);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };

        mTxtControl.addTextChangedListener(mTextWatcher);
    }

    private void createBarcode(String barcodeText) {
        int width = this.width;
        // Other formats keep the 360 dp width; QR, datamatrix and actec use the 120 dp height for
        // both sides.
        switch (mControlData.properties.codeType) {
            case QR:
            case datamatrix:
            case actec:
                // Two-dimensional codes are drawn square
                width = this.height;
                break;
            case pdf417:
            case macropdf417:
                if (TextUtils.isEmpty(barcodeText)) {
                    return;
                }
                break;
        }
        Bitmap bitmap = null;
        BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
        try {
            try {
                // The code type's value must equal a ZXing BarcodeFormat constant name; an unknown
                // name or an encoding failure falls back to CODE_128 at the same size.
                String formatName = mControlData.properties.codeType.getValue();
                BarcodeFormat barcodeEnum = BarcodeFormat.valueOf(formatName);
                bitmap = barcodeEncoder.encodeBitmap(barcodeText, barcodeEnum, width, this.height);
            } catch (Exception exception) {
                try {
                    bitmap = barcodeEncoder.encodeBitmap(barcodeText, BarcodeFormat.CODE_128, width, this.height);
                } catch (WriterException | IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        } finally {
            // If both encodings fail, the bitmap is null and the image is cleared.
            mImgBarcode.setImageBitmap(bitmap);
        }
    }
}
