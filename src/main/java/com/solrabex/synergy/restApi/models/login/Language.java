/*
 * One entry in the language list, with culture codes, a display name, an id and a default flag.
 */
package com.solrabex.synergy.restApi.models.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Language {
    @SerializedName("twoLetterCulture")
    @Expose
    public String twoLetterCulture;
    @SerializedName("isDefault")
    @Expose
    public Boolean isDefault;
    @SerializedName("culture")
    @Expose
    public String culture;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("id")
    @Expose
    public Integer id;

    /**
     * Carries no Gson annotations, and nothing in this class sets it. As a Boolean it starts null.
     */
    public Boolean isSelected;
}
