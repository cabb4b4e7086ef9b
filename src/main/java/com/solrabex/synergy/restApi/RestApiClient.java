/*
 * Builds the app's single RestApi proxy: an OkHttp client with 90-second timeouts, optional
 * public-key pinning for the base URL's host and an HttpInterceptor, wrapped by Retrofit with a
 * Gson converter and RestApiCaller's error-handling call adapter. The constructor does all of this
 * once, and getRestApi returns the result.
 */
package com.solrabex.synergy.restApi;

import android.content.Context;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;

import java.net.URL;
import java.util.concurrent.TimeUnit;

import okhttp3.CertificatePinner;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestApiClient {

    private final RestApi mRestApi;

    public RestApiClient(Context context, String baseUrl, boolean isPublicKeyValidation, String publicKey) {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                .writeTimeout(90, TimeUnit.SECONDS)
                .readTimeout(90, TimeUnit.SECONDS)
                .connectTimeout(90, TimeUnit.SECONDS);

        if (isPublicKeyValidation) {
            // OkHttp pins take the form "sha256/" plus a Base64 SHA-256 hash of the server's
            // public key, so publicKey must already be that Base64 text.
            String publicKeyValue = String.format("sha256/%s", publicKey);
            URL url = null;
            try
            {
                url = new URL(baseUrl);
            }
            catch (Exception ignored)
            {
            }
            // The pin covers only the host part of baseUrl, not its path, and a handshake without
            // the pinned key fails with SSLPeerUnverifiedException.
            String host = url.getHost();
            CertificatePinner certificatePinner = new CertificatePinner.Builder()
                    .add(host, publicKeyValue)
                    .build();

            httpClient.certificatePinner(certificatePinner).build();
        }

        HttpInterceptor httpInterceptor = new HttpInterceptor(context,httpClient);
        // The interceptor is added before build, so every request made by the finished client
        // passes through it.
        httpClient.interceptors().add(httpInterceptor);
        OkHttpClient okHttpClient = httpClient.build();

        new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_DASHES)
                .create();

        mRestApi = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().disableHtmlEscaping().serializeNulls().create()))
                .addCallAdapterFactory(new RestApiCaller.ErrorHandlingCallAdapterFactory())
                .build()
                .create(RestApi.class);
    }

    // region Getter/Setter Methods
    public RestApi getRestApi() { return mRestApi; }
    // endregion
}
