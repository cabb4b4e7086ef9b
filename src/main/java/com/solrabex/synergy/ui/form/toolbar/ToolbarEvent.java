/*
 * Base toolbar action; the default callEvent only logs, and subclasses override it.
 */
package com.solrabex.synergy.ui.form.toolbar;

import android.util.Log;

import com.solrabex.synergy.ui.form.FormActivity;

import java.util.HashMap;

public class ToolbarEvent {


    public void callEvent(HashMap<String, Object> postParameters, FormActivity formActivity, HashMap<String, String> clientParameters) {
        Log.e("ToolbarEvent","callEvent");
    }

}
