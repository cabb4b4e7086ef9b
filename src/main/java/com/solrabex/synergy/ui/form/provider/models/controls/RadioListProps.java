/*
 * Gson model extending ListControl with a direction string, a clear flag, the currently selected
 * ListItem, a keyed placeholder map and an entity path.
 */
package com.solrabex.synergy.ui.form.provider.models.controls;

import com.solrabex.synergy.ui.form.provider.models.base.ListControl;
import com.solrabex.synergy.ui.form.provider.models.common.ListItem;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.LinkedHashMap;

public class RadioListProps extends ListControl {

    @SerializedName("direction")
    @Expose
    public String direction;

    @SerializedName("allowClear")
    @Expose
    public Boolean allowClear;

    /**
     * Holds a whole ListItem rather than a key. It is null until set and is then written as a
     * nested object.
     */
    @SerializedName("selectedItem")
    @Expose
    public ListItem selectedItem;

    /**
     * Initialized empty, so it is never null, and it preserves key order on output.
     */
    @SerializedName("placeholder")
    @Expose
    public LinkedHashMap<String, String> placeholder = new LinkedHashMap<>();

    @SerializedName("EntityPath")
    @Expose
    public String entityPath;
}
