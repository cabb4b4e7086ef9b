/*
 * Shows a lookup value as read-only text and opens DataGridActivity so a value can be chosen
 * there; a clear icon can reset the value. The constructor gives the visual base a TextControl
 * copy of the control data and then observes the stored record. For each record it sends a
 * ValueChanged server event from the previous value to the stored one, replaces mControlData with
 * a LookupProps copy and redraws. mIsFinish is set true during these updates and false when they
 * end.
 */
package com.solrabex.synergy.ui.form.provider.view;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solrabex.synergy.R;
import com.solrabex.synergy.components.FontTextView;
import com.solrabex.synergy.helpers.Utility;
import com.solrabex.synergy.ui.form.DataGridActivity;
import com.solrabex.synergy.ui.form.FormActivity;
import com.solrabex.synergy.ui.form.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.form.provider.models.base.TextControl;
import com.solrabex.synergy.ui.form.provider.models.common.EventItem;
import com.solrabex.synergy.ui.form.provider.models.controls.LookupProps;
import com.solrabex.synergy.ui.form.provider.models.enums.FormEnums;
import com.solrabex.synergy.ui.form.provider.view.base.BaseVisualControl;
import com.solrabex.synergy.ui.form.provider.view.base.IControlProvider;
import com.solrabex.synergy.ui.form.provider.viewModel.LookupViewModel;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class LookupProvider extends BaseVisualControl implements IControlProvider<LookupProps> {

    private FontTextView mTxtControl;
    private ImageView mImgClear;
    private TextWatcher mTextWatcher;

    private final LookupViewModel mViewModel;
    private BaseComponent<LookupProps> mControlData;

    public LookupProvider(FormActivity fragment, LookupViewModel viewModel, BaseViewHolder helper) {
        super(fragment, helper, new Gson().fromJson(new Gson().toJson(viewModel.getControlData()), new TypeToken<BaseComponent<TextControl>>() {
        }.getType()));
        this.mViewModel = viewModel;
        mControlData = viewModel.getControlData();

        viewModel.getControlData(((FormActivity) mContext).mFormGuid, mControlData.id).observe((FormActivity) mContext, (db) -> {
            if (db != null) {
                // A JSON null value becomes a Java null, so the event's new value is null.
                String newValue = null;
                if (!db.properties.get("value").isJsonNull()) {
                    newValue = db.properties.get("value").getAsString();
                }

                // The event has to be sent before mControlData is replaced, because the old value
                // is read from it.
                for (EventItem serverEvent : mControlData.properties.serverEvents) {
                    mIsFinish.postValue(true);
                    if (FormEnums.ServerEvents.ValueChanged.getValue().equals(serverEvent.name)) {
                        // The old and new values are sent with the Integer primitive type.
                        mViewModel.runServerEvents(mControlData.id, FormEnums.ServerEvents.ValueChanged, mControlData.properties.value, newValue, FormEnums.PrimitiveType.Integer);
                    }
                }

                mControlData = new Gson().fromJson(new Gson().toJson(db), new TypeToken<BaseComponent<LookupProps>>() {
                }.getType());

                setControlAttributes();
                mIsFinish.postValue(false);
            }
        });

        initUI(R.layout.form_lookup_provider_item);
    }

    @Override
    public void initUI(int controlRes) {
        super.initUI(controlRes);
        mIsFinish.postValue(true);

        mTxtControl = mControlLayout.findViewById(R.id.txtControl);
        mImgClear = mControlLayout.findViewById(R.id.imgClear);

        setControlListeners(mControlLayout, mControlData);
    }

    @Override
    public void setControlAttributes() {
        super.setControlAttributes();
        mIsFinish.postValue(true);

        // The control id is stored as the text view's tag.
        mTxtControl.setTag(mControlData.id);

        // Typing into the text view is switched off on every redraw; the value changes only
        // through the handlers in this class.
        mTxtControl.setEnabled(false);

        mTxtControl.setHint(Utility.getInstance(mContext).getCulturedValue(mControlData.properties.placeholder));
        // A null or empty text sets an empty string, so the placeholder hint shows.
        if (!TextUtils.isEmpty(mControlData.properties.text))
            mTxtControl.setText(mControlData.properties.text);
        else
            mTxtControl.setText("");

        // The clear icon is shown only when the control is editable, clearing is allowed and a
        // value exists. Otherwise it is hidden.
        if (!mControlData.properties.readOnly && mControlData.properties.allowClear && !TextUtils.isEmpty(mControlData.properties.value)) {
            mImgClear.setVisibility(View.VISIBLE);
        } else {
            mImgClear.setVisibility(View.GONE);
        }

        // Clearing empties both value and text and saves the JSON. It hides the icon right away,
        // without waiting for a new record.
        mImgClear.setOnClickListener(v -> {
            mControlData.properties.value = "";
            mControlData.properties.text = "";

            mTxtControl.setText(mControlData.properties.text);
            mViewModel.setControlData(mGson.toJson(mControlData));

            mImgClear.setVisibility(View.GONE);
        });

        mIsFinish.postValue(false);
    }

    @Override
    public void setControlListeners(LinearLayout layout, BaseComponent<LookupProps> controlData) {
        // The click handler is attached only if the text view is enabled at this moment, and
        // setControlAttributes disables it.
        if (mTxtControl.isEnabled()) {
            layout.setOnClickListener((v) -> {
                if (mIsDoubleClick) {
                    v.requestFocus();
                    mIsDoubleClick = false;

                    // The grid screen receives the control id, the form guid and the view model's
                    // service URL as extras.
                    Intent intent = new Intent(mContext, DataGridActivity.class);
                    intent.putExtra("controlId", mControlData.id);
                    intent.putExtra("formId", ((FormActivity) mContext).mFormGuid);
                    intent.putExtra("serviceUrl", mViewModel.getServiceUrl());
                    mContext.startActivity(intent);

                    // Allows taps again 2000 ms later, on the current thread's looper.
                    new Handler().postDelayed(() -> mIsDoubleClick = true, 2000);
                }
            });
        }
    }
}
