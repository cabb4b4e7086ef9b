/*
 * Shows a form's data grid control in a full-height bottom sheet that the user cannot swipe away,
 * in one of three modes: a static grid's single-row editor, a dynamic modal form, or a dynamic
 * selection list with checkboxes. The grid definition arrives as JSON and is parsed into a
 * BaseComponent<DataGridProps>. The sheet talks to the web page by loading javascript: URLs in the
 * activity's WebView. It learns the page's answers through LiveData fields on FormWebViewActivity,
 * and it shares state with that activity: the mIsDataGrid flag, the modal map keyed by unique id,
 * and the current modal key. The host activity must be a FormWebViewActivity, because it is cast
 * to that type throughout.
 */
package com.solrabex.synergy.ui.formWithWebView.datagrid;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.gridlayout.widget.GridLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import br.com.zbra.androidlinq.Linq;

import com.solrabex.synergy.R;
import com.solrabex.synergy.components.FontCheckBox;
import com.solrabex.synergy.components.FontTextView;
import com.solrabex.synergy.components.customDialog.CustomBottomSheetFragment;
import com.solrabex.synergy.components.customDialog.SpinnerIdAndText;
import com.solrabex.synergy.db.form.BaseComponentForDb;
import com.solrabex.synergy.helpers.Utility;
import com.solrabex.synergy.helpers.typeconverter.PrimitiveTypeConverter;
import com.solrabex.synergy.ui.formWithWebView.FormFragment;
import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.formWithWebView.provider.models.base.BaseComponent;
import com.solrabex.synergy.ui.formWithWebView.provider.models.common.dataGrid.DataGridCell;
import com.solrabex.synergy.ui.formWithWebView.provider.models.common.dataGrid.DataGridColumn;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.DataGridProps;
import com.solrabex.synergy.ui.formWithWebView.provider.models.controls.TabProps;
import com.solrabex.synergy.ui.formWithWebView.provider.models.enums.FormEnums;
import com.solrabex.synergy.ui.formWithWebView.tabPanelForm.BottomSheetUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Static sheets edit one grid row inside a FormFragment. Dynamic sheets take their mode, rows and
 * events from the activity's mModalFormData entry for mUniqueId.
 */
public class DataGridBottomSheetFragment extends BottomSheetDialogFragment {
    /**
     * mUniqueId is the key into the activity's mModalFormData map and is set only by the dynamic
     * constructor. mRowId is the row being edited in a static grid.
     */
    private String mUniqueId, mRowId;
    private ViewPager bottomSheetViewPager;
    private Toolbar bottomSheetToolbar;
    private FormWebViewActivity mFormWebViewActivity;
    private ViewPagerAdapter mainPagerAdapter;
    private BottomSheetBehavior mBehavior;
    private FragmentManager childFragmentManager;
    private final Context mContext;
    private ModalFormData mModalFormData;
    /**
     * True only when a non-empty row id is given. It sends OnStartingRowEdit when the view is
     * built and chooses "edit" over "add" on save.
     */
    private Boolean mIsEdit = false;
    /**
     * Serializes nulls and skips HTML escaping. It is used to round-trip field maps and cells and
     * to build the selection payload.
     */
    private Gson mGson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private RecyclerView mRvDataGrid;
    private DataGridAdapter mDataGridAdapter;
    /**
     * Filled only in the selection mode. The adapter reads index 0 unconditionally, so it must
     * hold at least one name before any row is bound.
     */
    private List<String> mColumnNames = new ArrayList<>();
    private BaseComponent<DataGridProps> mControlData;
    private FormFragment mFormFragment;
    private DataGridType mGridType;
    /**
     * Rows the user has ticked. Contains and remove go by map equality, so two rows with equal
     * contents count as one.
     */
    private List<LinkedTreeMap<String, Object>> mSelectedRows = new ArrayList<>();

    /**
     * For the framework, which recreates a shown sheet after a rotation or a process restore. Such
     * a sheet holds no grid, so it closes itself.
     */
    public DataGridBottomSheetFragment() {
        // mContext is final, so this constructor has to assign it as well. mControlData stays
        // null, which makes onCreate dismiss.
        mContext = null;
    }

    public DataGridBottomSheetFragment(Context context, BaseComponent<DataGridProps> controlData, DataGridType gridType) {
        mControlData = controlData;
        mContext = context;
        mGridType = gridType;
    }

    /**
     * Static grid constructor. A non-empty rowId opens the sheet in edit mode for that row.
     */
    public DataGridBottomSheetFragment(Context context, BaseComponent<DataGridProps> controlData, DataGridType gridType, String rowId) {
        mControlData = controlData;
        mContext = context;
        mGridType = gridType;
        mIsEdit = !TextUtils.isEmpty(rowId);
        mRowId = rowId;
    }

    /**
     * As a side effect, a non-empty pk is stored as the activity's mFormGuid, which needs context
     * to be a FormWebViewActivity.
     */
    public DataGridBottomSheetFragment(Context context, BaseComponent<DataGridProps> controlData, String pk, DataGridType gridType) {
        mControlData = controlData;
        mContext = context;
        mGridType = gridType;
        if (!TextUtils.isEmpty(pk)) {
            ((FormWebViewActivity) context).mFormGuid = pk;
        }
    }

    /**
     * Dynamic constructor. uniqueKey later selects this sheet's ModalFormData. onCreate replaces
     * mFormWebViewActivity with getActivity().
     */
    public DataGridBottomSheetFragment(Context context, String uniqueKey, BaseComponent<DataGridProps> controlData, DataGridType gridType) {
        mContext = context;
        mUniqueId = uniqueKey;
        mControlData = controlData;
        mGridType = gridType;
        mFormWebViewActivity = (FormWebViewActivity) context;
    }

    /**
     * Parses jsonData here, as the static factories do, using a plain Gson instance.
     */
    public DataGridBottomSheetFragment(Context context, String jsonData, String pk, DataGridType gridType, String rowId) {
        Gson gson = new Gson();
        Type type = new TypeToken<BaseComponent<DataGridProps>>() {}.getType();
        mControlData = gson.fromJson(jsonData, type);
        mContext = context;
        mIsEdit = !TextUtils.isEmpty(rowId);
        mRowId = rowId;
        mGridType = gridType;
    }


    /**
     * Builds a static grid sheet in add mode, because no row id is given.
     */
    public static DataGridBottomSheetFragment newInstanceStaticDataGrid(Context context, String jsonData) {
        Gson gson = new Gson();
        Type type = new TypeToken<BaseComponent<DataGridProps>>() {}.getType();
        BaseComponent<DataGridProps> dataGridProps = gson.fromJson(jsonData, type);
        return new DataGridBottomSheetFragment(context, dataGridProps, DataGridType.STATIC);
    }

    /**
     * Builds a static grid sheet. A non-empty rowId means edit mode, and an empty or null one
     * means add mode.
     */
    public static DataGridBottomSheetFragment newInstanceStaticDataGrid(Context context, String jsonData, String rowId) {
        Gson gson = new Gson();
        Type type = new TypeToken<BaseComponent<DataGridProps>>() {}.getType();
        BaseComponent<DataGridProps> dataGridProps = gson.fromJson(jsonData, type);
        return new DataGridBottomSheetFragment(context, dataGridProps, DataGridType.STATIC, rowId);
    }

    /**
     * uniqueId must be a key of the activity's mModalFormData when the view is built. Otherwise no
     * menu and no content are set up.
     */
    public static DataGridBottomSheetFragment newInstanceDynamicDataGrid(Context context, String uniqueId, String jsonData) {
        Gson gson = new Gson();
        Type type = new TypeToken<BaseComponent<DataGridProps>>() {}.getType();
        BaseComponent<DataGridProps> dataGridProps = gson.fromJson(jsonData, type);
        return new DataGridBottomSheetFragment(context, uniqueId, dataGridProps, DataGridType.DYNAMIC);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // BottomSheetDialogFragment creates a BottomSheetDialog, so this cast holds.
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        mBehavior = dialog.getBehavior();
        // The state is set again once the dialog is shown, so the sheet opens fully expanded
        // instead of at its peek height.
        dialog.setOnShowListener(dialogInterface -> {
            mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        });
        // The second entry of Utility's screen size array becomes the peek height.
        int[] screenInPercent = Utility.getInstance(this.getActivity()).getScreenSize();
        mBehavior.setPeekHeight(screenInPercent[1]);
        // With hiding off, a downward swipe cannot dismiss the sheet. Closing goes through the
        // toolbar's close icon or the save paths.
        mBehavior.setHideable(false);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any host activity that is not a FormWebViewActivity fails this cast.
        mFormWebViewActivity = ((FormWebViewActivity) this.getActivity());
        childFragmentManager = getChildFragmentManager();
        // A sheet recreated by the framework has no grid data, so it closes at once, and
        // onCreateView returns no view for it.
        if (mControlData == null)
            dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Clears the activity's data-grid flag on every dismissal, whatever the mode.
        mFormWebViewActivity.mIsDataGrid = false;
        // Only dynamic sheets have modal data. A selection form also posts false so that its
        // listener stops delivering rows, and then the entry for this sheet is dropped from the
        // activity's map.
        if (mModalFormData != null) {
            if (mModalFormData.type == ModalFormData.ModalFormType.OPENSELECTIONFORM) {
                mFormWebViewActivity.mModalFormListener.postValue(false);
            }
            mFormWebViewActivity.mModalFormData.remove(mUniqueId);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Matches the dismissal in onCreate: a sheet with no grid builds no view.
        if (mControlData == null)
            return null;
        View bottomSheetView = inflater.inflate(R.layout._custom_data_grid_bottom_sheet_dialog, container, false);

        // Tells the page that a row edit starts. For example, grid id "g1" and row "7" give
        // javascript:window.SynergyAndroid.triggerEvent("g1","trigger:OnStartingRowEdit","7").
        if (mIsEdit) {
            ((FormWebViewActivity) mContext).runOnUiThread(() ->
                    ((FormWebViewActivity) mContext).mWebViewFragment.mSynergyWebView.
                            loadUrl(String.format("javascript:window.SynergyAndroid.triggerEvent(\"%s\",\"%s\",\"%s\")", mControlData.id, "trigger:OnStartingRowEdit", mRowId)));
        }

        bottomSheetToolbar = bottomSheetView.findViewById(R.id.bottom_sheet_toolbar);
        bottomSheetViewPager = bottomSheetView.findViewById(R.id.bottom_sheet_viewpager);
        mRvDataGrid = bottomSheetView.findViewById(R.id.rv_data_grid);
        // The list and the pager share the layout, and each mode below shows exactly one of them.
        mRvDataGrid.setHasFixedSize(true);
        mRvDataGrid.setLayoutManager(new LinearLayoutManager(mFormWebViewActivity));
        bottomSheetToolbar.setNavigationIcon(R.drawable.ic_close_black_24dp);
        bottomSheetToolbar.setNavigationOnClickListener(view -> closeDataGridBottomSheet());

        // Hides the loading indicator after a layout pass in which the selection adapter holds at
        // least one row, then unregisters itself. It stays registered while the list is empty. In
        // the static and modal modes mDataGridAdapter stays null, so setupViewPager hides the
        // loading there instead.
        mRvDataGrid.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mDataGridAdapter != null) {
                    if (mDataGridAdapter.getData().size() > 0) {
                        Utility.getInstance(mContext).hideLoading();
                        mRvDataGrid.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            }
        });

        // STATIC edits one row in a FormFragment. DYNAMIC branches on the ModalFormData type. A
        // dynamic sheet without an entry in the map gets no menu and no content.
        switch (mGridType) {
            case STATIC:
                mRvDataGrid.setVisibility(View.GONE);
                bottomSheetViewPager.setVisibility(View.VISIBLE);
                bottomSheetToolbar.inflateMenu(R.menu.data_grid_form_save);
                bottomSheetToolbar.setTitle(mControlData.properties.caption.text);
                // On save, asks the page to commit the row. The payload is a JSON map such as
                // {"order":"edit","value":"","key":"7"}, or "add" with an empty key for a new row.
                // It is wrapped in single quotes inside the javascript: URL.
                bottomSheetToolbar.setOnMenuItemClickListener(item -> {
                    if (item.getItemId() == R.id.formSave) {
                        Utility.getInstance(mContext).showLoading();
                        Map<String, Object> result = new HashMap<>();
                        result.put("order", mIsEdit ? "edit" : "add");
                        result.put("value", "");
                        result.put("key", mIsEdit ? mRowId : "");
                        ((FormWebViewActivity) mContext).runOnUiThread(() ->
                                ((FormWebViewActivity) mContext).mWebViewFragment.mSynergyWebView.
                                        loadUrl(String.format("javascript:window.SynergyAndroid.triggerEvent(\"%s\",\"%s\",'%s')",
                                                mControlData.id,
                                                "trigger:OnDataGridCommitChanges",
                                                new Gson().toJson(result))));
                        // The last row's answer is not this row's: the sheet waits for the page's.
                        mFormWebViewActivity.mStaticDataGridFormListener.removeObservers(this);
                        // Resets the shared flag before observing, so a true left from an earlier
                        // commit does not count as this save's answer.
                        mFormWebViewActivity.mStaticDataGridFormListener.setValue(false);
                        // True means the page accepted the row: the grid's stored field components
                        // are deleted, the sheet closes and the flag is cleared. False only hides
                        // the loading indicator and keeps the sheet open.
                        mFormWebViewActivity.mStaticDataGridFormListener.observe(this, listen -> {
                            if (listen) {
                                mFormWebViewActivity.mFormViewModel.deleteComponentDataGridDatabase(mControlData.id);
                                this.dismiss();
                                mFormWebViewActivity.mIsDataGrid = false;
                            } else {
                                Utility.getInstance(mContext).hideLoading();
                            }
                        });
                    }
                    // Returning false leaves the menu click unconsumed.
                    return false;
                });
                loadData();
                break;
            case DYNAMIC:
                // The entry is looked up by the unique id passed to the dynamic factory. onDismiss
                // removes it again.
                mModalFormData = mFormWebViewActivity.mModalFormData.get(mUniqueId);
                if (mModalFormData != null) {
                    switch (mModalFormData.type) {
                        case MODAL:
                            bottomSheetToolbar.inflateMenu(R.menu.search);
                            // The search menu is inflated only for its toolbar slot, with the
                            // search item hidden. Tapping any remaining item opens the list of
                            // form events.
                            bottomSheetToolbar.getMenu().findItem(R.id.searchItem).setVisible(false);
                            bottomSheetToolbar.setOnMenuItemClickListener(item -> {
                                // Lists the modal form's events. The picked item goes to
                                // clickToolbarAction, which calls the page function it names.
                                new CustomBottomSheetFragment()
                                        .setItems(mModalFormData.eventList)
                                        .setHeaderText(getString(R.string.actions))
                                        .setVisibilityCloseButton(true)
                                        .alwaysCallRegularChoiceCallback()
                                        .itemsCallbackRegularChoice(-1,
                                                (custom_dialog, view, text) -> {
                                                    clickToolbarAction(text);
                                                    return true;
                                                })
                                        .show(((FormWebViewActivity) mContext).getSupportFragmentManager(), "FormToolbarAction");
                                return false;
                            });
                            mRvDataGrid.setVisibility(View.GONE);
                            bottomSheetViewPager.setVisibility(View.VISIBLE);
                            loadData();
                            break;
                        case OPENSELECTIONFORM:
                            Utility.getInstance(mContext).showLoading();
                            // Action-button columns are left out. The first two remaining names
                            // become each row's headers, and all of them make up its detail grid.
                            mColumnNames = Linq.stream(mControlData.properties.columns)
                                    .where(c -> !c.cellType.equals(FormEnums.DataGridCellType.actionButton.getValue()))
                                    .select(c -> c.name).toList();
                            mRvDataGrid.setVisibility(View.VISIBLE);
                            bottomSheetViewPager.setVisibility(View.GONE);
                            bottomSheetToolbar.inflateMenu(R.menu.data_grid_form_save);
                            bottomSheetToolbar.setOnMenuItemClickListener(item -> {
                                if (item.getItemId() == R.id.formSave) {
                                    Utility.getInstance(mContext).showLoading();
                                    ((FormWebViewActivity) mContext).runOnUiThread(() ->
                                            ((FormWebViewActivity) mContext).mWebViewFragment.mSynergyWebView.
                                                    loadUrl(String.format("javascript:window.SynergyAndroid.onSelectedChangedSelectionForm(%s)", new Gson().toJson(mGson.toJson(mSelectedRows)))));
                                    // In selection mode this tells the page that OK was pressed,
                                    // then dismisses the sheet.
                                    closeDataGridBottomSheet();
                                }
                                return false;
                            });
                            loadOpenSelectionGrid();
                            break;
                    }
                }
                break;
        }

        // Runs in every mode, after the content is chosen.
        fullScreenBehavior(bottomSheetView);

        return bottomSheetView;
    }

    /**
     * STATIC discards the stored field components, tells the page the row edit was cancelled and
     * dismisses. MODAL asks the page to close the form, clears the data-grid flag and posts false
     * to the modal listener. OPENSELECTIONFORM sends the OK-click call and dismisses.
     */
    private void closeDataGridBottomSheet() {
        switch (mGridType) {
            case STATIC:
                mFormWebViewActivity.mFormViewModel.deleteComponentDataGridDatabase(mControlData.id);
                ((FormWebViewActivity) mContext).runOnUiThread(() ->
                        ((FormWebViewActivity) mContext).mWebViewFragment.mSynergyWebView.
                                loadUrl(String.format("javascript:window.SynergyAndroid.triggerEvent(\"%s\",\"%s\")", mControlData.id, "trigger:OnCancelRowEdit")));
                dismiss();
                mFormWebViewActivity.mIsDataGrid = false;
                break;
            case DYNAMIC:
                // Relies on the ModalFormData found in onCreateView for a dynamic sheet.
                switch (mModalFormData.type) {
                    case MODAL:
                        ((FormWebViewActivity) mContext).runOnUiThread(() ->
                                ((FormWebViewActivity) mContext).mWebViewFragment.mSynergyWebView.
                                        loadUrl("javascript:window.SynergyAndroid.closeFormMobile()"));
                        mFormWebViewActivity.mIsDataGrid = false;
                        mFormWebViewActivity.mModalFormListener.postValue(false);
                        break;
                    case OPENSELECTIONFORM:
                        ((FormWebViewActivity) mContext).runOnUiThread(() ->
                                ((FormWebViewActivity) mContext).mWebViewFragment.mSynergyWebView.
                                        loadUrl("javascript:window.SynergyAndroid.btnOkClickedSelectionForm()"));
                        dismiss();
                        break;
                }
                break;
        }
    }

    /**
     * Sets the content panel to the full physical display height, taken from the system resources
     * rather than the window. The cast needs the panel's parent in the layout to be a
     * LinearLayout.
     */
    private void fullScreenBehavior(View bottomSheetView) {
        ConstraintLayout coordinatorLayout = bottomSheetView.findViewById(R.id.pnlDataGrid);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) coordinatorLayout.getLayoutParams();
        int height = Resources.getSystem().getDisplayMetrics().heightPixels;
        params.height = height;
        coordinatorLayout.setLayoutParams(params);
        mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Starts the selection list empty with an empty-state view, then fills it from
     * mModalFormData.rows each time the shared listener turns true. It posts false first, so a
     * true set earlier is replaced on the next main-thread pass.
     */
    private void loadOpenSelectionGrid() {
        mFormWebViewActivity.mModalFormListener.postValue(false);
        mDataGridAdapter = new DataGridAdapter(new ArrayList<>());
        mRvDataGrid.setAdapter(mDataGridAdapter);
        mDataGridAdapter.setEmptyView(R.layout._view_empty_data_grid, (ViewGroup) mRvDataGrid.getParent());


        mFormWebViewActivity.mModalFormListener.observe(this, listen -> {
            if (mModalFormData != null) {
                if (mModalFormData.type == ModalFormData.ModalFormType.OPENSELECTIONFORM && listen) {
                    List<LinkedTreeMap<String, Object>> rows = mModalFormData.rows;
                    mDataGridAdapter.setNewData(rows);
                    // An empty result never triggers the layout listener's hide, so the loading
                    // indicator is hidden here instead.
                    if (rows == null || rows.isEmpty()) Utility.getInstance(mContext).hideLoading();
                }
            }
        });
    }

    /**
     * text.value names a global page function, and text.id becomes its one string argument. For
     * example, value "doSave" and id "42" give javascript:window.doSave("42").
     */
    private void clickToolbarAction(SpinnerIdAndText text) {
        ((FormWebViewActivity) mContext).runOnUiThread(() ->
                ((FormWebViewActivity) mContext).mWebViewFragment.mSynergyWebView.
                        loadUrl(String.format("javascript:window.%s(\"%s\")", text.value, text.id)));
    }

    /**
     * A static grid copies its field definitions into the form database under the grid id and sets
     * the data-grid flag before the FormFragment for that id is built. A dynamic grid waits until
     * the modal entry is marked shown and the listener turns true.
     */
    private void loadData() {
        Utility.getInstance(mFormWebViewActivity).showLoading();
        if (mGridType == DataGridType.STATIC) {
            List<BaseComponentForDb> fieldList = new ArrayList<>();
            for (Map<?, ?> field : mControlData.properties.fields) {
                BaseComponentForDb component = new BaseComponentForDb();
                component.properties = mGson.fromJson(mGson.toJson(field), JsonObject.class);
                // Each field map needs "controlType" and "name" entries, because toString is
                // called on both.
                component.type = field.get("controlType").toString();
                component.parentId = mControlData.id;
                component.formId = mControlData.formId;
                // parentId and tabPanelId both take the grid id, which is also the id the
                // FormFragment is created with.
                component.tabPanelId = mControlData.id;
                component.id = field.get("name").toString();
                fieldList.add(component);
            }
            mFormWebViewActivity.mFormViewModel.insertComponentDataGridDatabase(fieldList);
            mFormWebViewActivity.mIsDataGrid = true;
            setupViewPager();
        } else {
            mFormWebViewActivity.mModalFormListener.observe(this, listen -> {
                if (mModalFormData != null) {
                    // setupViewPager runs again on each later true, and each run replaces the page
                    // with a new FormFragment.
                    if (mModalFormData.isShow && listen) setupViewPager();
                }
            });
        }
    }

    /**
     * Builds a one-page pager holding the FormFragment. Static grids use the grid id for it, and
     * dynamic sheets use the modal form name, which also becomes the toolbar title.
     */
    private void setupViewPager() {
        bottomSheetViewPager.setOffscreenPageLimit(1);
        BottomSheetUtils.setupViewPager(bottomSheetViewPager);
        List<Fragment> fragments = new ArrayList<>();
        switch (mGridType) {
            case STATIC:
                mFormFragment = FormFragment.newInstance(mControlData.id);
                break;
            case DYNAMIC:
                // Without modal data both the fragment name and the title are empty.
                String formName = mModalFormData != null ? mModalFormData.formName : "";
                mFormFragment = FormFragment.newInstance(formName);
                bottomSheetToolbar.setTitle(formName);
                break;
        }
        // The list always holds exactly this one fragment, so the adapter is always built.
        fragments.add(mFormFragment);
        if (!fragments.isEmpty()) {
            mainPagerAdapter = new ViewPagerAdapter(childFragmentManager, fragments);
        } else {
            bottomSheetViewPager.setBackground(mContext.getResources().getDrawable(R.drawable.background));
        }
        Utility.getInstance(mContext).hideLoading(200);
        // A new adapter is set on every call. Its getItemPosition answer makes the pager drop
        // pages it held before.
        bottomSheetViewPager.setAdapter(mainPagerAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records this sheet as the activity's current modal. For static sheets the key is null.
        mFormWebViewActivity.mModalUniqueKey = mUniqueId;
    }

    /**
     * Serves the given fragments through the child fragment manager. The page count is fixed when
     * the adapter is built.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragmentList;
        private final int mTabCount;

        public ViewPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragmentList) {
            super(fragmentManager, fragmentList.size());
            mTabCount = fragmentList.size();
            this.fragmentList = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String tabName;
            // The title comes from the stored component with the grid's id, reparsed as tab
            // properties, with its title put through Utility's culture lookup. When nothing is
            // stored, the grid id itself is used.
            BaseComponentForDb component = mFormWebViewActivity.mFormViewModel.getControlDataNotLive(mControlData.id);
            if (component != null) {
                BaseComponent<TabProps> tabProps = new Gson().fromJson(new Gson().toJson(component), new TypeToken<BaseComponent<TabProps>>() {}.getType());
                tabName = Utility.getInstance(mFormWebViewActivity).getCulturedValue(tabProps.properties.title);
            } else {
                tabName = mControlData.id;
            }
            return tabName;
        }

        @Override
        public int getCount() {
            return mTabCount;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Reporting every item as gone makes the ViewPager recreate its pages whenever the
            // data set changes.
            return POSITION_NONE;
        }
    }

    //region DATAGRID
    private class DataGridAdapter extends BaseQuickAdapter<LinkedTreeMap<String, Object>, BaseViewHolder>
            implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemLongClickListener,
            Filterable {
        /**
         * Scratch list that the filter refills before copying its contents into the adapter's
         * data.
         */
        private final List<LinkedTreeMap<String, Object>> mFilteredValues = new ArrayList<>();
        private final List<LinkedTreeMap<String, Object>> mValues;

        /**
         * Always constructed with an empty list in this class. Rows arrive later through
         * setNewData.
         */
        DataGridAdapter(List<LinkedTreeMap<String, Object>> values) {
            // Set data layout
            super(R.layout.data_grid_item, values);
            mValues = values;
        }

        /**
         * Binds one row in either of two shapes. A row with a "cells" list is read as DataGridCell
         * objects matched to columns by name. A flat row is read as a map from column name to
         * value. Both shapes fill two headers and a collapsible grid of caption and value pairs,
         * plus a selection checkbox.
         */
        @Override
        protected void convert(@NonNull BaseViewHolder holder, LinkedTreeMap<String, Object> item) {
            if (item != null) {
                GridLayout gridLayout = holder.getView(R.id.glGrid);
                // The holder is recycled and addListItem only appends, so the old detail views are
                // cleared first.
                gridLayout.removeAllViewsInLayout();
                if (item.get("cells") != null) {
                    List<DataGridCell> cells = mGson.fromJson(mGson.toJson(Objects.requireNonNull(item.get("cells"))), new TypeToken<List<DataGridCell>>() {}.getType());
                    String header1Text = "";
                    String header2Text = "";

                    for (DataGridCell cell : cells) {
                        // Header texts come from the cells whose names match the first and second
                        // selection columns. The second header stays empty when there is only one
                        // column.
                        if (cell.name.equals(mColumnNames.get(0))) header1Text = cell.text;
                        if (mColumnNames.size() > 1 && cell.name.equals(mColumnNames.get(1))) header2Text = cell.text;
                    }
                    holder.setText(R.id.txtHeader1, header1Text);
                    holder.setText(R.id.txtHeader2, header2Text);

                    for (DataGridCell cell : cells) {
                        // Each cell's name must match a column, because the column's caption is
                        // read for its label.
                        DataGridColumn column = Linq.stream(mControlData.properties.columns).where(p -> p.name.equals(cell.name)).firstOrNull();
                        String value;
                        if (cell.value != null) {
                            // A list value shows the cell text when its first element is null.
                            // With two or more elements, both date strings are parsed and joined
                            // by a space, and the result is empty unless both pass isDate. A
                            // one-element list shows its toString, for example [x].
                            if (cell.value instanceof ArrayList) {
                                ArrayList<?> dates = (ArrayList<?>) cell.value;
                                if (dates.iterator().hasNext() && dates.iterator().next() == null) {
                                    value = cell.text;
                                } else {
                                    if (dates.size() >= 2) {
                                        // These casts need the first two elements to be strings.
                                        String date1 = (String) dates.get(0);
                                        String date2 = (String) dates.get(1);

                                        boolean isDate1 = Utility.getInstance(mContext).isDate(date1);
                                        boolean isDate2 = Utility.getInstance(mContext).isDate(date2);

                                        value = isDate1 && isDate2 ? Utility.getInstance(mContext).datagridDateParser(date1, null, cell.cellType) + " " +
                                                Utility.getInstance(mContext).datagridDateParser(date2, null, cell.cellType) : "";
                                    } else {
                                        value = cell.value.toString();
                                    }
                                }
                            } else {
                                // Text and select cells show their display text, and any other
                                // cell type shows its raw value as a string.
                                value = !(cell.cellType.equals(FormEnums.DataGridCellType.text.getValue()) || cell.cellType.equals(FormEnums.DataGridCellType.select.getValue())) ? cell.value.toString() : cell.text;
                            }
                        } else {
                            value = cell.text;
                        }

                        addListItem(holder, Utility.getInstance(mContext).getCulturedValue(column.caption), value, gridLayout);
                    }
                } else {
                    // A flat row's first header goes through PrimitiveTypeConverter. The second
                    // header is set only when the row has a value for the second column.
                    holder.setText(R.id.txtHeader1,
                            PrimitiveTypeConverter.getInstance()
                                    .getProp(item.get(mColumnNames.get(0)).toString())
                                    .castTypeConverter().getValue().toString());
                    if (mColumnNames.size() > 1 && item.get(mColumnNames.get(1)) != null)
                        holder.setText(R.id.txtHeader2, item.get(mColumnNames.get(1)).toString());

                    for (String name : mColumnNames) {
                        // A column with no value in this row shows "-". The NullPointerException
                        // from toString on a missing value is swallowed.
                        String value = "-";
                        try {
                            value = item.get(name).toString();
                        } catch (Exception e) {
                        }
                        DataGridColumn column = Linq.stream(mControlData.properties.columns).where(p -> p.name.equals(name)).firstOrNull();
                        addListItem(holder, Utility.getInstance(mContext).getCulturedValue(column.caption), value, gridLayout);
                    }
                }
                holder.setVisible(R.id.pnlVisible, true);

                // Tapping the header panel toggles the detail grid and swaps the arrow icon to
                // match.
                holder.getView(R.id.pnlVisible).setOnClickListener(view -> {
                    if (gridLayout.getVisibility() == View.GONE) {
                        gridLayout.setVisibility(View.VISIBLE);
                        holder.setImageResource(R.id.imgArrow, R.drawable.ic_arrow_up);
                    } else {
                        gridLayout.setVisibility(View.GONE);
                        holder.setImageResource(R.id.imgArrow, R.drawable.ic_arrow_down);
                    }
                });

                // With false, setGone hides the row's action panel.
                holder.setGone(R.id.pnlActions, false);

                FontCheckBox chkSelected = holder.getView(R.id.chkSelected);
                // Clearing the listener first keeps a recycled checkbox's old listener from adding
                // or removing this row when its state is restored.
                chkSelected.setOnCheckedChangeListener(null);
                chkSelected.setChecked(mSelectedRows.contains(item));
                chkSelected.setOnCheckedChangeListener((compoundButton, isCheck) -> {
                    if (isCheck) {
                        mSelectedRows.add(item);
                    } else {
                        mSelectedRows.remove(item);
                    }
                });

            }
        }

        /**
         * Matches rows of the grid definition's rows in which any non-empty value contains the
         * query, ignoring case. An empty query brings back all of them.
         */
        @Override
        public Filter getFilter() {
            return new Filter() {
                List<HashMap<String, Object>> filteredList = new ArrayList<>();

                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    // For example, "  AbC " becomes "abc".
                    String query = constraint.toString().toLowerCase().trim();
                    if (query.isEmpty()) {
                        filteredList = mControlData.properties.rows;
                    } else {
                        filteredList.clear();
                        for (HashMap<String, Object> column : mControlData.properties.rows) {
                            for (String key : column.keySet()) {
                                if (!TextUtils.isEmpty((column.get(key)).toString())) {
                                    if (Objects.requireNonNull(column.get(key)).toString().toLowerCase().contains(query)) {
                                        filteredList.add(column);
                                        // The break adds each row at most once, at its first
                                        // matching value.
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.values = filteredList;
                    return results;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // The filtered rows replace the adapter's data, and the empty-state view is
                    // set again on the UI thread.
                    mFilteredValues.clear();
                    try {
                        mFilteredValues.addAll((Collection<? extends LinkedTreeMap<String, Object>>)
                                results.values);
                    } catch (NullPointerException e) {
                    }
                    DataGridAdapter.this.getData().clear();
                    DataGridAdapter.this.addData(mFilteredValues);
                    DataGridAdapter.this.notifyDataSetChanged();
                    mFormWebViewActivity.runOnUiThread(() -> {
                        mDataGridAdapter.setEmptyView(R.layout._view_empty_data_grid, (ViewGroup) mRvDataGrid.getParent());
                    });
                }
            };
        }

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // Both click handlers only show a toast.
            Utility.getInstance(mContext).showToast("onItemChildClick", true);
        }

        @Override
        public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
            Utility.getInstance(mContext).showToast("onItemChildLongClick", true);
            return true;
        }

        @Override
        public long getItemId(int position) {
            // The id is the row's position, so it changes when the rows are filtered or replaced.
            return position;
        }

        /**
         * Inflates one caption and value pair into the row's detail grid. The value goes through
         * PrimitiveTypeConverter before display.
         */
        private void addListItem(BaseViewHolder holder, String invariantCaption, String value, GridLayout gridLayout) {
            Context context = mFormWebViewActivity;
            final View view = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.data_grid_item_in_item, gridLayout, false);

            FontTextView lblInvariantCaption = view.findViewById(R.id.txtLabel);
            FontTextView lblValue = view.findViewById(R.id.txtContent);

            lblInvariantCaption.setText(invariantCaption);
            lblValue.setText(PrimitiveTypeConverter.getInstance().getProp(value).castTypeConverter().getValue().toString());

            gridLayout.addView(view);
        }

        private void clear() {
            // Empties the shared adapter by giving it null data.
            mDataGridAdapter.setNewData(null);
        }
    }


    //endregion

    public enum DataGridType {
        STATIC("static"),
        DYNAMIC("dynamic");

        /**
         * Lowercase code of the grid type, as read by getType(String).
         */
        private final String type;

        DataGridType(String value) {
            this.type = value;
        }

        public String getType() {
            return type;
        }

        /**
         * "dynamic" gives DYNAMIC. Any other string, and null, gives STATIC, because equals is
         * false for every other value.
         */
        public static DataGridType getType(String type) {
            for (DataGridType it : values()) {
                if (it.getType().equals(type)) {
                    return it;
                }
            }
            return STATIC;
        }
    }
}
