/*
 * Converts a List<String> to and from JSON array text so Room can keep it in one column. The
 * shared TypeToken gives Gson the element type. For example, the list "a", "b" is stored as
 * ["a","b"] and read back as a two-item list.
 */
package com.solrabex.synergy.db.form;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class ItemsDataTypeConverter {
    private static Gson gson = new GsonBuilder().serializeNulls().create();
    private static Type type = new TypeToken<List<String>>() {
    }.getType();

    @TypeConverter
    public static List<String> stringToItemsData(String json) {
        List<String> data = gson.fromJson(json, type);
        return data;
    }

    @TypeConverter
    public static String itemsDataToString(List<String> someObjects) {
        String data = gson.toJson(someObjects, type);
        return data;
    }
}
