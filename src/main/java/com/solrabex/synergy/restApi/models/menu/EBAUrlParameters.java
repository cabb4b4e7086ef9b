/*
 * Bundles a token, an encrypted data string, a menu node, a language and a process request into
 * one JSON object. It reuses the UserMenuNode and ProcessRequest types.
 */
package com.solrabex.synergy.restApi.models.menu;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EBAUrlParameters {

    @SerializedName("token")
    @Expose
    public String token;
    @SerializedName("encryptedData")
    @Expose
    public String encryptedData;
    @SerializedName("menuItem")
    @Expose
    public UserMenuNode menuItem;
    @SerializedName("language")
    @Expose
    public String language;
    @SerializedName("processRequest")
    @Expose
    public ProcessRequest processRequest;

}
