/*
 * Lists the stored login servers and lets the user select, delete or edit one, add a new one, or
 * add a fixed demo server. Adding and editing open LoginServerDetailFragment on the back stack.
 * Selecting or deleting writes through the repository and reloads the adapter, and viewDidAppear
 * reloads it as well. The demo button tests a connection to the constant demo address, stores the
 * returned languages, inserts the server with saveServer, and then detaches and reattaches this
 * fragment to rebuild its view.
 */
package com.solrabex.synergy.ui.login;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solrabex.synergy.R;
import com.solrabex.synergy.base.BaseFragment;
import com.solrabex.synergy.components.customDialog.CustomDialogFragment;
import com.solrabex.synergy.db.loginServers.LoginServerItem;
import com.solrabex.synergy.db.loginServers.LoginServerRepository;
import com.solrabex.synergy.db.loginServers.ServerLanguagesRepository;
import com.solrabex.synergy.helpers.Utility;
import com.solrabex.synergy.managers.LoginManager;
import com.solrabex.synergy.restApi.listeners.TaskCompletedEventListener;
import com.solrabex.synergy.restApi.models.baseModel.GenericResultModel;
import com.solrabex.synergy.restApi.models.login.GetLoginParametersResult;
import com.solrabex.synergy.restApi.models.login.Language;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class LoginServerListFragment extends BaseFragment {

    private RecyclerView mRVServers;
    /**
     * Both repository fields wrap the same application; mRepository serves the list, selection and
     * deletion, and mLoginServerRepository serves the demo insert in saveServer.
     */
    private LoginServerRepository mRepository;
    /**
     * Reusable holder that saveServer fills with the demo values before inserting.
     */
    private LoginServerItem mLoginServerItem;
    private ServerListAdapter mServerListAdapter;
    private LoginServerRepository mLoginServerRepository;
    private ServerLanguagesRepository mServerLanguagesRepository;
    /**
     * Fixed demo server values; serverUrl also acts as the key for checking whether the demo
     * server is already stored.
     */
    private final String serverUrl = "https://demo.example";
    private final String domainAddress = "https://demo.example";
    private final String serverMainPath = "api/web";
    private final String name = "Demo";
    private LinearLayout mPnlActions;
    private LinearLayout mNoServerList;
    private LinearLayout mDemoServer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LoginActivity mLoginActivity = (LoginActivity) getActivity();
        mLoginActivity.getSupportActionBar().show();
        mLoginActivity.setToolbarTitle(getString(R.string.settings));
        Window window = mLoginActivity.getWindow();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
            window.getDecorView().setSystemUiVisibility(0);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        return inflater.inflate(R.layout.login_server_list_fragment, container, false);
    }

    @Override
    public void getArguments(Bundle savedInstanceState) {
        // This fragment takes no arguments; it only prepares the empty item that saveServer fills.
        mLoginServerItem = new LoginServerItem();
    }

    @Override
    public void initUI(Bundle savedInstanceState) {
        mRepository = new LoginServerRepository(Objects.requireNonNull(getActivity()).getApplication());
        mServerLanguagesRepository = new ServerLanguagesRepository(Objects.requireNonNull(getActivity()).getApplication());
        mLoginServerRepository = new LoginServerRepository(Objects.requireNonNull(getActivity()).getApplication());
        mRVServers = Objects.requireNonNull(getView()).findViewById(R.id.rv_servers);
        mNoServerList = Objects.requireNonNull(getView()).findViewById(R.id.pnlNoServerList);
        mDemoServer = Objects.requireNonNull(getView()).findViewById(R.id.lyDemoServer);
        mPnlActions = Objects.requireNonNull(getView()).findViewById(R.id.pnlActions);
        // Opens the detail fragment in add mode with a null item. Using replace with
        // addToBackStack means that Back returns to this list.
        mPnlActions.setOnClickListener(view -> {
            LoginServerDetailFragment mLoginServerDetailFragment = LoginServerDetailFragment.newInstance(null, false);
            getActivity().getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right)
                    .replace(R.id.fragment_container, mLoginServerDetailFragment, mLoginServerDetailFragment.getClass().getSimpleName())
                    .addToBackStack(TAG)
                    .commit();
        });

        mDemoServer.setOnClickListener(view -> {
            // Set to 1 as soon as a stored server has exactly the demo address; the demo is only
            // added when no match is found.
            int demoServerCount = 0;
            for (LoginServerItem item : mRepository.getAllLoginServers()) {
                if (item.serverAddress.equals(serverUrl)) {
                    demoServerCount = 1;
                    break;
                }
            }
            if (demoServerCount == 0) {
                if (Patterns.WEB_URL.matcher(serverUrl).matches()) {
                    Utility.getInstance(getActivity()).showLoading();
                    LoginManager.getInstance(getActivity()).testConnection(serverUrl, domainAddress, serverMainPath,
                            new TaskCompletedEventListener<GetLoginParametersResult>(getActivity()) {
                                @Override
                                public void onTaskSuccess(GetLoginParametersResult result) {
                                    // Every null level is skipped without a message: the loading
                                    // indicator is hidden and nothing is saved.
                                    Objects.requireNonNull(getActivity()).runOnUiThread(() -> {
                                        if (result != null)
                                            if (result.languageProperties != null)
                                                if (result.languageProperties.languages != null) {
                                                    // The languages are stored before saveServer so that
                                                    // it can pick up the default one as the server's
                                                    // language.
                                                    setServerLanguage(result.languageProperties.languages);
                                                    saveServer();
                                                }
                                        Utility.getInstance(getActivity()).hideLoading();
                                    });
                                }

                                @Override
                                public void onTaskError(GenericResultModel state, boolean emptyValue) {
                                    super.onTaskError(state, emptyValue);
                                    Objects.requireNonNull(getActivity()).runOnUiThread(() -> Utility.getInstance(getActivity()).hideLoading());
                                }

                                @Override
                                public void onTaskFinished() {

                                }
                            });
                } else {
                    Utility.getInstance(getActivity()).showToast(getString(R.string.serverAddressInappropriate), true);
                }
            }
        });

        // The no-servers placeholder is hidden when at least one server exists; this block does
        // not change the demo row's visibility.
        List<LoginServerItem> loginServerList = mRepository.getAllLoginServers();
        if (loginServerList.size() != 0)
            mNoServerList.setVisibility(View.GONE);
        mRVServers.setHasFixedSize(true);
        mRVServers.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter keeps this exact list instance, which updateData later refills in place.
        mServerListAdapter = new ServerListAdapter(loginServerList);
        mServerListAdapter.openLoadAnimation();
        mServerListAdapter.enableSwipeItem();
        mRVServers.setAdapter(mServerListAdapter);
        // These ids fire only because convert registers them with addOnClickListener.
        mServerListAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()) {
                case R.id.pnlServerItem:
                    getActivity().runOnUiThread(() -> {
                        // The repository marks the clicked server by id, and the reload lets
                        // convert redraw which row is highlighted.
                        mRepository.setSelectedLoginServers(((LoginServerItem) Objects.requireNonNull(adapter.getItem(position))).id);
                        mServerListAdapter.replaceData(mRepository.getAllLoginServers());
                    });
                    break;
                case R.id.txtDelete:
                    // Deletion waits for confirmation. After deleting, the list reloads and the
                    // placeholder reappears when no servers remain. The demo row is shown after
                    // every delete, whether or not the demo server was the one removed.
                    CustomDialogFragment customDialogFragment = new CustomDialogFragment(getActivity())
                            .setTitleText(getString(R.string.warning))
                            .setMessageText(getString(R.string.areYouSureContinueProcess))
                            .setPositiveText(getString(R.string.yes))
                            .setPositiveClickListener(customDialogFragment1 -> getActivity().runOnUiThread(() -> {
                                // The position is captured at click time, and the item is looked
                                // up in the adapter only when the user confirms.
                                mRepository.delete(Objects.requireNonNull(mServerListAdapter.getItem(position)).id);
                                mServerListAdapter.replaceData(mRepository.getAllLoginServers());
                                customDialogFragment1.dismiss();
                                if (mRepository.getAllLoginServers().size() == 0)
                                    mNoServerList.setVisibility(View.VISIBLE);
                                mDemoServer.setVisibility(View.VISIBLE);
                            }))
                            .setNegativeText(getString(R.string.no))
                            .setNegativeClickListener(customDialogFragment1 -> customDialogFragment1.dismiss());
                    customDialogFragment.show();
                    break;
                case R.id.txtEdit:
                    // Passing true makes the detail fragment serialize this item and open in edit
                    // mode.
                    LoginServerDetailFragment mLoginServerDetailFragment = LoginServerDetailFragment.newInstance((LoginServerItem) adapter.getItem(position), true);
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right)
                            .replace(R.id.fragment_container, mLoginServerDetailFragment, mLoginServerDetailFragment.getClass().getSimpleName())
                            .addToBackStack(TAG)
                            .commit();
                    break;
            }
        });
    }

    @Override
    public void viewDidAppear() {
        // Refreshes the rows from storage through updateData, so changes made elsewhere show up
        // here.
        mServerListAdapter.updateData(mRepository.getAllLoginServers());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Row adapter with swipe support from the library; the fragment attaches its own child click
     * listener, so clicks do not pass through this class's listener methods.
     */
    private class ServerListAdapter extends BaseItemDraggableAdapter<LoginServerItem, BaseViewHolder>
            implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {
        /**
         * The same list given to super, so clearing and refilling it changes what the adapter
         * shows.
         */
        private List<LoginServerItem> mLoginServerItem;

        ServerListAdapter(List<LoginServerItem> data) {
            super(R.layout.server_list_item, data);
            this.mLoginServerItem = data;
        }

        @Override
        protected void convert(BaseViewHolder holder, LoginServerItem item) {
            // Registers the three clickable child views for the fragment's
            // OnItemChildClickListener.
            holder.addOnClickListener(R.id.pnlServerItem);
            holder.addOnClickListener(R.id.txtDelete);
            holder.addOnClickListener(R.id.txtEdit);
            holder.setText(R.id.serverNick, item.serverName);
            // The dark colour is reset on every bind because a recycled holder may still carry the
            // grey applied in the unselected branch.
            holder.setTextColor(R.id.serverNick, Color.parseColor("#0a0a0a"));
            holder.setText(R.id.serverUrl, item.serverAddress);
            // A selected server gets the check mark and the primary colour behind its language
            // badge; other servers get grey text and a grey badge.
            if (item.isSelected) {
                holder.setImageResource(R.id.imgServerIcon, R.drawable.ic_server);
                holder.setVisible(R.id.imgServerSelected, true);
                holder.setBackgroundColor(R.id.crdPnlLanguage, getResources().getColor(R.color.colorPrimary));
            } else {
                holder.setTextColor(R.id.serverNick, getResources().getColor(R.color.loginEditTextHintColor));
                holder.setImageResource(R.id.imgServerIcon, R.drawable.ic_server);
                holder.setVisible(R.id.imgServerSelected, false);
                holder.setBackgroundColor(R.id.crdPnlLanguage, Color.parseColor("#838485"));
            }
            // The language is expected to be a culture such as "tr-TR", and the badge shows the
            // part after the first hyphen, "TR".
            holder.setText(R.id.txtLanguage, item.language.split("-")[1]);
        }

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        }

        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        }

        void updateData(List<LoginServerItem> loginServerList) {
            // The adapter shows this same list instance, so refill it in place
            mLoginServerItem.clear();
            // Passing null leaves the adapter empty rather than failing.
            if (loginServerList != null)
                mLoginServerItem.addAll(loginServerList);
            notifyDataSetChanged();
        }
    }

    /**
     * Servera ait dilleri veritabanına kaydet
     */
    void setServerLanguage(List<Language> languageList) {
        // Every stored language is replaced with the demo server's list, and each Language object
        // is marked in place with isSelected set to isDefault.
        mServerLanguagesRepository.deleteAll();
        List<Language> languages = new ArrayList<>();
        Language language;
        for (Language model : languageList) {
            language = model;
            language.isSelected = language.isDefault;
            languages.add(language);
        }
        mServerLanguagesRepository.insertAll(languages);
    }

    /*
     * Sunucuyu kaydet
     */
    void saveServer() {

        // The demo constants are used as they stand, with no form input.
        mLoginServerItem.serverAddress = serverUrl;
        mLoginServerItem.domainAddress = domainAddress;
        mLoginServerItem.serverName = name;
        mLoginServerItem.serverMainPath = serverMainPath;
        // Returns the default language stored just before by setServerLanguage; if it is null, the
        // item keeps its previous language.
        @SuppressWarnings("ConstantConditions") Language language = mServerLanguagesRepository.getSelectedLanguage();
        if (language != null) {
            mLoginServerItem.language = language.culture;
        }
        mLoginServerItem.isSelected = true;
        // The insert runs without its own duplicate check; the click handler has already ruled out
        // an existing demo address.
        mLoginServerRepository.insert(mLoginServerItem);
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Turning off reordering keeps the detach and the attach as two separate steps, so
            // they are not collapsed into nothing.
            fragmentTransaction.setReorderingAllowed(false);
        }
        // Detaching and reattaching destroys and recreates this fragment's view, so the list is
        // rebuilt and the new demo server appears.
        fragmentTransaction.detach(this).attach(this).commit();
    }
}
