/*
 * Shows the announcement layout, and each time it appears sets the dashboard toolbar title to the
 * notification string; initUI and getArguments do nothing.
 */
package com.solrabex.synergy.ui.dashboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solrabex.synergy.R;
import com.solrabex.synergy.base.BaseFragment;

public class NotificationsFragment extends BaseFragment {

    /**
     * Captured in onCreateView; viewDidAppear uses it.
     */
    private DashboardActivity mDashboardActivity;

    public static NotificationsFragment newInstance() {
        return new NotificationsFragment();
    }

    @Override
    public void initUI(Bundle savedInstanceState) {

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mDashboardActivity = (DashboardActivity) getActivity();
        return inflater.inflate(R.layout.announcement_fragment, container, false);
    }

    @Override
    public void getArguments(Bundle bundle) {

    }

    @Override
    public void viewDidAppear() {
        // Relies on onCreateView having set the activity reference first.
        mDashboardActivity.setToolbarTitle(getString(R.string.notification));
    }
}
