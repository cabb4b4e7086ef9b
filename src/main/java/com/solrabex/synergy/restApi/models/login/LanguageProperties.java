/*
 * Language settings: whether the user may change language, and the language list, which starts
 * empty so it is non-null when the key is missing.
 */
package com.solrabex.synergy.restApi.models.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class LanguageProperties {

    @SerializedName("userCanChangeLanguage")
    @Expose
    public Boolean userCanChangeLanguage;
    @SerializedName("languages")
    @Expose
    public List<Language> languages = new ArrayList<>();

}
