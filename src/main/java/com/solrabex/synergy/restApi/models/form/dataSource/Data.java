/*
 * Pairs a column structure with the result rows, and Gson parses each row into a HashMap from key
 * to value.
 */
package com.solrabex.synergy.restApi.models.form.dataSource;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Data {
    @SerializedName("structure")
    @Expose
    public Structure structure;

    /**
     * The Java name differs from the JSON key result, and a response without that key keeps this
     * empty list instead of null.
     */
    @SerializedName("result")
    @Expose
    public List<HashMap<String, Object>> dataSourceResult = new ArrayList<>();
}
