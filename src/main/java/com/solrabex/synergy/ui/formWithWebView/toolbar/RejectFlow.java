/*
 * Asks the user for a rejection reason, then saves the form and continues its flow as FlowEvent
 * does. callEvent only opens a ReasonDialogFragment. The save request starts from the positive
 * button, while the negative button just dismisses the dialog without sending anything. On
 * confirm, a non-empty reason is added to the payload under reasons, the dialog is dismissed and
 * FormManager.saveAndContinue runs. The result is handled as in FlowEvent: the loading indicator
 * is hidden on error, and on success the flow history screen opens and the form finishes.
 */
package com.solrabex.synergy.ui.formWithWebView.toolbar;

import android.content.Intent;
import android.text.TextUtils;

import com.solrabex.synergy.R;
import com.solrabex.synergy.components.customDialog.ReasonDialogFragment;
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

public class RejectFlow extends FlowEvent {

    @Override
    public void callEvent(final HashMap<String, Object> payload, final FormWebViewActivity formWebViewActivity, final HashMap<String, String> clientParameters) {
        Utility utility = Utility.getInstance(formWebViewActivity);
        new ReasonDialogFragment(formWebViewActivity)
                .setHeaderText("TEST")
                .setPositiveText(formWebViewActivity.getString(R.string.ok_big))
                .setPositiveClickListener(reasonDialogFragment -> {
                            Utility.getInstance(formWebViewActivity).showLoading();
                            // An empty or missing reason leaves the payload without a reasons
                            // entry, and the request is still sent.
                            if (!TextUtils.isEmpty(reasonDialogFragment.getReasonText())) {
                                HashMap<String, String> reasonMap = new HashMap<>();
                                // The reason is keyed by the culture string from Utility, so a
                                // typed text such as "wrong amount" is stored as the value for
                                // that culture key.
                                reasonMap.put(Utility.getInstance(formWebViewActivity).getCulture(true), reasonDialogFragment.getReasonText());
                                // This writes into the caller's payload map, so the caller sees
                                // the reasons entry afterwards.
                                payload.put("reasons", reasonMap);
                            }
                            reasonDialogFragment.dismiss();
                            FormManager.getInstance(formWebViewActivity).saveAndContinue(payload,
                                    clientParameters, new TaskCompletedEventListener<LinkedHashMap<String, JsonElement>>(formWebViewActivity) {

                                                @Override
                                                public void onTaskError(GenericResultModel response, boolean isOffline) {
                                                    super.onTaskError(response, isOffline);
                                                    // On failure only the indicator is hidden; the
                                                    // dialog is already dismissed and the form activity
                                                    // is not finished.
                                                    utility.hideLoading();
                                                }

                                                @Override
                                                public void onTaskFinished() {

                                                }

                                                @Override
                                                public void onTaskSuccess(LinkedHashMap<String, JsonElement> response) {
                                                    Intent intent = new Intent(formWebViewActivity, FlowHistoryActivity.class);
                                                    // Same rule as FlowEvent: processId must be present,
                                                    // and a JSON null value opens the history screen
                                                    // without extras.
                                                    if (!Objects.requireNonNull(response.get("processId")).isJsonNull()) {
                                                        intent.putExtra("processId", Objects.requireNonNull(response.get("processId")).getAsInt());
                                                        intent.putExtra("serviceUrl", clientParameters.get("clientUrl"));
                                                        intent.putExtra("flowName", clientParameters.get("flowName"));
                                                    }

                                                    formWebViewActivity.startActivity(intent);
                                                    formWebViewActivity.finish();
                                                }

                                            }
                            );
                        }
                )
                .setNegativeClickListener(ReasonDialogFragment::dismiss)
                .setDialogCloseVisibility(true)
                .show();
    }

}
