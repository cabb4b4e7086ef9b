/*
 * Recursive Gson model of an item tree, where each item holds a title map, an href string and
 * child items of the same type.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.common;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ScrollViewItem {

    @Expose
    @SerializedName("title")
    public LinkedHashMap<String, String> multiLanguageTitle = new LinkedHashMap<>();

    @Expose
    @SerializedName("href")
    public String href;

    /**
     * Leaf items have an empty list here, not null, unless the JSON gives null.
     */
    @Expose
    @SerializedName("children")
    public List<ScrollViewItem> children = new ArrayList<>();


}
