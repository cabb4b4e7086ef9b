/*
 * Room entity for the form_controls table, which also serves as the Gson model of one form
 * control. Its key is the pair formId and id, so the same control id can exist in several forms.
 */
package com.solrabex.synergy.db.form;

import androidx.annotation.NonNull;
import androidx.room.Entity;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@Entity(tableName = "form_controls", primaryKeys = {"formId", "id"})
public class BaseComponentForDb {

    @NonNull
    @Expose @SerializedName("id")
    public String id;

    @Expose @SerializedName("parentId")
    public String parentId;

    @Expose @SerializedName("type")
    public String type;

    @NonNull
    @Expose @SerializedName("formId")
    public String formId;

    @Expose @SerializedName("tabPanelId")
    public String tabPanelId; //Eğer Tabpanel içinde ise

    // properties and items carry no @Expose, so a Gson set to require @Expose leaves them out,
    // while the plain Gson in FormControlsDao includes them.
    @SerializedName("properties")
    public JsonObject properties = null;

    @SerializedName("items")
    public List<String> items;

}
