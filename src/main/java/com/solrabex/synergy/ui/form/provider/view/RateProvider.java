/*
 * Binds a float rating property to a SimpleRatingBar and reports user changes as ValueChanged
 * events. The constructor gives the base class a null-serializing Gson copy typed as
 * EditControlBase<Float>. It observes the stored copy by form guid and id, and replaces the data
 * and rebinds on every non-null update. Binding sets the enabled state, star count, step size and
 * rating. The change listener fires events and saves only when the rating differs from the stored
 * value.
 */
package com.solrabex.synergy.ui.form.provider.view;

import android.widget.LinearLayout;

import com.solrabex.synergy.R;
import com.solrabex.synergy.ui.form.FormActivity;
import com.solrabex.synergy.ui.form.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.form.provider.models.base.EditControlBase;
import com.solrabex.synergy.ui.form.provider.models.common.EventItem;
import com.solrabex.synergy.ui.form.provider.models.controls.RateProps;
import com.solrabex.synergy.ui.form.provider.models.enums.FormEnums;
import com.solrabex.synergy.ui.form.provider.view.base.BaseVisualControl;
import com.solrabex.synergy.ui.form.provider.view.base.IControlProvider;
import com.solrabex.synergy.ui.form.provider.viewModel.RateViewModel;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;

public class RateProvider extends BaseVisualControl implements IControlProvider<RateProps> {
    private final RateViewModel mViewModel;
    private BaseComponent<RateProps> mControlData;
    private SimpleRatingBar mRateBar;

    public RateProvider(FormActivity context, RateViewModel viewModel, BaseViewHolder helper) {
        super(context, helper, new GsonBuilder().serializeNulls().create().fromJson
                (new GsonBuilder().serializeNulls().create().toJson(viewModel.getControlData()),
                        new TypeToken<BaseComponent<EditControlBase<Float>>>() {
                        }.getType()));
        this.mContext = context;
        this.mHelper = helper;
        this.mViewModel = viewModel;
        this.mControlData = viewModel.getControlData();
        this.mViewModel.getControlData(((FormActivity) mContext).mFormGuid, mControlData.id)
                .observe(((FormActivity) mContext), rateBaseComponentForDb -> {
                    if (rateBaseComponentForDb != null) {
                        RateProvider.this.mControlData = new GsonBuilder().serializeNulls().create()
                                .fromJson(
                                        new GsonBuilder().serializeNulls().create().toJson(rateBaseComponentForDb),
                                        new TypeToken<BaseComponent<RateProps>>() {
                                        }.getType());
                        RateProvider.this.setControlAttributes();
                    }
                });
        this.initUI(R.layout.form_rate_provider_item);
    }

    @Override
    public void initUI(int layoutId) {
        super.initUI(layoutId);
        mIsFinish.postValue(true);
        mRateBar = this.mControlLayout.findViewById(R.id.txtControl);
        setControlListeners(mControlLayout, mControlData);
    }

    @Override
    public void setControlAttributes() {
        super.setControlAttributes();
        mIsFinish.postValue(true);
        mRateBar.setTag(mControlData.id);

        // Editable only when client-enabled and not read-only.
        mRateBar.setEnabled(mControlData.properties.clientEnabled && !mControlData.properties.readOnly);
        mRateBar.setNumberOfStars(mControlData.properties.count);
        // With allowHalf, five stars accept ratings such as 3.5; otherwise only whole steps.
        mRateBar.setStepSize(mControlData.properties.allowHalf ? .5f : 1);
        if (mControlData.properties.value == null) {
            // A null value becomes 0 in the data, while the bar keeps whatever rating it already
            // shows.
            mControlData.properties.value = 0f;
        } else {
            mRateBar.setRating(mControlData.properties.value);
        }
        mIsFinish.postValue(false);
    }

    @Override
    public void setControlListeners(LinearLayout controlWrapper, BaseComponent<RateProps> component) {
        mRateBar.setOnRatingBarChangeListener((ratingBar, rating, fromUser) ->
        {
            // Equal ratings return early, so setRating during binding fires nothing when it
            // matches the stored value; fromUser is not checked, so any other change is treated
            // like a user change.
            if (rating == mControlData.properties.value)
                return;
            // One ValueChanged call per matching entry, with the stored value as old and the bar's
            // rating as new.
            for (EventItem eventItem : mControlData.properties.serverEvents) {
                mIsFinish.postValue(true);
                if (FormEnums.ServerEvents.ValueChanged.getValue().equals(eventItem.name))
                    mViewModel.runServerEvents(mControlData.id, FormEnums.ServerEvents.ValueChanged, mControlData.properties.value,
                            rating, FormEnums.PrimitiveType.Double);
            }
            // Stored after the events so they see the previous value, then saved as JSON.
            mControlData.properties.value = rating;
            mViewModel.setControlData(mGson.toJson(mControlData));
        });
    }
}
