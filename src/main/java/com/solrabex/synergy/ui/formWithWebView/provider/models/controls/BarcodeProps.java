/*
 * Gson-mapped barcode control with a String value, adding a barcode type, a field name and a
 * numeric value type.
 */
package com.solrabex.synergy.ui.formWithWebView.provider.models.controls;

import com.solrabex.synergy.ui.formWithWebView.provider.models.base.InputControl;
import com.solrabex.synergy.ui.formWithWebView.provider.models.enums.FormEnums;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BarcodeProps extends InputControl<String> {

    /**
     * Gson sets an enum field to null when the JSON string matches no constant.
     */
    @SerializedName("codeType")
    @Expose
    public FormEnums.BarcodeTypes codeType;

    @SerializedName("fieldName")
    @Expose
    public String fieldName;

    /**
     * Primitive int, so a missing key reads as 0.
     */
    @SerializedName("valueType")
    @Expose
    public int valueType;
}
