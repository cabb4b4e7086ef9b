/*
 * Drives a combo box form control whose items come from a dynamic data source in
 * ListControlViewModel. Each data source parameter is either a fixed entered value, sent once, or
 * a field selection. A field selection watches another control and resends the request whenever
 * that control changes, filling the parameter from live control values or from the form's entity
 * data. Results arriving on getListControl are merged with the previously selected item and stored
 * in the form record. A loading overlay is shown while the view model's isFinish is false, and
 * mIsClear carries a pending clear from the value observer to the next list result.
 */
package com.solrabex.synergy.ui.form.provider.view.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import br.com.zbra.androidlinq.Linq;

import com.solrabex.synergy.R;
import com.solrabex.synergy.components.FontTextView;
import com.solrabex.synergy.db.form.BaseComponentForDb;
import com.solrabex.synergy.enums.DataSourceType;
import com.solrabex.synergy.helpers.FormUtility;
import com.solrabex.synergy.helpers.SynergyJsonStream;
import com.solrabex.synergy.restApi.models.form.CreateFormResult;
import com.solrabex.synergy.synergyApplication;
import com.solrabex.synergy.ui.form.FormActivity;
import com.solrabex.synergy.ui.form.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.form.provider.models.base.EditControlBase;
import com.solrabex.synergy.ui.form.provider.models.base.ListControl;
import com.solrabex.synergy.ui.form.provider.models.common.DataSourceParameter;
import com.solrabex.synergy.ui.form.provider.models.common.ListItem;
import com.solrabex.synergy.ui.form.provider.models.enums.FormEnums;
import com.solrabex.synergy.ui.form.provider.viewModel.base.ListControlViewModel;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class BaseComboBoxControl<TViewModel> extends BaseEditControlBase<Object> implements IBaseListControl<TViewModel> {

    private final BaseComponent<ListControl> mListControlData;
    /**
     * Set when the watched control has no value and no selected item, so the next list result is
     * stored empty with value and selectedItem cleared. It is reset once that clear is applied or
     * when a real filter value arrives.
     */
    private boolean mIsClear = false;
    protected FontTextView mTxtControl;
    protected ImageView mImgClear;

    public BaseComboBoxControl(Context context, BaseViewHolder viewHolder, BaseComponent<ListControl> listControlData) {
        // The list model is round-tripped through Gson into the EditControlBase shape the
        // superclass expects. The superclass gets a separate copy, while mListControlData keeps
        // the list-specific properties.
        super(context, viewHolder, new Gson().fromJson(new Gson().toJson(listControlData), new TypeToken<BaseComponent<EditControlBase<Object>>>() {
        }.getType()));
        mListControlData = listControlData;
    }

    @Override
    public void initUI(int pos) {
        super.initUI(pos);

        // Both views are looked up in mControlLayout, which super.initUI must prepare first.
        // mImgClear may be absent and is null-checked wherever it is used.
        mTxtControl = mControlLayout.findViewById(R.id.txtControl);
        mImgClear = mControlLayout.findViewById(R.id.imgClear);
    }

    @Override
    public void setDataSources(TViewModel viewModel) {
        final ListControlViewModel listControlViewModel = (ListControlViewModel) viewModel;
        // Registered before any request, so the lock and loading overlay appear as soon as
        // isFinish turns false. runOnUiThread is used because the value can be posted from any
        // thread.
        listControlViewModel.getIsFinish().observe(((FormActivity) mContext), isFinish -> {
            if (!isFinish) {
                ((FormActivity) mContext).runOnUiThread(() -> FormUtility.getInstance(mContext).lockComponentAndShowLoading(mColumnLayout));
            }
        });
        // Only Dynamic sources are handled; any other source type gets the loading observer above
        // and nothing else.
        switch (DataSourceType.parse(mListControlData.properties.dataSourceType)) {
            case Dynamic:
                if (mListControlData.properties.dataSource.parameters.size() > 0) {
                    for (final DataSourceParameter parameter : mListControlData.properties.dataSource.parameters) {
                        switch (FormEnums.ValueModifierType.parse(parameter.valueModifier)) {
                            // A fixed value is sent once after the text is cleared. The observer
                            // then unlocks and hides loading, passing 200, once the request
                            // reports finished.
                            case valueEntry:
                                listControlViewModel.getIsFinish().postValue(false);
                                mTxtControl.setText(R.string.empty);
                                listControlViewModel.callDataSource(parameter);
                                listControlViewModel.getIsFinish().observe(((FormActivity) mContext), isFinish -> {
                                    if (isFinish) {
                                        FormUtility.getInstance(mContext).lockComponentAndHideLoading(mColumnLayout, 200);
                                    }
                                });
                                break;
                            case fieldSelection:
                                // The field is a dotted path whose first segment names the source
                                // control: "cmbCountry.value" gives fileds[0] = "cmbCountry". The
                                // full array is the path read from the form data.
                                final String[] fileds = parameter.field.split("\\.");

                                // The form's entity data is taken from an application global keyed
                                // by the form id.
                                CreateFormResult createFormResult = (CreateFormResult) synergyApplication.getGlobal(mListControlData.formId);

                                // When either stream for the source control has no active observer
                                // yet, the parameter is filled right away from the entity data and
                                // the request is sent. This way the list loads at first without
                                // waiting for a change.
                                if (!listControlViewModel.getValue(fileds[0]).hasActiveObservers() || !listControlViewModel.getValueFull(fileds[0]).hasActiveObservers()) {
                                    listControlViewModel.getIsFinish().postValue(false);
                                    final String dataSourceFieldValue = SynergyJsonStream.newInstance().field(fileds).synergyStream(createFormResult.form.data.entities.items).isAddProperties(true).getValue();
                                    mTxtControl.setText(R.string.empty);
                                    parameter.value = dataSourceFieldValue;
                                    listControlViewModel.callDataSource(parameter);
                                }

                                // If the source field is a component of this form, its live value
                                // is watched instead. The break below ends this case, so the
                                // getValueFull observer further down is registered only for fields
                                // that are not form components.
                                if (listControlViewModel.isCheckElementinFormComponent(mListControlData.formId, fileds[0])) {
                                    listControlViewModel.getValue(fileds[0]).observe(((FormActivity) mContext), value -> {
                                        listControlViewModel.getIsFinish().postValue(false);
                                        // The filter is read from the current values of all
                                        // controls in the form, not from the entity data used for
                                        // the initial load.
                                        final String dataSourceFilterValue = SynergyJsonStream.newInstance().field(fileds).synergyStream(listControlViewModel.getAllControlsNotLive(mListControlData.formId)).isAddProperties(true).getValue();
                                        // An empty result or the literal text "null" means the
                                        // source control has no direct value. The parameter is
                                        // then derived from that control's items and selectedItem
                                        // in the entity data.
                                        if (TextUtils.isEmpty(dataSourceFilterValue) || dataSourceFilterValue.equals("null")) {
                                            final List<ListItem> items = mGson.fromJson(SynergyJsonStream.newInstance().field((fileds[0] + ".items").split("\\.")).isAddProperties(true).synergyStream(createFormResult.form.data.entities.items).getValue(), new TypeToken<List<ListItem>>() {
                                            }.getType());

                                            if (items != null && items.size() > 0) {

                                                final String valueExpr = mListControlData.properties.dataSource.valueExpr;
                                                ListItem selectedItem = mGson.fromJson(SynergyJsonStream.newInstance().field((fileds[0] + ".selectedItem").split("\\.")).isAddProperties(true).synergyStream(createFormResult.form.data.entities.items).getValue(), ListItem.class);
                                                if (selectedItem != null) {
                                                    // An item matches when the part of its value before
                                                    // the first dot equals the selected item's value, so
                                                    // "5.2" matches "5". The loop does not stop at a
                                                    // match, so the last match sets the parameter, using
                                                    // its field entry named by valueExpr, or "" when
                                                    // that entry is null.
                                                    for (ListItem item : items) {
                                                        if (item == null || TextUtils.isEmpty(item.value) || TextUtils.isEmpty(selectedItem.value) || !item.value.split("\\.")[0].equals(selectedItem.value)) {
                                                            continue;
                                                        }
                                                        final Object fieldValue = item.field.get(valueExpr);
                                                        parameter.value = fieldValue != null ? fieldValue.toString() : "";
                                                    }
                                                } else {
                                                    // When there are items but no selected item, the
                                                    // clear icon is hidden and a clear is queued for the
                                                    // next list result.
                                                    if (mImgClear != null) {
                                                        mImgClear.setVisibility(View.GONE);
                                                    }
                                                    mIsClear = true;
                                                }
                                            }

                                            // The request is sent even when no items were found,
                                            // using whatever value the parameter already holds.
                                            mTxtControl.setText(R.string.empty);
                                            listControlViewModel.callDataSource(parameter);
                                        } else {
                                            mTxtControl.setText(R.string.empty);
                                            parameter.value = dataSourceFilterValue;
                                            listControlViewModel.callDataSource(parameter);
                                            if (mImgClear != null) {
                                                mImgClear.setVisibility(View.GONE);
                                            }
                                            mIsClear = false;
                                        }
                                    });
                                    // This breaks out of the inner switch only, so the loop goes
                                    // on with the next parameter.
                                    break;
                                }

                                // For sources outside the form components, every full-value change
                                // rereads the path from the entity data and resends the request.
                                listControlViewModel.getValueFull(fileds[0]).observe(((FormActivity) mContext), value -> {
                                    final String dataSourceFieldValue = SynergyJsonStream.newInstance().field(fileds).synergyStream(createFormResult.form.data.entities.items).isAddProperties(true).getValue();
                                    mTxtControl.setText(R.string.empty);
                                    parameter.value = dataSourceFieldValue;
                                    listControlViewModel.callDataSource(parameter);
                                });
                                break;

                        }
                    }
                } else {
                    // With no parameters, the data source is called once with null.
                    listControlViewModel.callDataSource(null);
                }

                listControlViewModel.getListControl().observe(((FormActivity) mContext), formControl -> {
                    try {
                        // The record is fetched before the controlId check because every branch
                        // below writes it back.
                        final BaseComponentForDb baseComponentForDb = listControlViewModel.getControlDataNotLive(((FormActivity) mContext).mFormGuid, mListControlData.id);
                        if (formControl.controlId.equals(mListControlData.properties.controlId)) {
                            if (formControl.items.size() > 0) {
                                // The stored items are read so the user's earlier selection
                                // survives a reload.
                                final List<ListItem> selectedItems = new Gson().fromJson(baseComponentForDb.properties.getAsJsonArray("items"), new TypeToken<List<ListItem>>() {
                                }.getType());
                                for (ListItem item : selectedItems) {
                                    if (!item.selected) {
                                        continue;
                                    }
                                    // Only the first stored item marked selected is considered,
                                    // since the loop breaks after it whether or not a match
                                    // exists. When a new item has the same key, it becomes
                                    // selected and takes the stored field map. Its value and JSON
                                    // then become the record's value and selectedItem.
                                    final ListItem listItem = Linq.stream(formControl.items).where(m -> m.key.equals(item.key)).select(m -> m).firstOrNull();
                                    if (listItem != null) {
                                        listItem.selected = true;
                                        listItem.field = item.field;
                                        baseComponentForDb.properties.addProperty("value", listItem.value);
                                        baseComponentForDb.properties.add("selectedItem", new Gson().toJsonTree(listItem));
                                    }
                                    break;
                                }

                                // Applies a pending clear once: the new items are dropped before
                                // storage, value and selectedItem are cleared as the clear icon
                                // does, and the flag is reset.
                                if (mIsClear) {
                                    formControl.items = new ArrayList<>();
                                    baseComponentForDb.properties.addProperty("value", "");
                                    baseComponentForDb.properties.add("selectedItem", null);
                                    mIsClear = false;
                                }
                                // The new items replace the stored items and are mirrored into
                                // mListControlData, so the in-memory model matches the record.
                                baseComponentForDb.properties.remove("items");
                                baseComponentForDb.properties.add("items", new Gson().toJsonTree(formControl.items));
                                mListControlData.properties.items = formControl.items;
                            } else {
                                // An empty result stores an empty items array but leaves value and
                                // selectedItem as they were.
                                baseComponentForDb.properties.remove("items");
                                baseComponentForDb.properties.add("items", new Gson().toJsonTree(new ArrayList<>()));
                                mListControlData.properties.items = new ArrayList<>();
                            }

                            listControlViewModel.setControlData(mGson.toJson(baseComponentForDb));
                        } else {
                            // A result carrying a different controlId also empties this control's
                            // stored and in-memory items.
                            baseComponentForDb.properties.remove("items");
                            baseComponentForDb.properties.add("items", new Gson().toJsonTree(new ArrayList<>()));
                            listControlViewModel.setControlData(mGson.toJson(baseComponentForDb));

                            mListControlData.properties.items = new ArrayList<>();
                        }

                    } catch (Exception e) {
                        // Any failure while reading or merging is printed and dropped, so nothing
                        // is saved for that result.
                        e.printStackTrace();
                    }
                });

                // Unlocks the control and hides loading on the UI thread each time the view model
                // reports that it finished.
                listControlViewModel.getIsFinish().observe(((FormActivity) mContext), isFinish -> {
                    if (isFinish) {
                        ((FormActivity) mContext).runOnUiThread(() -> FormUtility.getInstance(mContext).lockComponentAndHideLoading(mColumnLayout, 200));
                    }
                });

                break;
        }
    }

    @Override
    public void setControlAttributes() {
        super.setControlAttributes();

        // Focus is requested and the control id is set as the text view's tag. The view is enabled
        // only when the control is client-enabled and not read-only.
        mTxtControl.requestFocus();
        mTxtControl.setTag(mListControlData.id);
        mTxtControl.setEnabled(mListControlData.properties.clientEnabled && !mListControlData.properties.readOnly);
    }
}
