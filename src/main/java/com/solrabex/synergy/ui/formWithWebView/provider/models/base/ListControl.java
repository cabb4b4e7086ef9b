/*
 * A list control model whose value is an untyped Object, paired with a primitive value type and
 * the selectable options. The FormEnums used here comes from the ui.form package.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.base;

import com.solrabex.synergy.ui.form.provider.models.enums.FormEnums;
import com.solrabex.synergy.ui.formWithWebView.provider.models.common.ListItem;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ListControl extends EditControlBase<Object>{
    @SerializedName("valueType")
    @Expose
    public FormEnums.PrimitiveType valueType;
    @SerializedName("options")
    @Expose
    public List<ListItem> options = new ArrayList<>();
}
