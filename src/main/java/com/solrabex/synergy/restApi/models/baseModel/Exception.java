/*
 * Gson model of an exception read from capitalized JSON keys, where each level may nest another in
 * innerException; inside this package the name hides java.lang.Exception.
 */
package com.solrabex.synergy.restApi.models.baseModel;

import com.google.gson.annotations.SerializedName;

public class Exception {
    @SerializedName("Message")
    public String message;
    @SerializedName("ClassName")
    public String ClassName;
    @SerializedName("InnerException")
    public Exception innerException;
}
