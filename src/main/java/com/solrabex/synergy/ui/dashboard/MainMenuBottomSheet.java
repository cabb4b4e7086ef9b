/*
 * Shows a menu tree in a bottom sheet, where each row is a plain item, a collapsible group, a
 * letter section header or a panel that opens another sheet of the same kind on top. The
 * constructor levels, sorts and colours the nodes and keeps a second list, mTmpData, holding the
 * same node objects. onCreateView builds the adapter, wires the search box and routes row taps.
 * Search text reaches the adapter's Filter after a 300 ms pause; the Filter rebuilds the rows from
 * cloned nodes, or from mTmpData when the query is empty. The activity's mFragmentCount counts the
 * sheets: construction increments it, and the back or close action decrements it and refreshes the
 * sheet underneath.
 */
package com.solrabex.synergy.ui.dashboard;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solrabex.synergy.R;
import com.solrabex.synergy.components.FontTextView;
import com.solrabex.synergy.enums.MainMenuItemType;
import com.solrabex.synergy.enums.NodeActionType;
import com.solrabex.synergy.helpers.MainMenuUtility;
import com.solrabex.synergy.helpers.SortUtility;
import com.solrabex.synergy.helpers.Utility;
import com.solrabex.synergy.managers.LoginManager;
import com.solrabex.synergy.restApi.models.menu.UserMenuNode;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class MainMenuBottomSheet extends BottomSheetDialogFragment {

    /**
     * Created in onCreateView; executeBackProcess of a sheet opened above this one also reads it,
     * to refresh this sheet.
     */
    private MainMenuAdapter mMainMenuAdapter;
    private Utility mUtility;
    private RecyclerView mRVMainMenu;
    /**
     * mData is the list given to the adapter. mTmpData is a separate list of the same node
     * objects, used to rebuild the rows when the search is cleared or the sheet is refreshed.
     */
    private List<UserMenuNode> mData, mTmpData = new ArrayList<>();
    private DashboardActivity mDashboardActivity;
    private SearchView mSearch;
    private LinearLayout mPnlSearch;
    private LoginManager mLoginManager;
    private BottomSheetBehavior mBehavior;
    private MainMenuUtility mMenuUtility;
    /**
     * Last query handed to the filter; empty means no search is active. Panel taps read it here,
     * and the sheet above reads it on back.
     */
    private String mHeader, mSearchText="";
    /**
     * Panel node this sheet was opened from, or null for the root sheet; it decides the
     * order-index sort and whether section headers are added.
     */
    private UserMenuNode mUserMenuNode;
    /**
     * Pending debounced filter run; kept in a field so the next keystroke can cancel it.
     */
    private Runnable mRunnable;
    /**
     * Rows for the next nested sheet, filled by findPanelItems or from the tapped node's children.
     */
    private List<UserMenuNode> panelNodes= new ArrayList<>();
    /**
     * True while a panel tap may open a sheet; it is false for 2000 ms after an opening, so a
     * quick second tap opens nothing.
     */
    private boolean mIsDoubleClick = true;

    /**
     * For the framework, which recreates a shown sheet after a rotation or a process restore. Such
     * a sheet holds no menu, so it closes itself.
     */
    public MainMenuBottomSheet() {
    }

    /**
     * Each construction increments the activity's mFragmentCount, whether or not the sheet is
     * shown; executeBackProcess is the matching decrement.
     */
    public MainMenuBottomSheet(DashboardActivity activity, List<UserMenuNode> nodes, String header, UserMenuNode userMenuNode) {
        mData = nodes;
        mHeader = header;
        mDashboardActivity  = activity;
        mMenuUtility = MainMenuUtility.newInstance(mDashboardActivity);
        mUserMenuNode = userMenuNode;
        // The copy is taken before the sort below, so mTmpData keeps the incoming order; the
        // empty-query branch of the filter sorts again.
        mTmpData.addAll(mData);
        mDashboardActivity.mFragmentCount++;
        //change level
        mMenuUtility.resetLevel(mData,0);
        //Sorting
        SortUtility.newInstance(mDashboardActivity).sortedNodes(mData);
        // Sheets opened from a Panel node are also ordered by order index, applied after the
        // regular sort.
        if(mUserMenuNode!=null && mUserMenuNode.nodeActionType.equals(NodeActionType.Panel.getValue()))
            SortUtility.newInstance(mDashboardActivity).sortOrderIndex(mData);
        //set node colors
        mMenuUtility.setNodeColor(mData);
        mMenuUtility.setNodeColor(mTmpData);
    }

    /**
     * The sheet cannot be dragged or hidden, and opens expanded. Back is consumed and sent to
     * executeBackProcess instead of the default cancel, so the fragment counter and the sheet
     * underneath are updated.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        // Stored for fullScreenBehavior and onCreateView, which run after the dialog is created.
        mBehavior = dialog.getBehavior();
        mBehavior.setDraggable(false);
        mBehavior.setHideable(false);
        dialog.setOnShowListener(dialogInterface -> mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED));
        dialog.setOnKeyListener((dialog1, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                executeBackProcess();
                return true;
            }
            return false;
        });

        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mDashboardActivity == null)
            dismiss();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A sheet rebuilt by the framework has no activity reference; returning no view avoids
        // using the null fields while its dismiss completes.
        if (mDashboardActivity == null)
            return null;
        View view = inflater.inflate(R.layout._view_main_menu_bottom_sheet_fragment, container, false);

        // Needs mBehavior, which is already set because the dialog is created before the view.
        fullScreenBehavior(view);

        ((FontTextView) view.findViewById(R.id.txtSolrabexSynergy)).setText(mHeader);
        mUtility = Utility.getInstance(mDashboardActivity);
        mLoginManager = LoginManager.getInstance(mDashboardActivity);
        mMainMenuAdapter = new MainMenuAdapter(mData);
        mMainMenuAdapter.openLoadAnimation();
        mRVMainMenu = (RecyclerView) view.findViewById(R.id.rv_main_menu);
        mRVMainMenu.setHasFixedSize(true);

        mRVMainMenu.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRVMainMenu.setAdapter(mMainMenuAdapter);

        ((ImageView) view.findViewById(R.id.imgSearchIcon)).setOnClickListener(v -> {
            view.findViewById(R.id.pnlHeader).setVisibility(View.GONE);
            mPnlSearch.setVisibility(View.VISIBLE);
            mSearch.setIconified(false);
            mSearch.requestFocus();
        });

        // Assigned after the icon listener is registered; the listener reads it only when tapped,
        // by which time it is set.
        mPnlSearch = (LinearLayout) view.findViewById(R.id.pnlSearch);

        mSearch = (SearchView) view.findViewById(R.id.searchView);
        mSearch.setOnCloseListener(() -> {
            view.findViewById(R.id.pnlHeader).setVisibility(View.VISIBLE);
            mPnlSearch.setVisibility(View.GONE);
            return false;
        });

        // Each keystroke removes the pending run and schedules a new one 300 ms later. Typing
        // "abc" quickly therefore filters once, for "abc".
        Handler handler = new Handler();
        mSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                handler.removeCallbacks(mRunnable);
                mRunnable = () -> {
                    // The displayed list is pointed back at the unfiltered copy before each filter
                    // run.
                    mData = mTmpData;
                    mMainMenuAdapter.getFilter().filter(newText);
                    mSearchText = newText;
                };

                handler.postDelayed(mRunnable, 300);

                return false;
            }
        });

        view.findViewById(R.id.pnlMainMenuClose).setOnClickListener(view1 -> executeBackProcess());

        mMainMenuAdapter.setOnItemChildClickListener((adapter, view1, position) -> {
            final UserMenuNode node = (UserMenuNode) adapter.getItem(position);
            // Only taps on the row panel are handled; the adapter registers pnlItem as the
            // clickable child in convert.
            if (view1.getId() == R.id.pnlItem) {
                switch (MainMenuItemType.parse(node.getItemType())) {
                    case Main:
                        mDashboardActivity.clickOfMainItem(node);
                        break;
                    case Collapse:
                        if (node.isExpanded())
                            adapter.collapse(position);
                        else {
                            // With more than 10 rows, expanding the last row first scrolls to
                            // position plus child count. For example, 15 rows with the last at 14
                            // and 3 children scroll to 17, the last child's row after the expand.
                            if (adapter.getData().size() > 10 && adapter.getData().lastIndexOf(node) == adapter.getData().size() - 1) {
                                int itemIndex = node.children.size() + position;
                                mRVMainMenu.scrollToPosition(itemIndex);
                            }
                            adapter.expand(position);
                        }

                        // Rebinds the row so its arrow reflects the new expanded state.
                        adapter.notifyItemChanged(position);
                        break;
                    case Panel:
                        // During a search the tapped row is a filtered clone, so its children are
                        // looked up by id in the activity's full tree. The node's own children are
                        // used when nothing is found or no search is active. Found children get
                        // fresh levels from 0 and rebuilt sub-items before the nested sheet is
                        // created under the node's id as tag.
                        if(mIsDoubleClick){
                            panelNodes = new ArrayList<>();
                            if (!TextUtils.isEmpty(mSearchText))
                                findPanelItems(mDashboardActivity.mAllMenuData, node);

                            if (panelNodes.size() == 0)
                                panelNodes.addAll(node.children);
                            else
                                updateSubItems(panelNodes, 0, true);

                            MainMenuBottomSheet mainMenuBottomSheet = new MainMenuBottomSheet(mDashboardActivity, panelNodes, mUtility.getCulturedValue(node.caption), node);
                            mainMenuBottomSheet.show(getActivity().getSupportFragmentManager(), node.id);
                            mIsDoubleClick = false;
                            new Handler().postDelayed(() -> mIsDoubleClick = true, 2000);
                        }
                        break;
                }
            }
        });

        // Peek height is taken from Utility's screen size, the second value in the returned array.
        mBehavior.setPeekHeight(Utility.getInstance(getActivity()).getScreenSize()[1]);
        mBehavior.setHideable(false);

        return view;
    }

    /**
     * Depth-first search by id. The return ends only the current level's loop, so callers higher
     * up keep scanning their remaining siblings. _node.id must be non-null.
     */
    private void findPanelItems(List<UserMenuNode> userMenuNodes, UserMenuNode _node){
        for (UserMenuNode node: userMenuNodes){
            if(node.id!=null && _node.id.equals(node.id)){
                panelNodes.addAll(node.children);
                return;
            }
            if(node.children!=null && node.children.size()>0)
                findPanelItems(node.children, _node);
        }
    }

    /**
     * Stretches the list to the full display height in pixels so the expanded sheet fills the
     * screen. The cast requires the list's layout params to be LinearLayout params.
     */
    private void fullScreenBehavior(@NonNull View view){
        RecyclerView llBottomShet = view.findViewById(R.id.rv_main_menu);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)llBottomShet.getLayoutParams();
        layoutParams.height = Resources.getSystem().getDisplayMetrics().heightPixels;

        llBottomShet.setLayoutParams(layoutParams);
        mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Maps each item type to a row layout; Collapse and Panel share one layout. tmpData is a
     * snapshot of the rows at creation and is the source that every filter run reads.
     */
    private class MainMenuAdapter extends BaseMultiItemQuickAdapter<UserMenuNode, BaseViewHolder> implements Filterable {
        private List<View> mHeaderList = new ArrayList<>();
        private List<UserMenuNode> listFiltered = new ArrayList<>();
        /**
         * Base start padding, read from the first bound row and reused for indenting every row.
         */
        private int mPaddingStart = 0;
        private List<UserMenuNode> tmpData = new ArrayList<>();

        MainMenuAdapter(List<UserMenuNode> data) {
            super(data);
            tmpData.addAll(data);
            addItemType(MainMenuItemType.Main.getValue(), R.layout._view_main_menu_item_0);
            addItemType(MainMenuItemType.Collapse.getValue(), R.layout._view_main_menu_item_1);
            addItemType(MainMenuItemType.Header.getValue(), R.layout._view_main_menu_item_2);
            addItemType(MainMenuItemType.Panel.getValue(), R.layout._view_main_menu_item_1);
        }

        @Override
        protected void convert(BaseViewHolder helper, UserMenuNode item) {
            // The node records where it is bound.
            item.pos = helper.getAdapterPosition();
            helper.addOnClickListener(R.id.pnlItem);
            LinearLayout pnlItem = helper.getView(R.id.pnlItem);

            if (mPaddingStart == 0)
                mPaddingStart = pnlItem.getPaddingStart();

            //Background color apply for noImg
            if(item.getItemType()!=MainMenuItemType.Header.getValue()){
                if (item.getLevel() > 0) {
                    // Indent is 12 dp per level plus the base padding; level 2 at density 3.0 adds
                    // 72 px.
                    pnlItem.setPaddingRelative((int) (12 * Resources.getSystem().getDisplayMetrics().density * item.level) + mPaddingStart, pnlItem.getPaddingTop(), pnlItem.getPaddingEnd(), pnlItem.getPaddingBottom());
                } else {
                    pnlItem.setPaddingRelative(mPaddingStart, pnlItem.getPaddingTop(), pnlItem.getPaddingEnd(), pnlItem.getPaddingBottom());
                }

                // A non-empty "icon" parameter shows the icon panel; otherwise a badge is built
                // from the caption via getNoImgString.
                if (item.parameters != null && item.parameters.size() > 0 && !TextUtils.isEmpty(item.parameters.get("icon"))) {
                    helper.setImageResource(R.id.imageViewIcon, mUtility.getIcon(Utility.iconType.all, Objects.requireNonNull(item.parameters.get("icon"))));
                    helper.setGone(R.id.pnlImg, true);
                    helper.setGone(R.id.pnlNoImg, false);
                } else {
                    helper.setText(R.id.txtNoImg, mUtility.getNoImgString(mUtility.getCulturedValue(item.caption)));
                    helper.setTextColor(R.id.txtNoImg, Color.WHITE);
                    // Badge colour starts red. A non-empty "itemColor" is parsed as a decimal int,
                    // and without one a random colour is used. Any exception, such as null
                    // parameters or a non-numeric value, leaves red.
                    int itemColor = Color.RED;
                    try {
                        if(!TextUtils.isEmpty(item.parameters.get("itemColor"))){
                            itemColor = Integer.parseInt(item.parameters.get("itemColor"));
                        }else{
                            itemColor = mUtility.getRandomColor();
                        }
                    }catch (Exception e){

                    }

                    Drawable bg = mContext.getDrawable(R.drawable.menu_no_img_bg);
                    // SRC_IN tints the badge shape with the chosen colour.
                    bg.setColorFilter(itemColor, PorterDuff.Mode.SRC_IN);
                    LinearLayout pnlNoImg = helper.itemView.findViewById(R.id.pnlNoImg);
                    pnlNoImg.setBackground(bg);
                    helper.setGone(R.id.pnlNoImg, true);
                    helper.setGone(R.id.pnlImg, false);

                }
            }

            switch (MainMenuItemType.parse(item.getItemType())) {
                case Header:
                    // Header rows show the uppercased character taken at index 0 of the caption
                    // when it is one of the listed letters, Turkish ones included; anything else,
                    // such as a digit, shows "#".
                    if ("ABCÇDEFGĞHIİJKLMNOÖPQRSŞTUÜVWXYZ".contains(mUtility.getUpperCase(String.valueOf(mUtility.getChart(mUtility.getCulturedValue(item.caption), 0)))))
                        helper.setText(R.id.txtCaption, mUtility.getUpperCase(String.valueOf(mUtility.getChart(mUtility.getCulturedValue(item.caption), 0))));
                    else
                        helper.setText(R.id.txtCaption, "#");
                    break;
                case Main:
                    helper.setText(R.id.txtCaption, mUtility.getCulturedValue(item.caption));
                    break;

                case Collapse:
                    // The arrow shows only when there are children, pointing up while expanded.
                    helper.setVisible(R.id.imgArrow, item.children.size() > 0);
                    helper.setText(R.id.txtCaption, mUtility.getCulturedValue(item.caption));
                    helper.setImageResource(R.id.imgArrow, item.isExpanded() ? R.drawable.ic_baseline_keyboard_arrow_up_24 : R.drawable.ic_baseline_keyboard_arrow_down_24);
                    break;
                case Panel:
                    helper.setVisible(R.id.imgArrow, item.children.size() > 0);
                    helper.setText(R.id.txtCaption, mUtility.getCulturedValue(item.caption));
                    // Panels always show a right arrow, since they open another sheet rather than
                    // expanding.
                    helper.setImageResource(R.id.imgArrow, R.drawable.ic_keyboard_arrow_right);
                    break;
            }
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        protected View getItemView(int type, ViewGroup parent) {
            return super.getItemView(type, parent);
        }

        @Override
        public UserMenuNode getItem(int position) {
            return super.getItem(position);
        }

        /**
         * After the base removal, any views still held inside the header layout are removed too.
         */
        @Override
        public void removeAllHeaderView() {
            super.removeAllHeaderView();
            if (getHeaderLayoutCount() == 0) {
                return;
            }

            mMainMenuAdapter.getHeaderLayout().removeAllViews();
        }

        /**
         * Empties headers and rows; the filter calls it before each setNewData.
         */
        public void clear() {
            removeAllHeaderView();
            mHeaderList.clear();
            mMainMenuAdapter.setNewData(null);
        }

        @Override
        public Filter getFilter() {
            return new Filter() {

                // Recursive and clone-based, so the source tree is left unchanged. A node is kept
                // if its caption contains the query, ignoring case, or if any descendant was kept.
                // A matching node with no matching descendants gets all its original children and
                // flag -1, which keeps it collapsed. For "rep", group "Sales" holding "Reports"
                // keeps only Reports, and Reports with unmatched "Daily" and "Weekly" keeps both
                // and is marked -1.
                private List<UserMenuNode> filteredNodes(String filterStr, List<UserMenuNode> myNodes) {
                    List<UserMenuNode> ret = new ArrayList<>();
                    for (UserMenuNode myNode : myNodes) {
                        List<UserMenuNode> cpNodes = filteredNodes(filterStr, myNode.children);
                        try {
                            UserMenuNode tmpClone = (UserMenuNode) myNode.clone();
                            // The clone gets its own child list, so adding filtered children does
                            // not alter the original node.
                            tmpClone.children = new ArrayList<>();
                            tmpClone.children.addAll(cpNodes);
                            if (mUtility.getCulturedValue(tmpClone.caption).toLowerCase().contains(filterStr.toLowerCase())) {//filterleme yapılan tekrar sonrası listede eşleşme varsa koşul gerçekleşir
                                if (myNode.children.size() > 0 && cpNodes.size() == 0) {
                                    tmpClone.children.addAll(myNode.children);
                                    tmpClone.flag = -1;
                                }
                                ret.add(tmpClone);
                            } else if (tmpClone.children.size() > 0) {
                                ret.add(tmpClone);
                            }
                        } catch (CloneNotSupportedException e) {
                        }
                    }

                    return ret;
                }

                @Override
                protected FilterResults performFiltering(CharSequence charSequence) {
                    // An empty query hands back the snapshot itself rather than a copy.
                    String charString = charSequence.toString();
                    if (!charString.isEmpty()) {
                        listFiltered = filteredNodes(charString, tmpData);
                    } else
                        listFiltered = tmpData;
                    FilterResults filterResults = new FilterResults();
                    filterResults.values = listFiltered;
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                    List<UserMenuNode> filteredList = (ArrayList<UserMenuNode>) filterResults.values;

                    if (filteredList == null) {
                        filteredList = new ArrayList<>();
                    }

                    // No matches clears the rows and shows the empty-menu layout. With matches,
                    // levels and sub-items are rebuilt, section headers are dropped, and
                    // everything is collapsed and then expanded except rows marked -1.
                    if (!TextUtils.isEmpty(charSequence)) {
                        if (filteredList.size() == 0) {
                            clear();
                            getActivity().runOnUiThread(() -> {
                                mMainMenuAdapter.setEmptyView(R.layout._view_empty_menu, (ViewGroup) mRVMainMenu.getParent());
                            });

                        } else {
                            updateSubItems(filteredList,0,true);

                            clear();
                            setNewData(mMenuUtility.deleteHeaders(filteredList));

                            for (int i = 0; i < getData().size(); i++)
                                collapse(i);

                            // Size is re-read on each pass, and expand inserts a row's sub-items
                            // right after it, so nested matches are reached and expanded in the
                            // same loop.
                            for (int i = 0; i < getData().size(); i++) {
                                if (getData().get(i).flag == -1)
                                    continue;
                                expand(i);
                            }
                        }
                    } else {
                        // Clearing the query rebuilds the rows from the level-0 nodes of mTmpData,
                        // not from the filtered clones. They are re-sorted, and section headers
                        // are added only on the root sheet, where mUserMenuNode is null.
                        List<UserMenuNode> firstRootList = new ArrayList<>();
                        /* MainMenu Data üzerinde seciliyor. */
                        for (UserMenuNode node : mTmpData) {
                            if (node.level == 0)
                                firstRootList.add(node);
                        }
                        updateSubItems(firstRootList,0,true);

                        /* Group ve Items ayrıştırılıyor. */
                        SortUtility.newInstance(mDashboardActivity).sortedNodes(firstRootList);
                        if(mUserMenuNode!=null && mUserMenuNode.nodeActionType.equals(NodeActionType.Panel.getValue()))
                            SortUtility.newInstance(mDashboardActivity).sortOrderIndex(firstRootList);

                        clear();
                        if(mUserMenuNode==null)
                            firstRootList = mMenuUtility.addSectionHeader(firstRootList);

                        setNewData(firstRootList);
                        /* Tüm Container'lar kapatılıyor. */
                        for (int i = 0; i < getData().size(); i++) {
                            if(getData().get(i).isExpanded())
                                collapse(i);
                        }
                    }
                }
            };
        }

    }

    /**
     * dismiss only schedules the removal, so this sheet is still last in the fragment list and the
     * previous sheet sits second from the end. That entry is cast to MainMenuBottomSheet. If the
     * previous sheet has an active query, its rows are reloaded from its mTmpData and its filter
     * runs again.
     */
    private void executeBackProcess(){
        dismiss();
        mDashboardActivity.mFragmentCount--;
        if(mDashboardActivity.mFragmentCount!=0){
            List<Fragment> fragmentList = mDashboardActivity.getSupportFragmentManager().getFragments();
            MainMenuBottomSheet mainMenuBottomSheet = (MainMenuBottomSheet) fragmentList.get(fragmentList.size()-2);
            if(!TextUtils.isEmpty(mainMenuBottomSheet.mSearchText)){
                List<UserMenuNode> data = new ArrayList<>(mainMenuBottomSheet.mTmpData);
                mainMenuBottomSheet.mMainMenuAdapter.clear();
                mainMenuBottomSheet.mMainMenuAdapter.setNewData(data);
                mainMenuBottomSheet.mMainMenuAdapter.getFilter().filter(mainMenuBottomSheet.mSearchText);
            }
        }
    }

    /**
     * Recursively sets each node's level as its depth from the given start: roots get level,
     * children level+1, grandchildren level+2. When the flag is set, it also replaces each node's
     * sub-items with its current children. Both loops run over copies so the lists can change
     * while looping.
     */
    private void updateSubItems(List<UserMenuNode> filteredList, int level, boolean isForSearchAdapter){
        for (UserMenuNode node: filteredList){
            node.level = level;

            if (node.getSubItems() != null && isForSearchAdapter) {
                for (UserMenuNode item : new ArrayList<>(node.getSubItems()))
                    node.removeSubItem(item);

                for (UserMenuNode childNode : new ArrayList<>(node.children))
                    node.addSubItem(childNode);
            }

            if(node.children.size()>0)
                updateSubItems(node.children, level+1, isForSearchAdapter);
        }
    }
}
