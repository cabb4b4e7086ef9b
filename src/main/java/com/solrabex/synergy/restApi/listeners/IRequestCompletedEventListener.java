/*
 * Single-method callback that receives the Retrofit Response of a request.
 */
package com.solrabex.synergy.restApi.listeners;

import retrofit2.Response;

public interface IRequestCompletedEventListener<T> {
    void onSuccess(Response<T> response);
}
