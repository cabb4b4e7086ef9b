/*
 * Base toolbar action: callEvent only logs at error level, so subclasses override it to do real
 * work.
 */
package com.solrabex.synergy.ui.formWithWebView.toolbar;

import android.util.Log;

import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;

import java.util.HashMap;

public class ToolbarEvent {

    public void callEvent(HashMap<String, Object> payload, FormWebViewActivity formWebViewActivity, HashMap<String, String> clientParameters) {
        Log.e("ToolbarEvent", "callEvent");
    }
}
