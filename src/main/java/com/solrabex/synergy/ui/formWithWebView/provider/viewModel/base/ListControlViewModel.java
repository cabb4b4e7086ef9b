/*
 * View model for list controls that derives a selected value string from stored control records
 * and keeps the list model current. getValue registers one observer per control id on that
 * control's record. Every registered record feeds the same selectValue, so the record that changed
 * last decides its value. For controls that are not list boxes, the observer also replaces the
 * cached model when the record's control id matches the model's. Other helpers read all controls
 * or check an element synchronously through the repository.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.viewModel.base;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import br.com.zbra.androidlinq.Linq;

import com.solrabex.synergy.db.form.BaseComponentForDb;
import com.solrabex.synergy.db.form.FormControlsRepository;
import com.solrabex.synergy.db.form.FullComponentForDb;
import com.solrabex.synergy.helpers.typeconverter.PrimitiveTypeConverter;
import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.ListControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.VisualControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.common.ListItem;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.ListBoxProps;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;

public abstract class ListControlViewModel extends ControlViewModel {
    protected String mServiceUrl;
    protected FormControlsRepository mFormControlsRepository;
    protected MutableLiveData<String> selectValue;
    protected MutableLiveData<Boolean> isFinish;
    protected MutableLiveData<ListControl> MutableListControl;
    private ListControl listControl;

    protected ListControlViewModel(FormWebViewActivity formWebViewActivity, ListControl listControl, String mServiceUrl) {
        // The list model reaches the base class as a VisualControl made by a JSON round trip; the
        // original object is kept as the cache that getListControl returns.
        super(formWebViewActivity, new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create().toJson(listControl), VisualControl.class), mServiceUrl);
        mFormControlsRepository = new FormControlsRepository(this.getApplication());
        selectValue = new MutableLiveData<>();
        isFinish = new MutableLiveData<>();
        MutableListControl = new MutableLiveData<>();
        this.listControl = listControl;

    }

    public LiveData<BaseComponentForDb> getControlData(String controlId) {
        return mFormControlsRepository.getControlWithId(this.mFormWebViewActivity.mFormGuid, controlId);
    }

    private LiveData<BaseComponentForDb> getValueForId(String controlId) {
        return mFormControlsRepository.getControlWithId(this.mFormWebViewActivity.mFormGuid, controlId);
    }

    public MutableLiveData<String> getValue(String controlId) {
        // The observer is bound to the form activity, so it is removed when the activity is
        // destroyed. Each control id is registered once.
        if (mObservedValues.add(controlId)) {
            getValueForId(controlId).observe(mFormWebViewActivity, mObserver);
        }
        return selectValue;
    }

    public MutableLiveData<Boolean> getIsFinish() {
        isFinish.setValue(false);
        return isFinish;
    }

    public MutableLiveData<ListControl> getListControl() {
        // Publishes the current cache with setValue, so callers see the observer's updates only on
        // the next call, and it must run on the main thread.
        MutableListControl.setValue(listControl);
        return MutableListControl;
    }

    protected Observer<FullComponentForDb> mObserverFullForm = data -> {
    };

    private final HashSet<String> mObservedValues = new HashSet<>();

    private final HashSet<String> mObservedFullValues = new HashSet<>();

    protected Observer<BaseComponentForDb> mObserver = data -> {
        if (data != null) {
            Gson gson = new GsonBuilder().serializeNulls().create();
            ListControl tempObj = gson.fromJson(gson.toJson(data.properties), ListControl.class);
            mControlType = tempObj.controlType;
            // A list box joins the converted values of all selected options with its
            // valueSeparator, the last one without it; this branch leaves the cached model
            // unchanged.
            if (tempObj.controlType.contains("ListBox")) {
                ListBoxProps listBoxProps = gson.fromJson(gson.toJson(data.properties), ListBoxProps.class);
                List<ListItem> listItems = Linq.stream(tempObj.options).where(d -> d.selected.equals(true)).toList();
                StringBuilder value = new StringBuilder();
                for (ListItem listItem : listItems) {
                    if (listItems.get(listItems.size() - 1) == listItem) {
                        value.append(String.format("%d", PrimitiveTypeConverter.getInstance().getProp(listItem.value).castTypeConverter().getValue()));
                    } else {
                        value.append(String.format("%d%s", PrimitiveTypeConverter.getInstance().getProp(listItem.value).castTypeConverter().getValue(), listBoxProps.valueSeparator));
                    }
                }
                selectValue.postValue(value.toString());
            } else {
                // Only a record whose control id matches the model's replaces the cache, but the
                // selected value is posted for every record.
                if (tempObj.controlId.equals(listControl.controlId)) {
                    listControl = tempObj;
                }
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

    public Boolean isCheckElementinFormComponent(String formId, String componentAttribute) {
        return mFormControlsRepository.isCheckElementinFormComponent(formId, componentAttribute);
    }

    private LiveData<FullComponentForDb> getFullFormValueForId(String controlId) {
        return mFormControlsRepository.getFullControlWithId(this.mFormWebViewActivity.mFormGuid, controlId);
    }

    public MutableLiveData<String> getValueFull(String controlId) {
        // Registers mObserverFullForm on the full component record, once per control id as in
        // getValue; the returned LiveData is the same selectValue that mObserver feeds.
        if (mObservedFullValues.add(controlId)) {
            getFullFormValueForId(controlId).observe(mFormWebViewActivity, mObserverFullForm);
        }
        return selectValue;
    }

    /**
     * Reads every control of the given form synchronously; the LinkedHashMap keeps the order in
     * which the repository inserted the entries.
     */
    public LinkedHashMap<String, JsonObject> getAllControlsNotLive(String formId) {
        return mFormControlsRepository.getAllControlsNotLive(formId);
    }


    private String mControlType;

    private String mControlId;
}
