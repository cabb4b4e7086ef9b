/*
 * Runs a toolbar flow action: it shows the loading indicator and asks FormManager to save the form
 * and continue its flow with the given post and client parameters. On success it opens
 * FlowHistoryActivity and then finishes the form. When the response holds a non-null processId,
 * the intent also carries that id plus the service URL and flow name taken from clientParameters.
 * On error the listener's default handling runs and the indicator is hidden.
 */
package com.solrabex.synergy.ui.form.toolbar;

import android.content.Intent;

import com.solrabex.synergy.helpers.Utility;
import com.solrabex.synergy.managers.FormManager;
import com.solrabex.synergy.restApi.listeners.TaskCompletedEventListener;
import com.solrabex.synergy.restApi.models.baseModel.GenericResultModel;
import com.solrabex.synergy.ui.form.FlowHistoryActivity;
import com.solrabex.synergy.ui.form.FormActivity;
import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Objects;

public class FlowEvent extends ToolbarEvent {

    @Override
    public void callEvent(HashMap<String, Object> postParameters, final FormActivity formActivity, final HashMap<String, String> clientParameters) {
        final Utility utility = Utility.getInstance(formActivity);
        utility.showLoading();
        FormManager.getInstance(formActivity).saveAndContinue(postParameters, clientParameters, new TaskCompletedEventListener<LinkedHashMap<String, JsonElement>>(formActivity) {
            @Override
            public void onTaskSuccess(LinkedHashMap<String, JsonElement> data) {

                Intent intent = new Intent(formActivity, FlowHistoryActivity.class);
                // The response must contain a processId key, because a missing key makes
                // requireNonNull throw; a JSON null value just opens the history screen without
                // extras.
                if(!Objects.requireNonNull(data.get("processId")).isJsonNull()) {
                    intent.putExtra("processId", Objects.requireNonNull(data.get("processId")).getAsInt());
                    intent.putExtra("serviceUrl", clientParameters.get("clientUrl"));
                    intent.putExtra("flowName", clientParameters.get("flowName"));
                }
                formActivity.startActivity(intent);
                // The form is finished only after the history screen is started, so the indicator
                // is left to go away with the activity.
                formActivity.finish();
            }

            @Override
            public void onTaskError(GenericResultModel result, boolean forceNoEvent) {
                super.onTaskError(result, forceNoEvent);
                // Errors leave the form open, so the indicator has to be hidden here.
                utility.hideLoading();
            }

            @Override
            public void onTaskFinished() {
            }
        });

    }
}
