/*
 * View model for a data grid control that turns the stored record of a chosen control into a
 * selected value string. getValue starts observing that record, and each change is parsed as a
 * list control. List boxes yield their selected option values joined by the list box separator;
 * other controls yield the first selected option value or an empty string. getListControl and
 * getIsFinish hand out the model given at construction and a reset finish flag, and
 * getValueNotLive reads one property synchronously.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.viewModel.base;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import br.com.zbra.androidlinq.Linq;

import com.solrabex.synergy.db.form.BaseComponentForDb;
import com.solrabex.synergy.db.form.FormControlsRepository;
import com.solrabex.synergy.helpers.typeconverter.PrimitiveTypeConverter;
import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.ListControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.common.ListItem;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.DataGridProps;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.ListBoxProps;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;

public abstract class DataGridControlViewModel extends ControlViewModel {
    protected String mServiceUrlBase;
    protected FormControlsRepository mFormControlsRepository;
    protected MutableLiveData<String> selectValue;
    protected MutableLiveData<Boolean> isFinish;
    protected MutableLiveData<DataGridProps> MutableListControl;
    private DataGridProps dataGridProps;
    protected String mServiceUrl;

    protected DataGridControlViewModel(FormWebViewActivity formWebViewActivity, DataGridProps dataGridProps, String mServiceUrl) {
        // The grid props reach the base class as a VisualControl made by a JSON round trip;
        // mServiceUrlBase and this class's mServiceUrl both keep the given URL.
        super(formWebViewActivity, new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create().toJson(dataGridProps), VisualControl.class), mServiceUrl);
        mFormControlsRepository = new FormControlsRepository(this.getApplication());
        selectValue = new MutableLiveData<>();
        isFinish = new MutableLiveData<>();
        MutableListControl = new MutableLiveData<>();
        this.dataGridProps = dataGridProps;
        mServiceUrlBase = mServiceUrl;
        this.mServiceUrl = mServiceUrl;
    }

    public LiveData<BaseComponentForDb> getControlData(String controlId) {
        return mFormControlsRepository.getControlWithId(this.mFormWebViewActivity.mFormGuid, controlId);
    }

    private LiveData<BaseComponentForDb> mValueSource;

    private LiveData<BaseComponentForDb> getValueForId(String controlId) {
        return mFormControlsRepository.getControlWithId(this.mFormWebViewActivity.mFormGuid, controlId);
    }

    public MutableLiveData<String> getValue(String controlId) {
        // The observer is bound to the form activity, so it is removed when the activity is
        // destroyed. Each call replaces the previous registration.
        if (mValueSource != null) {
            mValueSource.removeObserver(observer);
        }
        mValueSource = getValueForId(controlId);
        mValueSource.observe(mFormWebViewActivity, observer);
        return selectValue;
    }

    public String getValueNotLive(String formId, String controlName) {
        // The formId argument is looked up as a control id within the activity's form, and
        // controlName picks the property to read as a string.
        BaseComponentForDb controlDataNotLive = mFormControlsRepository.getControlWithIdNotLive(this.mFormWebViewActivity.mFormGuid, formId);
        String value = null;
        try {
             value = controlDataNotLive.properties.get(controlName).getAsString();

        }catch(Exception IO){
            IO.printStackTrace();
        }
        return value;
    }
    public MutableLiveData<Boolean> getIsFinish() {

        // Every call resets the flag to false with setValue, so it must run on the main thread.
        isFinish.setValue(false);
        return isFinish;
    }
    public MutableLiveData<DataGridProps> getListControl() {
        MutableListControl.setValue(dataGridProps);
        return MutableListControl;
    }

    protected Observer<BaseComponentForDb> observer = data -> {
        if (data != null) {
            Gson gson = new GsonBuilder().serializeNulls().create();
            ListControl tempObj = gson.fromJson(gson.toJson(data.properties), ListControl.class);
            mControlType = tempObj.controlType;
            if (tempObj.controlType.contains("ListBox")) {
                ListBoxProps listBoxProps = gson.fromJson(gson.toJson(data.properties), ListBoxProps.class);
                // Selected options keep their list order. Each value is converted through
                // PrimitiveTypeConverter and printed with %d, with the separator after every value
                // but the last. Converted values 3 and 7 with separator ";" give "3;7", and no
                // selection gives an empty string.
                List<ListItem> listItems = Linq.stream(tempObj.options).where(d -> d.selected.equals(true)).toList();
                StringBuilder value = new StringBuilder();
                for (ListItem listItem : listItems) {
                    if (listItems.get(listItems.size() - 1) == listItem) {
                        value.append(String.format("%d", PrimitiveTypeConverter.getInstance().getProp(listItem.value).castTypeConverter().getValue()));
                    } else {
                        value.append(String.format("%d%s", PrimitiveTypeConverter.getInstance().getProp(listItem.value).castTypeConverter().getValue(), listBoxProps.valueSeparator));
                    }
                }
                // postValue hands the string to observers later on the main thread, so a read
                // right after this line may still see the old value.
                selectValue.postValue(value.toString());
            } else {
                ListItem select =
                        Linq.stream(tempObj.options).where(d -> d.selected.equals(true)).firstOrNull();
                if (select != null) {
                    selectValue.postValue(select.value);
                } else {
                    selectValue.postValue("");
                }
            }
        }
    };

    /**
     * Type of the last record the observer parsed.
     */
    private String mControlType;

}
