/*
 * Saves the form through FormManager.saveForm and hands the outcome back to the calling activity
 * instead of updating stored controls. On success it builds a result Intent with the new
 * documentId and the method name OnRowInserting, sets the SaveAndRun result code, hides the
 * loading indicator and finishes the form. On error it runs the default error handling and hides
 * the indicator. Its private fields are its own and are separate from ToolbarSaveButton's
 * same-named private fields.
 */
package com.solrabex.synergy.ui.form.toolbar;

import android.content.Intent;

import com.solrabex.synergy.db.form.FormControlsRepository;
import com.solrabex.synergy.enums.ActivityCode;
import com.solrabex.synergy.helpers.Utility;
import com.solrabex.synergy.managers.FormManager;
import com.solrabex.synergy.restApi.listeners.TaskCompletedEventListener;
import com.solrabex.synergy.restApi.models.baseModel.GenericResultModel;
import com.solrabex.synergy.restApi.models.form.CreateFormResult;
import com.solrabex.synergy.ui.form.FormActivity;

import java.util.HashMap;

public class FormArgsSave extends ToolbarSaveButton {

    private FormActivity mFormActivity;
    protected FormControlsRepository mFormControlsRepository;
    private Utility mUtility;
    /**
     * Replaces the parent's callEvent entirely, so the parent's setDataSource merge never runs on
     * this path.
     */
    @Override
    public void callEvent(HashMap<String, Object> postParameters, final FormActivity formActivity, final HashMap<String, String> clientParameters) {
        mFormActivity = formActivity;
        mUtility = Utility.getInstance(mFormActivity);
        mUtility.showLoading();
        mFormControlsRepository = new FormControlsRepository(mFormActivity.getApplication());

        FormManager.getInstance(formActivity).saveForm(postParameters, clientParameters, new TaskCompletedEventListener<CreateFormResult>(formActivity){
            @Override
            public void onTaskSuccess(CreateFormResult data) {

                Intent intent = new Intent();
                intent.putExtra("documentId",data.documentId);
                intent.putExtra("methodName","OnRowInserting");
                // The caller reads SaveAndRun together with the documentId and methodName extras.
                mFormActivity.setResult(ActivityCode.Result.SaveAndRun.getValue(),intent);
                // hideLoading is posted to the UI thread, so it may run after finish() below has
                // been called.
                mFormActivity.runOnUiThread(() -> mUtility.hideLoading());
                mFormActivity.finish();

            }

            @Override
            public void onTaskError(GenericResultModel result, boolean forceNoEvent) {
                super.onTaskError(result, forceNoEvent);
                mFormActivity.runOnUiThread(() -> mUtility.hideLoading());
            }

            @Override
            public void onTaskFinished() {
            }
        });
    }
}
