/*
 * Gson model for a String-valued input control that adds a barcode type from FormEnums, an entity
 * path, a numeric value type and a field name, each mapped to an explicit JSON key.
 */
package com.solrabex.synergy.ui.form.provider.models.controls;

import com.solrabex.synergy.ui.form.provider.models.base.InputControl;
import com.solrabex.synergy.ui.form.provider.models.enums.FormEnums;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BarcodeProps extends InputControl<String> {

    @Expose
    @SerializedName("codeType")
    public FormEnums.BarcodeTypes codeType;

    /**
     * Bound to the JSON key "EntityPath" with a capital E, which differs from the Java field name.
     */
    @Expose
    @SerializedName("EntityPath")
    public String entityPath;

    /**
     * A primitive int, so a missing key leaves it at 0, and Gson always writes it.
     */
    @Expose
    @SerializedName("valueType")
    public int valueType;

    @Expose
    @SerializedName("fieldName")
    public String fieldName;
}
