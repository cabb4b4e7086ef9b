/*
 * Shows one form control's rows in a full-screen bottom sheet. Each row is a card with two header
 * values and a grid of column labels and values that can be expanded or collapsed. getData reads
 * the grid definition either from the "clickAction" argument or from FormControlsRepository. For
 * DataGrid controls it fills in the empty cell texts and then calls loadData, which gives the rows
 * to the inner DataGridAdapter and sets the row count and the add button. The options menu adds
 * search, toolbar actions and a column chooser. Row actions, selections and lookup picks are sent
 * to the page by JavaScript calls on FormWebViewActivity's web view, so the host activity must be
 * a FormWebViewActivity.
 */
package com.solrabex.synergy.ui.formWithWebView.datagrid;

import static com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ImageViewCompat;
import androidx.gridlayout.widget.GridLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.zbra.androidlinq.Linq;

import com.solrabex.synergy.R;
import com.solrabex.synergy.components.FontCheckBox;
import com.solrabex.synergy.components.FontTextView;
import com.solrabex.synergy.components.customDialog.CustomBottomSheetFragment;
import com.solrabex.synergy.components.customDialog.SpinnerIdAndText;
import com.solrabex.synergy.db.form.BaseComponentForDb;
import com.solrabex.synergy.db.form.FormControlsRepository;
import com.solrabex.synergy.helpers.Utility;
import com.solrabex.synergy.helpers.typeconverter.PrimitiveTypeConverter;
import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.common.dataGrid.ActionButton;
import com.solrabex.synergy.ui.formWithWebView.provider.models.common.dataGrid.DataGridColumn;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.DataGridProps;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.LookupProps;
import com.solrabex.synergy.ui.formWithWebView.provider.models.enums.FormEnums.DataGridCellType;
import com.solrabex.synergy.ui.formWithWebView.provider.models.enums.FormEnums.DataGridSelectMode;
import com.solrabex.synergy.ui.formWithWebView.provider.models.enums.FormEnums.DataGridSelectType;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

public class DataGridFragment extends BottomSheetDialogFragment {
    private final Gson mGson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    /**
     * Assigned in onCreateView. Every later step that needs a context, a drawable or the host
     * activity reads this field.
     */
    private Activity mActivity;
    private DataGridAdapter mDataGridAdapter;
    private ImageView mImgSave;
    private FontTextView mTxtControl;
    private RecyclerView mRVDataGrid;
    private FloatingActionButton mBtnAdd;
    private BottomSheetBehavior mBehavior;
    /**
     * Names of the columns whose cellType is not actionButton, in column order. convert uses the
     * first two names for the card headers and iterates all of them for flat rows.
     */
    private List<String> mColumnNames;
    /**
     * Holds the grid definition and its rows. For a Lookup control the properties come from the
     * lookup's gridOptions (see setLookupData).
     */
    private BaseComponent<DataGridProps> mControlData;
    private String mControlId;
    private String mFormGuid;
    private AppBarLayout mBottomSheetAppBar;
    /**
     * Entries for the row-action picker. setRowActions rebuilds the list, and convert matches
     * entries by id: "delete", "edit" or an action-button name.
     */
    private final List<SpinnerIdAndText> mRowActionList = new ArrayList<>();
    /**
     * Entries for the toolbar-action picker. Each id is an ActionButton name, which
     * clickToolbarAction uses to find the button again.
     */
    private final List<SpinnerIdAndText> mToolbarActionList = new ArrayList<>();
    private Utility mUtility;
    /**
     * Selected rows. They are the same map objects that the adapter holds. contains and remove use
     * HashMap equality, so two rows with identical contents count as the same row.
     */
    private List<HashMap<String, Object>> mSelectedRows = new ArrayList<>();
    /**
     * In single checkbox mode this holds the checkbox of the currently selected row, so that box
     * can be unchecked when another row is picked.
     */
    private List<FontCheckBox> mFontCheckBox = new ArrayList<>();
    private FormControlsRepository mFormControlsRepository;
    /**
     * Filled only by setLookupData. convert reads it whenever the control type is "Lookup".
     */
    private BaseComponent<LookupProps> mLookupComponentData;

    /**
     * properties starts as null and stays null until getData fills it. onScrolled, editAppBar and
     * onCreateOptionsMenu check for that null before reading properties.
     */
    public DataGridFragment() {
        this.mColumnNames = new ArrayList<>();
        this.mControlData = new BaseComponent();
    }

    /**
     * The bundle is expected to carry "formId" and "controlId", and it may carry "clickAction".
     * onCreate and getData read these keys.
     */
    public static DataGridFragment newInstance(Bundle bundle) {
        DataGridFragment dataGridFragment = new DataGridFragment();
        dataGridFragment.setArguments(bundle);
        return dataGridFragment;
    }

    // Escapes a JSON payload so it can be embedded in a single-quoted JavaScript string literal
    private static String escapeJsString(String value) {
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is dereferenced directly, so the fragment must be created through
        // newInstance or otherwise given arguments.
        this.mFormGuid = getArguments().getString("formId");
        this.mControlId = getArguments().getString("controlId");

        mUtility = Utility.getInstance(mActivity);

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        View view = inflater.inflate(R.layout.data_grid_fragment, container, false);
        mBottomSheetAppBar = view.findViewById(R.id.appBarLayout);
        mTxtControl = view.findViewById(R.id.txtTotal);
        mBtnAdd = view.findViewById(R.id.btnAdd);
        mImgSave = view.findViewById(R.id.imgSaveButton);
        // Each created view gets its own repository, built on the application rather than the
        // activity.
        mFormControlsRepository = new FormControlsRepository(mActivity.getApplication());
        // The adapter starts empty. Rows arrive only through loadData (setNewData) or through the
        // search filter.
        mDataGridAdapter = new DataGridAdapter(new ArrayList<>());
        mDataGridAdapter.openLoadAnimation();
        mRVDataGrid = view.findViewById(R.id.rv_data_grid);
        mRVDataGrid.setHasFixedSize(true);
        mRVDataGrid.setLayoutManager(new LinearLayoutManager(mActivity));
        mRVDataGrid.setAdapter(mDataGridAdapter);
        // The add button hides while the list scrolls down (dy > 0) and shows again on upward or
        // zero movement. It stays hidden whenever properties is null or the definition does not
        // allow adding.
        mRVDataGrid.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (mControlData.properties != null && mControlData.properties.editing.showAddCommand) {
                    if (dy > 0) {
                        mBtnAdd.hide();
                    } else {
                        mBtnAdd.show();
                    }
                } else {
                    mBtnAdd.hide();
                }
            }
        });
        // getData runs before fullScreenBehavior. fullScreenBehavior reads mBehavior, which
        // onCreateDialog assigns.
        getData();
        fullScreenBehavior(view);
        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // BottomSheetDialogFragment builds a BottomSheetDialog, which makes this cast hold and
        // gives access to its behavior.
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        mBehavior = dialog.getBehavior();
        // Without this call, onCreateOptionsMenu is not invoked and the toolbar menu with search,
        // actions and column chooser is never built.
        setHasOptionsMenu(true);
        // Expanding in the show listener makes the sheet open fully rather than at its peek
        // height.
        dialog.setOnShowListener(dialog1 -> {
            mBehavior.setState(STATE_EXPANDED);
        });
        // The peek height is set from the second value of the screen size array.
        // setHideable(false) stops the sheet from being dragged off screen, so closing goes
        // through the close icon or the dismiss calls in this class.
        mBehavior.setPeekHeight(Utility.getInstance(getActivity()).getScreenSize()[1]);
        mBehavior.setHideable(false);
        return dialog;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Opens the same toolbar-action picker as the toolbar's own menu listener. The chosen
        // entry goes to clickToolbarAction.
        if (item.getItemId() == R.id.toolbarAction) {
            new CustomBottomSheetFragment()
                    .setItems(mToolbarActionList)
                    .setHeaderText(getString(R.string.actions))
                    .setVisibilityCloseButton(true)
                    .alwaysCallRegularChoiceCallback()
                    .itemsCallbackRegularChoice(-1, (chooser, itemView, text) -> {
                        clickToolbarAction(text);
                        return true;
                    })
                    .show(((FormWebViewActivity) mActivity).getSupportFragmentManager(), "DataGridToolbarAction");
        }
        return super.onOptionsItemSelected(item);
    }

    private void clickToolbarAction(SpinnerIdAndText text) {

        // Finds the ActionButton by name, because setToolbarActions uses the name as the entry id.
        // If no button matches, firstOrNull returns null and nothing happens.
        ActionButton actionButton = Linq.stream(mControlData.properties.toolbarActionButtons).where(x -> x.name.equals(text.id)).firstOrNull();

        if (actionButton != null) {

            /* open modal with choice form/modal*/
            switch (ModalFormData.ModalFormType.getTypeParse(actionButton.typeName)) {
                case MODAL:
                    modalFormOpenin(new ModalFormData(ModalFormData.ModalFormType.MODAL),actionButton);
                    break;
                case OPENSELECTIONFORM:
                    modalFormOpenin(new ModalFormData(ModalFormData.ModalFormType.OPENSELECTIONFORM),actionButton);
                    break;
            }

            /* trigger event triggerEvent(sourceId, eventName, data) */
            mActivity.runOnUiThread(
                    () -> ((FormWebViewActivity) mActivity).mWebViewFragment.mSynergyWebView.loadUrl(
                            String.format("javascript:window.SynergyAndroid.triggerEvent(\"%s\",\"%s\",'%s')",
                                            mControlData.id,
                                            "trigger:OnToolbarItemClick",
                                    escapeJsString(mGson.toJson(actionButton)))));
        }
    }

    /**
     * Registers a new modal before showing it. A fresh UUID becomes the activity's current modal
     * key and also keys the ModalFormData in the activity's map, marked as not yet shown. The
     * sheet receives a JSON snapshot of mControlData taken at this moment, so later changes to the
     * grid do not reach it.
     */
    private void modalFormOpenin(ModalFormData modalFormData, ActionButton actionButton) {
        mUtility.showToast(actionButton.name,true);
        String modalUniqKey = UUID.randomUUID().toString(); //modal uniq id generator
        ((FormWebViewActivity) mActivity).mModalUniqueKey = modalUniqKey;
        DataGridBottomSheetFragment dataGridBottomSheetFragment = DataGridBottomSheetFragment.newInstanceDynamicDataGrid(mActivity,modalUniqKey, mGson.toJson(mControlData));
        modalFormData.bottomSheetFragment = dataGridBottomSheetFragment;
        modalFormData.isShow = false;
        ((FormWebViewActivity) mActivity).mModalFormListener.postValue(false); //changed modal show status
        ((FormWebViewActivity) mActivity).mModalFormData.put(modalUniqKey,modalFormData);
        dataGridBottomSheetFragment.show(((FormWebViewActivity) mActivity).getSupportFragmentManager(), getTag());
    }

    /**
     * With isClear set, the adapter is emptied first, so the empty view shows until loadData puts
     * rows back. getData passes false because setNewData replaces the rows anyway.
     */
    private void resetData(boolean isClear) {
        if (isClear) {
            mDataGridAdapter.clear();
        }
        loadData();
    }

    /**
     * There are three sources. With "clickAction", the options become the properties, with an
     * empty row list, a new random id and the control id as parent; loadData is not called on this
     * path. A repository control of type "DataGrid" gets its cells prepared and is then loaded.
     * Any other repository type is treated as a lookup: its definition is read, but the rows reach
     * the adapter only when setLookupData(true) is called.
     */
    private void getData() {
        if (!TextUtils.isEmpty(getArguments().getString("clickAction"))) {
            // The action JSON must contain args.options. If either level is missing, the
            // get/getAsJsonObject calls throw.
            mControlData.properties = mGson.fromJson(mGson.fromJson(getArguments().getString("clickAction"), JsonObject.class).get("args").getAsJsonObject().get("options"), DataGridProps.class);
            mControlData.properties.rows = new ArrayList<>();
            mControlData.id = UUID.randomUUID().toString();
            mControlData.parentId = mControlId;
        } else {
            BaseComponentForDb baseComponentForDb = mFormControlsRepository.getControlWithIdNotLive(mFormGuid, mControlId);
            if (baseComponentForDb != null) {
                if (baseComponentForDb.type.equals("DataGrid")) {
                    // The JSON round trip turns the database entity into a typed
                    // BaseComponent<DataGridProps>. The result is a separate object tree, so edits
                    // here do not touch the entity.
                    mControlData = mGson.fromJson(mGson.toJson(baseComponentForDb), new TypeToken<BaseComponent<DataGridProps>>() {}.getType());
                    if (mControlData.properties.rows != null) {
                        for (HashMap<String, Object> hashMapObj : mControlData.properties.rows) {
                            // Cells are re-read as a list of LinkedTreeMap, so each cell is a
                            // mutable string-keyed map whatever form it had after the first parse.
                            List<LinkedTreeMap> cellsMap = mGson.fromJson(mGson.toJson(hashMapObj.get("cells")), new TypeToken<List<LinkedTreeMap>>() {}.getType());

                            if (cellsMap != null) {
                                for (LinkedTreeMap cellsObl : cellsMap) {
                                    // Map.putIfAbsent also replaces an explicit null, so every
                                    // cell has a non-null "text" before toString is called on the
                                    // next line.
                                    cellsObl.putIfAbsent("text", "");
                                    if(TextUtils.isEmpty(cellsObl.get("text").toString())) {
                                        // Only cells with empty text get a derived text. A
                                        // multiLanguage cell gets the cultured string of its value
                                        // map. Primitive types get String.valueOf(value) passed
                                        // through PrimitiveTypeConverter. Other types, such as
                                        // actionButton, keep an empty text.
                                        switch (DataGridCellType.parse(cellsObl.get("cellType").toString())) {
                                            case multiLanguage:
                                                try {
                                                    // If the value cannot be read as a JSON object, the
                                                    // exception is swallowed and the cell's text stays
                                                    // empty.
                                                    LinkedHashMap<String,Object> linkedValue = mGson.fromJson(mGson.toJson(cellsObl.get("value")),LinkedHashMap.class);
                                                    cellsObl.put("text", Utility.getInstance(mActivity).getCulturedValue(linkedValue));
                                                } catch (Exception ignored) {}
                                                break;
                                            case text:
                                            case number:
                                            case select:
                                            case booleann:
                                            case date:
                                            case dateTime:
                                            case time:
                                                cellsObl.put("text", PrimitiveTypeConverter.getInstance().getProp(String.valueOf(cellsObl.get("value"))).castTypeConverter().getValue().toString());
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                }
                            }

                            // The prepared list is written back into the row, so convert and the
                            // search filter see the filled-in texts.
                            hashMapObj.put("cells", cellsMap);
                        }
                    }
                    resetData(false);
                } else {
                    mDataGridAdapter.clear();
                    mDataGridAdapter.setEmptyView(R.layout._view_empty_data_grid, (ViewGroup) mRVDataGrid.getParent());
                    setLookupData(false);
                    Utility.getInstance(mActivity).showLoading();
                }
            }
        }
        // Runs on every path, including when the repository returns no control; in that case the
        // header falls back to the default title.
        editAppBar();
    }

    private void editAppBar() {

        FontTextView headerText = mBottomSheetAppBar.findViewById(R.id.pageHeader);
        // The caption is read only when properties exists; otherwise the header shows "Synergy".
        headerText.setText(mControlData.properties != null ? mControlData.properties.caption.text : "Synergy");

        // The app bar's imgUser view is reused as the close button for this sheet.
        final ImageView close = mBottomSheetAppBar.findViewById(R.id.imgUser);
        close.setVisibility(View.VISIBLE);
        close.setPadding(10, 10, 10, 10);
        close.setImageDrawable(mActivity.getDrawable(R.drawable.ic_close_black_24dp));
        close.setOnClickListener(view -> {
            DataGridFragment.this.dismiss();
        });
    }

    /**
     * When rows are missing or empty, or there are no columns, the adapter is cleared and the
     * empty view shows. A NullPointerException from missing properties or columns is handled the
     * same way. Otherwise, row actions are built (only for DataGrid controls), the column names
     * are collected, and the rows go to the adapter.
     */
    private void loadData() {
        try {
            if (mControlData.properties.rows == null || mControlData.properties.rows.size() <= 0 || mControlData.properties.columns.size() <= 0) {
                mDataGridAdapter.clear();
                mDataGridAdapter.setEmptyView(R.layout._view_empty_data_grid, (ViewGroup) mRVDataGrid.getParent());
            } else {
                if (mControlData.type.equals("DataGrid")) {
                    setRowActions();
                }
                mColumnNames = Linq.stream(mControlData.properties.columns).where(w -> !w.cellType.equals(DataGridCellType.actionButton.getValue())).select(x -> x.name).toList();
                mDataGridAdapter.setNewData(mControlData.properties.rows);
                // setNewData keeps the passed list, so this keeps mControlData's rows and the
                // adapter's data as one shared list until a search replaces the adapter's list.
                mControlData.properties.rows = mDataGridAdapter.getData();
            }
        } catch (NullPointerException e) {
            mDataGridAdapter.clear();
            mDataGridAdapter.setEmptyView(R.layout._view_empty_data_grid, (ViewGroup) mRVDataGrid.getParent());
        }
        // The total is refreshed on both the empty and the loaded path.
        setColumnCount();

        // The add button opens a static-mode DataGridBottomSheetFragment with a JSON snapshot of
        // the grid. It is shown in the web view fragment's child fragment manager, while the edit
        // action uses the activity's manager.
        if (mControlData.properties.editing.showAddCommand) {
            mBtnAdd.setOnClickListener(view -> {

                DataGridBottomSheetFragment dataGridBottomSheetFragment = DataGridBottomSheetFragment.newInstanceStaticDataGrid(mActivity, mGson.toJson(mControlData));

                dataGridBottomSheetFragment.show(((FormWebViewActivity) mActivity).mWebViewFragment.getChildFragmentManager(), dataGridBottomSheetFragment.getTag());

            });

        } else {
            mBtnAdd.setVisibility(View.GONE);
        }
        // Closes the loading indicator that the lookup branch of getData shows, and also any other
        // one that is open.
        Utility.getInstance(mActivity).hideLoading(200);
    }

    /**
     * The picker order is: one entry per actionButton column, then delete, then edit. Entries are
     * matched only by id in convert, so an action column named "delete" or "edit" takes the
     * built-in delete or edit path.
     */
    private void setRowActions() {
        mRowActionList.clear();
        for (DataGridColumn dataGridColumn : Linq.stream(mControlData.properties.columns).where(column -> column.cellType.equals(DataGridCellType.actionButton.getValue())).toList()) {
            SpinnerIdAndText text = new SpinnerIdAndText();
            text.text = mUtility.getCulturedValue(dataGridColumn.actionButtonProps.text);
            text.id = dataGridColumn.actionButtonProps.name;
            text.icon = dataGridColumn.actionButtonProps.icon;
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

    /**
     * A button whose cultured text equals "-" is listed under its name instead.
     */
    private void setToolbarActions() {
        mToolbarActionList.clear();
        for (ActionButton toolbarActionButtons : mControlData.properties.toolbarActionButtons) {
            SpinnerIdAndText text = new SpinnerIdAndText();
            text.text = mUtility.getCulturedValue(toolbarActionButtons.text).equals("-") ? toolbarActionButtons.name : mUtility.getCulturedValue(toolbarActionButtons.text);
            text.id = toolbarActionButtons.name;
            text.icon = toolbarActionButtons.icon;
            mToolbarActionList.add(text);
        }
    }

    /**
     * Sets the grid panel's height to the full display height in pixels, so that together with the
     * expanded state the sheet fills the screen.
     */
    private void fullScreenBehavior(View view) {
        ConstraintLayout pnlDataGrid = view.findViewById(R.id.pnlDataGrid);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) pnlDataGrid.getLayoutParams();
        params.height = Resources.getSystem().getDisplayMetrics().heightPixels;
        pnlDataGrid.setLayoutParams(params);
        mBehavior.setState(STATE_EXPANDED);
    }

    /**
     * The menu is inflated into the sheet's own toolbar rather than into the menu passed in.
     * Nothing is built while properties is null. The search item shows when either searching or
     * filtering is enabled, and every text change reruns the adapter filter.
     */
    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        if (mControlData.properties != null) {
            Toolbar toolbar = mBottomSheetAppBar.findViewById(R.id.MainToolbar);
            toolbar.inflateMenu(R.menu.search);
            boolean isSynergySearch = (mControlData.properties.searching != null && mControlData.properties.searching.enabled) || (mControlData.properties.filtering != null && mControlData.properties.filtering.enabled);
            Menu menu_ = toolbar.getMenu();
            MenuItem searchMenuItem = menu_.findItem(R.id.searchItem);
            searchMenuItem.setVisible(isSynergySearch);
            SearchView searchView = (SearchView) searchMenuItem.getActionView();
            searchView.setQueryHint(getString(R.string.search));
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String s) {
                    // Returning false leaves the submit key to SearchView's default handling;
                    // filtering already happens on each change.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String s) {
                    mDataGridAdapter.getFilter().filter(s);
                    return true;
                }
            });

            if (mControlData.properties.toolbarActionButtons != null && mControlData.properties.toolbarActionButtons.size() > 0) {
                // This listener receives every toolbar item click that an item's own listener has
                // not consumed. The export and column items have their own listeners that return
                // true, so they never reach it.
                toolbar.setOnMenuItemClickListener(item -> {
                    new CustomBottomSheetFragment()
                            .setItems(mToolbarActionList)
                            .setHeaderText(getString(R.string.actions))
                            .setVisibilityCloseButton(true)
                            .alwaysCallRegularChoiceCallback()
                            .itemsCallbackRegularChoice(-1, (chooser, itemView, text) -> {
                                clickToolbarAction(text);
                                return true;
                            })
                            .show(((FormWebViewActivity) mActivity).getSupportFragmentManager(), "DataGridToolbarAction");
                    return true;
                });
                // The entry list is built only when toolbar buttons exist, which is also the only
                // case where the picker can open.
                setToolbarActions();
            } else {
                menu_.findItem(R.id.toolbarAction).setVisible(false);
            }

            MenuItem exportExcel = menu_.findItem(R.id.exportExcel);
            // Boolean.TRUE.equals treats a null exportToExcel as false, which hides the item.
            if (Boolean.TRUE.equals(mControlData.properties.exportToExcel)) {
                Drawable drawable = exportExcel.getIcon();
                drawable.setTint(Color.WHITE);
                exportExcel.setIcon(drawable);
                exportExcel.setOnMenuItemClickListener(item -> true);
            } else {
                exportExcel.setVisible(false);
            }

            MenuItem visibleColumn = menu_.findItem(R.id.visibleColumn);
            // The chooser lists every column with its current visibility. On confirm, all columns
            // are first hidden and then the ticked names are shown again. For example, with A, B
            // and C visible, unticking B leaves A and C shown. replaceData rebinds the rows so
            // addListItem skips hidden columns. mColumnNames is not recomputed, so the headers
            // still come from the first two non-action columns.
            if (mControlData.properties.columnSettings.showColumnChooser) {
                Drawable drawable = visibleColumn.getIcon();
                drawable.setTint(Color.WHITE);
                visibleColumn.setIcon(drawable);
                visibleColumn.setOnMenuItemClickListener(item -> {
                    List<SpinnerIdAndText> itemName = new ArrayList<>();
                    List<String> selected = new ArrayList<>();
                    for (DataGridColumn column : mControlData.properties.columns) {
                        SpinnerIdAndText spinnerIdAndText = new SpinnerIdAndText();
                        spinnerIdAndText.id = column.name;
                        spinnerIdAndText.text = column.name;
                        spinnerIdAndText.isSelected = column.visible;
                        if (column.visible) {
                            selected.add(spinnerIdAndText.id);
                        }
                        itemName.add(spinnerIdAndText);
                    }
                    CustomBottomSheetFragment fragment = new CustomBottomSheetFragment();
                    fragment
                            .setHeaderText("VisibleColumn")
                            .setItems(itemName)
                            .setVisibilityCloseButton(true)
                            .alwaysCallMultiChoiceCallback()
                            .itemsCallbackMultiChoice(selected, (chooser, which, text) -> {
                                for (DataGridColumn column : mControlData.properties.columns) {
                                    column.visible = false;
                                }
                                for (SpinnerIdAndText text1 : text) {
                                    // The ids come from the same column list, so each ticked name
                                    // finds its column.
                                    DataGridColumn dataGridColumn = Linq.stream(mControlData.properties.columns).where(x -> x.name.equals(text1.id)).select(x -> x).firstOrNull();
                                    dataGridColumn.visible = true;
                                }
                                mDataGridAdapter.replaceData(mControlData.properties.rows);
                                fragment.dismiss();
                                // The fragment is dismissed directly after the columns are
                                // applied.
                                return false;
                            }).show(getChildFragmentManager(), "CustomBottomSheetFragment");
                    return true;
                });
            } else {
                visibleColumn.setVisible(false);
            }
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Reads the control again as a lookup and builds the grid view of it. id, type, parentId and
     * items are copied. Properties come from gridOptions through a JSON round trip, so
     * mControlData gets its own copy. Rows come from the lookup. With isSetAdapter, the adapter is
     * cleared and reloaded.
     */
    public void setLookupData(boolean isSetAdapter) {
        BaseComponentForDb baseComponent0 = mFormControlsRepository.getControlWithIdNotLive(mFormGuid, mControlId);
        mLookupComponentData = mGson.fromJson(mGson.toJson(baseComponent0), new TypeToken<BaseComponent<LookupProps>>() {}.getType());
        mControlData.id = mLookupComponentData.id;
        mControlData.type = mLookupComponentData.type;
        mControlData.parentId = mLookupComponentData.parentId;
        mControlData.items = mLookupComponentData.items;
        mControlData.properties = mGson.fromJson(mGson.toJson(mLookupComponentData.properties.gridOptions), DataGridProps.class);
        mControlData.properties.rows = mLookupComponentData.properties.rows;

        if (isSetAdapter) {
            resetData(true);
        }
    }

    /**
     * Counts mControlData's row list, not the adapter's current list. After a search that leaves 3
     * of 12 rows, the label still shows 12.
     */
    public void setColumnCount() {
        if (mControlData.properties.columns == null || mControlData.properties.columns.size() <= 0 || mControlData.properties.rows == null) {
            // With no columns or no rows list the count shows 0.
            mTxtControl.setText(String.format(getResources().getString(R.string.totalRows), 0));
        } else {
            mTxtControl.setText(String.format(getResources().getString(R.string.totalRows), mControlData.properties.rows.size()));
        }
    }

    /**
     * Reruns the whole load from the arguments or the repository, including the cell preparation.
     */
    public void onChangeData() {
        getData();
    }

    /**
     * Binds each row map to a data_grid_item card and handles row actions, checkbox and row
     * selection, lookup picks and search filtering.
     */
    private class DataGridAdapter extends BaseQuickAdapter<HashMap<String, Object>, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemLongClickListener, Filterable {

        /**
         * Reused on every filter run. After the first search the adapter's data is this list, not
         * mControlData's rows.
         */
        private final List<HashMap<String, Object>> mFilteredValues = new ArrayList<>();

        DataGridAdapter(List<HashMap<String, Object>> usState) {
            super(R.layout.data_grid_item, usState);
        }

        /**
         * A row has one of two shapes. A repository DataGrid row carries a "cells" list of
         * name/value/text maps. A flat row is keyed directly by column name. The cell grid is
         * cleared on every bind because recycled views still hold the previous row's cells.
         */
        @Override
        protected void convert(BaseViewHolder helper, HashMap<String, Object> item) {
            if (item != null) {
                GridLayout glGrid = helper.getView(R.id.glGrid);
                glGrid.removeAllViewsInLayout();

                if (item.get("cells") != null) {
                    try {
                        List<LinkedTreeMap> list = mGson.fromJson(mGson.toJson(Objects.requireNonNull(item.get("cells"))), new TypeToken<List<LinkedTreeMap>>() {}.getType());
                        String valueHeader1 = "";
                        String valueHeader2 = "";
                        for (LinkedTreeMap l : list) {
                            if (String.valueOf(l.get("name")).equals(mColumnNames.get(0))) {
                                if(!TextUtils.isEmpty(String.valueOf(l.get("text"))))
                                    valueHeader1 =  PrimitiveTypeConverter.getInstance().getProp(String.valueOf(l.get("text"))).castTypeConverter().getValue().toString();
                                else
                                    valueHeader1 =  PrimitiveTypeConverter.getInstance().getProp(String.valueOf(l.get("value"))).castTypeConverter().getValue().toString();
                            }
                            if (mColumnNames.size() > 1 && String.valueOf(l.get("name")).equals(mColumnNames.get(1))) {
                                if(!TextUtils.isEmpty(String.valueOf(l.get("text"))))
                                    valueHeader2 =  PrimitiveTypeConverter.getInstance().getProp(String.valueOf(l.get("text"))).castTypeConverter().getValue().toString();
                                else
                                    valueHeader2 =  PrimitiveTypeConverter.getInstance().getProp(String.valueOf(l.get("value"))).castTypeConverter().getValue().toString();
                            }
                        }
                        helper.setText(R.id.txtHeader1, valueHeader1.equals("null") ? "" : valueHeader1);
                        helper.setText(R.id.txtHeader2, valueHeader2.equals("null") ? "" : valueHeader2);

                        // Each cell is shown with its column definition, and its value is chosen
                        // as follows. A non-list value uses toString. A list whose first element
                        // is null uses the text. A list of two or more entries shows both dates
                        // formatted for the cell type, joined by a space, or nothing if either
                        // entry is not a date. A one-element list uses the list's toString. A null
                        // value uses the text.
                        for (LinkedTreeMap l : list) {

                            final DataGridColumn<JsonObject> dataGridColumn = Linq.stream(mControlData.properties.columns).where(x -> x.name.equals(l.get("name"))).firstOrNull();

                            String value = "";

                            if (l.get("value") != null) {
                                if (l.get("value") instanceof ArrayList) {
                                    ArrayList<String> arrayList = (ArrayList<String>) l.get("value");
                                    if (arrayList.iterator().hasNext() && arrayList.iterator().next() == null) {
                                        value = l.get("text").toString();
                                    } else if (arrayList.size() >= 2) {
                                        String startDate = arrayList.get(0);
                                        String endDate = arrayList.get(1);
                                        boolean isStartDate = Utility.getInstance(mContext).isDate(startDate);
                                        boolean isEndDate = Utility.getInstance(mContext).isDate(endDate);
                                        value = (isStartDate && isEndDate) ? Utility.getInstance(mContext).datagridDateParser(startDate, null, l.get("cellType").toString()) + " " + Utility.getInstance(mContext).datagridDateParser(endDate, null, l.get("cellType").toString()) : "";
                                    } else {
                                        value = l.get("value").toString();
                                    }
                                } else {
                                    value = l.get("value").toString();
                                }
                            } else {
                                value = l.get("text").toString();
                            }

                            // addListItem drops cells that have no matching column or whose column
                            // is hidden.
                            addListItem(dataGridColumn, value, glGrid);
                        }
                    } catch (Exception ignored) {}
                } else {

                    // In flat rows, header 1 passes the first column's value through the
                    // converter. Header 2 is set only when the row has a value for the second
                    // column.
                    helper.setText(R.id.txtHeader1, PrimitiveTypeConverter.getInstance().getProp(item.get(mColumnNames.get(0)).toString()).castTypeConverter().getValue().toString());
                    if (mColumnNames.size() > 1 && item.get(mColumnNames.get(1)) != null) {
                        helper.setText(R.id.txtHeader2, item.get(mColumnNames.get(1)).toString());
                    }

                    // A missing value makes toString throw; the exception is caught and the value
                    // stays "-".
                    for (String column_name : mColumnNames) {

                        String value = "-";
                        try {
                            value = item.get(column_name).toString();
                        } catch (Exception ignored) {}

                        DataGridColumn dataGridColumn = Linq.stream(mControlData.properties.columns).where(x -> x.name.equals(column_name)).firstOrNull();
                        addListItem(dataGridColumn, value, glGrid);
                    }
                }

                // The expanded or collapsed state lives only on the view and is not stored in the
                // row, and convert does not reset it.
                helper.setVisible(R.id.pnlVisible, true);
                helper.getView(R.id.pnlVisible).setOnClickListener(view -> {
                    if (glGrid.getVisibility() == View.GONE) {
                        glGrid.setVisibility(View.VISIBLE);
                        helper.setImageResource(R.id.imgArrow, R.drawable.ic_arrow_up);
                    } else {
                        glGrid.setVisibility(View.GONE);
                        helper.setImageResource(R.id.imgArrow, R.drawable.ic_arrow_down);
                    }
                });

                // Every action first finds the row at the holder's current adapter position. It
                // reads "primaryKey", which names the key column, and takes the value of the cell
                // with that name. For example, primaryKey "Id" with the cell {name:"Id",
                // value:7.0} gives "7.0". If no cell matches, the key becomes the string "null".
                if (mRowActionList.size() > 0) {
                    helper.getView(R.id.pnlActions).setOnClickListener(v -> new CustomBottomSheetFragment()
                            .setItems(mRowActionList)
                            .setHeaderText(getString(R.string.actions))
                            .setVisibilityCloseButton(true)
                            .alwaysCallRegularChoiceCallback()
                            .itemsCallbackRegularChoice(-1, (chooser, itemView, text) -> {
                                mActivity.runOnUiThread(() -> {
                                    try {
                                        // Delete sends {order:"delete", value:"", key} to the page
                                        // as OnDataGridCommitChanges. The row itself stays in the
                                        // adapter here.
                                        if (text.id.equals("delete")) {
                                            setColumnCount();
                                            HashMap<String, Object> itemValue = this.getData().get(helper.getAdapterPosition());
                                            String primaryKey = String.valueOf(itemValue.get("primaryKey"));
                                            ArrayList<LinkedTreeMap> cellArray = (ArrayList<LinkedTreeMap>) itemValue.get("cells");
                                            String pk = String.valueOf(Linq.stream(cellArray).where(x -> String.valueOf(x.get("name")).equals(primaryKey)).select(x -> String.valueOf(x.get("value"))).firstOrNull());

                                            HashMap<String, Object> hashMap = new HashMap<>();
                                            hashMap.put("order", "delete");
                                            hashMap.put("value", "");
                                            hashMap.put("key", PrimitiveTypeConverter.getInstance().getProp(pk).castTypeConverter().getValue().toString());

                                            mActivity.runOnUiThread(
                                                    () -> ((FormWebViewActivity) mActivity).mWebViewFragment.mSynergyWebView.loadUrl(String.format("javascript:window.SynergyAndroid.triggerEvent(\"%s\",\"%s\",'%s')",
                                                                                                               mControlData.id, "trigger:OnDataGridCommitChanges", escapeJsString(new Gson().toJson(hashMap)))));
                                        } else if (text.id.equals("edit")) {

                                            // Edit opens a static-mode sheet with the grid JSON
                                            // and the converted key of this row.
                                            HashMap<String, Object> itemValue = this.getData().get(helper.getAdapterPosition());
                                            String primaryKey = String.valueOf(itemValue.get("primaryKey"));
                                            ArrayList<LinkedTreeMap> cellArray = (ArrayList<LinkedTreeMap>) itemValue.get("cells");
                                            String pk = String.valueOf(Linq.stream(cellArray).where(x -> String.valueOf(x.get("name")).equals(primaryKey)).select(x -> String.valueOf(x.get("value"))).firstOrNull());
                                            DataGridBottomSheetFragment dataGridBottomSheetFragment = DataGridBottomSheetFragment.newInstanceStaticDataGrid(mActivity, mGson.toJson(mControlData), PrimitiveTypeConverter.getInstance().getProp(pk).castTypeConverter().getValue().toString());
                                            dataGridBottomSheetFragment.show(((FormWebViewActivity) mActivity).getSupportFragmentManager(), dataGridBottomSheetFragment.getTag());

                                        } else {
                                            // A custom action sends {columnName: action name,
                                            // value: key} as OnClickActionButton. It also
                                            // registers and shows a dynamic modal under a new key,
                                            // in the same way as modalFormOpenin.
                                            HashMap<String, Object> itemValue = this.getData().get(helper.getAdapterPosition());
                                            String primaryKey = String.valueOf(itemValue.get("primaryKey"));
                                            ArrayList<LinkedTreeMap> cellArray = (ArrayList<LinkedTreeMap>) itemValue.get("cells");
                                            String pk = String.valueOf(Linq.stream(cellArray).where(x -> String.valueOf(x.get("name")).equals(primaryKey)).select(x -> String.valueOf(x.get("value"))).firstOrNull());
                                            HashMap<String, Object> hashMap = new HashMap<>();
                                            hashMap.put("columnName", text.id);
                                            hashMap.put("value", PrimitiveTypeConverter.getInstance().getProp(pk).castTypeConverter().getValue().toString());

                                            String modalUniqKey = UUID.randomUUID().toString(); //modal uniq id generator
                                            ((FormWebViewActivity) mActivity).mModalUniqueKey = modalUniqKey;

                                            DataGridBottomSheetFragment bottomSheet = DataGridBottomSheetFragment.newInstanceDynamicDataGrid(mActivity, modalUniqKey, mGson.toJson(mControlData));

                                            ModalFormData modalFormData = new ModalFormData();
                                            modalFormData.isShow = false;
                                            modalFormData.type = ModalFormData.ModalFormType.MODAL;
                                            modalFormData.bottomSheetFragment = bottomSheet;
                                            ((FormWebViewActivity) mActivity).mModalFormListener.postValue(false); //changed modal show status
                                            ((FormWebViewActivity) mActivity).mModalFormData.put(modalUniqKey, modalFormData);
                                            mActivity.runOnUiThread(() -> ((FormWebViewActivity) mActivity).mWebViewFragment.mSynergyWebView.loadUrl(
                                                    String.format("javascript:window.SynergyAndroid.triggerEvent(\"%s\",\"%s\",'%s')",
                                                            mControlData.id, "trigger:OnClickActionButton", escapeJsString(mGson.toJson(hashMap)))));
                                            bottomSheet.show(((FormWebViewActivity) mActivity).getSupportFragmentManager(), getTag());
                                        }
                                    } catch (Exception ignored) {}
                                });

                                return true;
                            })
                            .show(((FormWebViewActivity) DataGridFragment.this.mActivity).getSupportFragmentManager(), TAG));
                } else {
                    // setGone's boolean is visibility: false hides the view, true shows it.
                    helper.setGone(R.id.pnlActions, false);
                }

                // These assignments replace the type and mode from the definition on every bind,
                // so the code below always sees checkbox type and multiple mode. The save icon
                // sends mSelectedRows to the page through onSelectionChange.
                if (mControlData.properties.selection.enabled != null && mControlData.properties.selection.enabled) {
                    mImgSave.setVisibility(View.VISIBLE);
                    mControlData.properties.selection.type = DataGridSelectType.CHECKBOX.getType();
                    mControlData.properties.selection.mode = DataGridSelectMode.MULTIPLE.getSelectMode();
                    mImgSave.setOnClickListener(v -> mActivity.runOnUiThread(() -> ((FormWebViewActivity) mActivity).mWebViewFragment.mSynergyWebView.loadUrl(String.format("javascript:window.SynergyAndroid.onSelectionChange('%s')",
                                                                                                               escapeJsString(mGson.toJson(mSelectedRows))))));

                    if (mControlData.properties.selection.type.equals(DataGridSelectType.ROWSELECT.getType())) {
                        if (Boolean.parseBoolean(String.valueOf(item.get("selected"))))
                            helper.itemView.findViewById(R.id.pnlBase).setBackgroundColor(mActivity.getColor(R.color.form_text_hint_color));
                        else
                            helper.itemView.findViewById(R.id.pnlBase).setBackgroundColor(mActivity.getColor(R.color.textColorWhite));
                    }

                    switch (DataGridSelectType.parseType(mControlData.properties.selection.type)) {

                        case ROWSELECT:
                            helper.setGone(R.id.chkSelected, false);
                            helper.itemView.findViewById(R.id.pnlHeader).setOnClickListener(v -> selectedRow(item));
                            break;

                        case CHECKBOX:
                            helper.setGone(R.id.chkSelected, true);
                            // The listener is removed before the restored checked state is
                            // applied. Otherwise rebinding a recycled checkbox would call
                            // selectedCheckBox for a row the user did not touch.
                            FontCheckBox font = helper.itemView.findViewById(R.id.chkSelected);
                            font.setOnCheckedChangeListener(null);
                            font.setChecked(mSelectedRows.contains(item));
                            font.setOnCheckedChangeListener((buttonView, isChecked) -> selectedCheckBox(item, isChecked, font));
                            break;

                        default:
                            break;

                    }

                } else {
                    helper.setGone(R.id.chkSelected, false);
                }

                // For a multi-select lookup, a row is ticked when its valueExpr value is in the
                // lookup value list. Ticked rows join selectedData when they are bound, with a
                // duplicate check, so preselected rows are added only once scrolled into view.
                // Tapping the label header picks just this row and closes the sheet.
                if (mControlData.type.equals("Lookup")) {
                    if (mLookupComponentData.properties.gridOptions.selection.mode.equals("multiple")) {
                        boolean isChecked = isChecked(item);
                        helper.setGone(R.id.chkSelected, true);
                        ((FontCheckBox)helper.getView(R.id.chkSelected)).setOnCheckedChangeListener(null);
                        helper.setChecked(R.id.chkSelected, isChecked);
                        if(isChecked && !mLookupComponentData.properties.selectedData.contains(item))
                            mLookupComponentData.properties.selectedData.add(item);
                        setSaveButtonVisibility();
                        ((FontCheckBox)helper.getView(R.id.chkSelected)).setOnCheckedChangeListener((buttonView, isChecked1) -> {
                            if (isChecked1) {
                                mLookupComponentData.properties.selectedData.add(item);
                            } else {
                                if (mLookupComponentData.properties.selectedData.contains(item))
                                    mLookupComponentData.properties.selectedData.remove(item);
                            }
                            setSaveButtonVisibility();
                        });
                    } else {
                        helper.setGone(R.id.chkSelected, false);
                    }

                    helper.getView(R.id.pnlLabelHeader).setOnClickListener(v -> {
                        List<HashMap<String, Object>> list = new ArrayList<>();
                        list.add(item);
                        setSelectedValue(list);

                    });
                }


            }
        }

        /**
         * Single mode works like this: tapping the already selected row removes it; otherwise the
         * old selection is cleared before its checkbox is unchecked. Because the list is already
         * empty, the listener call that unchecking triggers changes nothing. For example, with A
         * checked, ticking B gives [B], with A's box cleared. Multiple mode adds or removes the
         * row as its box changes.
         */
        private void selectedCheckBox(HashMap<String, Object> item, boolean isChecked, FontCheckBox checkBox) {
            int pos = this.getData().indexOf(item);
            switch (DataGridSelectMode.parseMode(mControlData.properties.selection.mode)) {
                case SINGLE:
                    if (mSelectedRows.size() > 0) {
                        if (mSelectedRows.get(0).equals(item)) {
                            mSelectedRows.remove(item);
                        } else {
                            mSelectedRows.clear();
                            mFontCheckBox.get(0).setChecked(false);
                            mFontCheckBox.clear();
                            mSelectedRows.add(item);
                            mFontCheckBox.add(checkBox);
                        }
                    } else {
                        if (isChecked) {
                            mSelectedRows.add(item);
                            mFontCheckBox.add(checkBox);
                        } else {
                            if (mSelectedRows.contains(item)) {
                                mSelectedRows.clear();
                                mFontCheckBox.clear();
                            }
                        }
                    }


                    break;

                case MULTIPLE:
                    if (isChecked) {
                        mSelectedRows.add(item);
                    } else {
                        if (mSelectedRows.contains(item))
                            mSelectedRows.remove(item);
                    }
                    break;
            }
        }

        /**
         * Selection is stored in each row's "selected" flag, and the background is repainted in
         * convert through notifyItemChanged. In single mode the previous row loses its flag.
         * Tapping that same row again leaves nothing selected. Multiple mode flips the flag
         * according to the row's current value.
         */
        private void selectedRow(HashMap<String, Object> item) {
            int pos = this.getData().indexOf(item);
            HashMap<String, Object> hashMap;
            switch (DataGridSelectMode.parseMode(mControlData.properties.selection.mode)) {
                case SINGLE:

                    if (mSelectedRows.size() > 0) {
                        HashMap<String, Object> firstData = mSelectedRows.get(0);
                        int pre_index = this.getData().indexOf(firstData);
                        HashMap<String, Object> pre_hashMap = this.getData().get(pre_index);
                        mSelectedRows.clear();
                        pre_hashMap.put("selected", false);
                        if(!firstData.equals(item)) {
                            this.getData().get(pos).put("selected", true);
                            mSelectedRows.add(item);
                        }
                        this.getData().set(pre_index, pre_hashMap);
                        notifyItemChanged(pre_index);
                    } else {
                        mSelectedRows.add(item);
                        this.getData().get(pos).put("selected", true);
                    }
                    notifyItemChanged(pos);

                    break;
                case MULTIPLE:
                    boolean isSelected = Boolean.parseBoolean(String.valueOf(item.get("selected")));
                    hashMap = this.getData().get(pos);
                    if (mSelectedRows.size() > 0) {
                        if (isSelected) {
                            mSelectedRows.remove(hashMap);
                            hashMap.put("selected", false);
                        } else {
                            mSelectedRows.add(hashMap);
                            hashMap.put("selected", true);
                        }
                    } else {
                        hashMap.put("selected", true);
                        mSelectedRows.add(hashMap);
                    }
                    this.getData().set(pos, hashMap);
                    notifyItemChanged(pos);
                    break;
            }
        }

        /**
         * Each call builds a new Filter that searches mControlData's full row list, so narrowing a
         * query never searches only the previous result. An empty query restores a copy of every
         * row. Otherwise a row matches when any of its top-level values, lowercased, contains the
         * trimmed lowercased query. For cell rows this is the string form of the whole cells list.
         */
        @Override
        public Filter getFilter() {
            return new Filter() {
                List<HashMap<String, Object>> filteredList = new ArrayList<>();
                @Override
                protected FilterResults performFiltering(CharSequence charSequence) {
                    String searchString = charSequence.toString().toLowerCase().trim();
                    boolean isFound;
                    if (TextUtils.isEmpty(searchString)) {
                        filteredList = new ArrayList<>(mControlData.properties.rows);
                    } else {
                        filteredList.clear();
                        for (HashMap<String, Object> dataRow : mControlData.properties.rows) {
                            isFound = false;
                            for (String key : dataRow.keySet()) {
                                if (dataRow.get(key) != null && !TextUtils.isEmpty(Objects.requireNonNull(dataRow.get(key)).toString())) {
                                    if (Objects.requireNonNull(dataRow.get(key)).toString().toLowerCase().contains(searchString)) {
                                        isFound = true;
                                        break;
                                    }
                                }
                            }
                            if (isFound) {
                                filteredList.add(dataRow);
                            }
                        }
                    }
                    FilterResults filterResults = new FilterResults();
                    filterResults.values = filteredList;
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                    mFilteredValues.clear();
                    try {
                        // A null result leaves the list empty, which shows the empty view.
                        mFilteredValues.addAll((Collection<? extends HashMap<String, Object>>) filterResults.values);
                    } catch (NullPointerException ignored) {
                    }
                    // The adapter's data becomes mFilteredValues while mControlData's rows keep
                    // the full list. That is why the total count and a later empty query still
                    // cover every row.
                    DataGridAdapter.this.setNewData(mFilteredValues);
                    DataGridAdapter.this.notifyDataSetChanged();

                    mActivity.runOnUiThread(() -> mDataGridAdapter.setEmptyView(R.layout._view_empty_data_grid, (ViewGroup) mRVDataGrid.getParent()));


                }
            };
        }

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            mUtility.showToast("onItemChildClick", true);
        }

        @Override
        public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
            mUtility.showToast("onItemChildLongClick", true);
            return true;
        }

        /**
         * Adds one label/content pair per visible, defined column. A literal "null" is shown as
         * empty. A boolean cell shows a blue tick for "true" or "1" and a red cross for anything
         * else. Other types show their value's converter text.
         */
        private void addListItem(DataGridColumn<JsonObject> column, String value, GridLayout glGrid) {

            if (column != null && column.visible) {

                if(!TextUtils.isEmpty(value) && value.equals("null"))
                    value = "";

                LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View languageItem = inflater.inflate(R.layout.data_grid_item_in_item, glGrid, false);
                FontTextView txtLabel = languageItem.findViewById(R.id.txtLabel);
                FontTextView txtContent = languageItem.findViewById(R.id.txtContent);
                ImageView imgView = languageItem.findViewById(R.id.imgContent);
                txtLabel.setText(Utility.getInstance(mContext).getCulturedValue(column.caption));

                if (DataGridCellType.parse(column.cellType) == DataGridCellType.booleann) {
                    txtContent.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(value) && (value.equals("true") || value.equals("1"))) {
                        imgView.setImageDrawable(mContext.getDrawable(R.drawable.ic_server_tik));
                        ImageViewCompat.setImageTintMode(imgView, PorterDuff.Mode.SRC_ATOP);
                        ImageViewCompat.setImageTintList(imgView, ColorStateList.valueOf(Color.BLUE));
                    } else {
                        imgView.setImageDrawable(mContext.getDrawable(R.drawable.ic_close_black_24dp));
                        ImageViewCompat.setImageTintMode(imgView, PorterDuff.Mode.SRC_ATOP);
                        ImageViewCompat.setImageTintList(imgView, ColorStateList.valueOf(Color.RED));
                    }
                } else {
                    txtContent.setText(PrimitiveTypeConverter.getInstance().getProp(value).castTypeConverter().getValue().toString());
                    imgView.setVisibility(View.GONE);
                }
                glGrid.addView(languageItem);
            }
        }

        /**
         * setNewData(null) gives the adapter an empty list. It goes through the outer
         * mDataGridAdapter field, which refers to this adapter.
         */
        private void clear() {
            mDataGridAdapter.setNewData(null);
        }

        /**
         * Sends the picked rows to the page as OnValueChanged and then closes the sheet.
         */
        private void setSelectedValue(List<HashMap<String, Object>> hashMapList) {
            mActivity.runOnUiThread(() -> ((FormWebViewActivity) mActivity).mWebViewFragment.mSynergyWebView.loadUrl(
                    String.format("javascript:window.SynergyAndroid.triggerEvent(\"%s\",\"%s\",'%s')",
                            mControlData.id, "trigger:OnValueChanged", escapeJsString(mGson.toJson(hashMapList)))));
            DataGridFragment.this.dismiss();
        }

        /**
         * The lookup value must be a List. Matching uses equals, so a stored 7.0 (Double) does not
         * match a row value "7" (String).
         */
        private boolean isChecked(HashMap<String, Object> item) {
            if (mLookupComponentData.properties.value == null)
                 return false;
            boolean isChecked = false;
            List<Object> selectedData = (List<Object>) mLookupComponentData.properties.value;
            if (item.get(mLookupComponentData.properties.dataSource.valueExpr) != null) {
                for (Object co : selectedData) {
                    if (co.equals(item.get(mLookupComponentData.properties.dataSource.valueExpr))) {
                        isChecked = true;
                        break;
                    }
                }
            }
            return isChecked;
        }

        /**
         * The save icon shows only while at least one lookup row is ticked, and clicking it sends
         * all of selectedData.
         */
        private void setSaveButtonVisibility() {
            if (mLookupComponentData.properties.selectedData.size() > 0) {
                mImgSave.setVisibility(View.VISIBLE);
                mImgSave.setOnClickListener(v -> mDataGridAdapter.setSelectedValue(mLookupComponentData.properties.selectedData));
            } else {
                mImgSave.setVisibility(View.GONE);
            }
        }

        /**
         * Returns the position itself as the id.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }
    }

}
