/*
 * Shows a barcode form control: a text field holding the value and an image drawn from it by the
 * ZXing-based BarcodeEncoder. Typing is debounced by a Timer, after which the new value is written
 * to the view model and any ValueChanged server event is run. Stored updates for this control
 * reapply its attributes, which redraw the image when the value type is Constant. With Dynamic,
 * setObservers follows another control named in fieldName and copies its value in before
 * redrawing. mIsFinish is posted true at the start of these updates and false at their end.
 */
package com.solrabex.synergy.ui.form.provider.view;

import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solrabex.synergy.R;
import com.solrabex.synergy.components.FontTextView;
import com.solrabex.synergy.helpers.Utility;
import com.solrabex.synergy.ui.form.FormActivity;
import com.solrabex.synergy.ui.form.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.form.provider.models.base.EditControlBase;
import com.solrabex.synergy.ui.form.provider.models.base.InputControl;
import com.solrabex.synergy.ui.form.provider.models.common.EventItem;
import com.solrabex.synergy.ui.form.provider.models.controls.BarcodeProps;
import com.solrabex.synergy.ui.form.provider.models.enums.FormEnums;
import com.solrabex.synergy.ui.form.provider.view.base.BaseVisualControl;
import com.solrabex.synergy.ui.form.provider.view.base.IControlProvider;
import com.solrabex.synergy.ui.form.provider.viewModel.BarcodeViewModel;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class BarcodeProvider extends BaseVisualControl implements IControlProvider<BarcodeProps> {
    private final BarcodeViewModel mViewModel;
    private FontTextView mTxtControl;
    private ImageView mImgBarcode;
    private TextWatcher mTextWatcher;
    /**
     * These initializers read mContext, and they run right after the super constructor returns, so
     * the base class must already have set mContext. The value is 120 dp converted to pixels for
     * the screen density.
     */
    private final int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, mContext.getResources().getDisplayMetrics());
    /**
     * Not final because createBarcode sets it to the height for square formats. Nothing shown
     * resets it, so a later switch to a linear format keeps the square width.
     */
    private int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 360, mContext.getResources().getDisplayMetrics());

    private BaseComponent<BarcodeProps> mControlData;

    public BarcodeProvider(FormActivity context, BarcodeViewModel viewModel, BaseViewHolder helper) {
        // The base class receives a separate Gson copy typed as an EditControlBase<String>
        // component.
        super(context, helper, new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create().toJson(viewModel.getControlData())
                , new TypeToken<BaseComponent<EditControlBase<String>>>() {
        }.getType()));
        mViewModel = viewModel;
        mControlData = mViewModel.getControlData();

        // Stored updates for this control in the current form replace mControlData with a copy
        // typed as BarcodeProps and reapply its attributes. Null updates are ignored.
        mViewModel.getControlData(((FormActivity) mContext).mFormGuid, mControlData.id).observe((FormActivity) mContext, baseComponentForDb -> {
            if (baseComponentForDb != null) {
                mControlData = new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create().toJson(baseComponentForDb)
                        , new TypeToken<BaseComponent<BarcodeProps>>() {
                }.getType());
                setControlAttributes();
            }
        });

        initUI(R.layout.form_barcode_provider_item);
    }

    @Override
    public void initUI(int defaultLayoutResource) {
        super.initUI(defaultLayoutResource);
        mIsFinish.postValue(true);

        mTxtControl = mControlLayout.findViewById(R.id.txtControl);
        mImgBarcode = mControlLayout.findViewById(R.id.imgBarcode);

        // setControlListeners must run here, since it creates mTextWatcher, which
        // setControlAttributes later removes and re-adds.
        setControlListeners(mControlLayout, mControlData);
        setObservers();
    }

    @Override
    public void setControlAttributes() {
        super.setControlAttributes();
        mIsFinish.postValue(true);

        mTxtControl.setTag(mControlData.id);
        // The field is editable only when it is enabled on the client and not read-only.
        mTxtControl.setEnabled(mControlData.properties.clientEnabled && !mControlData.properties.readOnly);
        if (!mTxtControl.isEnabled()) {
            mTxtControl.removeTextChangedListener(mTextWatcher);
            mTxtControl.setEnabled(false);
        } else {
            // Removing the watcher first keeps it attached at most once, however often attributes
            // are reapplied.
            mTxtControl.removeTextChangedListener(mTextWatcher);
            mTxtControl.addTextChangedListener(mTextWatcher);
        }

        // setText fires the watcher when it is attached, but its setData acts only on a value that
        // differs from the stored one. Restoring the stored value therefore saves nothing.
        if (mControlData.properties.value != null) {
            mTxtControl.setText(mControlData.properties.value);
        } else {
            mTxtControl.setText("");
        }
        // Dynamic barcodes are drawn by the observer in setObservers instead.
        if (FormEnums.BarcodeValueTypes.parse(mControlData.properties.valueType) == FormEnums.BarcodeValueTypes.Constant) {
            createBarcode(mControlData.properties.value);
        }
        mIsFinish.postValue(false);
    }

    @Override
    public void setControlListeners(LinearLayout parent, final BaseComponent<BarcodeProps> controlData) {
        // Debounces typing: each change disables the toolbar save button and restarts a timer.
        // Only text left unchanged for FormActivity.mTimerTime reaches setData, which enables the
        // button again.
        mTextWatcher = new TextWatcher() {
            private Timer timer = new Timer();

            // Runs on the Timer thread, which is why LiveData updates use postValue. For a new
            // non-null value, each ValueChanged server event receives the old stored value and the
            // new one. Only after that is the stored value overwritten and the control written
            // back to the view model.
            void setData(String value) {
                setClickableToolbarSaveButton(true);
                if (value != null && !value.equals(mControlData.properties.value)) {
                    for (EventItem item : mControlData.properties.serverEvents) {
                        mIsFinish.postValue(true);
                        if (FormEnums.ServerEvents.ValueChanged.getValue().equals(item.name)) {
                            mViewModel.runServerEvents(mControlData.id, FormEnums.ServerEvents.ValueChanged, mControlData.properties.value, value, FormEnums.PrimitiveType.Integer);
                        }
                    }
                    mControlData.properties.value = value;
                    mIsFinish.postValue(false);
                    mViewModel.setControlData(mGson.toJson(mControlData));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before,
                                      int count) {
                setClickableToolbarSaveButton(false);
                // A cancelled java.util.Timer cannot schedule again, so a new one replaces it on
                // each keystroke.
                timer.cancel();
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        String value = s.toString();
                        setData(value);
                    }
                }, FormActivity.mTimerTime);
            }
        };

        mTxtControl.addTextChangedListener(mTextWatcher);
    }

    private void setObservers() {
        // Constant draws the stored value here, and setControlAttributes redraws it on each stored
        // update. Dynamic follows the control named in fieldName and redraws whenever that
        // control's value changes.
        switch (FormEnums.BarcodeValueTypes.parse(mControlData.properties.valueType)) {
            case Constant:
                createBarcode(mControlData.properties.value);
                break;
            case Dynamic:
                // fieldName is a dotted path whose first part is the source control's id; for
                // "price.value" the observer follows control "price".
                String[] keyValuePair = mControlData.properties.fieldName.split("\\.");
                mViewModel.getControlData(((FormActivity) mContext).mFormGuid, keyValuePair[0]).observe((FormActivity) mContext, baseComponentForDb -> {
                    if (baseComponentForDb != null) {
                        // matches with a plain word is a full-string equality test. TextBox,
                        // TextArea and HTMLTextBox store a value per culture, so they go to the
                        // else branch.
                        if (!baseComponentForDb.type.matches("TextBox") && !baseComponentForDb.type.matches("TextArea") && !baseComponentForDb.type.matches("HTMLTextBox")) {
                            BaseComponent<InputControl<String>> baseComponent = new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create().toJson(baseComponentForDb)
                                    , new TypeToken<BaseComponent<InputControl<String>>>() {
                            }.getType());

                            try {

                                // When both values are null nothing happens. When only the source
                                // value is null, equals throws NullPointerException, and the catch
                                // stores an empty string and redraws.
                                if (baseComponent.properties.value != null || mControlData.properties.value != null) {
                                    if (!baseComponent.properties.value.equals(mControlData.properties.value)) {
                                        mControlData.properties.value = baseComponent.properties.value;
                                        mViewModel.setControlData(mGson.toJson(mControlData));
                                        createBarcode(mControlData.properties.value);
                                    }
                                }
                            } catch (NullPointerException e) {
                                mControlData.properties.value = "";
                                mViewModel.setControlData(mGson.toJson(mControlData));
                                createBarcode(mControlData.properties.value);
                            }
                        } else {
                            // text controls hold a value per culture
                            BaseComponent<InputControl<HashMap<String, String>>> baseComponent = new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create().toJson(baseComponentForDb)
                                    , new TypeToken<BaseComponent<InputControl<HashMap<String, String>>>>() {
                            }.getType());
                            try {
                                if (baseComponent.properties.value != null || mControlData.properties.value != null) {
                                    if (!baseComponent.properties.value.equals(mControlData.properties.value)) {
                                        // Stores only the string that getCulturedValue picks from
                                        // the source's culture map.
                                        mControlData.properties.value = Utility.getInstance(mContext).getCulturedValue(true, baseComponent.properties.value);
                                        mViewModel.setControlData(mGson.toJson(mControlData));
                                        createBarcode(mControlData.properties.value);
                                    }
                                }
                            } catch (NullPointerException e) {
                                // Same recovery as the branch above, here for a null culture map.
                                mControlData.properties.value = "";
                                mViewModel.setControlData(mGson.toJson(mControlData));
                                createBarcode(mControlData.properties.value);
                            }
                        }
                    }
                });
                break;
        }
    }

    /**
     * QR, datamatrix and actec are drawn square by narrowing width to the height. The pdf417 types
     * return without touching the image when the value is empty.
     */
    private void createBarcode(String value) {
        switch (mControlData.properties.codeType) {
            case QR:
            case datamatrix:
            case actec:
                width = height;
                break;
            case macropdf417:
            case pdf417:
                if (TextUtils.isEmpty(value))
                    return;
                break;
        }

        BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
        Bitmap bitmap = null;
        try {
            // codeType's value is used as a ZXing BarcodeFormat name. An unknown name (valueOf
            // throws IllegalArgumentException) or an encoding failure falls back to CODE_128.
            bitmap = barcodeEncoder.encodeBitmap(value, BarcodeFormat.valueOf(mControlData.properties.codeType.getValue()), width, height);
        } catch (Exception ex) {
            // fall back to CODE_128 when the configured format can't encode the value
            try {
                bitmap = barcodeEncoder.encodeBitmap(value, BarcodeFormat.CODE_128, width, height);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            Log.e("DENEME", String.format("caption: %s, value: %s, valueType: %s", Utility.getInstance(mContext).getCulturedValue(mControlData.properties.caption.text), value, mControlData.properties.codeType.getValue()));
            // Runs even when both encodings fail, so the image is then cleared with a null bitmap
            // rather than left showing an older barcode. Each call also logs the caption, value
            // and code type.
            mImgBarcode.setImageBitmap(bitmap);
        }
    }
}
