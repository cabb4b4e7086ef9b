/*
 * Request body that sends a form, its numeric id and secret key, and a UserEvent with the control,
 * name, sender and argument.
 */
package com.solrabex.synergy.restApi.parameters.form;

import com.solrabex.synergy.restApi.models.form.Form;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RunFormParameters {

    @SerializedName("form")
    @Expose
    public Form form;
    @SerializedName("formId")
    @Expose
    public Long formId;
    @SerializedName("secretKey")
    @Expose
    public String secretKey;
    @SerializedName("userEvent")
    @Expose
    public UserEvent userEvent;
}
