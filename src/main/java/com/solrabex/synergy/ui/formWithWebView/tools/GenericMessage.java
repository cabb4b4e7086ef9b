/*
 * Gson-mapped message carrying an untyped payload, a success flag and a service name, each read
 * from the same-named JSON key.
 */
package com.solrabex.synergy.ui.formWithWebView.tools;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GenericMessage<E> {

    @SerializedName("data")
    @Expose
    public Object data;

    /**
     * Primitive, so a missing key leaves it false.
     */
    @SerializedName("success")
    @Expose
    public boolean success;

    @SerializedName("service")
    @Expose
    public String service;
}
