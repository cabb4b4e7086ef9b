/*
 * Holds form entity items keyed by string, each value a raw JSON object.
 */
package com.solrabex.synergy.restApi.models.form;

import com.google.gson.JsonObject;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.LinkedHashMap;

public class Entities {

    /**
     * Read through ItemTypeConverter, which drops null entries and returns null on a read failure,
     * leaving this field null.
     */
    @SerializedName("items")
    @JsonAdapter(ItemTypeConverter.class)
    public LinkedHashMap<String, JsonObject> items = new LinkedHashMap<>();
}
