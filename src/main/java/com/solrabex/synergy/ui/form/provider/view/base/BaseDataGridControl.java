/*
 * Drives a data grid form control whose rows and columns come from a dynamic data source in
 * DataGridControlViewModel. A field-selection parameter reloads the grid each time its source
 * control's value changes, reading the filter from the form's entity data. Fixed-value parameters
 * and the no-parameter case load once with no filter. Before each load the current rows are
 * emptied and mIsFinish is posted true, then false once the view model reports that the load
 * finished. Results for this control update rows and columns and the whole model is saved;
 * setHeader and setEmptyView add rows to the items panel.
 */
package com.solrabex.synergy.ui.form.provider.view.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solrabex.synergy.R;
import com.solrabex.synergy.components.FontTextView;
import com.solrabex.synergy.enums.DataSourceType;
import com.solrabex.synergy.helpers.SynergyJsonStream;
import com.solrabex.synergy.restApi.models.form.CreateFormResult;
import com.solrabex.synergy.synergyApplication;
import com.solrabex.synergy.ui.form.FormActivity;
import com.solrabex.synergy.ui.form.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.form.provider.models.base.EditControlBase;
import com.solrabex.synergy.ui.form.provider.models.common.DataSourceParameter;
import com.solrabex.synergy.ui.form.provider.models.controls.DataGridProps;
import com.solrabex.synergy.ui.form.provider.models.enums.FormEnums;
import com.solrabex.synergy.ui.form.provider.viewModel.base.DataGridControlViewModel;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class BaseDataGridControl<TViewModel> extends BaseEditControlBase<Object> implements IBaseListControl<TViewModel> {

    protected BaseComponent<DataGridProps> mControlData;
    protected LinearLayout mPnlItems;
    protected FontTextView mTxtControl;
    protected FontTextView mBtnShowAll;
    protected ImageView mBtnAdd;

    public BaseDataGridControl(Context context, BaseViewHolder viewHolder, BaseComponent<DataGridProps> gridControl) {
        // A Gson round-trip gives the superclass its own EditControlBase copy. mControlData keeps
        // the grid's rows and columns and is the object saved later.
        super(context, viewHolder, new Gson().fromJson(new Gson().toJson(gridControl), new TypeToken<BaseComponent<EditControlBase<Object>>>() {
        }.getType()));

        mControlData = gridControl;
    }

    @Override
    public void initUI(int pos) {
        super.initUI(pos);
        // Posted before the views are looked up, marking the grid busy until a data source load
        // reports that it finished.
        mIsFinish.postValue(true);

        mPnlItems = mControlLayout.findViewById(R.id.pnlItems);
        mTxtControl = mControlLayout.findViewById(R.id.txtTotal);
        mBtnShowAll = mControlLayout.findViewById(R.id.btnShowAll);
        mBtnAdd = mControlLayout.findViewById(R.id.btnAdd);
    }

    @Override
    public void setDataSources(TViewModel viewModel) {
        final DataGridControlViewModel dataGridControlViewModel = (DataGridControlViewModel) viewModel;

        switch (DataSourceType.parse(mControlData.properties.dataSourceType)) {
            case Dynamic:
                if (mControlData.properties.dataSource.parameters.size() > 0) {
                    for (final DataSourceParameter parameter : mControlData.properties.dataSource.parameters) {
                        switch (FormEnums.ValueModifierType.parse(parameter.valueModifier)) {
                            case fieldSelection:
                                // The first segment of the dotted field names the watched control.
                                // The full path selects the filter from the form's entity data,
                                // which is held in an application global under the form id.
                                final String[] dataSourceFilters = parameter.field.split("\\.");
                                // A one-element array lets the lambda record that the finish
                                // observer is attached, so repeated value changes do not add more
                                // observers.
                                final boolean[] isFinishObserved = {false};
                                dataGridControlViewModel.getValue(dataSourceFilters[0]).observe(((FormActivity) mContext), value -> {

                                    CreateFormResult createFormResult = (CreateFormResult) synergyApplication.getGlobal(mControlData.formId);

                                    final String dataSourceFilterValue = SynergyJsonStream.newInstance().field(dataSourceFilters).synergyStream(createFormResult.form.data.entities.items).isAddProperties(true).getValue();

                                    mIsFinish.postValue(true);
                                    // Rows are emptied before the request, so a result with no
                                    // rows leaves the grid empty rather than showing the previous
                                    // filter's rows.
                                    mControlData.properties.rows.clear();
                                    mControlData.properties.rows = new ArrayList<>();
                                    // An empty filter or the literal text "null" is sent as a null
                                    // parameter value.
                                    if (TextUtils.isEmpty(dataSourceFilterValue) || dataSourceFilterValue.equals("null")) {
                                        parameter.value = null;
                                    } else {
                                        parameter.value = dataSourceFilterValue;
                                    }

                                    dataGridControlViewModel.callDataSource(parameter);

                                    if (!isFinishObserved[0]) {
                                        isFinishObserved[0] = true;
                                        dataGridControlViewModel.getIsFinish().observe(((FormActivity) mContext), isFinish -> {
                                            if (isFinish) {
                                                mIsFinish.postValue(false);
                                            }
                                        });
                                    }
                                });
                                break;
                            case valueEntry:
                                // A fixed-value parameter loads once, and the data source is
                                // called with null rather than with the parameter.
                                mIsFinish.postValue(true);
                                mControlData.properties.rows.clear();
                                mControlData.properties.rows = new ArrayList<>();
                                dataGridControlViewModel.callDataSource(null);
                                dataGridControlViewModel.getIsFinish().observe(((FormActivity) mContext), isFinish -> {
                                    if (isFinish) {
                                        mIsFinish.postValue(false);
                                    }
                                });
                                break;
                        }
                    }
                } else {
                    mIsFinish.postValue(true);
                    mControlData.properties.rows.clear();
                    mControlData.properties.rows = new ArrayList<>();
                    dataGridControlViewModel.callDataSource(null);
                    dataGridControlViewModel.getIsFinish().observe(((FormActivity) mContext), isFinish -> {
                        if (isFinish) {
                            mIsFinish.postValue(false);
                        }
                    });
                }

                // Only results for this control's id are applied. Rows and columns are replaced
                // only when non-empty, so an empty columns list keeps the previous columns.
                dataGridControlViewModel.getListControl().observe(((FormActivity) mContext), formControl -> {
                    if (formControl.controlId.equals(mControlData.properties.controlId)) {
                        if (formControl.rows.size() > 0) {
                            mControlData.properties.rows = formControl.rows;
                        }

                        if (formControl.columns.size() > 0) {
                            mControlData.properties.columns = formControl.columns;
                        }

                        // The whole in-memory model, not a record fetched from storage, is
                        // serialized and saved as the control data.
                        dataGridControlViewModel.setControlData(mGson.toJson(mControlData));
                    }
                });
                break;
        }
    }

    @Override
    public void setControlAttributes() {
        super.setControlAttributes();
    }

    protected void setHeader(String firstColumn, String secondColumn) {
        LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The row is inflated against mPnlItems without attaching, so it gets the panel's layout
        // params, and is then added explicitly at the end of the panel.
        View row = vi.inflate(R.layout.form_data_grid_provider_row_item, mPnlItems, false);

        // this adds a header row to the items panel
        FontTextView txtHeader1 = row.findViewById(R.id.txtHeader1);
        txtHeader1.setText(firstColumn);

        FontTextView txtHeader2 = row.findViewById(R.id.txtHeader2);
        txtHeader2.setText(secondColumn);

        // Hiding these two panels leaves only the two header texts, which sets the header apart
        // from item rows built from the same layout.
        row.findViewById(R.id.pnlVisible).setVisibility(View.GONE);
        row.findViewById(R.id.pnlActions).setVisibility(View.GONE);

        mPnlItems.addView(row);
    }

    protected void setEmptyView() {
        LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Appends the empty placeholder to the panel; rows already in the panel are not removed
        // here.
        View row = vi.inflate(R.layout._view_empty_data_grid, mPnlItems, false);

        mPnlItems.addView(row);
    }
}
