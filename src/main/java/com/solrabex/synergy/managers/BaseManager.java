/*
 * Builds a new RestApiClient from the given Context, server URL, pinning flag and public key on
 * each call and returns its RestApi for every manager.
 */
package com.solrabex.synergy.managers;

import android.content.Context;

import com.solrabex.synergy.restApi.RestApi;
import com.solrabex.synergy.restApi.RestApiClient;

class BaseManager {

    RestApi getRestApiClient(Context mContext, String serverURL, boolean SSLPinging, String publicKey) {
        RestApiClient restApiClient = new RestApiClient(mContext, serverURL, SSLPinging, publicKey);
        return restApiClient.getRestApi();
    }
}
