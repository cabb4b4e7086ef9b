package com.solrabex.synergy.ui.formWithWebView.startParameters;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.List;

/// <summary>
/// A list consisting of flow ID and displayed item information
/// </summary>
public class GetFlowInfoResult {

    /**
     * List containing flow visual information
     */
    @SerializedName("data")
    @Expose
    public List<LinkedTreeMap<String, Object>> data = new ArrayList<>();
}
