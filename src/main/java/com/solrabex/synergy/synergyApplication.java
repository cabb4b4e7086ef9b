/*
 * Application subclass holding process-wide static state: a key/value map of globals, the last
 * known network state and the singleton instance. onCreate stores the application context under
 * APPLICATION_CONTEXT and records the instance, so getAppContext and getInstance return null
 * before then. setConnectivityListener writes ConnectivityReceiver's single static listener, which
 * BaseActivity replaces on every resume.
 */
package com.solrabex.synergy;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.solrabex.synergy.helpers.ConnectivityReceiver;

import java.util.HashMap;

public class synergyApplication extends Application {

    /**
     * BaseActivity.showSnack compares and updates this so a reconnect message appears only after a
     * disconnect.
     */
    public static boolean NetworkState = true;

    public static final String APPLICATION_CONTEXT = "applicationcontext";

    private static synergyApplication mInstance;
    private final static HashMap<String, Object> mGlobalVariables = new HashMap<>();

    public static void putGlobal(String key, Object value) {
        mGlobalVariables.put(key, value);
    }

    public static Object getGlobal(String key) {
        return mGlobalVariables.get(key);
    }

    /**
     * Clears every global but re-adds the given context so getAppContext keeps working.
     */
    public static void deleteGlobal(Context context) {
        mGlobalVariables.clear();
        mGlobalVariables.put(APPLICATION_CONTEXT, context);
    }

    public static void deleteFormGuid(String key) {
        mGlobalVariables.remove(key);
    }

    public static Context getAppContext() {

        Object context = getGlobal(APPLICATION_CONTEXT);

        // Returns null when the entry is missing or is not a Context.
        if(context!=null && context instanceof Context)
            return (Context)context;

        return null;
    }

    private static void setAppContext(Context context) {
        putGlobal(APPLICATION_CONTEXT, context);
    }


    public static synchronized synergyApplication getInstance() {
        return mInstance;
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, before onCreate and before other application code.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        setAppContext(getApplicationContext());
        mInstance = this;
    }

    public void setConnectivityListener(ConnectivityReceiver.ConnectivityReceiverListener listener) {
        ConnectivityReceiver.connectivityReceiverListener = listener;
    }


}
