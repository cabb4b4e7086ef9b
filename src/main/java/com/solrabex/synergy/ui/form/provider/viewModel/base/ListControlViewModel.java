/*
 * View model base for list-style form controls. It loads a control's items from a remote data
 * source and reports the selected values of controls stored in the form repository. callDataSource
 * merges the caller's parameter into the control's declared parameters and posts them to the
 * data-source URL built in the constructor. Each returned row becomes a ListItem, and earlier
 * selections are kept by value. Results arrive through LiveData: getListControl gives the updated
 * control, and getIsFinish resets to false, then turns true when a load ends. getValue observes
 * stored controls by id and writes their selection into one shared selectValue.
 */
package com.solrabex.synergy.ui.form.provider.viewModel.base;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import br.com.zbra.androidlinq.Linq;

import com.solrabex.synergy.db.form.BaseComponentForDb;
import com.solrabex.synergy.db.form.FormControlsRepository;
import com.solrabex.synergy.db.form.FullComponentForDb;
import com.solrabex.synergy.helpers.FormUtility;
import com.solrabex.synergy.helpers.Utility;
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
import com.solrabex.synergy.ui.form.provider.models.controls.ListBoxProps;
import com.solrabex.synergy.ui.form.provider.models.enums.FormEnums;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

public abstract class ListControlViewModel extends ControlViewModel {

    /**
     * Built from the application once per view model; every repository lookup below goes through
     * it.
     */
    protected FormControlsRepository mFormControlsRepository = new FormControlsRepository(getApplication());


    /**
     * One LiveData shared by every control observed through getValue and getValueFull, so it holds
     * the value of whichever observed control changed last.
     */
    protected MutableLiveData<String> selectValue = new MutableLiveData<>();

    /**
     * Posted true at the end of every data-source attempt: success, error or skipped request.
     */
    protected MutableLiveData<Boolean> isFinish = new MutableLiveData<>();

    protected MutableLiveData<ListControl> MutableListControl = new MutableLiveData<>();

    /**
     * The constructor's ListControl itself, not a copy. Parameter merges and item reloads change
     * it in place, and mObserver swaps it when the stored record has the same controlId.
     */
    private ListControl listControl;
    private String mControlId;
    private String mControlType;
    protected String mServiceUrl;

    protected ListControlViewModel(FormActivity activity, ListControl iListControl, String serviceUrl) {
        // The parent gets a new VisualControl made by a Gson JSON round trip with nulls kept,
        // while this class keeps the original ListControl.
        super(activity, new GsonBuilder().serializeNulls().create().fromJson(new GsonBuilder().serializeNulls().create().toJson(iListControl), VisualControl.class), serviceUrl);
        this.listControl = iListControl;
        // With serviceUrl "api" and a data source named "Colors", requests go to
        // "api/DataSource/Colors".
        this.mServiceUrl = serviceUrl + "/DataSource/" + this.listControl.dataSource.name;
    }


    /**
     * Formlar içerisindeki alan hangi componenetler ile doldurulmuş ise componetlerden seçilmiş değeri almak için bu method kullanılabilir.
     *
     * @param controlId form'da seçilmek istenen alanın controlId'si
     * @return baseComponentForDb nesnesi
     */
    public LiveData<BaseComponentForDb> getControlData(String controlId) {
        return mFormControlsRepository.getControlWithId(mFormActivity.mFormGuid, controlId);
    }


    /**
     * listBox için datasource almamızı sağlayan methoddur. Bu method gönderilen data source'dan listeyi aldıktan sonra listeyi listene sahip form alanına atar.
     *
     * @param parameter data source'a gönderilecek DataSourceParameter
     */
    public void callDataSource(DataSourceParameter parameter) {
        // The incoming value is merged first, so the empty-value check below already sees it.
        setDataSourceParameters(parameter);

        // If any declared parameter still has an empty value, no request is made. The else branch
        // then republishes the unchanged control and finishes.
        if (!Linq.stream(listControl.dataSource.parameters).where(package_name -> package_name.getValue().isEmpty()).any()) {
            HashMap<String, Object> param = new HashMap<>();
            // With a null parameter the map stays empty and the request is sent without
            // parameters.
            if (parameter != null) {
                if (!this.listControl.dataSource.parameters.isEmpty()) {
                    for (DataSourceParameter dataSourceParameter : this.listControl.dataSource.parameters) {

                        // Every declared parameter is sent; only a required one without a value
                        // ends the call without a request.
                        if(!dataSourceParameter.isRequired || !dataSourceParameter.getValue().isEmpty()){
                            // valueType holds an integer code parsed into a ParameterValueType,
                            // and the raw value is cast to that type. A valueType that is not an
                            // integer throws NumberFormatException.
                            param.put(dataSourceParameter.name, PrimitiveTypeConverter.getInstance()
                                    .getProp(dataSourceParameter.value)
                                    .setCastValueType(FormEnums.ParameterValueType.parse(Integer.parseInt(dataSourceParameter.valueType)), true)
                                    .castTypeConverter().getValue());
                        }
                        else {
                            return;
                        }

                    }
                } else {
                    // With no declared parameters, only the passed parameter is sent, under its
                    // own name.
                    param.put(parameter.name, PrimitiveTypeConverter.getInstance()
                            .getProp(parameter.value)
                            .setCastValueType(FormEnums.ParameterValueType.parse(Integer.parseInt(parameter.valueType)), true)
                            .castTypeConverter().getValue());
                }
            }

            // The request runs asynchronously; the callbacks post their results through postValue.
            FormManager.getInstance(this.getApplication().getApplicationContext())
                    .formControlDataSource(param, this.mServiceUrl, new TaskCompletedEventListener<DataSourceResult>(getApplication().getApplicationContext()) {
                        @Override
                        public void onTaskFinished() {

                        }

                        @Override
                        public void onTaskSuccess(DataSourceResult result) {
                            // Only a result flagged successful replaces the items and finishes the
                            // load.
                            if (result.success) {
                                setDataSource(result);
                            }
                        }

                        @Override
                        public void onTaskError(GenericResultModel error, boolean isAborted) {
                            super.onTaskError(error, isAborted);
                            // Posting true on error lets observers of getIsFinish stop waiting
                            // even though no items arrived.
                            isFinish.postValue(true);
                        }
                    });
        } else {
            // A null result keeps the current items but still publishes the control.
            setDataSource(null);
            isFinish.postValue(true);
        }
    }

    private void setDataSource(DataSourceResult result) {
        // Selections are read before the items are replaced, so they can be carried onto the new
        // rows.
        List<ListItem> selectedItems = Linq.stream(this.listControl.items).where(package_name -> package_name.selected).toList();
        List<ListItem> items = new ArrayList<>();
        if (result != null) {
            for (HashMap<String, Object> stringObjectHashMap : result.data.dataSourceResult) {
                ListItem listItem = new ListItem();
               // Braces are stripped and each displayExpr field name is then replaced by its row
               // value, e.g. "{Name} - {Code}" with Name=Red, Code=7 gives "Red - 7". The text is
               // read once from the left, the longest name first, so a value put in is never
               // replaced again. A missing or null field leaves its name in the text.
               HashMap<String, String> values = new HashMap<>();
                for (String displayExpr : this.listControl.dataSource.displayExpr) {
                    if (stringObjectHashMap.get(displayExpr) != null) {
                        values.put(displayExpr, Objects.requireNonNull(stringObjectHashMap.get(displayExpr)).toString());
                    }
                }
                String displayFormat = FormUtility.replaceFieldNames(
                        this.listControl.dataSource.displayFormat.replaceAll("[\\{\\}]+","").trim(), values);

                // Text is stored under the current culture key, so each reload adds text only for
                // that culture.
                listItem.text.put(Utility.getInstance(mFormActivity).getCulture(true), displayFormat);
                // The row must hold the valueExpr field; otherwise requireNonNull throws
                // NullPointerException. The key is the same string.
                listItem.value = Objects.requireNonNull(stringObjectHashMap.get(this.listControl.dataSource.valueExpr)).toString();
                listItem.key  = listItem.value ;
                listItem.field = stringObjectHashMap;
                for (ListItem selectedItem : selectedItems) {

                    try {
                        // Numeric selected values are compared in Double form. A selected "5"
                        // becomes "5.0", so it matches only a row value of "5.0". A non-numeric
                        // value such as "abc" throws and falls back to a plain text compare.
                        if (listItem.value.equals(String.valueOf(Double.valueOf(selectedItem.value)))) {
                            listItem.selected = true;
                            break;
                        }
                    } catch (NumberFormatException e) {

                        // sayısal olmayan değerler metin olarak karşılaştırılır
                        if (listItem.value.equals(selectedItem.value)) {
                            listItem.selected = true;
                            break;
                        }
                    }
                }
                items.add(listItem);

            }
            // Items are replaced in place only when a result exists, so anything holding this list
            // sees the new rows.
            this.listControl.items.clear();
            this.listControl.items.addAll(items);

        }

        // postValue is used because this also runs from the network callback, off the main thread.
        this.MutableListControl.postValue(this.listControl);
        isFinish.postValue(true);
    }

    private LiveData<BaseComponentForDb> getValueForId(String controlId) {
        return mFormControlsRepository.getControlWithId(mFormActivity.mFormGuid, controlId);
    }

    /**
     * Rebuilds a ListControl from the stored properties through a Gson round trip, then publishes
     * the selection as text.
     */
    protected Observer<BaseComponentForDb> mObserver = baseComponentForDb -> {
        if (baseComponentForDb != null) {
            Gson gson = new GsonBuilder().serializeNulls().create();
            ListControl listControl = gson.fromJson(gson.toJson(baseComponentForDb.properties), ListControl.class);
            this.mControlType = listControl.controlType;
            // Control types containing "ListBox" allow several selections. Their values are joined
            // with the ListBox valueSeparator: selected 3 and 5 with "," give "3,5".
            if (listControl.controlType.contains("ListBox")){
                ListBoxProps listBoxProps = gson.fromJson(gson.toJson(baseComponentForDb.properties), ListBoxProps.class);
                List<ListItem> list = Linq.stream(listControl.items).
                        where(l -> l.selected.equals(true)).
                        toList();
                StringBuilder value = new StringBuilder();

                for (ListItem item : list) {
                    // The separator goes after every item except the last one, which is found by
                    // reference.
                    if(list.get(list.size() -1) == item){
                        value.append(String.format("%d",PrimitiveTypeConverter.getInstance().getProp(item.value).castTypeConverter().getValue()));

                    }else {
                        value.append(String.format("%d%s", PrimitiveTypeConverter.getInstance().getProp(item.value).castTypeConverter().getValue(),listBoxProps.valueSeparator));

                    }
                }
                selectValue.postValue(value.toString());
            } else {
                // The held control is replaced only by the record of this view model's own
                // control. Records of other observed ids just feed selectValue.
                if(listControl.controlId.equals(this.listControl.controlId)) {
                    this.listControl = listControl;
                }

                // Single-choice controls report the first selected item's value, or "" when
                // nothing is selected.
                ListItem selection = Linq.stream(listControl.items)
                        .where(list_item -> list_item.selected.equals(true))
                        .firstOrNull();
                if (selection != null) {
                    selectValue.postValue(selection.value);
                } else {
                    selectValue.postValue("");
                }
            }
        }
    };

    protected Observer<FullComponentForDb> mObserverFullForm = fullComponentForDb -> {
    };

    /**
     * Control ids already observed through getValue.
     */
    private final HashSet<String> mObservedValues = new HashSet<>();

    public MutableLiveData<String> getValue(String controlId) {
        // The observer is bound to the form activity, so it is removed when the activity is
        // destroyed. Each control id is registered once.
        if (mObservedValues.add(controlId)) {
            getValueForId(controlId).observe(mFormActivity, mObserver);
        }
        return selectValue;
    }

    public MutableLiveData<Boolean> getIsFinish() {
        // setValue resets the flag at once, so this must be called on the main thread before
        // waiting for true.
        isFinish.setValue(false);
        return isFinish;
    }

    public MutableLiveData<ListControl> getListControl() {
        // The current control is published at once, so a new observer gets it before any load
        // finishes.
        this.MutableListControl.setValue(this.listControl);
        return this.MutableListControl;
    }

    /**
     * A parameter replaces the declared one with the same field and moves to the end of the list.
     * A parameter whose field matches none is ignored.
     */
    public void setDataSourceParameters(DataSourceParameter dataSourceParameter) {
        if(dataSourceParameter != null) {
            DataSourceParameter findDataSourcePackage = Linq.stream(this.listControl.dataSource.parameters)
                    .where(package_name -> package_name.field.equals(dataSourceParameter.field))
                    .firstOrNull();
            if (findDataSourcePackage != null) {
                this.listControl.dataSource.parameters.remove(findDataSourcePackage);
                this.listControl.dataSource.parameters.add(dataSourceParameter);
            }
        }
    }

    /**
     * Tab controllerleri için Tüm formcontrolleri içerisine girip dom elementi var mı diye kontrolü sağlayan methoddur.
     *
     * @param currentControlId  mevcut olan tab controller controlid
     * @param checkidentityName var mı kontrolü sağlanacak identityName
     * @return eğer var ise (true)
     */
    public Boolean isCheckElementinFormComponent(String currentControlId, String checkidentityName) {
        return mFormControlsRepository.isCheckElementinFormComponent(currentControlId, checkidentityName);

    }

    private LiveData<FullComponentForDb> getFullFormValueForId(String controlId) {
        return mFormControlsRepository.getFullControlWithId(mFormActivity.mFormGuid, controlId);
    }

    public MutableLiveData<String> getValueFull(String controlId) {
        // Unlike getValue, each call registers another observation.
        getFullFormValueForId(controlId).observe(mFormActivity, mObserverFullForm);
        return selectValue;
    }

    /**
     * Formdaki tüm kontrolleri canlı olmayan (LiveData kullanılmayan) şekilde almak için kullanılır.
     *
     * @param formGuid guid
     * @return kontrollerin JsonObject haritası
     */
    public LinkedHashMap<String, JsonObject> getAllControlsNotLive(String formGuid) {
        return mFormControlsRepository.getAllControlsNotLive(formGuid);

    }
}
