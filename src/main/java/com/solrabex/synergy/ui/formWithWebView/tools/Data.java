/*
 * Gson-mapped envelope holding a typed payload under "data", a map of string headers and an
 * optional flowHistoryPopover flag.
 */
package com.solrabex.synergy.ui.formWithWebView.tools;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class Data<E> {

    @SerializedName("data")
    @Expose
    public E data;

    @SerializedName("headers")
    @Expose
    public Map<String,String> headers;

    /**
     * Boxed Boolean, so it stays null when the JSON has no such key.
     */
    @SerializedName("flowHistoryPopover")
    @Expose
    public Boolean flowHistoryPopover;
}
