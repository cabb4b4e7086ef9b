/*
 * Room entity for one form component in the full_form_fields table, keyed by its id. Gson names
 * match the field names, and the items list is stored as JSON text through ItemsDataTypeConverter.
 */
package com.solrabex.synergy.db.form;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@Entity(tableName = "full_form_fields")
public class FullComponentForDb {

    @NonNull
    @SerializedName("id")
    @Expose
    @PrimaryKey
    public String id;

    @SerializedName("type")
    @Expose
    public String type;

    @SerializedName("formId")
    @Expose
    public String formId;

    @SerializedName("properties")
    public JsonObject properties = null;

    @SerializedName("items")
    @TypeConverters(ItemsDataTypeConverter.class)
    public List<String> items;
}
