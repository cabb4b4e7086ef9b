/*
 * Saves the form and continues its flow on the server, then replaces the form screen with the flow
 * history screen. callEvent shows a loading indicator and passes the payload and client parameters
 * to FormManager.saveAndContinue. The anonymous listener then either hides the indicator on error
 * or, on success, builds an intent for FlowHistoryActivity and finishes the current activity.
 * Subclasses that do not override callEvent inherit this flow as is.
 */
package com.solrabex.synergy.ui.formWithWebView.toolbar;

import android.content.Intent;

import com.solrabex.synergy.helpers.Utility;
import com.solrabex.synergy.managers.FormManager;
import com.solrabex.synergy.restApi.listeners.TaskCompletedEventListener;
import com.solrabex.synergy.restApi.models.baseModel.GenericResultModel;
import com.solrabex.synergy.ui.formWithWebView.FlowHistoryActivity;
import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Objects;

public class FlowEvent extends ToolbarEvent {


    @Override
    public void callEvent(HashMap<String, Object> payload, final FormWebViewActivity formWebViewActivity, HashMap<String, String> clientParameters) {
        final Utility utility = Utility.getInstance(formWebViewActivity);
        utility.showLoading();
        FormManager.getInstance(formWebViewActivity).saveAndContinue(payload,
                clientParameters, new TaskCompletedEventListener<LinkedHashMap<String, JsonElement>>(formWebViewActivity) {

                    @Override
                    public void onTaskError(GenericResultModel response, boolean isOffline) {
                        super.onTaskError(response, isOffline);
                        utility.hideLoading();
                    }

                    @Override
                    public void onTaskFinished() {
                    }

                    @Override
                    public void onTaskSuccess(LinkedHashMap<String, JsonElement> response) {
                        Intent intent = new Intent(formWebViewActivity, FlowHistoryActivity.class);
                        // The response must contain a processId key, or requireNonNull throws. A
                        // JSON null value opens the history screen with no extras. For example,
                        // {"processId": 42} passes 42 along with clientUrl and flowName from
                        // clientParameters.
                        if (!Objects.requireNonNull(response.get("processId")).isJsonNull()) {
                            intent.putExtra("processId", Objects.requireNonNull(response.get("processId")).getAsInt());
                            intent.putExtra("serviceUrl", clientParameters.get("clientUrl"));
                            intent.putExtra("flowName", clientParameters.get("flowName"));
                        }

                        formWebViewActivity.startActivity(intent);
                        formWebViewActivity.finish();
                    }

                });
    }

}
