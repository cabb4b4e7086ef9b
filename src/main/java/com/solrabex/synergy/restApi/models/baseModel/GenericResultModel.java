/*
 * Response envelope that adds a typed result payload to the status fields it inherits from
 * ResultStatusItem.
 */
package com.solrabex.synergy.restApi.models.baseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GenericResultModel<T> extends ResultStatusItem {
    @SerializedName("result")
    @Expose
    public T result;
}
