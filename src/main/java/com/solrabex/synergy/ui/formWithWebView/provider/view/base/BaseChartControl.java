/*
 * Chart control view that hands a Gson-converted copy of its chart component to the visual-control
 * base and keeps the original chart data for itself. setControlAttributes converts the chart
 * properties to VisualControl, so the base applies only the shared visual attributes.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.view.base;

import android.content.Context;

import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.ChartBase;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.VisualControl;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class BaseChartControl<TViewModel> extends BaseVisualControl implements IBaseChartControl<TViewModel> {
    private final BaseComponent<ChartBase> mChartBaseData;

    public BaseChartControl(Context context, BaseViewHolder helper, BaseComponent<ChartBase> data) {
        // The JSON round-trip builds a new BaseComponent<VisualControl>, so chart-only fields are
        // left out of the base's copy.
        super(context, helper, new Gson().fromJson(new Gson().toJson(data), new TypeToken<BaseComponent<VisualControl>>() {
        }.getType()));
        mChartBaseData = data;
    }

    @Override
    public void initUI(int layoutId) {
        super.initUI(layoutId);
    }


    @Override
    public void setControlAttributes() {
        super.setControlAttributes(new Gson().fromJson(new Gson().toJson(mChartBaseData.properties), VisualControl.class));
    }
}
