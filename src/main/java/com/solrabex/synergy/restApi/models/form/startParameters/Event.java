/*
 * Describes an event offered on a form, with its display settings, its default and system flags,
 * its condition settings, and the checks it calls for: reason, confirmation, validation and
 * digital signature. StartParametersResult keeps its events as raw maps rather than as this type.
 */
package com.solrabex.synergy.restApi.models.form.startParameters;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Event {
    @SerializedName("id")
    @Expose
    public Integer id;

    @SerializedName("form")
    @Expose
    public String form;

    @SerializedName("description")
    @Expose
    public String description;

    @SerializedName("icon")
    @Expose
    public String icon;

    /**
     * Since default is a Java keyword, the field is named _default and SerializedName maps it to
     * the JSON key default.
     */
    @SerializedName("default")
    @Expose
    public Boolean _default;

    /**
     * Typed as Object, so Gson keeps whatever JSON value comes, such as a string, a Double for a
     * number, or a map.
     */
    @SerializedName("color")
    @Expose
    public Object color;

    @SerializedName("system")
    @Expose
    public Boolean system;

    /**
     * Both this numeric code and conditionsValue are passed through exactly as read, with no
     * parsing here.
     */
    @SerializedName("conditionsType")
    @Expose
    public Integer conditionsType;

    @SerializedName("conditionsValue")
    @Expose
    public String conditionsValue;

    @SerializedName("visible")
    @Expose
    public Boolean visible;

    @SerializedName("enable")
    @Expose
    public Boolean enable;

    @SerializedName("reason")
    @Expose
    public Boolean reason;

    @SerializedName("confirm")
    @Expose
    public Boolean confirm;

    @SerializedName("validate")
    @Expose
    public Boolean validate;

    @SerializedName("digitalSignatureRequired")
    @Expose
    public Boolean digitalSignatureRequired;

}
