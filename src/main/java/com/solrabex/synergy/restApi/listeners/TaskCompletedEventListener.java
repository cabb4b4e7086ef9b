/*
 * Abstract base for task callbacks that supplies a default error display and storage of encrypted
 * data, while subclasses implement onTaskSuccess and onTaskFinished. onTaskError does nothing
 * unless its flag is true. With the flag set, it shows one of three main-thread messages: a
 * session-ending dialog for an InvalidToken error code, a warning built from errorDetail, or a
 * warning built from the result's own message fields.
 */
package com.solrabex.synergy.restApi.listeners;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.solrabex.synergy.R;
import com.solrabex.synergy.components.customDialog.CustomDialogFragment;
import com.solrabex.synergy.enums.ErrorType;
import com.solrabex.synergy.helpers.Utility;
import com.solrabex.synergy.managers.LoginManager;
import com.solrabex.synergy.restApi.models.baseModel.GenericResultModel;
import com.solrabex.synergy.ui.login.LoginActivity;

public abstract class TaskCompletedEventListener<T> implements ITaskCompletedEventListener<T> {
    private final Context mContext;

    public TaskCompletedEventListener(Context context) { mContext = context; }

    public void onTaskError(GenericResultModel result, boolean isShowErrorMessage) {
        if (isShowErrorMessage) {
            Handler handler = new Handler(mContext.getMainLooper());
            if (result.errorDetail != null) {
                // Only the InvalidToken code leads to logout, and any other errorDetail, including
                // one without a code, falls through to the plain warning.
                if (result.errorDetail.code != null && result.errorDetail.code == ErrorType.InvalidToken) {
                    handler.post(() -> {
                        CustomDialogFragment dialogFragment = new CustomDialogFragment(mContext)
                                .setTitleText(mContext.getString(R.string.web_service_error))
                                .setMessageText(result.errorDetail.message)
                                .setPositiveText(mContext.getString(R.string.ok_big));
                        // Logout runs before LoginActivity starts, and FLAG_ACTIVITY_CLEAR_TOP
                        // finishes any activities above an existing LoginActivity in the task.
                        dialogFragment.setOnDismissListener(dialog -> {
                            LoginManager.getInstance(mContext).logoutSystem();
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            mContext.startActivity(intent);
                        });
                        dialogFragment.show();
                    });
                } else {
                    handler.post(() -> Utility.getInstance(mContext).alertMessageOnMainThread(
                            mContext.getString(R.string.warning),
                            result.errorDetail.message,
                            result.errorDetail.internalMessage));
                }
            } else {
                // With no errorDetail, the top-level message and internalMessage of the result are
                // shown instead.
                handler.post(() -> Utility.getInstance(mContext).alertMessageOnMainThread(
                        mContext.getString(R.string.warning),
                        result.message,
                        result.internalMessage));
            }
        }
    }

    public void getEncryptedData (String data) {
        // The encrypted payload is kept by the LoginManager singleton for this context.
        LoginManager.getInstance(mContext).setEncryptedData(data);
    }
}
