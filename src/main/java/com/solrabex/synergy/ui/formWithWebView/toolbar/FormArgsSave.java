/*
 * Saves the form and hands the new document's id back to the activity that opened the form,
 * instead of updating stored controls as the parent class does. callEvent replaces the inherited
 * one entirely. It shows a loading indicator and calls FormManager.saveForm. On success it sets a
 * SaveAndRun result carrying documentId and a methodName of OnRowInserting, then finishes the
 * activity.
 */
package com.solrabex.synergy.ui.formWithWebView.toolbar;

import android.content.Intent;

import com.solrabex.synergy.db.form.FormControlsRepository;
import com.solrabex.synergy.enums.ActivityCode;
import com.solrabex.synergy.helpers.Utility;
import com.solrabex.synergy.managers.FormManager;
import com.solrabex.synergy.restApi.listeners.TaskCompletedEventListener;
import com.solrabex.synergy.restApi.models.baseModel.GenericResultModel;
import com.solrabex.synergy.restApi.models.form.CreateFormResult;
import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;

import java.util.HashMap;

public class FormArgsSave extends ToolbarSaveButton {

    private Utility mUtility;
    private FormWebViewActivity mFormWebViewActivity;
    protected FormControlsRepository mFormControlsRepository;

    @Override
    public void callEvent(HashMap<String, Object> payload, FormWebViewActivity formWebViewActivity, HashMap<String, String> clientParameters) {
        // The fields are reassigned on every call, so the listener below works with the most
        // recently passed activity.
        mFormWebViewActivity = formWebViewActivity;
        mUtility = Utility.getInstance(mFormWebViewActivity);
        mUtility.showLoading();
        mFormControlsRepository = new FormControlsRepository(mFormWebViewActivity.getApplication());
        FormManager.getInstance(mFormWebViewActivity).saveForm(payload, clientParameters, new TaskCompletedEventListener<CreateFormResult>(formWebViewActivity) {
            @Override
            public void onTaskError(GenericResultModel response, boolean isOffline) {
                super.onTaskError(response, isOffline);
                // runOnUiThread posts the hide to the main thread, whatever thread delivers the
                // callback.
                mFormWebViewActivity.runOnUiThread(() -> mUtility.hideLoading());
            }

            @Override
            public void onTaskFinished() {

            }

            @Override
            public void onTaskSuccess(CreateFormResult result) {
                Intent intent = new Intent();
                intent.putExtra("documentId", result.documentId);
                intent.putExtra("methodName", "OnRowInserting");
                // The result must be set before finish, or the opening activity would not receive
                // the document id.
                mFormWebViewActivity.setResult(ActivityCode.Result.SaveAndRun.getValue(), intent);
                mFormWebViewActivity.runOnUiThread(() -> mUtility.hideLoading());
                mFormWebViewActivity.finish();
            }

        });
    }

}
