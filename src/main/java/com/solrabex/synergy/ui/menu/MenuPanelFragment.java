/*
 * Shows the children of one menu node as an expandable, indented list and lets the user drill into
 * deeper panels. newInstance stores the node as JSON in the arguments. getArguments turns it back
 * into an object, takes its localized caption as the page header, and walks the subtree with
 * recursiveFunc to set item types and levels and link children as sub-items. initUI then builds
 * the adapter, adds the prepared list and expands it, so getArguments has to run first or the list
 * stays empty. The toolbar stays hidden from onCreateView until onDetach.
 */
package com.solrabex.synergy.ui.menu;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solrabex.synergy.R;
import com.solrabex.synergy.base.BaseFragment;
import com.solrabex.synergy.enums.ChildrenDisplayMode;
import com.solrabex.synergy.helpers.Utility;
import com.solrabex.synergy.restApi.models.menu.UserMenuNode;
import com.solrabex.synergy.ui.dashboard.DashboardActivity;
import com.solrabex.synergy.ui.message.MessageDetailFragment;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class MenuPanelFragment extends BaseFragment {


    /**
     * Top-level rows built by generateData; stays an empty list when no menu data arrives in the
     * arguments.
     */
    private List<UserMenuNode> mMenuData = new ArrayList<>();
    private DashboardActivity mDashboardActivity;
    private MenuPanelAdapter mMenuPanelAdapter;
    private RecyclerView mRVMainMenu;
    private String mPageHeader;
    private int mLevel = 0;

    public MenuPanelFragment(){}

    /**
     * The node travels as a Gson JSON string under "MenuData", so the fragment can be rebuilt from
     * its arguments; the node read back in getArguments is a new object, not the caller's
     * instance.
     */
    public static MenuPanelFragment newInstance(UserMenuNode data) {

        Bundle args = new Bundle();

        Gson gson = new Gson();
        String menuJson = gson.toJson(data);
        args.putString("MenuData", menuJson);

        MenuPanelFragment fragment = new MenuPanelFragment();
        fragment.setArguments(args);

        return fragment;
    }
    /**
     * Requires the host to be a DashboardActivity; the cast result is kept for later toolbar and
     * fragment-manager calls, and the toolbar is hidden while this panel is shown.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        ((AppCompatActivity) Objects.requireNonNull(getActivity())).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mDashboardActivity = (DashboardActivity) getActivity();
        mDashboardActivity.visibleToolBar(View.GONE);
        return inflater.inflate(R.layout.menu_panel_fragment, container, false);
    }


    /**
     * Reapplies the header each time the panel resumes, so coming back from a panel opened on top
     * restores this panel's title; mPageHeader is null when the arguments carried no menu data.
     */
    @Override
    public void onResume() {
        super.onResume();
        mDashboardActivity.setToolbarTitle(mPageHeader);
    }

    /**
     * Restores the toolbar that onCreateView hid.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mDashboardActivity.visibleToolBar(View.VISIBLE);
    }

    /**
     * Nothing is read when "MenuData" is missing or empty, which leaves mPageHeader null and
     * mMenuData empty.
     */
    @Override
    public void getArguments(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (!TextUtils.isEmpty(bundle.getString("MenuData"))) {
                Gson gson = new Gson();
                UserMenuNode user = gson.fromJson(bundle.getString("MenuData"), UserMenuNode.class);
                mPageHeader = Utility.getInstance(getActivity()).getCulturedValue(user.caption);
                mMenuData = generateData(user);
            }
        }
    }

    /**
     * Only the node's direct children become top-level rows; a null or empty children list gives
     * an empty result rather than null.
     */
    private List<UserMenuNode> generateData(UserMenuNode user) {

        List<UserMenuNode> entities = new ArrayList<>();
        if (user.children != null && user.children.size() > 0) {
            for (UserMenuNode node : user.children) {
                entities.add(recursiveFunc(node));
            }
        }
        return entities;
    }

    /**
     * Marks a node that has children as Collapse and one without as SubChild, and returns the same
     * node, changed in place. Children with their own children go through the recursive call
     * before being added. Leaf children are added as they are, so below the top level a leaf keeps
     * whatever itemType its JSON carried.
     */
    private UserMenuNode recursiveFunc(UserMenuNode ent) {

        if (ent.children!=null && ent.children.size()>0){
            ent.itemType = ChildrenDisplayMode.Collapse.getValue();
            for (UserMenuNode item : ent.children) {

                // Levels are relative: a top-level node keeps its deserialized level, and each
                // descendant gets its parent's level plus one, e.g. 0, 1, 2 for a grandchild.
                // convert turns the level into indentation.
                item.level = ent.level + 1;

                if (item.children != null && item.children.size() > 0) {
                    ent.addSubItem(recursiveFunc(item));
                } else {

                    ent.addSubItem(item);
                }
            }

        }else {
            ent.itemType = ChildrenDisplayMode.SubChild.getValue();
        }
        return ent;
    }
    @Override
    public void initUI(Bundle savedInstanceState) {

        View view = Objects.requireNonNull(getView()).findViewById(R.id.pnlMenuPanelClose);

        // The close button passes the current back-stack depth to the activity's closeFragments,
        // and does nothing when the stack is empty.
        view.setOnClickListener(view1 -> {

            FragmentManager fm = mDashboardActivity.getSupportFragmentManager();

            if (fm.getBackStackEntryCount() > 0)
                mDashboardActivity.closeFragments(fm.getBackStackEntryCount());
        });

        mMenuPanelAdapter = new MenuPanelAdapter(new ArrayList<>());
        mMenuPanelAdapter.openLoadAnimation();
        mRVMainMenu = getView().findViewById(R.id.rv_menu_panel);

        mRVMainMenu.setHasFixedSize(true);
        mRVMainMenu.setLayoutManager(new LinearLayoutManager(mDashboardActivity));
        mRVMainMenu.setAdapter(mMenuPanelAdapter);

        // Only the btnNew child id is handled. It opens a message form in delegation mode, added
        // over this panel with a back-stack entry so Back returns here.
        mMenuPanelAdapter.setOnItemChildClickListener((adapter, view1, position) -> {
            switch (view1.getId()) {
                case R.id.btnNew:
                    MessageDetailFragment messageDetailFragment = MessageDetailFragment.newInstance(true);
                    FragmentManager fragmentManager = Objects.requireNonNull(getActivity()).getSupportFragmentManager();
                    fragmentManager.saveFragmentInstanceState(this);
                    fragmentManager.beginTransaction()
                            .setCustomAnimations(R.anim.slide_bottom_in, R.anim.slide_bottom_out, R.anim.slide_bottom_in, R.anim.slide_bottom_out)
                            .add(R.id.fragment_container, messageDetailFragment, MessageDetailFragment.TAG)
                            .addToBackStack(MessageDetailFragment.TAG)
                            .commit();
                    break;
            }
        });

        // Data has to be in the adapter before expandAll, which works on the items the adapter
        // already holds.
        loadData();
        mMenuPanelAdapter.expandAll();
    }

    @Override
    public void viewDidAppear() {

    }

    private void loadData() {
        mMenuPanelAdapter.addData(mMenuData);
    }

    /**
     * Multi-type expandable adapter for UserMenuNode rows. The two listener interfaces have empty
     * bodies; row taps are wired per view in convert instead.
     */
    private class MenuPanelAdapter extends BaseMultiItemQuickAdapter<UserMenuNode, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {


        private List<UserMenuNode> mValues;
        MenuPanelAdapter(List<UserMenuNode> mMenuPanelData) {

            super(mMenuPanelData);
            // Collapse rows use the layout with the arrow; None, Panel and SubChild all share the
            // plain sub-item layout.
            addItemType(ChildrenDisplayMode.None.getValue(), R.layout.menu_panel_sub_item);
            addItemType(ChildrenDisplayMode.Panel.getValue(), R.layout.menu_panel_sub_item);
            addItemType(ChildrenDisplayMode.Collapse.getValue(), R.layout.menu_panel_item);
            addItemType(ChildrenDisplayMode.SubChild.getValue(), R.layout.menu_panel_sub_item);
        }

        @Override
        protected View getItemView(int layoutResId, ViewGroup parent) {
            return super.getItemView(layoutResId, parent);
        }

        /**
         * Runs on every bind, including recycled views, so padding, caption, arrow and click
         * listener are all set again each time.
         */
        @Override
        protected void convert(BaseViewHolder helper, UserMenuNode userMenuNode) {


            LinearLayout pnlItem = helper.getView(R.id.pnlItem);
            // Start padding is 12 dp per level, using the system display density: at density 2.0 a
            // level-2 row gets 2.0 × 12 × 2 = 48 px. Top, end and bottom padding keep their
            // current values.
            final float scale = Resources.getSystem().getDisplayMetrics().density;
            pnlItem.setPaddingRelative((int) (scale * 12 * userMenuNode.level), pnlItem.getPaddingTop(), pnlItem.getPaddingEnd(), pnlItem.getPaddingBottom());
            helper.setText(R.id.txtCaption, Utility.getInstance(mDashboardActivity).getCulturedValue(userMenuNode.caption));

            // Only Collapse rows change the arrow, pointing up when expanded and down when
            // collapsed.
            if (userMenuNode.getItemType() == ChildrenDisplayMode.Collapse.getValue()) {
                helper.setImageResource(R.id.imgArrow, userMenuNode.isExpanded() ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down);
            }

            // The branch is chosen from the node's item type when the row is tapped.
            helper.itemView.setOnClickListener(view -> {

                switch (ChildrenDisplayMode.parse(userMenuNode.getItemType())) {
                    case None:
                        if (userMenuNode.getItemType() == ChildrenDisplayMode.Collapse.getValue()) {
                            int pos = helper.getAdapterPosition();
                            if (userMenuNode.isExpanded()) {
                                collapse(pos, true);
                            } else {
                                expand(pos, true);
                            }
                        }
                        Utility.getInstance(getActivity()).showToast("None onClick", true);
                        break;
                    // A Panel node opens a new MenuPanelFragment for that node, added over this
                    // one with a back-stack entry; the new panel prepares its own JSON copy of the
                    // subtree.
                    case Panel:

                        MenuPanelFragment menuPanelFragment = MenuPanelFragment.newInstance(userMenuNode);

                        Objects.requireNonNull(getActivity()).getSupportFragmentManager()
                                .beginTransaction()
                                .setCustomAnimations(R.anim.slide_bottom_in, R.anim.slide_bottom_out, R.anim.slide_bottom_in, R.anim.slide_bottom_out)
                                .add(R.id.fragment_container, menuPanelFragment, MenuPanelFragment.TAG)
                                .addToBackStack(MenuPanelFragment.TAG)
                                .commit();
                        break;
                    // The position is read at tap time because expanding or collapsing rows above
                    // moves this row away from where it was bound.
                    case Collapse: {
                        int pos = helper.getAdapterPosition();
                        if (userMenuNode.isExpanded()) {
                            collapse(pos, true);
                        } else {
                            expand(pos, true);
                        }
                        break;
                    }
                    case SubChild:

                        Utility.getInstance(getActivity()).showToast("SubChild onClick", true);
                        break;
                }

            });

        }

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

        }

        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

        }

        /**
         * Empties the list through the fragment's adapter field, which points to this adapter once
         * initUI has run.
         */
        private void clear() {

            mMenuPanelAdapter.setNewData(null);
        }

        void updateData(List<UserMenuNode> list) {

            this.mValues.clear();
            this.mValues = list;
            notifyDataSetChanged();
        }
    }
}
