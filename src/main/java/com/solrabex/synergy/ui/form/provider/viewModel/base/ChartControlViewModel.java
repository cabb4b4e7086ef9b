/*
 * Loads chart rows from a server data source and exposes them to the view through LiveData.
 * callDataSource merges an incoming parameter and sends the parameter values to a URL built from
 * the chart's data-source name. On success it replaces the chart's rows and structure, then posts
 * the chart and a finished flag. getIsFinish resets that flag to false, so a caller should fetch
 * it before starting a request. getValue observes the stored control row and swaps in a freshly
 * parsed ChartBase whenever the stored control has the same id.
 */
package com.solrabex.synergy.ui.form.provider.viewModel.base;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import br.com.zbra.androidlinq.Linq;

import com.solrabex.synergy.db.form.BaseComponentForDb;
import com.solrabex.synergy.db.form.FormControlsRepository;
import com.solrabex.synergy.managers.FormManager;
import com.solrabex.synergy.restApi.listeners.TaskCompletedEventListener;
import com.solrabex.synergy.restApi.models.baseModel.GenericResultModel;
import com.solrabex.synergy.restApi.models.form.dataSource.DataSourceResult;
import com.solrabex.synergy.restApi.models.form.dataSource.Structure;
import com.solrabex.synergy.ui.form.FormActivity;
import com.solrabex.synergy.ui.form.provider.models.base.ChartBase;
import com.solrabex.synergy.ui.form.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.form.provider.models.common.DataSourceParameter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;

public abstract class ChartControlViewModel extends ControlViewModel {

    /**
     * These fields hide the base class fields of the same names. Code in this class uses its own
     * repository and data-source URL.
     */
    protected FormControlsRepository mFormControlsRepository;
    protected String mServiceUrl;
    private ChartBase mChartBase;
    private Structure mStructure;

    protected ChartControlViewModel(FormActivity formActivity, ChartBase chartBase, String serviceUrl) {
        super(formActivity, new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create().toJson(chartBase), VisualControl.class), serviceUrl);
        mFormControlsRepository = new FormControlsRepository(getApplication());
        mChartBase = chartBase;
        // Requires chartBase.dataSource to be non-null. The name is read once here, so a later
        // ChartBase from the observer does not change the URL.
        mServiceUrl = serviceUrl + "/DataSource/" + mChartBase.dataSource.name;
    }

    protected MutableLiveData<String> selectValue = new MutableLiveData<>();
    protected MutableLiveData<Boolean> isFinish = new MutableLiveData<>();
    protected MutableLiveData<ChartBase> MutableChartBase = new MutableLiveData<>();

    /**
     * Reads the control from the current form, unlike the base overload, which takes the form id
     * as an argument.
     */
    public LiveData<BaseComponentForDb> getControlData(String controlId) {
        return mFormControlsRepository.getControlWithId(mFormActivity.mFormGuid, controlId);
    }

    public void callDataSource(DataSourceParameter dataSourceParameter) {
        setDataSourceParameters(dataSourceParameter);
        // The request is sent only when no parameter value is empty. Otherwise only the finished
        // flag is posted and the chart keeps its old rows.
        if (!Linq.stream(mChartBase.dataSource.parameters).where(props -> props.getValue().isEmpty()).any()) {
            HashMap<String, Object> bodyParams = new HashMap<>();
            // Builds the request body from parameter name to value. For example, parameters named
            // year with value 2023 and region with value north give the body year to 2023 and
            // region to north.
            for (DataSourceParameter parameter : mChartBase.dataSource.parameters) {
                if (parameter.isRequired && parameter.value.isEmpty()) {
                    // Returning here sends no request and posts nothing to isFinish.
                    return;
                }
                bodyParams.put(parameter.name, parameter.value);
            }
            FormManager.getInstance(getApplication().getApplicationContext()).formControlDataSource(bodyParams, mServiceUrl, new TaskCompletedEventListener<DataSourceResult>(getApplication().getApplicationContext()) {
                @Override
                public void onTaskSuccess(DataSourceResult result) {
                    setDataSource(result);
                }

                @Override
                public void onTaskError(GenericResultModel result, boolean isMessage) {
                    // Posting true on error lets observers stop waiting even though no rows
                    // arrived.
                    super.onTaskError(result, isMessage);
                    isFinish.postValue(true);
                }

                @Override
                public void onTaskFinished() {
                }
            });
        } else {
            isFinish.postValue(true);
        }
    }

    /**
     * Rows replace the existing chart data, so repeated calls do not accumulate rows. The
     * structure is replaced each time.
     */
    private void setDataSource(DataSourceResult dataSourceResult) {
        mStructure = dataSourceResult.data.structure;
        mChartBase.data.clear();
        mChartBase.data.addAll(dataSourceResult.data.dataSourceResult);
        // postValue is used so these updates work from whatever thread runs the network callback.
        // The chart is posted before the finished flag.
        MutableChartBase.postValue(mChartBase);
        isFinish.postValue(true);
    }

    private LiveData<BaseComponentForDb> getValueForId(String controlId) {
        return mFormControlsRepository.getControlWithId(mFormActivity.mFormGuid, controlId);
    }


    /**
     * Parses the stored properties as a ChartBase and adopts it only when its controlId matches
     * the current chart, so updates for other controls are ignored. The adopted object replaces
     * mChartBase, including its rows and parameters.
     */
    protected Observer<BaseComponentForDb> observer = baseComponentForDb -> {
        if (baseComponentForDb != null) {
            Gson gson = new GsonBuilder().serializeNulls().create();
            ChartBase listControl = gson.fromJson(gson.toJson(baseComponentForDb.properties), ChartBase.class);
            if (listControl.controlId.equals(mChartBase.controlId))
                mChartBase = listControl;
        }
    };

    private LiveData<BaseComponentForDb> mValueLiveData;

    public MutableLiveData<String> getValue(String controlId) {
        // The observer is bound to the form activity, so it is removed when the activity is
        // destroyed. Each call replaces the previous registration.
        if (mValueLiveData != null) {
            mValueLiveData.removeObserver(observer);
        }
        mValueLiveData = getValueForId(controlId);
        mValueLiveData.observe(mFormActivity, observer);
        return selectValue;
    }

    public MutableLiveData<Boolean> getIsFinish() {
        // setValue must run on the main thread. Calling this after callDataSource could overwrite
        // a true that was already posted.
        isFinish.setValue(false);
        return isFinish;
    }

    public MutableLiveData<ChartBase> getChartBase() {
        // Pushes the current chart synchronously on the main thread, so a new observer receives it
        // right away.
        MutableChartBase.setValue(mChartBase);
        return MutableChartBase;
    }

    public void setDataSourceParameters(DataSourceParameter dataSourceParameter) {
        if (dataSourceParameter != null) {
            // A parameter replaces the existing one with the same field. The new one goes to the
            // end of the list, which does not matter because the body is a HashMap. A parameter
            // whose field matches none is not added, and null is ignored.
            DataSourceParameter parameterOld = Linq.stream(mChartBase.dataSource.parameters).where(props -> props.field.equals(dataSourceParameter.field)).firstOrNull();
            if (parameterOld != null) {
                mChartBase.dataSource.parameters.remove(parameterOld);
                mChartBase.dataSource.parameters.add(dataSourceParameter);
            }
        }
    }

    public Structure getStructure() {
        // Null until the first successful data-source response.
        return mStructure;
    }
}
