/*
 * Gson model of the reply to creating a form: document id, secret key, status, panel id and the
 * form body.
 */
package com.solrabex.synergy.restApi.models.form;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CreateFormResult {

    @SerializedName("documentId")
    @Expose
    public Long documentId;

    @SerializedName("secretKey")
    @Expose
    public String secretKey;

    @SerializedName("status")
    @Expose
    public Integer status;

    @SerializedName("formPanelId")
    @Expose
    public String formPanelId;

    /**
     * Starts as an empty Form, so form is not null when the key is missing, though form.data then
     * is.
     */
    @SerializedName("form")
    @Expose
    public Form form = new Form();
}
