package com.solrabex.synergy.ui.form;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.gridlayout.widget.GridLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.zbra.androidlinq.Linq;

import com.solrabex.synergy.R;
import com.solrabex.synergy.base.BaseActivity;
import com.solrabex.synergy.components.FontTextView;
import com.solrabex.synergy.components.customDialog.CustomBottomSheetFragment;
import com.solrabex.synergy.components.customDialog.SpinnerIdAndText;
import com.solrabex.synergy.db.form.BaseComponentForDb;
import com.solrabex.synergy.db.form.FormControlsRepository;
import com.solrabex.synergy.enums.ActivityCode;
import com.solrabex.synergy.helpers.FormUtility;
import com.solrabex.synergy.helpers.Utility;
import com.solrabex.synergy.helpers.typeconverter.PrimitiveTypeConverter;
import com.solrabex.synergy.managers.FormManager;
import com.solrabex.synergy.restApi.listeners.TaskCompletedEventListener;
import com.solrabex.synergy.restApi.models.baseModel.GenericResultModel;
import com.solrabex.synergy.restApi.models.form.CreateFormResult;
import com.solrabex.synergy.restApi.models.form.dataSource.DataSourceResult;
import com.solrabex.synergy.synergyApplication;
import com.solrabex.synergy.ui.form.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.form.provider.models.common.DataSource;
import com.solrabex.synergy.ui.form.provider.models.common.DataSourceParameter;
import com.solrabex.synergy.ui.form.provider.models.common.dataGrid.ActionButton;
import com.solrabex.synergy.ui.form.provider.models.common.dataGrid.DataGridColumn;
import com.solrabex.synergy.ui.form.provider.models.controls.DataGridProps;
import com.solrabex.synergy.ui.form.provider.models.controls.LookupProps;
import com.solrabex.synergy.ui.form.provider.models.enums.FormEnums;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Full-screen list of a data grid's rows, or of a lookup's choices. DataGridProvider and
 * LookupProvider start it with the extras controlId, formId and serviceUrl. The control is read
 * from the stored controls of the form formId, and every change is written back there, where the
 * providers observe it.
 */
public class DataGridActivity extends BaseActivity {

    /**
     * serializeNulls keeps null fields in the round trips between stored JSON and typed props.
     */
    private final Gson mGson = new GsonBuilder().serializeNulls().create();
    private FormControlsRepository mFormControlsRepository;
    private RecyclerView mRVDataGrid;
    private FontTextView mTxtTotal;
    private FloatingActionButton mBtnAdd;
    private DataGridAdapter mDataGridAdapter;
    private BaseComponent<DataGridProps> mControlData;
    /**
     * Set only when the stored control is a lookup. The list then shows its choices, and a tap on
     * a row picks it.
     */
    private BaseComponent<LookupProps> mLookupData;
    /**
     * Non-action column names. The first two become the row headers.
     */
    private List<String> mColumnNames = new ArrayList<>();
    private final List<SpinnerIdAndText> mRowActionList = new ArrayList<>();
    private final List<SpinnerIdAndText> mToolbarActionList = new ArrayList<>();
    private String mControlId;
    private String mFormId;
    private String mServiceUrl;
    private String mPageHeader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.data_grid_activity);
        mFormControlsRepository = new FormControlsRepository(getApplication());
        getExtras();
        setActionBarToolbar();
        initUI();
        getData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (ActivityCode.Request.parse(requestCode) == ActivityCode.Request.DataGridCode) {
            if (resultCode == Activity.RESULT_OK) {
                // A row form saved with DataGridAdd or DataGridEdit has already written the grid
                // back under mFormId, so the list is reloaded from there.
                getData();
            } else if (ActivityCode.Result.parse(resultCode) == ActivityCode.Result.SaveAndRun && data != null) {
                runRowEvent(data.getLongExtra("documentId", 0), data.getStringExtra("methodName"));
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        if (mToolbarActionList.size() > 0) {
            getMenuInflater().inflate(R.menu.more_actions, menu);
        }
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.toolbarAction) {
            new CustomBottomSheetFragment()
                    .setItems(mToolbarActionList)
                    .setHeaderText(getString(R.string.actions))
                    .setVisibilityCloseButton(true)
                    .alwaysCallRegularChoiceCallback()
                    .itemsCallbackRegularChoice(-1, (dialog, view, text) -> {
                        // Toolbar buttons are matched by name, which setToolbarActions used as id.
                        ActionButton actionButton = Linq.stream(mControlData.properties.toolbarActionButtons).where(x -> x.name.equals(text.id)).firstOrNull();
                        if (actionButton != null) {
                            openRowForm(FormEnums.FormOpenType.DataGridActions, -1, actionButton);
                        }
                        return true;
                    })
                    .show(getSupportFragmentManager(), "DataGridToolbarAction");
        }
        return true;
    }

    private void getExtras() {
        Intent intent = getIntent();
        mControlId = intent.getStringExtra("controlId");
        mFormId = intent.getStringExtra("formId");
        // A grid sends the form's service base; a lookup sends its ".../DataSource/" base.
        mServiceUrl = intent.getStringExtra("serviceUrl");
    }

    private void setActionBarToolbar() {
        mActionBarToolbar = getActionBarToolbar();
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        mActionBarToolbar.setNavigationOnClickListener(v -> onBackPressed());
        mActionBarToolbar.setNavigationIcon(R.drawable.ic_close_black_24dp);
    }

    private void initUI() {
        mTxtTotal = findViewById(R.id.txtTotal);
        mBtnAdd = findViewById(R.id.btnAdd);
        mBtnAdd.setOnClickListener(v -> openRowForm(FormEnums.FormOpenType.DataGridAdd, -1, null));

        mDataGridAdapter = new DataGridAdapter(new ArrayList<>());
        mDataGridAdapter.openLoadAnimation();
        mRVDataGrid = findViewById(R.id.rv_data_grid);
        mRVDataGrid.setHasFixedSize(true);
        mRVDataGrid.setLayoutManager(new LinearLayoutManager(this));
        mRVDataGrid.setAdapter(mDataGridAdapter);
        mDataGridAdapter.setEmptyView(R.layout._view_empty_data_grid, (ViewGroup) mRVDataGrid.getParent());
    }

    /**
     * Reads the control again from the stored controls and redraws the list. A lookup takes its
     * columns from gridOptions and its rows from its own rows, loading them from its data source
     * when none are stored.
     */
    private void getData() {
        BaseComponentForDb component = mFormControlsRepository.getControlWithIdNotLive(mFormId, mControlId);
        if (component == null) {
            return;
        }
        if (component.type.equals("DataGrid")) {
            mControlData = mGson.fromJson(mGson.toJson(component), new TypeToken<BaseComponent<DataGridProps>>() {
            }.getType());
        } else {
            mLookupData = mGson.fromJson(mGson.toJson(component), new TypeToken<BaseComponent<LookupProps>>() {
            }.getType());
            mControlData = new BaseComponent<>();
            mControlData.id = mLookupData.id;
            mControlData.type = mLookupData.type;
            // Plain Gson drops null fields here: a column's "control" written as null cannot be
            // read back into its JsonObject field.
            mControlData.properties = new Gson().fromJson(new Gson().toJson(mLookupData.properties.gridOptions), DataGridProps.class);
            mControlData.properties.caption = mLookupData.properties.caption;
            mControlData.properties.rows = mLookupData.properties.rows;
        }
        if (mControlData.properties.rows == null) {
            mControlData.properties.rows = new ArrayList<>();
        }

        mPageHeader = Utility.getInstance(this).getCulturedValue(mControlData.properties.caption.text);
        setToolbarTitle(mPageHeader);
        loadData();

        if (mLookupData != null && mControlData.properties.rows.size() == 0
                && mLookupData.properties.dataSource != null && !TextUtils.isEmpty(mLookupData.properties.dataSource.name)) {
            callDataSource(mLookupData.properties.dataSource);
        }
    }

    private void loadData() {
        mColumnNames = Linq.stream(mControlData.properties.columns).where(column -> !FormEnums.DataGridCellType.actionButton.getValue().equals(column.cellType)).select(column -> column.name).toList();
        // A lookup without grid columns shows its display fields instead.
        if (mLookupData != null && mColumnNames.size() == 0 && mLookupData.properties.dataSource != null) {
            mColumnNames = mLookupData.properties.dataSource.displayExpr;
        }
        // The adapter keeps this same list, so removing a row from the adapter removes it from the
        // grid's rows too.
        mDataGridAdapter.setNewData(mControlData.properties.rows);
        setTotalRows();

        mBtnAdd.setVisibility(mLookupData == null && mControlData.properties.editing.showAddCommand ? View.VISIBLE : View.GONE);
        setRowActions();
        setToolbarActions();
        invalidateOptionsMenu();
    }

    private void setTotalRows() {
        mTxtTotal.setText(String.format(getString(R.string.totalRows), mControlData.properties.rows.size()));
    }

    /**
     * Order in the row actions sheet: action-button columns first, then delete, then edit. A
     * lookup has no row actions.
     */
    private void setRowActions() {
        mRowActionList.clear();
        if (mLookupData != null) {
            return;
        }
        for (DataGridColumn<JsonObject> column : Linq.stream(mControlData.properties.columns).where(column -> FormEnums.DataGridCellType.actionButton.getValue().equals(column.cellType)).toList()) {
            SpinnerIdAndText text = new SpinnerIdAndText();
            text.text = getActionText(column.actionButtonProps);
            text.id = column.actionButtonProps.name;
            text.icon = column.actionButtonProps.icon;
            mRowActionList.add(text);
        }
        if (mControlData.properties.editing.showDeleteCommand) {
            SpinnerIdAndText text = new SpinnerIdAndText();
            text.text = getString(R.string.delete);
            text.id = "delete";
            text.icon = "ic_delete_server";
            mRowActionList.add(text);
        }
        if (mControlData.properties.editing.showEditCommand) {
            SpinnerIdAndText text = new SpinnerIdAndText();
            text.text = getString(R.string.edit);
            text.id = "edit";
            text.icon = "edit";
            mRowActionList.add(text);
        }
    }

    private void setToolbarActions() {
        mToolbarActionList.clear();
        if (mLookupData != null || mControlData.properties.toolbarActionButtons == null) {
            return;
        }
        for (ActionButton actionButton : mControlData.properties.toolbarActionButtons) {
            SpinnerIdAndText text = new SpinnerIdAndText();
            text.text = getActionText(actionButton);
            text.id = actionButton.name;
            text.icon = actionButton.icon;
            mToolbarActionList.add(text);
        }
    }

    /**
     * A caption that is empty or "-" falls back to the button name.
     */
    private String getActionText(ActionButton actionButton) {
        String text = Utility.getInstance(this).getCulturedValue(actionButton.text);
        return TextUtils.isEmpty(text) || text.equals("-") ? actionButton.name : text;
    }

    /**
     * "delete" and "edit" are the ids added by setRowActions; every other id is an action-button
     * column's name.
     */
    private void clickRowAction(SpinnerIdAndText text, int position) {
        if (position < 0 || position >= mControlData.properties.rows.size()) {
            return;
        }
        if (text.id.equals("delete")) {
            mDataGridAdapter.remove(position);
            setControlRows();
            setTotalRows();
        } else if (text.id.equals("edit")) {
            openRowForm(FormEnums.FormOpenType.DataGridEdit, position, null);
        } else {
            DataGridColumn<JsonObject> column = Linq.stream(mControlData.properties.columns).where(x -> FormEnums.DataGridCellType.actionButton.getValue().equals(x.cellType) && text.id.equals(x.actionButtonProps.name)).firstOrNull();
            if (column != null) {
                openRowForm(FormEnums.FormOpenType.DataGridActions, position, column.actionButtonProps);
            }
        }
    }

    /**
     * Opens the row form in FormActivity with the extras its getExtras reads for the open type.
     * Add and edit come back with RESULT_OK after the grid is written; an action form saved with
     * FormArgsSave comes back with SaveAndRun.
     */
    private void openRowForm(FormEnums.FormOpenType formOpenType, int position, ActionButton clickAction) {
        Intent intent = new Intent(this, FormActivity.class);
        intent.putExtra("pageHeader", clickAction != null ? getActionText(clickAction) : mPageHeader);
        intent.putExtra("serviceUrl", mServiceUrl);
        intent.putExtra("controlId", mControlId);
        intent.putExtra("formId", mFormId);
        intent.putExtra("formOpenType", formOpenType.getValue());
        if (formOpenType.equals(FormEnums.FormOpenType.DataGridEdit)) {
            intent.putExtra("controlDataIndex", position);
        }
        if (clickAction != null) {
            intent.putExtra("clickAction", mGson.toJson(clickAction));
        }
        startActivityForResult(intent, ActivityCode.Request.DataGridCode.getValue());
    }

    /**
     * Writes the current rows into the stored grid. Only rows is replaced, so properties that
     * DataGridProps does not declare are kept.
     */
    private void setControlRows() {
        BaseComponentForDb component = mFormControlsRepository.getControlWithIdNotLive(mFormId, mControlId);
        if (component != null) {
            component.properties.add("rows", mGson.toJsonTree(mControlData.properties.rows));
            mFormControlsRepository.update(component);
        }
    }

    /**
     * Sends the saved document to the grid's server event named methodName, through the parent
     * form, and merges the returned controls into the stored ones. Nothing is sent when the grid
     * has no such event or the parent form's data is gone; the list is reloaded either way.
     */
    private void runRowEvent(long documentId, String methodName) {
        CreateFormResult formMainData = (CreateFormResult) synergyApplication.getGlobal(mFormId);
        boolean hasEvent = !TextUtils.isEmpty(methodName) && Linq.stream(mControlData.properties.serverEvents).where(x -> methodName.equals(x.name)).any();
        if (!hasEvent || formMainData == null || formMainData.form.data == null) {
            getData();
            return;
        }

        HashMap<String, Object> argument = new HashMap<>();
        argument.put("name", mControlData.properties.name);
        argument.put("documentId", documentId);

        HashMap<String, Object> userEvent = new HashMap<>();
        userEvent.put("controlId", mControlData.properties.name);
        userEvent.put("name", methodName);
        userEvent.put("sender", "web");
        userEvent.put("argument", argument);

        HashMap<String, Object> runFormContent = new HashMap<>();
        runFormContent.put("form", formMainData.form);
        runFormContent.put("formId", formMainData.documentId);
        runFormContent.put("secretKey", formMainData.secretKey);
        runFormContent.put("userEvent", userEvent);

        Utility.getInstance(this).showLoading();
        FormManager.getInstance(this).runForm(runFormContent, mServiceUrl, formMainData.form.data.result.get(0), new TaskCompletedEventListener<CreateFormResult>(this) {
            @Override
            public void onTaskSuccess(CreateFormResult result) {
                setDataSource(result);
                runOnUiThread(() -> {
                    getData();
                    Utility.getInstance(DataGridActivity.this).hideLoading();
                });
            }

            @Override
            public void onTaskError(GenericResultModel result, boolean isMessage) {
                super.onTaskError(result, isMessage);
                runOnUiThread(() -> Utility.getInstance(DataGridActivity.this).hideLoading());
            }

            @Override
            public void onTaskFinished() {
            }
        });
    }

    /**
     * Each returned property replaces the stored one of the same control in the parent form.
     * Returned controls that are not stored there are skipped.
     */
    private void setDataSource(CreateFormResult result) {
        for (String componentKey : result.form.data.entities.items.keySet()) {
            JsonObject entity = result.form.data.entities.items.get(componentKey);
            BaseComponentForDb component = mFormControlsRepository.getControlWithIdNotLive(mFormId, componentKey);
            if (component == null || component.properties == null || entity == null || entity.get("properties") == null || !entity.get("properties").isJsonObject()) {
                continue;
            }
            JsonObject properties = entity.getAsJsonObject("properties");
            for (String key : properties.keySet()) {
                component.properties.add(key, properties.get(key));
            }
            mFormControlsRepository.update(component);
        }
    }

    /**
     * Loads a lookup's choices from its data source. Parameters are sent by name with their
     * current values.
     */
    private void callDataSource(DataSource dataSource) {
        HashMap<String, Object> bodyParams = new HashMap<>();
        for (DataSourceParameter parameter : dataSource.parameters) {
            bodyParams.put(parameter.name, parameter.value);
        }
        Utility.getInstance(this).showLoading();
        FormManager.getInstance(this).formControlDataSource(bodyParams, mServiceUrl + dataSource.name, new TaskCompletedEventListener<DataSourceResult>(this) {
            @Override
            public void onTaskSuccess(DataSourceResult result) {
                runOnUiThread(() -> {
                    if (result.data != null) {
                        mControlData.properties.rows = result.data.dataSourceResult;
                        loadData();
                    }
                    Utility.getInstance(DataGridActivity.this).hideLoading();
                });
            }

            @Override
            public void onTaskError(GenericResultModel result, boolean isMessage) {
                super.onTaskError(result, isMessage);
                runOnUiThread(() -> Utility.getInstance(DataGridActivity.this).hideLoading());
            }

            @Override
            public void onTaskFinished() {
            }
        });
    }

    /**
     * Stores the picked row as the lookup's value and text and closes. LookupProvider observes the
     * stored control and shows the new text.
     */
    private void setLookupValue(HashMap<String, Object> row) {
        BaseComponentForDb component = mFormControlsRepository.getControlWithIdNotLive(mFormId, mControlId);
        if (component != null) {
            DataSource dataSource = mLookupData.properties.dataSource;
            Object value = dataSource != null && dataSource.valueExpr != null ? row.get(dataSource.valueExpr) : null;
            // A null value is stored as a JSON null, which LookupProvider reads as no value.
            component.properties.addProperty("value", value != null ? getValueText(value) : null);
            component.properties.addProperty("text", getLookupText(row));
            mFormControlsRepository.update(component);
        }
        finish();
    }

    /**
     * Braces are stripped from displayFormat and each displayExpr field name is then replaced by
     * the row's value, as list controls do: "{Name} - {Code}" gives "Red - 7". Without a format,
     * the displayExpr values are joined with spaces.
     */
    private String getLookupText(HashMap<String, Object> row) {
        DataSource dataSource = mLookupData.properties.dataSource;
        if (dataSource == null) {
            return "";
        }
        String text = TextUtils.isEmpty(dataSource.displayFormat) ? TextUtils.join(" ", dataSource.displayExpr) : dataSource.displayFormat.replaceAll("[\\{\\}]+", "").trim();
        HashMap<String, String> values = new HashMap<>();
        for (String displayExpr : dataSource.displayExpr) {
            if (row.get(displayExpr) != null) {
                values.put(displayExpr, getValueText(row.get(displayExpr)));
            }
        }
        return FormUtility.replaceFieldNames(text, values);
    }

    /**
     * Rows come in two shapes: a "cells" list of name/value/text maps, or a flat map keyed by
     * column name. A cell's text wins over its value; a missing text, or the text "null", falls
     * back to the value.
     */
    private String getCellText(HashMap<String, Object> row, String columnName) {
        if (row.get("cells") != null) {
            for (Map<String, Object> cell : (List<Map<String, Object>>) Objects.requireNonNull(row.get("cells"))) {
                if (columnName.equals(cell.get("name"))) {
                    Object text = cell.get("text");
                    if (text != null && !TextUtils.isEmpty(text.toString()) && !text.toString().equals("null")) {
                        return text.toString();
                    }
                    return getValueText(cell.get("value"));
                }
            }
            return "";
        }
        return getValueText(row.get(columnName));
    }

    /**
     * Culture maps give the current culture's text. Numbers read back as Double are shown through
     * the converter, so 7.0 shows as 7.
     */
    private String getValueText(Object value) {
        if (value == null) {
            return "";
        }
        if (value instanceof Map) {
            return Utility.getInstance(this).getCulturedValue((Map<String, ?>) value);
        }
        return PrimitiveTypeConverter.getInstance().getProp(value.toString()).castTypeConverter().getValue().toString();
    }

    private class DataGridAdapter extends BaseQuickAdapter<HashMap<String, Object>, BaseViewHolder> {

        DataGridAdapter(List<HashMap<String, Object>> rows) {
            super(R.layout.data_grid_activity_item, rows);
        }

        @Override
        protected void convert(BaseViewHolder helper, HashMap<String, Object> item) {
            helper.setText(R.id.txtHeader1, mColumnNames.size() > 0 ? getCellText(item, mColumnNames.get(0)) : "");
            helper.setText(R.id.txtHeader2, mColumnNames.size() > 1 ? getCellText(item, mColumnNames.get(1)) : "");

            GridLayout glGrid = helper.getView(R.id.glGrid);
            // Holders are recycled, so the previous row's cells are removed first.
            glGrid.removeAllViewsInLayout();
            for (DataGridColumn<JsonObject> column : mControlData.properties.columns) {
                // A column is shown unless visible is false; action buttons are row actions.
                if (!FormEnums.DataGridCellType.actionButton.getValue().equals(column.cellType) && !Boolean.FALSE.equals(column.visible)) {
                    addListItem(column, getCellText(item, column.name), glGrid);
                }
            }

            if (mLookupData != null) {
                helper.setGone(R.id.txtActions, false);
                helper.itemView.setOnClickListener(v -> setLookupValue(item));
            } else if (mRowActionList.size() > 0) {
                helper.setGone(R.id.txtActions, true);
                helper.getView(R.id.txtActions).setOnClickListener(v -> new CustomBottomSheetFragment()
                        .setItems(mRowActionList)
                        .setHeaderText(getString(R.string.actions))
                        .setVisibilityCloseButton(true)
                        .alwaysCallRegularChoiceCallback()
                        .itemsCallbackRegularChoice(-1, (dialog, view, text) -> {
                            // The position is read when the action is chosen, so it still points
                            // at this row if rows were removed in between.
                            clickRowAction(text, helper.getAdapterPosition());
                            return true;
                        })
                        .show(getSupportFragmentManager(), "DataGridRowAction"));
            } else {
                helper.setGone(R.id.txtActions, false);
            }
        }

        /**
         * Boolean cells show a tick for "true" or "1" and a cross otherwise; other cells show
         * their text.
         */
        private void addListItem(DataGridColumn<JsonObject> column, String value, GridLayout glGrid) {
            View view = LayoutInflater.from(DataGridActivity.this).inflate(R.layout.data_grid_item_in_item, glGrid, false);
            FontTextView txtLabel = view.findViewById(R.id.txtLabel);
            FontTextView txtContent = view.findViewById(R.id.txtContent);
            ImageView imgContent = view.findViewById(R.id.imgContent);
            txtLabel.setText(Utility.getInstance(DataGridActivity.this).getCulturedValue(column.caption));
            if (FormEnums.DataGridCellType.booleann.getValue().equals(column.cellType)) {
                txtContent.setVisibility(View.GONE);
                imgContent.setImageResource(value.equals("true") || value.equals("1") ? R.drawable.ic_server_tik : R.drawable.ic_close_black_24dp);
            } else {
                txtContent.setText(value);
                imgContent.setVisibility(View.GONE);
            }
            glGrid.addView(view);
        }
    }
}
