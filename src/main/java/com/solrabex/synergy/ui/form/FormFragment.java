/*
 * Shows the form components of one tab panel in a RecyclerView. newInstance stores the tab panel
 * id in the arguments and onCreate reads it back. initUI builds a FormAdapter from the host
 * FormActivity's service URL, then fills it with that tab's components from the activity's view
 * model, or uses an error view as the empty view when the tab has none.
 */
package com.solrabex.synergy.ui.form;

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

    public FormAdapter mFormAdapter;
    private RecyclerView mRVForm;
    private String mTabPanelId;
    private FormActivity mFormActivity;

    public static FormFragment newInstance(String tabPanelId) {
        FormFragment fragment = new FormFragment();
        Bundle args = new Bundle();
        args.putString("tabPanelId", tabPanelId);
        fragment.setArguments(args);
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.form_fragment, container, false);
    }

    @Override
    public void initUI(Bundle savedInstanceState) {
        // The host must be a FormActivity; its service URL and view model are read directly.
        mFormActivity = (FormActivity) getActivity();
        // The adapter constructor cuts the last four characters off the URL, so the activity's
        // service URL must already be set and non-empty here.
        mFormAdapter = new FormAdapter(new ArrayList<>(), mFormActivity.mServiceUrl);
        mRVForm = getView().findViewById(R.id.rv_synergy_form);
        mRVForm.setHasFixedSize(true);
        mRVForm.setLayoutManager(new LinearLayoutManager(mFormActivity));
        mRVForm.setAdapter(mFormAdapter);

        // The component list for the tab is looked up twice: once to test that it is non-empty,
        // and once to hand it to the adapter.
        if (mFormActivity.mFormViewModel.getComponentList(mTabPanelId).size() > 0) {
            mFormAdapter.setData(mFormActivity.mFormViewModel.getComponentList(mTabPanelId), mFormActivity.mServiceUrl);
        } else {
            mFormAdapter.setEmptyView(getLayoutInflater().inflate(R.layout._view_error, (ViewGroup) mRVForm.getParent(), false));
        }
    }


    @Override
    public void viewDidAppear() {}

    @Override
    public void getArguments(Bundle savedInstanceState) {}
}
