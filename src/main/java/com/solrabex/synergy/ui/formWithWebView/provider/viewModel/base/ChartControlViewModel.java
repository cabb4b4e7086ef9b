/*
 * Keeps one chart control's model for the form web view. The model passed in at construction is
 * cached, and an observer on the control's stored database record replaces that cache whenever a
 * record with the same control id arrives. getValue starts that observation, and getChartBase
 * hands the current cache to callers through a LiveData. The base class receives a VisualControl
 * built from the same model, which it uses in server event payloads.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.viewModel.base;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.solrabex.synergy.db.form.BaseComponentForDb;
import com.solrabex.synergy.db.form.FormControlsRepository;
import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.ChartBase;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.VisualControl;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public abstract class ChartControlViewModel extends ControlViewModel {
    protected FormControlsRepository mFormControlsRepository;
    protected MutableLiveData<String> selectValue;
    protected MutableLiveData<ChartBase> MutableChartBase;
    private ChartBase mChartBase;
    /**
     * The record source that getValue currently observes; null until getValue is first called.
     */
    private LiveData<BaseComponentForDb> mObservedValue;

    protected ChartControlViewModel(FormWebViewActivity formWebViewActivity, ChartBase chartBase, String mServiceUrl) {
        // The chart model reaches the base class as a VisualControl made by a JSON round trip, so
        // only the fields VisualControl declares carry over; the cache keeps the original object.
        super(formWebViewActivity, new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create().toJson(chartBase), VisualControl.class), mServiceUrl);
        mFormControlsRepository = new FormControlsRepository(this.getApplication());
        selectValue = new MutableLiveData<>();
        MutableChartBase = new MutableLiveData<>();
        mChartBase = chartBase;
    }

    public LiveData<BaseComponentForDb> getControlData(String controlId) {
        return mFormControlsRepository.getControlWithId(this.mFormWebViewActivity.mFormGuid, controlId);
    }

    private LiveData<BaseComponentForDb> getValueForId(String controlId) {
        return mFormControlsRepository.getControlWithId(this.mFormWebViewActivity.mFormGuid, controlId);
    }

    public MutableLiveData<String> getValue(String controlId) {
        // The observer is bound to the form activity, so it is removed when the activity is
        // destroyed. Each call replaces the previous registration. This observer only refreshes
        // the cached chart and never sets selectValue.
        if (mObservedValue != null) {
            mObservedValue.removeObserver(observer);
        }
        mObservedValue = getValueForId(controlId);
        mObservedValue.observe(mFormWebViewActivity, observer);
        return selectValue;
    }

    public MutableLiveData<ChartBase> getChartBase() {
        // Republishes the cache with setValue on every call, so it must run on the main thread and
        // shows whatever the observer last stored; the observer itself never pushes to
        // MutableChartBase.
        MutableChartBase.setValue(mChartBase);
        return MutableChartBase;
    }

    protected Observer<BaseComponentForDb> observer = data -> {
        if (data != null) {
            Gson gson = new GsonBuilder().serializeNulls().create();
            // The stored properties become a ChartBase by a JSON round trip; records for other
            // control ids are parsed and then ignored by the check below.
            ChartBase tempObj = gson.fromJson(gson.toJson(data.properties), ChartBase.class);

            if (tempObj.controlId.equals(mChartBase.controlId)) {
                mChartBase = tempObj;
            }
        }
    };
}
