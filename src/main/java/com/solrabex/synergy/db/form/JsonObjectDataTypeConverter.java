/*
 * Lets Room store a Gson JsonObject as JSON text and read it back. A null object survives the
 * round trip: toJson(null) gives the text null, and stringToJsonObject maps that text back to a
 * Java null.
 */
package com.solrabex.synergy.db.form;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class JsonObjectDataTypeConverter {
    private static final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final Type type = new TypeToken<List<String>>() {
    }.getType();

    @TypeConverter
    public static JsonObject stringToJsonObject(String json) {

        // The column text must hold a JSON object or null. An array or primitive makes getAsJsonObject
        // throw.
        JsonElement element = new JsonParser().parse(json);
        // The text null, as written for a null object, comes back as a Java null rather than a
        // JsonNull.
        if (element.isJsonNull()) {
            return null;
        }
        JsonObject data = element.getAsJsonObject();
        return data;
    }

    @TypeConverter
    public static String itemsDataToString(JsonObject someObjects) {
        String data = gson.toJson(someObjects);
        return data;
    }
}
