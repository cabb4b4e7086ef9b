/*
 * Shows one tab of a form: the tab panel id passed at creation selects which component list of the
 * host activity's view model is rendered in a RecyclerView through a FormWebViewAdapter. The
 * fragment must be hosted by FormWebViewActivity, whose service URL and view model it reads in
 * initUI. A tab with no components shows the error layout in place of the list.
 */
package com.solrabex.synergy.ui.formWithWebView;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solrabex.synergy.R;
import com.solrabex.synergy.base.BaseFragment;

import java.util.ArrayList;

public class FormFragment extends BaseFragment {
    public FormWebViewAdapter mFormWebViewAdapter;
    private FormWebViewActivity mFormWebViewActivity;
    private String mTabPanelId;
    private RecyclerView mRVForm;

    /**
     * The id goes into the arguments Bundle so it is still there when the system recreates the
     * fragment; onCreate reads it back.
     */
    public static FormFragment newInstance(String tabPanelId) {
        FormFragment fragment = new FormFragment();
        Bundle arg = new Bundle();
        arg.putString("tabPanelId", tabPanelId);
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mTabPanelId = getArguments().getString("tabPanelId");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        return layoutInflater.inflate(R.layout.form_fragment_webview, viewGroup, false);
    }

    @Override
    public void initUI(final Bundle savedInstanceState) {
        // The cast throws if the host activity is not a FormWebViewActivity.
        mFormWebViewActivity = ((FormWebViewActivity) getActivity());
        mFormWebViewAdapter = new FormWebViewAdapter(new ArrayList<>(), mFormWebViewActivity.mServiceUrl);
        mRVForm = getView().findViewById(R.id.rv_synergy_form);
        mRVForm.setHasFixedSize(true);
        mRVForm.setLayoutManager(new LinearLayoutManager(mFormWebViewActivity));
        mRVForm.setAdapter(mFormWebViewAdapter);
        // A tab with components gets them passed along with the service URL; an empty tab shows
        // the error layout as the adapter's empty view.
        if (mFormWebViewActivity.mFormViewModel.getComponentList(mTabPanelId).size() > 0) {
            mFormWebViewAdapter.setData(mFormWebViewActivity.mFormViewModel.getComponentList(mTabPanelId), mFormWebViewActivity.mServiceUrl);
        } else mFormWebViewAdapter.setEmptyView(getLayoutInflater().inflate(R.layout._view_error, (ViewGroup) mRVForm.getParent(), false));
    }

    /**
     * Valid only after initUI has set mRVForm.
     */
    public void setAdapterScrollPosition(int position) {
        mRVForm.scrollToPosition(position);
    }

    @Override
    public void viewDidAppear() {

    }

    @Override
    public void getArguments(Bundle bundle) {

    }
}
