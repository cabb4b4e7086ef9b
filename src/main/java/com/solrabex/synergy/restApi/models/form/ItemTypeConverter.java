/*
 * Gson adapter for the entities item map, attached to Entities through JsonAdapter. Reading takes
 * the whole JSON value as a tree, re-parses it into an ordered string-keyed map and keeps only the
 * entries whose value is not JSON null. Writing hands the map to a Gson that writes nulls.
 */
package com.solrabex.synergy.restApi.models.form;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;

public class ItemTypeConverter extends TypeAdapter<LinkedHashMap<String, JsonObject>> {

    /**
     * Shared static instance; serializeNulls makes write emit null map values as JSON null instead
     * of dropping them.
     */
    private static Gson gson = new GsonBuilder().serializeNulls().create();
    /**
     * Map type with JsonElement values, so a JSON null value can arrive as JsonNull and be
     * filtered before the cast to JsonObject.
     */
    private static Type typeElement = new TypeToken<LinkedHashMap<String, JsonElement>>() {}.getType();


    @Override
    public void write(JsonWriter out, LinkedHashMap<String, JsonObject> value) throws IOException {
        // value.getClass() carries no type arguments, so each value is written by its runtime
        // type.
        gson.toJson(value,value.getClass(), out);
    }

    @Override
    public LinkedHashMap<String, JsonObject> read(JsonReader in) throws IOException {
        try{
            // Reads the next complete JSON value into a tree, consuming it from the reader.
            JsonElement jsonElement = gson.getAdapter(JsonElement.class).read(in);
            // Round-trips through a string to get the typed map; a JSON null input gives a null
            // map, which then fails on keySet and falls to the catch.
            LinkedHashMap<String, JsonElement> itemList = gson.fromJson(jsonElement.toString(),typeElement);
            // Drop entries whose value is JSON null
            LinkedHashMap<String, JsonObject> validItems = new LinkedHashMap<>();
            // Keeps key order; for example {"a":{"x":1},"b":null} yields a map holding only key a.
            for ( String key: itemList.keySet() ) {
                JsonElement item = itemList.get(key);
                if(!(item instanceof JsonNull)){
                    // The cast fails for a number, string or array value, and the catch below then
                    // turns the whole map into null.
                    validItems.put(key,(JsonObject) item);
                }
            }
            return validItems;
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }
}
