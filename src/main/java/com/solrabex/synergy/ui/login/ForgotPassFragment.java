/*
 * Screen for requesting a password reset mail, hosted inside LoginActivity. When its view is
 * created it shows the host's action bar with a title and resets the status bar styling. initUI
 * wires the send button, which shows a loading indicator and then checks the typed address. A
 * valid address goes to LoginManager, and success shows a two-second snackbar before popping this
 * screen off the back stack. An invalid address hides the indicator and shows a warning dialog
 * instead.
 */
package com.solrabex.synergy.ui.login;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.solrabex.synergy.R;
import com.solrabex.synergy.base.BaseFragment;
import com.solrabex.synergy.components.CustomSnackBar;
import com.solrabex.synergy.components.FontClearEditTextView;
import com.solrabex.synergy.components.FontTextView;
import com.solrabex.synergy.components.customDialog.CustomDialogFragment;
import com.solrabex.synergy.helpers.Utility;
import com.solrabex.synergy.managers.LoginManager;
import com.solrabex.synergy.restApi.listeners.TaskCompletedEventListener;

import java.util.Objects;

public class ForgotPassFragment extends BaseFragment {

    private Utility utility;
    private FontClearEditTextView mTxtMail;
    private FontTextView mBtnSend;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        utility = Utility.getInstance(getActivity());

        // The cast throws ClassCastException if this fragment is ever attached to a different
        // activity.
        LoginActivity activity = (LoginActivity) getActivity();
        activity.getSupportActionBar().show();
        activity.setToolbarTitle(getString(R.string.forgot_my_password_small));

        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= 23) {
            // Clearing every system UI visibility flag drops any light-status-bar or fullscreen
            // flag left on the shared window.
            window.getDecorView().setSystemUiVisibility(0);
        }
        // setStatusBarColor only takes effect while the window draws the system bar backgrounds,
        // so this flag must be set first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));


        return inflater.inflate(R.layout.forgot_password_fragment, container, false);
    }

    @Override
    public void viewDidAppear() {

    }

    @Override
    public void getArguments(Bundle arguments) {

    }

    @Override
    public void initUI(Bundle savedInstanceState) {
        // getView() must be non-null here, so initUI depends on the view from onCreateView already
        // existing.
        mTxtMail = getView().findViewById(R.id.txtPosta);

        mBtnSend = getView().findViewById(R.id.btnSend);
        mBtnSend.setOnClickListener(v -> {

            String email = mTxtMail.getText().toString();

            // The indicator is shown before validation, so the invalid-address branch below must
            // hide it again.
            Utility.getInstance(getContext()).showLoading();


            if (utility.isEmailValid(email)) {

                // hideLoading is called both on success and in onTaskFinished, so the indicator is
                // cleared on either callback.
                LoginManager.getInstance(getContext()).sendResetPasswordMail(email, new TaskCompletedEventListener<Boolean>(getContext()) {
                    @Override
                    public void onTaskSuccess(Boolean result) {
                        Utility.getInstance(getContext()).hideLoading();
                        new CustomSnackBar(getActivity(), CustomSnackBar.TYPE.SUCCESS)
                                .setTitle(R.string.repassword_sent_to_your_email)
                            .showDuration(2000L, bar -> {
                                bar.dismiss();
                                Objects.requireNonNull(getActivity()).getSupportFragmentManager().popBackStack();
                            });
                    }

                    @Override
                    public void onTaskFinished() {
                        Utility.getInstance(getContext()).hideLoading();
                    }
                });

            } else {
                Utility.getInstance(getContext()).hideLoading();

                // With the close icon hidden, the OK button is the dialog's only dismiss control.
                new CustomDialogFragment(getActivity())
                        .setTitleText(getString(R.string.warning))
                        .setMessageText(String.format(getString(R.string.invalidMail), getString(R.string.yes)))
                        .setPositiveText(getString(R.string.ok_big))
                        .setPositiveClickListener(dialogFragment -> dialogFragment.dismiss())
                        .setDialogCloseVisibility(false)
                        .show();

            }
        });


    }
}
