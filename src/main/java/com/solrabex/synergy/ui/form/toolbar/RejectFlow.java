/*
 * Asks for a reason in a dialog before running the same save-and-continue request as FlowEvent.
 * Pressing OK adds a non-empty reason to the post parameters under "reasons", keyed by the current
 * culture. It then dismisses the dialog and calls FormManager.saveAndContinue. Success opens
 * FlowHistoryActivity with the process details and finishes the form; error hides the loading
 * indicator. The negative button only dismisses the dialog, so nothing is sent.
 */
package com.solrabex.synergy.ui.form.toolbar;

import android.content.Intent;
import android.text.TextUtils;

import com.solrabex.synergy.R;
import com.solrabex.synergy.components.customDialog.ReasonDialogFragment;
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

public class RejectFlow extends FlowEvent {

    @Override
    public void callEvent(HashMap<String, Object> postParameters, final FormActivity activity, final HashMap<String, String> clientParameters) {
        Utility.getInstance(activity);
        new ReasonDialogFragment(activity)
                .setHeaderText(activity.getString(R.string.reason))
                .setPositiveText(activity.getString(R.string.ok_big))
                .setPositiveClickListener(fragment -> {
                    // The indicator appears before the dialog closes and stays until the request
                    // fails or the activity finishes.
                    Utility.getInstance(activity).showLoading();
                    // TextUtils.isEmpty also accepts null, so an empty or missing reason sends the
                    // request with no reasons entry.
                    if(!TextUtils.isEmpty(fragment.getReasonText())) {
                        HashMap<String, String> reasonTextHash = new HashMap<>();
                        // The map holds one entry, from the culture returned by getCulture(true)
                        // to the typed text.
                        reasonTextHash.put(Utility.getInstance(activity).getCulture(true), fragment.getReasonText());
                        // postParameters is the caller's map, so the reasons entry stays in it
                        // after this call.
                        postParameters.put("reasons", reasonTextHash);
                    }
                    fragment.dismiss();
                    FormManager.getInstance(activity).saveAndContinue(postParameters, clientParameters, new TaskCompletedEventListener<LinkedHashMap<String, JsonElement>>(activity) {
                        @Override
                        public void onTaskSuccess(LinkedHashMap<String, JsonElement> data) {
                            Intent intent = new Intent(activity, FlowHistoryActivity.class);
                            // A missing processId key throws through requireNonNull; a JSON null
                            // opens the history screen without extras.
                            if(!Objects.requireNonNull(data.get("processId")).isJsonNull()) {
                                intent.putExtra("processId", Objects.requireNonNull(data.get("processId")).getAsInt());
                                intent.putExtra("serviceUrl", clientParameters.get("clientUrl"));
                                intent.putExtra("flowName", clientParameters.get("flowName"));
                            }
                            activity.startActivity(intent);
                            activity.finish();
                        }

                        @Override
                        public void onTaskError(GenericResultModel result, boolean forceNoEvent) {
                            super.onTaskError(result, forceNoEvent);
                            // Only the error path hides the indicator, since success finishes the
                            // activity.
                            Utility.getInstance(activity).hideLoading();
                        }

                        @Override
                        public void onTaskFinished() {
                        }
                    });
                })
                .setNegativeClickListener(fragment -> fragment.dismiss())
                .setDialogCloseVisibility(true)
                .show();

    }
}
