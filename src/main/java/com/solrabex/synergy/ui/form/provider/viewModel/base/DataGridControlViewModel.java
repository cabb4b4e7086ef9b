/*
 * Loads data-grid rows from a server data source and exposes them, along with a selected-value
 * string, through LiveData. callDataSource merges an incoming parameter and requests rows from the
 * URL built from the grid's data-source name. Success replaces the rows; a missing name or an
 * empty parameter clears them. In both cases the grid and a finished flag are posted. getValue
 * attaches one shared observer per control id. The observer turns the selected items of the stored
 * list control into the string posted on selectValue.
 */
package com.solrabex.synergy.ui.form.provider.viewModel.base;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import br.com.zbra.androidlinq.Linq;

import com.solrabex.synergy.db.form.BaseComponentForDb;
import com.solrabex.synergy.db.form.FormControlsRepository;
import com.solrabex.synergy.helpers.typeconverter.PrimitiveTypeConverter;
import com.solrabex.synergy.managers.FormManager;
import com.solrabex.synergy.restApi.listeners.TaskCompletedEventListener;
import com.solrabex.synergy.restApi.models.baseModel.GenericResultModel;
import com.solrabex.synergy.restApi.models.form.dataSource.DataSourceResult;
import com.solrabex.synergy.ui.form.FormActivity;
import com.solrabex.synergy.ui.form.provider.models.base.ListControl;
import com.solrabex.synergy.ui.form.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.form.provider.models.common.DataSourceParameter;
import com.solrabex.synergy.ui.form.provider.models.common.ListItem;
import com.solrabex.synergy.ui.form.provider.models.controls.DataGridProps;
import com.solrabex.synergy.ui.form.provider.models.controls.ListBoxProps;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public abstract class DataGridControlViewModel extends ControlViewModel {

    /**
     * These fields hide the base class fields of the same names. mServiceUrlBase keeps the plain
     * URL, while mServiceUrl adds the data-source name read at construction.
     */
    protected FormControlsRepository mFormControlsRepository;
    protected String mServiceUrl;
    protected String mServiceUrlBase;
    private DataGridProps dataGridProps;
    private String mControlType;

    protected DataGridControlViewModel(FormActivity formActivity, DataGridProps dataGridProps, String serviceUrl) {
        super(
                formActivity,
                new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create().toJson(dataGridProps), VisualControl.class),
                serviceUrl
        );
        mFormControlsRepository = new FormControlsRepository(getApplication());
        this.dataGridProps = dataGridProps;
        mServiceUrlBase = serviceUrl;
        mServiceUrl = mServiceUrlBase + "/DataSource/" + this.dataGridProps.dataSource.name;

    }

    protected MutableLiveData<String> selectValue = new MutableLiveData<>();
    protected MutableLiveData<Boolean> isFinish = new MutableLiveData<>();
    protected MutableLiveData<DataGridProps> MutableListControl = new MutableLiveData<>();

    public LiveData<BaseComponentForDb> getControlData(String controlId) {
        return mFormControlsRepository.getControlWithId(mFormActivity.mFormGuid, controlId);
    }

    public void callDataSource(DataSourceParameter dataSourceParameter) {
        setDataSourceParameters(dataSourceParameter);
        // True when any parameter value is empty. The request is skipped in that case and also
        // when the data-source name is empty.
        boolean parameterAnyIsBirth = Linq.stream(dataGridProps.dataSource.parameters).where(props -> props.getValue().isEmpty()).any();
        if (!TextUtils.isEmpty(dataGridProps.dataSource.name) && !parameterAnyIsBirth) {
            HashMap<String, Object> bodyParams = new HashMap<>();
            // The body maps each parameter's name to its value. For example, a parameter named id
            // with value 5 gives the body id to 5.
            for (DataSourceParameter parameter : dataGridProps.dataSource.parameters) {
                if (parameter.isRequired && parameter.value.isEmpty()) {
                    // Returning here sends nothing and posts nothing to isFinish.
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
                    super.onTaskError(result, isMessage);
                    // On error the rows are left unchanged, and only the finished flag is posted.
                    isFinish.postValue(true);
                }

                @Override
                public void onTaskFinished() {
                }
            });
        } else {
            // Clears the rows and posts the grid and the flag. The extra post on the next line
            // sets the same true value.
            setDataSource(null);
            isFinish.postValue(true);
        }
    }

    private void setDataSource(DataSourceResult dataSourceResult) {
        // Rows are replaced, not appended, so repeated calls never accumulate rows. A null result
        // leaves the grid empty.
        dataGridProps.rows.clear();
        if (dataSourceResult != null)
            dataGridProps.rows.addAll(dataSourceResult.data.dataSourceResult);
        MutableListControl.postValue(dataGridProps);
        isFinish.postValue(true);
    }


    private LiveData<BaseComponentForDb> getValueForId(String controlId) {
        return mFormControlsRepository.getControlWithId(mFormActivity.mFormGuid, controlId);
    }


    /**
     * Every stored change is parsed as ListControl to read the control type and items. Only types
     * containing ListBox are parsed again as ListBoxProps to get the value separator.
     */
    protected Observer<BaseComponentForDb> observer = baseComponentForDb -> {
        if (baseComponentForDb != null) {
            Gson gson = new GsonBuilder().serializeNulls().create();
            ListControl listControl = gson.fromJson(gson.toJson(baseComponentForDb.properties), ListControl.class);
            mControlType = listControl.controlType;
            if (listControl.controlType.contains("ListBox")) {
                ListBoxProps listBox = gson.fromJson(gson.toJson(baseComponentForDb.properties), ListBoxProps.class);
                // Keeps only items whose selected flag is true, in list order.
                List<ListItem> items = Linq.stream(listControl.items).where(props -> props.selected.equals(true)).toList();
                StringBuilder stringBuilder = new StringBuilder();
                for (ListItem item : items) {
                    // The identity check against the last element leaves the separator off after
                    // the final value. For example, selected values 3 and 7 with separator comma
                    // give 3,7. %d requires the converted value to be an integer type.
                    if (items.get(items.size() - 1) == item)
                        stringBuilder.append(String.format("%d", PrimitiveTypeConverter.getInstance().getProp(item.value).castTypeConverter().getValue()));
                    else
                        stringBuilder.append(String.format("%d%s", PrimitiveTypeConverter.getInstance().getProp(item.value).castTypeConverter().getValue(), listBox.valueSeparator));
                }
                selectValue.postValue(stringBuilder.toString());
            } else {
                // For other control types, the first selected item's value is posted, or an empty
                // string when none is selected.
                ListItem listItem = Linq.stream(listControl.items).where(props -> props.selected.equals(true)).firstOrNull();
                if (listItem != null)
                    selectValue.postValue(listItem.value);
                else
                    selectValue.postValue("");
            }
        }
    };

    /**
     * The ids already observed. add returns false for a repeat id, which prevents a second
     * registration.
     */
    private final HashSet<String> mValueSources = new HashSet<>();

    public MutableLiveData<String> getValue(String controlId) {
        // The observer is bound to the form activity, so it is removed when the activity is
        // destroyed. Each control id is registered once.
        if (mValueSources.add(controlId)) {
            getValueForId(controlId).observe(mFormActivity, observer);
        }
        // Every observed id shares one observer and one selectValue, so the most recent change
        // from any of them is what the view sees.
        return selectValue;
    }


    /**
     * Reads the stored row synchronously and returns the named property as a string. For example,
     * a property text holding abc returns abc. A missing row, missing property or non-primitive
     * value throws inside the try, so the method prints the stack trace and returns null.
     */
    public String getValueNotLive(String controlId, String propName) {
        String propValue = null;
        BaseComponentForDb baseComponentForDb = mFormControlsRepository.getControlWithIdNotLive(mFormActivity.mFormGuid, controlId);
        try {
            propValue = baseComponentForDb.properties.get(propName).getAsString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return propValue;
    }

    public MutableLiveData<Boolean> getIsFinish() {
        // Resets the flag with setValue on the main thread, so it should be fetched before
        // callDataSource posts true.
        isFinish.setValue(false);
        return isFinish;
    }


    public MutableLiveData<DataGridProps> getListControl() {

        // Pushes the current grid synchronously on the main thread, so observers get the present
        // rows at once.
        MutableListControl.setValue(dataGridProps);
        return MutableListControl;
    }

    public void setDataSourceParameters(DataSourceParameter dataSourceParameter) {
        if (dataSourceParameter != null) {
            // The incoming parameter replaces the one with the same field. Parameters with an
            // unknown field are dropped rather than added, and a null parameter changes nothing.
            DataSourceParameter parameterOld = Linq.stream(dataGridProps.dataSource.parameters).where(props -> props.field.equals(dataSourceParameter.field)).firstOrNull();
            if (parameterOld != null) {
                dataGridProps.dataSource.parameters.remove(parameterOld);
                dataGridProps.dataSource.parameters.add(dataSourceParameter);
            }
        }
    }
}
