/*
 * Binds a chart form control to its ChartControlViewModel. For each data source parameter it
 * watches the form control that the parameter points at, and it reloads the chart whenever that
 * control changes; with no parameters it loads once. mIsFinish is posted true when a load starts
 * and false once the view model reports that the load finished. Chart results for this control are
 * written back into the stored form record under "data". mContext must be a FormActivity, because
 * it is cast to one as the lifecycle owner for every observer.
 */
package com.solrabex.synergy.ui.form.provider.view.base;

import android.content.Context;

import com.solrabex.synergy.db.form.BaseComponentForDb;
import com.solrabex.synergy.ui.form.FormActivity;
import com.solrabex.synergy.ui.form.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.form.provider.models.base.ChartBase;
import com.solrabex.synergy.ui.form.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.form.provider.models.common.DataSourceParameter;
import com.solrabex.synergy.ui.form.provider.viewModel.base.ChartControlViewModel;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * @param <TViewModel> {@link BaseChartControl} parametresinde belirtilen {@link ChartControlViewModel} sınıfını temel almaktadır.
 */
public class BaseChartControl<TViewModel> extends BaseVisualControl implements IBaseChartControl<TViewModel> {

    private final BaseComponent<ChartBase> mChartBaseData;

    public BaseChartControl(Context context, BaseViewHolder viewHolder, BaseComponent<ChartBase> chartBaseData) {
        // The chart model is round-tripped through Gson into a BaseComponent<VisualControl> for
        // the superclass. The superclass therefore holds its own deserialized copy, while
        // mChartBaseData keeps the original typed chart properties.
        super(context, viewHolder, new Gson().fromJson(new Gson().toJson(chartBaseData), new TypeToken<BaseComponent<VisualControl>>() {
        }.getType()));
        mChartBaseData = chartBaseData;
    }

    @Override
    public void initUI(int pos) {
        super.initUI(pos);
    }

    @Override
    public void setDataSources(TViewModel viewModel) {
        ChartControlViewModel chartControlViewModel = (ChartControlViewModel) viewModel;

        if (mChartBaseData.properties.dataSource.parameters.size() > 0) {
            for (final DataSourceParameter parameter : mChartBaseData.properties.dataSource.parameters) {
                // Only the part before the first dot names the watched control: a field
                // "txtCity.value" observes "txtCity". Each new value is copied into the parameter
                // before the request is sent.
                chartControlViewModel.getValue(parameter.field.split("\\.")[0]).observe(((FormActivity) mContext), value -> {
                    mIsFinish.postValue(true);
                    parameter.value = value;
                    chartControlViewModel.callDataSource(parameter);
                    chartControlViewModel.getIsFinish().observe(((FormActivity) mContext), isFinish -> {
                        if (isFinish) {
                            mIsFinish.postValue(false);
                        }
                    });
                });
            }
        } else {
            mIsFinish.postValue(true);
            chartControlViewModel.callDataSource(null);
            chartControlViewModel.getIsFinish().observe(((FormActivity) mContext), isFinish -> {
                if (isFinish) {
                    mIsFinish.postValue(false);
                }
            });
        }

        // Results are matched on controlId, so only this control's chart is applied. An empty data
        // list leaves the stored record unchanged.
        chartControlViewModel.getChartBase().observe(((FormActivity) mContext), formControl -> {
            if (formControl.controlId.equals(mChartBaseData.properties.controlId)) {
                if (formControl.data.size() > 0) {
                    // The stored component is fetched by form GUID and control id. Its "data"
                    // property is replaced with the new data, and the whole record is saved back
                    // as JSON.
                    final BaseComponentForDb baseComponentForDb = chartControlViewModel.getControlDataNotLive(((FormActivity) mContext).mFormGuid, mChartBaseData.id);
                    baseComponentForDb.properties.remove("data");
                    baseComponentForDb.properties.add("data", new Gson().toJsonTree(formControl.data));

                    chartControlViewModel.setControlData(mGson.toJson(baseComponentForDb));
                }
            }
        });
    }

    @Override
    public void setControlAttributes() {
        super.setControlAttributes();
    }
}
